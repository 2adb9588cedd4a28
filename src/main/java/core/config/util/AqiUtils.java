/*
 * Converts AQI text to a non-negative int, turning blank or non-numeric input into 0.
 */
package core.config.util;

import android.text.TextUtils;

/**
 * AQI 数值文字转整数
 */
public class AqiUtils {

    /**
     * 空、非数字或负数为 0；带小数的取整数部分
     */
    public static int parseAqi(String aqi) {
        if (TextUtils.isEmpty(aqi)) {
            return 0;
        }
        try {
            // The cast truncates toward zero and max clamps negatives, so "86.9" gives 86 and "-3"
            // gives 0.
            return Math.max(0, (int) Double.parseDouble(aqi.trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
