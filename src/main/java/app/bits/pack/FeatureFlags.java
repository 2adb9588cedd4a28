/*
 * Two global mutable switches: featureEnabled starts true and debugMode false.
 */
package app.bits.pack;

public final class FeatureFlags {
   public static boolean featureEnabled = true;
   public static boolean debugMode;
}
