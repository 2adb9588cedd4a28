/*
 * Supplies the SDK settings for the com.weatherbigword package. It has no news feed overrides, so
 * its host name, channel and media ids stay empty and its news feed key stays 0 from
 * DefaultSdkConfig.
 */
package app.config.sdk;

import core.env.WeatherHostConfig;

public class BigWordSdkConfig extends DefaultSdkConfig {
    @Override
    public String get2345FastH5ConfigUrl() {
        // Appends the shared app-config-jiri.json path to WeatherHostConfig's base URL, the same
        // file QxbSdkConfig, TqybSdkConfig and ZsbSdkConfig use.
        return WeatherHostConfig.getH5BaseUrl() + "/h5/gold/app-config-jiri.json";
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
        return "TQYBDZB";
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
