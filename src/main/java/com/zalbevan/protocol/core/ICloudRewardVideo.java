/*
 * Rewarded video ad: set the interaction listener, then showRewardVideo plays the ad in the given
 * Activity while callbacks report start, click, skip, completion, errors, reward and close.
 */
package com.zalbevan.protocol.core;

import android.app.Activity;

/**
 * 激励视频广告
 */
public interface ICloudRewardVideo extends ICloudAd {

    void setRewardVideoInteractionListener(CloudRewardVideoInteractionListener listener);

    void showRewardVideo(Activity activity);

    /**
     * 是否支持缓存后再展示
     */
    boolean supportShowWhenCached();

    interface CloudRewardVideoInteractionListener {

        void onShow();

        void onVideoStart();

        void onClick();

        void onSkipVideo();

        void onVideoCompleted();

        void onVideoError(CloudError error);

        void onReward();

        void onClose();
    }
}
