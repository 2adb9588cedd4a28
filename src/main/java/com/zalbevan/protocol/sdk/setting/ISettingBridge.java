/*
 * Host-provided settings the middleware reads: per-feature setting objects, the home Activity
 * class name, a WeChat client, and on/off switches for interstitial and push ads.
 */
package com.zalbevan.protocol.sdk.setting;

import com.zalbevan.protocol.sdk.wechat.IWeChatClient;

/**
 * 接入方提供给广告中间件的各项设置
 */
public interface ISettingBridge {

    String getHomeActivityClassName();

    ILandingPageSetting getLandingPageSetting();

    INativeExpressSetting getNativeExpressSetting();

    IPushSetting getPushSetting();

    ISensitiveSetting getSensitiveSetting();

    ISplashPageSetting getSplashPageSetting();

    IWeChatClient getWeChatClient();

    boolean isInterstitialAdEnable();

    boolean isPushAdEnable();
}
