/*
 * Single entry point for showing a rewarded video. It checks that the ad position is enabled and
 * builds a launch URI from the package name and scene. It then swaps in a fresh callback and
 * starts an activity for that URI. The callback reports each playback stage to analytics under the
 * caller's page name. Only one callback is kept registered, held in a static field.
 */
package ads.reward;

import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;
import app.core.config.util.AppContext;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.CloudRewardVideo;
import com.talrelin.ads.CloudAdManager;

import ad.launch.cloud.CloudAdManager2;
import app.sdk.ad.reward.RewardVideoCallback;

/**
 激励视频广告，统一的切入口
 **/
public class RewardVideoLauncher {
    /**
     * The listener registered by the latest show. It is replaced on each call so that only the
     * newest page's callback reports.
     */
    private static RewardVideoCallback currentRewardVideo;
    public static void reportEvent(String event,String pageName){
        sendEvent(event,pageName);
    }
    private static RewardVideoCallback createRewardCallback(
            final String scene,final String pageName) {
        // Each override calls super before reporting, so the base callback's handling runs first.
        return new RewardVideoCallback(scene) {

            @Override
            public void onClick() {
                super.onClick();
                reportEvent("click",pageName);
            }

            // Close and error only delegate to the base callback and send no analytics event.
            @Override
            public void onClose() {
                super.onClose();
            }

            @Override
            public void onError(CloudError error) {
                super.onError(error);
            }

            @Override
            public void onReward() {
                super.onReward();
                reportEvent("reward",pageName);
            }

            @Override
            public void onSkipVideo() {
                super.onSkipVideo();
                reportEvent("skip",pageName);
            }

            @Override
            public void onSuccess(CloudRewardVideo source) {
                super.onSuccess(source);
                reportEvent("requestSuccess",pageName);
            }

            @Override
            public void onVideoCompleted() {
                super.onVideoCompleted();
                reportEvent("complete",pageName);
            }

            @Override
            public void onVideoStart() {
                super.onVideoStart();
                reportEvent("start",pageName);
            }

        };
    }

    public static void showRewardVideo(String spaceKey,String scene,String pageName) {

        // A disabled position returns before any listener change, so nothing is registered or
        // reported.
        if (!CloudAdManager2.getInstance().isAdPositionEnabled(spaceKey)) {
            return;
        }

        String url = CloudAdManager.buildRewardVideoScheme(
                AppContext.getContext().getPackageName(), scene);
        // An empty scheme also returns early, leaving the previous listener registered.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // The old listener is unregistered before the new one is made. On the first call the field
        // is still null.
        CloudAdManager.unregisterRewardVideoListener(currentRewardVideo);
        currentRewardVideo = createRewardCallback(scene,pageName);

        CloudAdManager.registerRewardVideoListener(currentRewardVideo);
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            // Needed because the activity is started from the application context rather than from
            // an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every event shares the same category, action and source, and only the event name and page
     * vary.
     */
    private static void sendEvent(String event,String pageName){
        AnalyticsTracker.track(new EventBuilder().setEventName(event)
                .setCategory("inspireVideoAd")
                .setPageName(pageName).setAction("end").setSource("syhSDK"));

    }
}
