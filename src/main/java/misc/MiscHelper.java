/*
 * Has a public constructor and a static init() whose body is empty, so calling it has no effect.
 */
package misc;

public final class MiscHelper {

    public MiscHelper() {
    }

    public static void init() {
    }
}
