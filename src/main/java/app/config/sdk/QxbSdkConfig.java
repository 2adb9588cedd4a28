/*
 * Supplies the settings for the com.jiritqwhite package: the app-config-jiri.json file, news feed
 * values under key 2011 with one media id for both frag and tab, and its own UcMid. The Uc, Mob
 * and mini program values stay as in DefaultSdkConfig.
 */
package app.config.sdk;

import core.env.WeatherHostConfig;

public class QxbSdkConfig extends DefaultSdkConfig {
    @Override
    public String get2345FastH5ConfigUrl() {
        return WeatherHostConfig.getH5BaseUrl() + "/h5/gold/app-config-jiri.json";
    }

    @Override
    public String get2345ConfigAppCode() {
        return "YOUR_CONFIG_APP_CODE";
    }

    @Override
    public String get2345NewsFeedHostName() {
        return "tqwjrtqwhite";
    }

    @Override
    public String get2345NewsFeedChannel() {
        // The channel is the host name with a leading prefix, the same pattern ZsbSdkConfig uses.
        return "2345tqwjrtqwhite";
    }

    @Override
    public int get2345NewsFeedAppKey() {
        return 2011;
    }

    @Override
    public String get2345NewsFeedFragMediaId() {
        return "201101";
    }

    @Override
    public String get2345NewsFeedTabMediaId() {
        // The tab id repeats the frag id 201101.
        return "201101";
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
        return "JRTQBPAPP";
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
}
