/*
 * Static switches for tracing and logging, plus tag strings that prefix log lines by area:
 * lifecycle, overlay, resources, network and other.
 */
package app.bits.pack;

public final class MapLogTags {
    public static boolean traceEnabled = false;
    public static boolean loggingEnabled = true;
    public static String lifecycleTag = "[map][lifecycle]";
    public static String overlayTag = "[map][overlay]";
    public static String resourceTag = "[map][function][res]";
    public static String networkTag = "[map][network]";
    public static String otherTag = "[map][function][other]";
}
