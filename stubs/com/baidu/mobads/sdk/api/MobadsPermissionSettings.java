// Stand-in for Baidu Mobads ad SDK (not served): MobadsPermissionSettings, which device data the host lets the SDK read (app list, storage, device id, location); the SDK checks these before reading.
package com.baidu.mobads.sdk.api;

public class MobadsPermissionSettings {

    private static volatile boolean permissionAppList = true;
    private static volatile boolean permissionStorage = true;
    private static volatile boolean permissionReadDeviceID = true;
    private static volatile boolean permissionLocation = true;

    public static void setPermissionAppList(boolean allow) {
        permissionAppList = allow;
    }

    public static void setPermissionStorage(boolean allow) {
        permissionStorage = allow;
    }

    public static void setPermissionReadDeviceID(boolean allow) {
        permissionReadDeviceID = allow;
    }

    public static void setPermissionLocation(boolean allow) {
        permissionLocation = allow;
    }
}
