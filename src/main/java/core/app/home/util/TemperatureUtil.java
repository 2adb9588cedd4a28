/*
 * Formats the home page temperature label. It prefers the live reading and falls back to a range
 * of the day and night temperatures, with parse as the shared lenient number reader.
 */
package core.app.home.util;

import android.text.TextUtils;

/**
 * 首页温度文字
 */
public class TemperatureUtil {

    /**
     * 实况温度，如 "3°"。实况不是数字时用当天白天与夜间温度的范围，如 "-6~5°"；都没有时为空
     */
    public static String formatCurrentTemp(String currentTemp, String dayTemp, String nightTemp) {
        Integer current = parse(currentTemp);
        if (current != null) {
            return current + "°";
        }
        Integer day = parse(dayTemp);
        Integer night = parse(nightTemp);
        if (day != null && night != null) {
            // min and max order the range whichever is warmer; for example, day "5" and night "-6"
            // give "-6~5°".
            return Math.min(day, night) + "~" + Math.max(day, night) + "°";
        }
        return "";
    }

    private static Integer parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            // A degree sign is stripped and the value rounded, so "2.6°" becomes 3; any other
            // non-numeric text gives null.
            return Math.round(Float.parseFloat(text.trim().replace("°", "")));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
