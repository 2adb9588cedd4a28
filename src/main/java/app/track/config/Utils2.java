/*
 * Has no members; the private constructor blocks instantiation and final blocks subclassing.
 */
package app.track.config;

public final class Utils2 {
    private Utils2() {
    }
}
