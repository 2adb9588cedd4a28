/*
 * Supplies the settings for the com.tianqiyubao2345 package: the main H5 config file, news feed
 * values under key 2002, and its own UcMid. The Uc, Mob and mini program getters keep
 * DefaultSdkConfig's values.
 */
package app.config.sdk;

import core.env.WeatherHostConfig;

public class FifteenDaysSdkConfig extends DefaultSdkConfig{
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
        // The host name and the channel share one value.
        return "tqwfzb";
    }

    @Override
    public String get2345NewsFeedChannel() {
        return "tqwfzb";
    }

    @Override
    public int get2345NewsFeedAppKey() {
        // The media ids extend this key, as 200201 for frag and 200202 for tab, so the two differ
        // only in the last digit.
        return 2002;
    }

    @Override
    public String get2345NewsFeedFragMediaId() {
        return "200201";
    }

    @Override
    public String get2345NewsFeedTabMediaId() {
        return "200202";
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
        return "15tianqi";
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
