/*
 * Stores the time an ad slot was last closed under a key made from a fixed prefix plus the slot
 * key. It reports whether that time falls on today's calendar day. Empty keys are neither stored
 * nor matched.
 */
package ads.config;

import app.core.common.utils.DateUtils2;
import app.base.common.storage.prefs.PreferenceStore;

import android.text.TextUtils;

/**
 * 广告关闭相关缓存数据
 */
public class AdCloseStore {

    //当天是否关闭过该广告位
    public static boolean isWithinCloseInterval(String key) {
        if (TextUtils.isEmpty(key))
            return false;
        long lastTime = PreferenceStore.getInstance().getLong("ad_close_timestamp_prefix_"+key);
        return DateUtils2.isSameDay(lastTime, System.currentTimeMillis());
    }

    public static void recordAdClose(String key) {
        if (!TextUtils.isEmpty(key))
            PreferenceStore.getInstance().saveLong("ad_close_timestamp_prefix_"+key,System.currentTimeMillis());
    }

}
