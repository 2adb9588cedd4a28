/*
 * Reward video callbacks: the loaded ad first, then playback start, click, skip, completion,
 * reward and close, or a CloudError.
 */
package com.zalbevan.protocol.sdk.rewardvideo;

import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.CloudRewardVideo;

/**
 * 激励视频回调
 */
public interface RewardVideoLoadListener {

    void onSuccess(CloudRewardVideo rewardVideo);

    void onVideoStart();

    void onClick();

    void onSkipVideo();

    void onVideoCompleted();

    void onReward();

    void onClose();

    void onError(CloudError error);
}
