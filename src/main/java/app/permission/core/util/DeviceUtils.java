/*
 * Detects device makers from Build fields and a system property. The checks combine into
 * isSpecialDevice, and isRequestFlagSet further requires the static PermissionUtils.requestFlag.
 */
package app.permission.core.util;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 机型判断，用于各厂商权限行为的兼容
 */
public class DeviceUtils {

    public static boolean isMeizu() {
        return manufacturerIs("meizu") || (Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme"));
    }

    public static boolean isOnePlus() {
        return manufacturerIs("oneplus");
    }

    // MIUI 系统带有 ro.miui.ui.version.name 属性
    public static boolean isMiui() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name")) || manufacturerIs("xiaomi");
    }

    public static boolean isSmartisan() {
        return manufacturerIs("smartisan");
    }

    // 系统授权结果不可靠的机型（与特殊权限处理的机型相同）：一加、MIUI、锤子
    public static boolean isSpecialDevice() {
        return isOnePlus() || isMiui() || isSmartisan();
    }

    private static boolean manufacturerIs(String name) {
        // A case-insensitive substring match on either the manufacturer or the brand, so a brand
        // that only contains the name also matches.
        return (Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains(name))
                || (Build.BRAND != null && Build.BRAND.toLowerCase().contains(name));
    }

    /**
     * android.os.SystemProperties is not public API, so it is reached by reflection. Any failure,
     * including a missing class or method, gives null, which isMiui treats as empty.
     */
    private static String getSystemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Throwable e) {
            return null;
        }
    }

    // 开启了请求标志（PermissionUtils.requestFlag）的授权结果不可靠机型，需要再用系统接口核对授权结果
    public static boolean isRequestFlagSet() {
        return app.permission.request.PermissionUtils.requestFlag && isSpecialDevice();
    }
}
