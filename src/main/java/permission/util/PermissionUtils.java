/*
 * Non-instantiable holder with no members; the private constructor blocks instances.
 */
package permission.util;

public final class PermissionUtils {
    private PermissionUtils() {
    }
}
