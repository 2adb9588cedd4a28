/*
 * Interaction ad request: ad slot id and accepted view size.
 */
package com.zalbevan.protocol.sdk.interaction;

/**
 * 互动广告请求参数，宽高为 dp
 */
public interface IInteractionParam {

    String getAdSenseId();

    int getAcceptedViewWidth();

    int getAcceptedViewHeight();
}
