/*
 * Gives a String's hashCode, mapping null to 0 so callers need no null check.
 */
package app.core.config.utils;

/**
 * 取哈希值的小工具
 */
public class HashUtils {

    /**
     * 字符串的 hashCode，null 为 0
     */
    public static int hashOf(String value) {
        return value == null ? 0 : value.hashCode();
    }
}
