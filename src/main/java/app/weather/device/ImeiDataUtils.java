/*
 * Returns the device IMEI through TelephonyManager. It returns an empty string when there is no
 * context, on Android 10 or later, without READ_PHONE_STATE, when the result is null, or when any
 * exception is thrown.
 */
package app.weather.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import app.core.config.util.AppContext;

/**
 * 读取设备 IMEI，无权限或读取失败时返回空串
 */
public class ImeiDataUtils {

    @SuppressWarnings("deprecation")
    public static String getImei() {
        Context context = AppContext.getContext();
        // From Android 10 (Q) getDeviceId is closed to ordinary apps, so those devices return ""
        // without calling it.
        if (context == null || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager == null ? null : manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }
}
