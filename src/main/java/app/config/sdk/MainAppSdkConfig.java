/*
 * Gives the main H5 config file, a news feed set under key 2001, its own UcMid, and the feedback,
 * upgrade, Um and Wechat values. The Uc sign, key and IV and the Mob values come from
 * DefaultSdkConfig.
 */
package app.config.sdk;

import core.env.WeatherHostConfig;

/**
 * Used for com.zalrevio and for every package SdkConfigHolder does not list. It is the only
 * subclass that overrides getWechatMiniProgramKey.
 */
public class MainAppSdkConfig extends DefaultSdkConfig{
    @Override
    public String get2345FastH5ConfigUrl() {
        return WeatherHostConfig.getH5BaseUrl() + "/h5/gold/app-config-main.json";
    }

    @Override
    public String get2345ConfigAppCode() {
        return "YOUR_CONFIG_APP_CODE";
    }

    @Override
    public String get2345NewsFeedHostName() {
        // The host name and channel share one value here. In QxbSdkConfig and ZsbSdkConfig the
        // channel instead adds a prefix to the host name.
        return "tqw";
    }

    @Override
    public String get2345NewsFeedChannel() {
        return "tqw";
    }

    @Override
    public int get2345NewsFeedAppKey() {
        // The media ids append 01 and 02 to this key: 200101 for frag and 200102 for tab.
        return 2001;
    }

    @Override
    public String get2345NewsFeedFragMediaId() {
        return "200101";
    }

    @Override
    public String get2345NewsFeedTabMediaId() {
        return "200102";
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
        return "TQZZZB";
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
    public String getWechatMiniProgramKey() {
        return "YOUR_WECHAT_MINI_PROGRAM_KEY";
    }
}
