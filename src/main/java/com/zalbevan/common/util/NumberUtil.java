/*
 * Parses numeric text after trimming whitespace. Null, empty or unparsable input returns zero of
 * the target type instead of throwing.
 */
package com.zalbevan.common.util;

import android.text.TextUtils;

/**
 * 价格等字符串转数字，解析失败返回 0
 */
public final class NumberUtil {

    private NumberUtil() {
    }

    public static double str2Double(String value) {
        // isEmpty catches null and "". A blank "  " passes this check, trims to "" and fails to
        // parse, so it also gives 0.
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static float str2float(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0f;
        }
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    public static long str2long(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0L;
        }
        try {
            // Text beyond the long range, such as "99999999999999999999", fails here, parses as a
            // double, and the cast saturates it to Long.MAX_VALUE. Text that is not a number fails
            // both parses and gives 0.
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            // "12.5" 之类的小数价格取整数部分
            return (long) str2Double(value);
        }
    }
}
