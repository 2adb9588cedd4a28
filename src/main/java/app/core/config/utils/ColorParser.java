/*
 * Turns colour strings into ARGB ints with Color.parseColor, first adding a missing '#' to bare 6-
 * or 8-digit hex values. Empty or unparseable input gives a default, which is transparent unless
 * the caller passes one. isValidColor runs the same parse only to test it, and applyTextColor uses
 * that test to leave a TextView unchanged when the string is bad.
 */
package app.core.config.utils;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * 颜色字符串解析，如 "#f2f3f5"、"#ebffffff"
 */
public class ColorParser {

    /**
     * Returns 0 (transparent) when the string is not a colour.
     */
    public static int parse(String color) {
        return parseColor(color, Color.TRANSPARENT);
    }

    public static int parseColor(String color) {
        return parseColor(color, Color.TRANSPARENT);
    }

    public static int parseColor(String color, int defaultColor) {
        if (TextUtils.isEmpty(color)) {
            return defaultColor;
        }
        try {
            // e.g. " ebffffff " is trimmed and prefixed to "#ebffffff", then read as alpha 0xeb
            // over white.
            return Color.parseColor(normalize(color));
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }

    public static boolean isValidColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return false;
        }
        try {
            Color.parseColor(normalize(color));
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    public static void applyTextColor(TextView textView, String color) {
        // The check comes first because parseColor would give transparent for a bad string and
        // make the text invisible.
        if (textView == null || !isValidColor(color)) {
            return;
        }
        textView.setTextColor(parseColor(color));
    }

    private static String normalize(String color) {
        // "ffffff" from the server is read as "#ffffff"; names like "red" are left alone.
        String value = color.trim();
        // Only exactly 6 or 8 hex digits get a '#'; "fff" stays as it is and fails the parse.
        if (!value.startsWith("#") && (value.length() == 6 || value.length() == 8)
                && value.matches("[0-9a-fA-F]+")) {
            value = "#" + value;
        }
        return value;
    }
}
