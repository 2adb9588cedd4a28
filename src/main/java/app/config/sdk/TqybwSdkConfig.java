/*
 * Supplies the settings for the com.weatherforecastnet package: the main H5 config file, a UcMid,
 * the Mob key and secret, and the feedback, upgrade, Um and Wechat values. It has no news feed
 * overrides, so those stay empty and the key stays 0.
 */
package app.config.sdk;

import core.env.WeatherHostConfig;

public class TqybwSdkConfig extends DefaultSdkConfig{
    @Override
    public String get2345FastH5ConfigUrl() {
        return WeatherHostConfig.getH5BaseUrl() + "/h5/gold/app-config-main.json";
    }

    @Override
    public String get2345ConfigAppCode() {
        return "YOUR_CONFIG_APP_CODE";
    }

    @Override
    public String get2345FeedBackAppId() {
        return "YOUR_FEEDBACK_APP_ID";
    }

    @Override
    public String get2345FeedBackAppKey() {
        return "YOUR_FEEDBACK_APP_KEY";
    }

    @Override
    public String get2345UcMid() {
        return "TQYBW";
    }

    @Override
    public String get2345UpgradeAppKey() {
        return "YOUR_UPGRADE_APP_KEY";
    }

    @Override
    public String getUmAppKey() {
        return "YOUR_UMENG_APP_KEY";
    }

    @Override
    public String getWechatAppId() {
        return "YOUR_WECHAT_APP_ID";
    }

    /**
     * TqybwSdkConfig and DaySdkConfig are the only subclasses that override the Mob getters.
     */
    @Override
    public String getMobAppKey() {
        return "YOUR_MOB_APP_KEY";
    }

    @Override
    public String getMobAppSecret() {
        return "YOUR_MOB_APP_SECRET";
    }
}
