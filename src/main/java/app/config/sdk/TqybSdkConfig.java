/*
 * Supplies the settings for the com.weatherforecastnetba package: the jiri H5 config file, a
 * UcMid, and its own Uc sign, secret key and IV. With no news feed overrides, those values stay
 * empty and the key stays 0 from DefaultSdkConfig.
 */
package app.config.sdk;

import core.env.WeatherHostConfig;

public class TqybSdkConfig extends DefaultSdkConfig{
    @Override
    public String get2345FastH5ConfigUrl() {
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
        return "tqyb2";
    }

    /**
     * Together with KaixinSdkConfig, one of only two configs that override the Uc sign, key and
     * IV.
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
