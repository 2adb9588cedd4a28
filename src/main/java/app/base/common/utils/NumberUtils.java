/*
 * Parses int, float and double from text after trimming whitespace. Null, empty or unparsable
 * input gives zero, so callers cannot tell a real zero from a failure.
 */
package app.base.common.utils;

import android.text.TextUtils;

/**
 * 数字解析工具类，解析失败时返回 0
 */
public class NumberUtils {

    public static int parseInt(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            // Out-of-range text such as "3000000000" and decimals such as "4.5" both fail here and
            // give 0.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static float parseFloat(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0f;
        }
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    public static double parseDouble(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0d;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0d;
        }
    }
}
