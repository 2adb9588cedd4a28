/*
 * Null-safe check that an object array has at least one element.
 */
package app.core.base.utils;

public class ArrayUtils {

    public static <T> boolean isNotEmpty(T[] array) {
        return array != null && array.length > 0;
    }
}
