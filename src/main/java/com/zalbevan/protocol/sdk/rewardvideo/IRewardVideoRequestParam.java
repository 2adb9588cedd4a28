/*
 * Reward video request: ad slot id and the Activity that plays it.
 */
package com.zalbevan.protocol.sdk.rewardvideo;

import android.app.Activity;

/**
 * 激励视频请求参数：广告位，以及播放视频的页面
 */
public interface IRewardVideoRequestParam {

    String getAdSenseId();

    Activity getActivity();
}
