/*
 * Base ISdkConfig whose value each per-app config inherits for any getter it does not override.
 * Most getters return an empty string, or 0 for the news feed app key. The config sign key, secret
 * key and IV, the Uc sign, key and IV, and the Mob key and secret return fixed strings instead.
 */
package app.config.sdk;

import com.zalrevio.sdkmanager.config.ISdkConfig;

public class DefaultSdkConfig implements ISdkConfig {

    @Override
    public String get2345ConfigAppCode() {
        // An empty app code makes SeldaNorManager.init return before it configures the SDK. Every
        // shown subclass overrides this.
        return "";
    }

    /**
     * SeldaNorManager.init needs this value, the secret key and the IV to be non-empty. No shown
     * subclass overrides these three, so every config uses the values here.
     */
    @Override
    public String get2345ConfigSignKey() {
        return "YOUR_CONFIG_SIGN_KEY";
    }

    @Override
    public String get2345ConfigSecretKey() {
        return "YOUR_CONFIG_SECRET_KEY";
    }

    @Override
    public String get2345ConfigSecretIv() {
        return "YOUR_CONFIG_SECRET_IV";
    }

    /**
     * Every shown subclass overrides this with WeatherHostConfig's base URL plus a JSON path.
     */
    @Override
    public String get2345FastH5ConfigUrl() {
        return "";
    }

    /**
     * The news feed getters keep these empty values and the 0 key for BigWord, Guangdong, Tqyb and
     * Tqybw, which do not override them.
     */
    @Override
    public String get2345NewsFeedHostName() {
        return "";
    }

    @Override
    public String get2345NewsFeedChannel() {
        return "";
    }

    @Override
    public int get2345NewsFeedAppKey() {
        return 0;
    }

    @Override
    public String get2345NewsFeedFragMediaId() {
        return "";
    }

    @Override
    public String get2345NewsFeedTabMediaId() {
        return "";
    }

    @Override
    public String get2345FeedBackAppId() {
        return "";
    }

    @Override
    public String get2345FeedBackAppKey() {
        return "";
    }

    @Override
    public String get2345UcMid() {
        // Returns null rather than "", unlike every other string getter here. Each shown subclass
        // overrides it.
        return null;
    }

    /**
     * KaixinSdkConfig and TqybSdkConfig are the only subclasses that override the Uc sign, key and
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
        return "";
    }

    @Override
    public String getUmAppKey() {
        return "";
    }

    @Override
    public String getWechatAppId() {
        return "";
    }

    @Override
    public String getWechatMiniProgramKey() {
        return "";
    }

    @Override
    public String getMobAppKey() {
        return "YOUR_MOB_APP_KEY";
    }

    @Override
    public String getMobAppSecret() {
        return "YOUR_MOB_APP_SECRET";
    }
}
