/*
 * Splash ad rules from the ad cloud config. The static getters parse the stored ad_config JSON
 * again on every call through getConfig, and fall back to 0, false or the built-in maximum stay
 * when nothing is stored or any step of the chain is null. The instance getters return the raw
 * parsed values.
 */
package com.zalrevio.midware.advertise.launchads;

import android.text.TextUtils;

import app.base.common.storage.prefs.PreferenceStore;
import app.core.base.utils.JsonUtils;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 开屏广告的云控规则：请求时长、展示次数、热启限制和最大停留时长
 */
public class DTOSplashAd extends DTOBaseModel {

    /**
     * 云控没有给出最大停留时长时的兜底（毫秒）
     */
    private static final long DEFAULT_SINGLE_SPLASH_MAX_TIME = 8000L;
    /**
     * Fallback maximum stay for a double splash, twice the single one.
     */
    private static final long DEFAULT_DOUBLE_SPLASH_MAX_TIME = 16000L;

    /**
     * 请求到请求成功的时长限制（毫秒）
     */
    private int requestTime;
    /**
     * 请求到原始曝光的时长限制（毫秒）
     */
    private int requestTimeWithRender;
    /**
     * Read through getDoubleSplashEnable, which reports false when no config is stored.
     */
    private boolean doubleSplashEnable;
    /**
     * 每天最多展示次数
     */
    private int showLimitCount;
    /**
     * 热启动时后台停留至少多少分钟才展示
     */
    private int warmLaunchShowLimit;
    /**
     * 老用户每天首次启动是否展示
     */
    private boolean showForTheFirstTimePerDay;
    /**
     * Values of 0 or below here make getSplashMaxTimeLimit use the fallbacks.
     */
    private long singleSplashMaxTimeLimit;
    private long doubleSplashMaxTimeLimit;

    /**
     * 上次广告云控（CloudAdManager2 存在 ad_config 里）的开屏配置，没有时为 null
     */
    public static DTOSplashAd getConfig() {
        // Reading the preference on each call means a newly stored config is used on the next
        // call.
        String json = PreferenceStore.getInstance().getString("ad_config");
        // An empty or missing string yields null without parsing, and each later step stops at
        // null as well.
        DTOLaunchAds launchAds = TextUtils.isEmpty(json) ? null : JsonUtils.fromJson(json, DTOLaunchAds.class);
        DTOAdList adList = launchAds == null ? null : launchAds.getAdList();
        return adList == null ? null : adList.getOpenScreen();
    }

    public static int getRequestTime() {
        DTOSplashAd config = getConfig();
        // Gives 0 when no config is stored, the same as a config that leaves the field out.
        return config == null ? 0 : config.requestTime;
    }

    public static int getRequestTimeWithRender() {
        DTOSplashAd config = getConfig();
        return config == null ? 0 : config.requestTimeWithRender;
    }

    public static boolean getDoubleSplashEnable() {
        DTOSplashAd config = getConfig();
        return config != null && config.doubleSplashEnable;
    }

    /**
     * 开屏最长停留时长（毫秒），云控没有或不大于 0 时用兜底值
     */
    public static long getSplashMaxTimeLimit(boolean isDoubleSplash) {
        // Example: isDoubleSplash true with doubleSplashMaxTimeLimit 0 returns 16000; with 12000
        // it returns 12000.
        DTOSplashAd config = getConfig();
        if (isDoubleSplash) {
            return config != null && config.doubleSplashMaxTimeLimit > 0 ? config.doubleSplashMaxTimeLimit : DEFAULT_DOUBLE_SPLASH_MAX_TIME;
        }
        return config != null && config.singleSplashMaxTimeLimit > 0 ? config.singleSplashMaxTimeLimit : DEFAULT_SINGLE_SPLASH_MAX_TIME;
    }

    public int getShowLimitCount() {
        return showLimitCount;
    }

    public int getWarmLaunchShowLimit() {
        return warmLaunchShowLimit;
    }

    public boolean isShowForTheFirstTimePerDay() {
        return showForTheFirstTimePerDay;
    }

    public long getSingleSplashMaxTimeLimit() {
        return singleSplashMaxTimeLimit;
    }

    public long getDoubleSplashMaxTimeLimit() {
        return doubleSplashMaxTimeLimit;
    }
}
