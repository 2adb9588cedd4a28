/*
 * Interstitial ad rules from the ad cloud config. Most fields are parsed values with getters; warm
 * is set at runtime by callers, and isInSilentPeriod compares the stored first open time with
 * silentTime. isAvailable treats a rule as usable only when showCount is positive.
 */
package com.zalrevio.midware.advertise.selfScreenAd;

import app.base.common.storage.prefs.PreferenceStore;
import app.core.common.utils.DateUtils2;

import com.melvinex.core.framework.DTOBaseModel;

import java.util.Date;

/**
 * 插屏广告的云控展示规则
 */
public class DTOSelfScreenAd extends DTOBaseModel {

    private int id;
    /**
     * 两次展示至少间隔的天数
     */
    private int showInterval;
    /**
     * 每天最多展示次数
     */
    private int showCount;
    /**
     * 首次打开后多少天内不展示
     */
    private int silentTime;
    /**
     * 热启动时后台停留至少多少分钟才展示
     */
    private int warmInterstitialShowLimit;
    /**
     * 热启动两次请求至少间隔的毫秒数
     */
    private long warmRequestShowLimit;
    /**
     * 新用户每天首次启动是否展示
     */
    private boolean showForTheFirstTime;
    /**
     * 老用户每天首次启动是否展示
     */
    private boolean oldUserShowForTheFirstTime;
    /**
     * 本次展示是否来自热启动，不参与序列化
     */
    private transient boolean warm;

    public int getId() {
        return id;
    }

    public int getShowInterval() {
        return showInterval;
    }

    public int getShowCount() {
        return showCount;
    }

    public int getSilentTime() {
        return silentTime;
    }

    public int getWarmInterstitialShowLimit() {
        return warmInterstitialShowLimit;
    }

    public long getWarmRequestShowLimit() {
        return warmRequestShowLimit;
    }

    public boolean isShowForTheFirstTime() {
        return showForTheFirstTime;
    }

    public boolean isOldUserShowForTheFirstTime() {
        return oldUserShowForTheFirstTime;
    }

    public boolean isWarm() {
        return warm;
    }

    public void setWarm(boolean warm) {
        this.warm = warm;
    }

    /**
     * 距首次打开（first_open_time，应用首次启动时记录）不足 silentTime 天时处于静默期，
     * 例如静默 2 天时首次打开当天和次日都不展示
     */
    public boolean isInSilentPeriod() {
        // A silent time of 0 or below turns the silent period off.
        if (silentTime <= 0) {
            return false;
        }
        // The comparison is strict: with silentTime 2, a day count of 2 is already outside the
        // period. A missing first_open_time reads as 0 milliseconds.
        return DateUtils2.getDaysFromNow(new Date(PreferenceStore.getInstance().getLong("first_open_time", 0L))) < silentTime;
    }

    @Override
    public boolean isAvailable() {
        // A showCount of 0 or below, including a missing value, makes the rule unusable.
        return showCount > 0;
    }
}
