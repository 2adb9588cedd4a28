/*
 * Supplies the settings for the com.weatherfz2345 package. It reads its own app-config-kaixin.json
 * and sets a full news feed set under key 2004 plus a UcMid. Like TqybSdkConfig, it also overrides
 * the Uc sign, secret key and IV.
 */
package app.config.sdk;

import core.env.WeatherHostConfig;

public class KaixinSdkConfig extends DefaultSdkConfig{
    @Override
    public String get2345FastH5ConfigUrl() {
        // No other shown config uses app-config-kaixin.json.
        return WeatherHostConfig.getH5BaseUrl() + "/h5/gold/app-config-kaixin.json";
    }

    @Override
    public String get2345ConfigAppCode() {
        return "YOUR_CONFIG_APP_CODE";
    }

    @Override
    public String get2345NewsFeedHostName() {
        // The host name equals the last segment of the package name, and the channel repeats it.
        return "weatherfz2345";
    }

    @Override
    public String get2345NewsFeedChannel() {
        return "weatherfz2345";
    }

    @Override
    public int get2345NewsFeedAppKey() {
        // Key 2004 leads to media ids 200401 for frag and 200402 for tab.
        return 2004;
    }

    @Override
    public String get2345NewsFeedFragMediaId() {
        return "200401";
    }

    @Override
    public String get2345NewsFeedTabMediaId() {
        return "200402";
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
        return "andtqwfz";
    }

    /**
     * One of the two subclasses, with TqybSdkConfig, that override the Uc sign, key and IV.
     */
    @Override
    public String get2345UcSign() {
        return "YOUR_UC_SIGN";
    }

    @Override
    public String get2345UcSecretKey() {
        return "YOUR_UC_SECRET_KEY";
    }

    @Override
    public String get2345UcSecretIv() {
        return "YOUR_UC_SECRET_IV";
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
