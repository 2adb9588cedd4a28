/*
 * Adds to bidding the interaction type, download tracking and release that all ad kinds share.
 */
package com.zalbevan.protocol.core;

/**
 * 各类广告共有的能力
 */
public interface ICloudAd extends ICloudBidding {

    int getInteractionType();

    void setDownloadListener(CloudAppDownloadListener downloadListener);

    void destroy();
}
