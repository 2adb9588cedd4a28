/*
 * Resolves a device MAC address and a device uid, each memoised in a static field for the life of
 * the process. The MAC is taken from the preference store if a value was ever stored; otherwise it
 * is probed from the wlan0 network interface on API 23+ or from WifiManager on older releases,
 * then from the sysfs address file. The result is persisted even when empty, so later processes
 * skip the probes. The uid comes from WlbInfoUtils only once the privacy state allows it, and
 * clearCachedUid forces the next call to look it up again.
 */
package app.routing;

import app.base.common.storage.prefs.PreferenceStore;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.statistic2345.WlbInfoUtils;
import com.zalrevio.privacy.PrivacyStateManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class DeviceIdUtils {
    /**
     * Null means not yet resolved; an empty string is cached too, so after a failed probe every
     * call returns defaultValue until the process restarts.
     */
    private static String cachedMac;
    public static String getSystemMac(Context context, String defaultValue) {
        if (cachedMac == null) {
            String resultMAC = null;
            // Tests for the key rather than its value, so a stored empty string also stops any
            // further probing.
            if (PreferenceStore.getInstance().contains("system_mac")) {
                resultMAC = PreferenceStore.getInstance().getString("system_mac");
            } else {
                resultMAC = "";
                if (Build.VERSION.SDK_INT >= 23) {
                    resultMAC = readMacFromInterfaces(resultMAC);
                } else if (context != null) {
                    resultMAC = readMacFromWifi(context, resultMAC);
                }
                // The sysfs file is the fallback on every API level whenever the first probe
                // yielded nothing.
                if (TextUtils.isEmpty(resultMAC)) {
                    resultMAC = readMacFromSysFile(resultMAC);
                }
                PreferenceStore.getInstance().saveString("system_mac", resultMAC);
            }
            cachedMac = resultMAC;
        }
        return !TextUtils.isEmpty(cachedMac) ? cachedMac : defaultValue;
    }



    /**
     * Returns the passed value unchanged when the file is absent or reading it throws; otherwise
     * returns the file's first line as it stands.
     */
    private static String readMacFromSysFile(String resultMAC) {
        try {
            File file = new File("/sys/class/net/wlan0/address");
            if (file.exists()) {
                try (FileReader fr = new FileReader(file);
                     BufferedReader bufferedReader = new BufferedReader(fr)) {
                    resultMAC = bufferedReader.readLine();
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return resultMAC;
    }

    /**
     * Walks all interfaces and stops at the first one named wlan0 that reports a non-empty
     * hardware address; if none does, the passed value comes back.
     */
    private static String readMacFromInterfaces(String resultMAC) {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface infc = interfaces.nextElement();
                if ("wlan0".equals(infc.getName())) {
                    byte[] value = infc.getHardwareAddress();
                    if (value != null && value.length != 0) {
                        StringBuilder sb = new StringBuilder();
                        byte[] bytes = value;
                        int length = value.length;

                        // Formats each byte as two uppercase hex digits with no separators, e.g.
                        // bytes 0x0A, 0x1B give "0A1B".
                        for (int i = 0; i < length; ++i) {
                            byte b = bytes[i];
                            sb.append(String.format("%02X", b));
                        }

                        resultMAC = sb.toString();
                        break;
                    }
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return resultMAC;
    }

    /**
     * Keeps the passed value when there is no context, no WifiManager, no connection info or an
     * empty address.
     */
    private static String readMacFromWifi(Context context, String resultMAC) {
        if (context == null) {
            return resultMAC;
        }
        try {
            WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (null == wifiMgr) {
                return resultMAC;
            }
            WifiInfo info = wifiMgr.getConnectionInfo();
            if (null != info && !TextUtils.isEmpty(info.getMacAddress())) {
                resultMAC = info.getMacAddress();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return resultMAC;
    }

    private static String cachedUid;

    public static void clearCachedUid() {
        cachedUid = null;
    }

    /**
     * Returns the cached uid when one is set; otherwise asks WlbInfoUtils for the uid or the quid,
     * depending on the privacy state.
     */
    public static String getDeviceUid(Context context, String defValue) {
        if (!TextUtils.isEmpty(cachedUid)) {
            return cachedUid;
        }
        String uuid = null;

        /*已同意隐私协议时取uid，否则在允许时取quid*/
        if (PrivacyStateManager.isPrivacyAgreed()) {
            uuid = WlbInfoUtils.getWlbUid(context, null);
        } else if (PrivacyStateManager.isQuidAllowed()) {
            uuid = WlbInfoUtils.getWlbQUid(context, null);
        }
        // An empty result is not cached, so defValue is returned now and the lookup is retried on
        // the next call.
        if (TextUtils.isEmpty(uuid)) {
            return defValue;
        }
        cachedUid = uuid;
        return cachedUid;
    }
}
