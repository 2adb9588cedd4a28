/*
 * Trims area names for display and cuts long ones to a fixed width that ends in an ellipsis.
 */
package weather.app.area.format;

import android.text.TextUtils;

/**
 * 地区名的展示格式：过长时截断并加省略号
 */
public class AreaNameFormatter {

    private static final int MAX_LENGTH = 6;

    /**
     * null 得到空串；如 "新疆维吾尔自治区喀什" 得到 "新疆维吾尔自…"
     */
    public static String format(String areaName) {
        if (TextUtils.isEmpty(areaName)) {
            return "";
        }
        String name = areaName.trim();
        // The check uses the trimmed length: a 7-character name keeps its first 5 characters plus
        // "…", six characters in all, while exactly 6 characters stay whole.
        if (name.length() > MAX_LENGTH) {
            return name.substring(0, MAX_LENGTH - 1) + "…";
        }
        return name;
    }
}
