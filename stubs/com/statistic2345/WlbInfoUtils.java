// Stand-in for the maker's statistics SDK com.statistic2345 (not served): device ids the SDK reads from Android, and the uid its server assigns (none here, so the caller's default).
package com.statistic2345;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

public class WlbInfoUtils {

    private static final String PREFS = "wlb_statistic";
    private static final String KEY_UUID = "wlb_uuid";

    public static String getAndroidID(Context context, String defValue) {
        if (context == null) {
            return defValue;
        }
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return TextUtils.isEmpty(androidId) ? defValue : androidId;
        } catch (Throwable t) {
            return defValue;
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context, String defValue) {
        if (context == null || context.checkPermission(Manifest.permission.READ_PHONE_STATE,
                Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
            return defValue;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return defValue;
            }
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
            return TextUtils.isEmpty(imei) ? defValue : imei;
        } catch (Throwable t) {
            // Android 10 起普通应用读不到 IMEI
            return defValue;
        }
    }

    /**
     * The uid comes from the statistics server after activation; the stand-in has none.
     */
    public static String getWlbUid(Context context, String defValue) {
        return defValue;
    }

    /**
     * The quid (uid before privacy consent) also comes from the server; the stand-in has none.
     */
    public static String getWlbQUid(Context context, String defValue) {
        return defValue;
    }

    /**
     * Install id made on this device once and kept in the SDK's preferences.
     */
    public static String getWlbUUid(Context context, String defValue) {
        if (context == null) {
            return defValue;
        }
        synchronized (WlbInfoUtils.class) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String uuid = prefs.getString(KEY_UUID, null);
            if (TextUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(KEY_UUID, uuid).apply();
            }
            return uuid;
        }
    }
}
