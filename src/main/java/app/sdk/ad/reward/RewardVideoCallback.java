/*
 * Abstract reward video listener that logs every event with the scene given at construction as a
 * prefix. Subclasses that call super keep this log line while adding their own handling.
 */
package app.sdk.ad.reward;

import com.melvinex.core.utils.Trace;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.CloudRewardVideo;
import com.zalbevan.protocol.sdk.rewardvideo.RewardVideoLoadListener;

/**
 * 激励视频监听的基类：按场景记录每个事件，子类覆写需要的事件
 */
public abstract class RewardVideoCallback implements RewardVideoLoadListener {

    private static final String TAG = "RewardVideoCallback";

    private final String scene;

    public RewardVideoCallback(String scene) {
        this.scene = scene;
    }

    @Override
    public void onSuccess(CloudRewardVideo rewardVideo) {
        // The price is read only when a video object arrived; a null video logs the price as null.
        Trace.d(TAG, scene + " onSuccess, price:" + (rewardVideo == null ? null : rewardVideo.getSettlementPrice()));
    }

    @Override
    public void onVideoStart() {
        Trace.d(TAG, scene + " onVideoStart");
    }

    @Override
    public void onClick() {
        Trace.d(TAG, scene + " onClick");
    }

    @Override
    public void onSkipVideo() {
        Trace.d(TAG, scene + " onSkipVideo");
    }

    @Override
    public void onVideoCompleted() {
        Trace.d(TAG, scene + " onVideoCompleted");
    }

    @Override
    public void onReward() {
        Trace.d(TAG, scene + " onReward");
    }

    @Override
    public void onClose() {
        Trace.d(TAG, scene + " onClose");
    }

    @Override
    public void onError(CloudError error) {
        // Errors go to the error log, while all other events use the debug log.
        Trace.e(TAG, scene + " onError, " + error);
    }
}
