/*
 * Static SDK settings: a 0.9 ratio, fixed auth keys, two equal tag strings, and a volatile
 * SdkInstance slot whose writes other threads see.
 */
package app.bits.pack;

public final class MapSdkConfig {
   public static float ratio = 0.9F;
   public static final String[] authKeys = new String[]{"AMAP_KEY_PLACEHOLDER_1", "AMAP_KEY_PLACEHOLDER_2", "AMAP_KEY_PLACEHOLDER_3"};
   public static String extraTag = "";
   public static final String sdkTag = "AMAP_SDK_Android_Map_" + "10.0.1000";
   public static final String sdkTagCopy = "AMAP_SDK_Android_Map_" + "10.0.1000";
   public static volatile SdkInstance sdkInstance;
}
