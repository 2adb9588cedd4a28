/*
 * Decides whether each device identifier may be read now and records when it was read, so each
 * identifier is read at most once per interval, which defaults to one day. Each DeviceInfo
 * constant has a preference key and two flags. canRun checks privacy consent, the phone-state
 * permission and how long it has been since the timestamp that hadRun stored under that key.
 * Callers need to call canRun before a read and hadRun after it, because canRun records nothing
 * itself. The interval is one static value shared by all constants.
 */
package com.galdetix.bigdatalog.log2345.util;

import lifecycle.LogConfig;
import app.cache.util.LogUtils;
import bigdata.log.core.internal.util.PermissionUtils;
import bigdata.log.core.internal.util.TimeUtils;
import bigdata.log.core.internal.util.prefs.Prefs;

import android.content.Context;
import android.text.TextUtils;

import com.galdetix.bigdatalog.log2345.internal.bean.BeanPrivacy;
import com.galdetix.epermission.EPermission;
import com.galdetix.permissionsdk.bean.PrivacyConfig;

import java.util.concurrent.TimeUnit;

public class DeviceUtilRunner {
    private static final String TAG = "DeviceUtilRunner";

    public static final String PREF_NAME = "device_util_runner";

    /**
     * Shared by every constant. setIntervalMillis changes the threshold for every later canRun,
     * and already stored timestamps are compared against the new value.
     */
    private static long intervalMillis = TimeUnit.DAYS.toMillis(1);

    public static long getIntervalMillis() {
        return DeviceUtilRunner.intervalMillis;
    }

    public static void setIntervalMillis(long millis) {
        intervalMillis = millis;
    }

    public enum DeviceInfo {
        /**
         * The first six constants need both the permission and privacy consent. MAC and ANDROID_ID
         * need privacy consent only, so they can pass without READ_PHONE_STATE.
         */
        IMEI("key_imei", true, true),
        IMEI2("key_imei2", true, true),
        IMSI("key_imsi", true, true),
        ICCID("key_iccid", true, true),
        MEID("key_meid", true, true),
        SERIAL("key_serial", true, true),
        MAC("mac", false, true),
        ANDROID_ID("android_id", false, true);

        private String mKey;

        private boolean mNeedPermission;
        private boolean mNeedPrivacy;

        DeviceInfo(String key, boolean mNeedPermission, boolean mNeedPrivacy) {
            mKey = key;
            this.mNeedPermission = mNeedPermission;
            this.mNeedPrivacy = mNeedPrivacy;
        }

        /**
         * Leaves both flags false, so a constant built this way skips both the privacy check and
         * the permission check.
         */
        DeviceInfo(String key) {
            mKey = key;
        }

        /**
         * Returns true only if the context and key are present, the privacy check does not block,
         * any required permission is granted and the interval has passed. For example, IMEI
         * without READ_PHONE_STATE returns false before the preferences are read, while MAC goes
         * on to the interval check.
         */
        public boolean canRun(Context context) {
            if (context == null || TextUtils.isEmpty(mKey)) {
                return false;
            }

            // If the privacy check itself throws, the throwable is printed and an identifier that
            // needs privacy consent is not read.
            try {
                // A null result from LogConfig.getPrivacy still gives a PrivacyConfig here,
                // because toPrivacyConfig never returns null.
                PrivacyConfig privacyConfig = BeanPrivacy.toPrivacyConfig(LogConfig.getPrivacy());
                // needPrivacy is checked first, so checkPrivacyDialogIfNeed is never called for a
                // constant that does not need privacy consent. A true result from it blocks the
                // read.
                if (needPrivacy() && EPermission.checkPrivacyDialogIfNeed(context, privacyConfig)) {
                    LogUtils.tag(TAG).d("当前获取:" + mKey + ", 需要先同意隐私权限，暂不获取");
                    return false;
                }
            } catch (Throwable t) {
                t.printStackTrace();
                if (needPrivacy()) {
                    return false;
                }
            }

            // The permission is queried for every constant, and the result only blocks constants
            // whose needPermission is true.
            boolean hasPermissions = PermissionUtils.hasPermission(context, "android.permission.READ_PHONE_STATE");
            LogUtils.tag(TAG).d("hasPermissions:" + hasPermissions);
            if (needPermission() && !hasPermissions) {
                LogUtils.tag(TAG).d("当前获取:" + mKey + ", 无权限，暂不获取");
                return false;
            }

            LogUtils.tag(TAG).d("当前获取:" + mKey + " 间隔时间：sDeviceInfoIntervalTime:" + getIntervalMillis());
            // A key that was never written reads as 0.
            long lastRequestTime = Prefs.get(context, PREF_NAME).getLong(mKey, 0);
            return TimeUtils.isIntervalPassed(lastRequestTime, getIntervalMillis());
        }

        /**
         * Stores the current wall-clock time under this constant's key. A null context or an empty
         * key leaves the stored time unchanged.
         */
        public void hadRun(Context context) {
            LogUtils.tag(TAG).d("hadRun:" + context + "  mKey" + mKey);
            if (context == null || TextUtils.isEmpty(mKey)) {
                return;
            }
            Prefs.get(context, PREF_NAME).putLong(mKey, System.currentTimeMillis());
        }

        public boolean needPermission() {
            return mNeedPermission;
        }

        public boolean needPrivacy() {
            return mNeedPrivacy;
        }

        /**
         * Enum constants are single shared instances, so these setters change the checks for every
         * caller in the process until they are set again.
         */
        public void setNeedPermission(boolean mNeedPermission) {
            this.mNeedPermission = mNeedPermission;
        }

        public void setNeedPrivacy(boolean mNeedPrivacy) {
            this.mNeedPrivacy = mNeedPrivacy;
        }
    }

    /**
     * These strings are the same as the keys given to the DeviceInfo constants above.
     */
    private static final String KEY_IMEI = "key_imei";

    private static final String KEY_IMSI = "key_imsi";

    private static final String KEY_ICCID = "key_iccid";

    private static final String KEY_IMEI2 = "key_imei2";

    private static final String KEY_MEID = "key_meid";

    private static final String KEY_SERIAL = "key_serial";

    private static final String KEY_ANDROID_ID = "android_id";

    private static final String MAC_KEY = "mac";
}
