/*
 * Lists the keys, IDs, secrets and URLs that each integrated SDK needs, as getters that an
 * implementation for each package fills in.
 */
package com.zalrevio.sdkmanager.config;

/**
 * 各 SDK 的接入参数，每个包名一套实现
 */
public interface ISdkConfig {

    String get2345ConfigAppCode();

    String get2345ConfigSignKey();

    String get2345ConfigSecretKey();

    String get2345ConfigSecretIv();

    String get2345FastH5ConfigUrl();

    String get2345NewsFeedHostName();

    String get2345NewsFeedChannel();

    /**
     * The only getter that returns an int; all others return a String.
     */
    int get2345NewsFeedAppKey();

    String get2345NewsFeedFragMediaId();

    String get2345NewsFeedTabMediaId();

    String get2345FeedBackAppId();

    String get2345FeedBackAppKey();

    String get2345UcMid();

    String get2345UcSign();

    String get2345UcSecretKey();

    String get2345UcSecretIv();

    String get2345UpgradeAppKey();

    String getUmAppKey();

    String getWechatAppId();

    String getWechatMiniProgramKey();

    String getMobAppKey();

    String getMobAppSecret();
}
