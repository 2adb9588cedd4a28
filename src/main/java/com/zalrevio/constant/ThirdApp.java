package com.zalrevio.constant;

import app.config.sdk.SdkConfigHolder;

/**
 * 第三方应用与平台的标识
 */
public class ThirdApp {

    /**
     * 本应用在用户中心的应用标识
     */
    public static String getAppId() {
        return SdkConfigHolder.getInstance().get2345UcMid();
    }

    /**
     * 本应用在用户中心的应用密钥
     */
    public static String getAppSecret() {
        return SdkConfigHolder.getInstance().get2345UcSecretKey();
    }
}
