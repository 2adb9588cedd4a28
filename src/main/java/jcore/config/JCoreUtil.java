/*
 * Non-instantiable: it has a private constructor, no members and nothing to call.
 */
package jcore.config;

public final class JCoreUtil {

    private JCoreUtil() {
    }
}
