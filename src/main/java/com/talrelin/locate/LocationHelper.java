/*
 * Static, synchronized holder shared by the locate module. The config is read from preferences
 * only on the first getLocateConfig and is then kept in memory. updateLocateConfig replaces both
 * the memory copy and the stored JSON. The last result and its timestamp are written together, and
 * reset clears both.
 */
package com.talrelin.locate;

import app.base.common.storage.prefs.PreferenceStore;
import app.core.base.utils.JsonUtils;
import app.locate.LocationResult;

import com.melvinex.core.utils.Trace;

/**
 * 定位模块的公共数据：云控定位配置（本地持久化）、最近一次定位结果、各场景的超时时长
 */
public class LocationHelper {

    private static final String TAG = "LocationHelper";
    private static final String KEY_LOCATE_CONFIG = "locate_config";

    private static LocateConfig locateConfig;
    /**
     * Kept apart from locateConfig being null, so a config that comes back null is not read from
     * preferences again on every call.
     */
    private static boolean configLoaded;

    // 最近一次成功定位的结果及时间，定位开始时清空
    private static LocationResult locationData;
    private static long locationTime;

    /**
     * 定位场景，决定限制定位的时长
     */
    public enum LocationScene {
        // 默认场景，也是所有定位超时的上限
        DEFAULT(10000L),
        // 用户主动刷新，等待更短
        USER_REFRESH(5000L);

        /**
         * In milliseconds; USER_REFRESH waits 5000 ms, half of the 10000 ms default.
         */
        private final long timeOut;

        LocationScene(long timeOut) {
            this.timeOut = timeOut;
        }

        public long getTimeOut() {
            return timeOut;
        }
    }

    public static synchronized void resetLocationData() {
        locationData = null;
        locationTime = 0;
    }

    public static synchronized void updateLocationData(LocationResult result) {
        locationData = result;
        // Wall-clock milliseconds, taken when the result is stored and not when the fix was made.
        locationTime = System.currentTimeMillis();
        Trace.debug(TAG, "updateLocationData，time:" + locationTime + "，result:" + locationData);
    }

    /**
     * 没有下发过配置时为 null
     */
    public static synchronized LocateConfig getLocateConfig() {
        if (!configLoaded) {
            locateConfig = JsonUtils.fromJson(PreferenceStore.getInstance().getString(KEY_LOCATE_CONFIG, ""), LocateConfig.class);
            configLoaded = true;
        }
        return locateConfig;
    }

    /**
     * 保存云控下发的定位配置，null 时清除
     */
    public static synchronized void updateLocateConfig(LocateConfig config) {
        locateConfig = config;
        // Marks the config as loaded, so a later get returns this value, null included, without
        // reading preferences.
        configLoaded = true;
        if (config == null) {
            PreferenceStore.getInstance().remove(KEY_LOCATE_CONFIG);
        } else {
            PreferenceStore.getInstance().saveString(KEY_LOCATE_CONFIG, JsonUtils.toJson(config));
        }
    }
}
