/*
 * Reads typed values from a loosely typed parameter map. A null map, null key, missing value or
 * unsupported type gives "", 0 or false instead of throwing.
 */
package com.zalbevan.common.util;

import java.util.Map;

/**
 * 从参数 Map 中按类型取值，取不到或类型不符时返回默认值（空串、0、false）
 */
public final class MapUtil {

    private MapUtil() {
    }

    public static String optString(Map<String, ?> map, String key) {
        if (map == null || key == null) {
            return "";
        }
        Object value = map.get(key);
        // Any non-null value becomes text, so an Integer 5 gives "5".
        return value == null ? "" : String.valueOf(value);
    }

    public static int optInt(Map<String, ?> map, String key) {
        if (map == null || key == null) {
            return 0;
        }
        Object value = map.get(key);
        if (value instanceof Number) {
            // intValue truncates, so a Double 12.9 gives 12, and a Long outside the int range
            // wraps.
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            // Text goes through a double parse, so "12.5" gives 12 and unparsable text gives 0.
            return (int) NumberUtil.str2Double((String) value);
        }
        return 0;
    }

    public static boolean optBoolean(Map<String, ?> map, String key) {
        if (map == null || key == null) {
            return false;
        }
        Object value = map.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            // parseBoolean is true only for "true" in any letter case, so "1" or "yes" give false.
            return Boolean.parseBoolean((String) value);
        }
        return false;
    }
}
