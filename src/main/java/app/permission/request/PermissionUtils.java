/*
 * Static helpers that decide permission handling from the API level and the device vendor reported
 * by DeviceUtils, plus two shared flags.
 */
package app.permission.request;

import android.os.Build;
import android.text.TextUtils;

import app.permission.core.util.DeviceUtils;

public class PermissionUtils {

    /**
     * A global mutable flag that stays true until setRequestFlag changes it; legacyFlag starts
     * false.
     */
    public static boolean requestFlag = true;
    public static boolean legacyFlag;

    /**
     * 按系统版本判断：低于5.0不允许，5.0到6.0之间视设备而定，6.0及以上允许
     */
    public static boolean isAllowedOnSdk(String... permissions) {
        // The permission names are not consulted, so the answer rests only on the API level and,
        // on API 21 to 22, on whether the device is Meizu.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return DeviceUtils.isMeizu();
        } else {
            return true;
        }
    }

    /**
     * android特殊权限   android5.0-android7.1
     */
    public static boolean isSpecialPermission(String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // This is true only on API 21 to 25 and only when one of the three vendor checks
            // passes.
            return DeviceUtils.isOnePlus() || DeviceUtils.isMiui() || DeviceUtils.isSmartisan();
        }
        return false;
    }

    public static boolean isOnePlusCheck(String... permissions) {
        if (DeviceUtils.isOnePlus()) {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                return true;
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                // On API 25 the model is excluded when its lowercased name contains x9s or y75a,
                // so "Y75A" gives false; null or empty names pass.
                return !isKnownBrokenModel(Build.MODEL);
            }
        }
        return false;
    }

    private static boolean isKnownBrokenModel(String model) {
        return (!TextUtils.isEmpty(model) && (model.toLowerCase().contains("x9s") || model.toLowerCase().contains("y75a")));
    }

    /**
     * 设置请求标志
     *
     * @param requestFlag 标志值
     */
    public static void setRequestFlag(boolean requestFlag) {
        PermissionUtils.requestFlag = requestFlag;
    }

}
