/*
 * Extracts the first run of digits from a weather code string as an int.
 */
package core.config.util;

import android.text.TextUtils;

/**
 * 天气图标代码解析：接口中的天气类型/图标写作 "32"、"d32"、"n28" 等，取其中的数字
 */
public class WeatherCodeParser {

    /**
     * Returns -1 when the text holds no digits.
     */
    public static int parseCode(String text) {
        if (TextUtils.isEmpty(text)) {
            return -1;
        }
        StringBuilder digits = new StringBuilder();
        // Only the first run of digits counts: scanning stops at the first non-digit after it, so
        // "d32x5" gives 32 and leading letters are skipped.
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.append(c);
            } else if (digits.length() > 0) {
                break;
            }
        }
        // A run longer than nine digits could overflow int, so it gives -1 instead of throwing.
        if (digits.length() == 0 || digits.length() > 9) {
            return -1;
        }
        return Integer.parseInt(digits.toString());
    }
}
