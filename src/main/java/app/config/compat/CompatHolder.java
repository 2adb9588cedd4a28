/*
 * Holds no members; its private constructor stops other classes from creating instances.
 */
package app.config.compat;

public final class CompatHolder {

    private CompatHolder() {
    }
}
