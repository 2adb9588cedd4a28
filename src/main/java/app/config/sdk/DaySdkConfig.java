/*
 * Supplies the settings for the com.weatherday package: the main H5 config file, a news feed set
 * under key 2010, its own UcMid, and overrides of both Mob getters. The Uc sign, key, IV and mini
 * program key fall back to DefaultSdkConfig.
 */
package app.config.sdk;

import core.env.WeatherHostConfig;

public class DaySdkConfig extends DefaultSdkConfig {
    @Override
    public String get2345FastH5ConfigUrl() {
        // Uses app-config-main.json, the file shared with the FifteenDays, Guangdong, MainApp and
        // Tqybw configs.
        return WeatherHostConfig.getH5BaseUrl() + "/h5/gold/app-config-main.json";
    }

    @Override
    public String get2345ConfigAppCode() {
        return "YOUR_CONFIG_APP_CODE";
    }

    /**
     * The host name and the channel return the same value in this config.
     */
    @Override
    public String get2345NewsFeedHostName() {
        return "tqwtttq";
    }

    @Override
    public String get2345NewsFeedChannel() {
        return "tqwtttq";
    }

    @Override
    public int get2345NewsFeedAppKey() {
        // The media ids below start with this key's digits followed by 01 (2010 → 201001), as in
        // each news feed config shown.
        return 2010;
    }

    @Override
    public String get2345NewsFeedFragMediaId() {
        return "201001";
    }

    /**
     * The frag and tab media ids are equal here. FifteenDays, Kaixin and MainApp give the tab a
     * different id.
     */
    @Override
    public String get2345NewsFeedTabMediaId() {
        return "201001";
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
        return "TTTQAPP";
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

    @Override
    public String getMobAppKey() {
        return "YOUR_MOB_APP_KEY";
    }

    /**
     * DaySdkConfig and TqybwSdkConfig are the only subclasses that override the Mob getters.
     */
    @Override
    public String getMobAppSecret() {
        return "YOUR_MOB_APP_SECRET";
    }
}
