/*
 * Null-tolerant helpers for emptiness, index bounds, element-wise list comparison, first element
 * and defensive copies; null counts as an empty collection except in isEqual, where null equals
 * only null.
 */
package app.core.common.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 集合工具类
 */
public class CollectionUtils {

    /**
     * 所有集合都不为 null 且有元素时返回 true
     */
    public static boolean isNotEmpty(Collection<?>... collections) {
        // Calling with no arguments returns false, not a vacuous true.
        if (collections == null || collections.length == 0) {
            return false;
        }
        for (Collection<?> collection : collections) {
            if (collection == null || collection.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return map != null && !map.isEmpty();
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isValidIndex(List<?> list, int index) {
        // For a list of size 3 the valid indexes are 0, 1 and 2; -1 and 3 fail.
        return list != null && index >= 0 && index < list.size();
    }

    /**
     * 元素个数相同且按顺序逐个 equals 时返回 true
     */
    public static boolean isEqual(List<?> first, List<?> second) {
        if (first == second) {
            return true;
        }
        // Checking sizes first lets lists of different lengths fail without walking their
        // elements.
        if (first == null || second == null || first.size() != second.size()) {
            return false;
        }
        for (int i = 0; i < first.size(); i++) {
            Object a = first.get(i);
            Object b = second.get(i);
            // A null element matches only null; otherwise equals is called on the first list's
            // element.
            if (a == null ? b != null : !a.equals(b)) {
                return false;
            }
        }
        return true;
    }

    public static <T> T getFirst(List<T> list) {
        // Also returns null when the first element itself is null, so a null result does not prove
        // the list empty.
        return isEmpty(list) ? null : list.get(0);
    }

    public static <T> T first(List<T> list) {
        return getFirst(list);
    }

    /**
     * 返回一份新的 ArrayList，原集合为 null 时返回空集合
     */
    public static <T> List<T> copyList(List<T> list) {
        return list == null ? new ArrayList<T>() : new ArrayList<T>(list);
    }
}
