/*
 * Non-instantiable class: the private constructor blocks creation, and it declares no members.
 */
package ipdetector;

public final class IpDetectorUtil {

    private IpDetectorUtil() {
    }
}
