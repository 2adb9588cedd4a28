/*
 * Static null-tolerant checks and conversions on strings, built on TextUtils.isEmpty, which treats
 * null and zero-length values alike. The varargs checks come down to two cores: isNotEmpty
 * requires every value to have content, and isAnyNotEmpty requires at least one. The other checks
 * are those two, their negations, or two-argument forms. The remaining helpers give fallbacks for
 * empty values, unescape server text, test for digits and format with the default locale.
 */
package app.core.common.utils;

import android.text.TextUtils;

import java.util.Locale;

/**
 * 字符串工具类
 */
public class StringUtils {

    /**
     * 所有参数都不为空时返回 true
     */
    public static boolean isNotEmpty(CharSequence... values) {
        // Passing no values counts as not all filled, so isEmpty() and isAnyEmpty() return true
        // and checkDeviceInfo() returns false.
        if (values == null || values.length == 0) {
            return false;
        }
        for (CharSequence value : values) {
            if (TextUtils.isEmpty(value)) {
                return false;
            }
        }
        return true;
    }

    /**
     * A String[] goes straight through as the CharSequence[] varargs array, because Java arrays
     * are covariant.
     */
    public static boolean isAllNotEmpty(String... values) {
        return isNotEmpty(values);
    }

    public static boolean areNonEmpty(String... values) {
        return isNotEmpty(values);
    }

    /**
     * 任一参数为空时返回 true
     */
    public static boolean isEmpty(String... values) {
        return !isNotEmpty(values);
    }

    public static boolean isAnyEmpty(String... values) {
        return !isNotEmpty(values);
    }

    public static boolean isEitherEmpty(String first, String second) {
        return TextUtils.isEmpty(first) || TextUtils.isEmpty(second);
    }

    /**
     * 至少有一个参数不为空时返回 true
     */
    public static boolean isAnyNotEmpty(String... values) {
        // A null or zero-length array has no value with content, so isAllEmpty() and areAllEmpty()
        // return true for it.
        if (values == null) {
            return false;
        }
        for (String value : values) {
            if (!TextUtils.isEmpty(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 所有参数都为空时返回 true
     */
    public static boolean isAllEmpty(String... values) {
        return !isAnyNotEmpty(values);
    }

    public static boolean areAllEmpty(String... values) {
        return !isAnyNotEmpty(values);
    }

    public static boolean isBothEmpty(String first, String second) {
        return TextUtils.isEmpty(first) && TextUtils.isEmpty(second);
    }

    public static boolean areBothEmpty(String first, String second) {
        return isBothEmpty(first, second);
    }

    /**
     * 去掉首尾空白后仍有内容时返回 true
     */
    public static boolean isNotBlank(String value) {
        // trim() removes only characters up to U+0020, so a string made only of other Unicode
        // spaces still counts as not blank.
        return value != null && value.trim().length() > 0;
    }

    /**
     * 设备标识都已获取到时返回 true
     */
    public static boolean checkDeviceInfo(String... deviceInfos) {
        return isNotEmpty(deviceInfos);
    }

    /**
     * 第一个不为空时返回第一个，否则返回第二个
     */
    public static String firstNotEmpty(String first, String second) {
        return TextUtils.isEmpty(first) ? second : first;
    }

    public static String getOrDefault(String value, String defaultValue) {
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    public static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * 服务端下发的文案中换行写作 "\\n"，这里转成真正的换行并去掉首尾空白
     */
    public static String normalize(String value) {
        if (value == null) {
            return "";
        }
        // The two-character sequence backslash-n is replaced before trimming, so an escaped
        // newline at either end is trimmed as well: "a\\n" becomes "a" plus a newline, then "a".
        return value.replace("\\n", "\n").trim();
    }

    /**
     * 只由数字组成时返回 true
     */
    public static boolean isNumeric(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        for (int i = 0; i < value.length(); i++) {
            // Character.isDigit also accepts non-ASCII digits, and there is no sign, decimal point
            // or length limit: "-1" and "1.5" give false, while a 30-digit string gives true.
            if (!Character.isDigit(value.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 挂件类型都以 "Widget" 开头，如 Widget4x1、Widget4x2Clock
     */
    public static boolean isWidgetType(String type) {
        return !TextUtils.isEmpty(type) && type.startsWith("Widget");
    }

    public static String format(String format, Object... args) {
        if (format == null) {
            return "";
        }
        try {
            // The default locale decides separators and digits, e.g. "%.1f" with 1.5 gives "1,5"
            // under a German locale.
            return String.format(Locale.getDefault(), format, args);
        } catch (Exception e) {
            e.printStackTrace();
            return format;
        }
    }
}
