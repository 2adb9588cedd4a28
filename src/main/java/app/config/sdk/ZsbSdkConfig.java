/*
 * Supplies the settings for the com.weathercyhl package. It reads app-config-jiri.json and sets
 * news feed values under key 2006, with one media id shared by frag and tab, plus its own UcMid.
 */
package app.config.sdk;

import core.env.WeatherHostConfig;

public class ZsbSdkConfig extends DefaultSdkConfig {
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
        return "tqwjrtq";
    }

    @Override
    public String get2345NewsFeedChannel() {
        // The channel is the host name with a leading prefix added, as in QxbSdkConfig.
        return "2345tqwjrtq";
    }

    @Override
    public int get2345NewsFeedAppKey() {
        // Key 2006 maps to media id 200601 for both frag and tab, following the key-then-01
        // pattern of the other news feed configs.
        return 2006;
    }

    @Override
    public String get2345NewsFeedFragMediaId() {
        return "200601";
    }

    @Override
    public String get2345NewsFeedTabMediaId() {
        return "200601";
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
        return "HLTQWLYB";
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
