/*
 * Adapts one loaded reward-video object from the ad SDK to the BaseRewardVideo contract. The
 * constructor registers one SDK callback listener that forwards show, skip, click, close,
 * completion, error and verified-reward events to whatever interaction listener is set when each
 * event arrives. Bidding results go back to the SDK as win or loss notices, with prices converted
 * through CsjLoadManager. Price and extra info are read from the SDK's media extra map. Every
 * method handles a null SDK object by doing nothing or returning a fallback value.
 */
package com.zalbevan.csj.core;

import android.app.Activity;
import android.os.Bundle;

import com.zalbevan.common.base.BaseRewardVideo;
import com.zalbevan.common.util.LogUtil;
import com.zalbevan.csj.CsjLoadManager;
import com.zalbevan.protocol.core.CloudAppDownloadListener;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.ICloudRewardVideo;
import com.bykv.vk.openvk.TTRdVideoObject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CsjRewardVideo extends BaseRewardVideo {
    /**
     * May be null; every method checks it, so a wrapper built around null does nothing rather than
     * throwing.
     */
    public final TTRdVideoObject rdVideoObject;
    /**
     * Read when each callback runs rather than captured, so a listener set after construction
     * still receives events; while it is null, SDK events are only logged.
     */
    public ICloudRewardVideo.CloudRewardVideoInteractionListener interactionListener;

    public CsjRewardVideo(TTRdVideoObject rdVideoObject) {
        this.rdVideoObject = rdVideoObject;
        bindRdVideoListener();
    }

    public final void bindRdVideoListener() {
        if (rdVideoObject != null) {
            rdVideoObject.setRdVrInteractionListener(new TTRdVideoObject.RdVrInteractionListener() {
                @Override
                public void onShow() {
                    LogUtil.d("CsjRewardVideo", "onShow");
                    // One SDK show event is reported as both ad shown and video started.
                    if (interactionListener != null) {
                        interactionListener.onShow();
                        interactionListener.onVideoStart();
                    }
                }

                @Override
                public void onSkippedVideo() {
                    LogUtil.d("CsjRewardVideo", "onSkippedVideo");
                    if (interactionListener != null) {
                        interactionListener.onSkipVideo();
                    }
                }

                @Override
                public void onVideoBarClick() {
                    LogUtil.d("CsjRewardVideo", "onVideoBarClick");
                    if (interactionListener != null) {
                        interactionListener.onClick();
                    }
                }

                @Override
                public void onClose() {
                    LogUtil.d("CsjRewardVideo", "onClose");
                    if (interactionListener != null) {
                        interactionListener.onClose();
                    }
                }

                @Override
                public void onVideoComplete() {
                    LogUtil.d("CsjRewardVideo", "onVideoComplete");
                    if (interactionListener != null) {
                        interactionListener.onVideoCompleted();
                    }
                }

                @Override
                public void onVideoError() {
                    LogUtil.d("CsjRewardVideo", "onVideoError");
                    if (interactionListener != null) {
                        // The SDK callback carries no error detail, so the fixed code -10000 is
                        // reported.
                        interactionListener.onVideoError(CloudError.obtain(-10000));
                    }
                }

                @Override
                public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                    // Only logs; the reward is driven by onRdVerify below.
                    LogUtil.d("CsjRewardVideo", "onRewardArrived");
                }

                @Override
                public void onRdVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                    LogUtil.d("CsjRewardVideo", "onRdVerify");
                    // onReward fires only when rewardVerify is true and errorCode is 0.
                    if (interactionListener != null && rewardVerify && errorCode == 0) {
                        interactionListener.onReward();
                    }
                }
            });
        }
    }

    @Override
    public int getInteractionType() {
        // Returns -1 when there is no SDK object, otherwise the SDK's type mapped by
        // CsjLoadManager.
        return rdVideoObject != null ? CsjLoadManager.convertInteractionType(rdVideoObject.getInteractionType()) : -1;
    }

    @Override
    public void setDownloadListener(CloudAppDownloadListener downloadListener) {
        if (rdVideoObject != null) {
            // The caller's listener is wrapped so SDK download events reach it through the
            // protocol's listener type.
            rdVideoObject.setDownloadListener(new DownloadListenerWrapper(downloadListener));
        }
    }

    @Override
    public void showRewardVideo(Activity activity) {
        if (rdVideoObject != null) {
            rdVideoObject.showRdVideoVr(activity);
        }
    }

    @Override
    public void setRewardVideoInteractionListener(ICloudRewardVideo.CloudRewardVideoInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    @Override
    public boolean supportShowWhenCached() {
        return true;
    }

    @Override
    public void biddingSuccess(String cpm) {
        if (rdVideoObject != null) {
            // Sets our own bid price from the "price" media extra before reporting the win at the
            // auction price cpm.
            rdVideoObject.setPrice(CsjLoadManager.getDoubleBidEcpm(getECPMLevel()));
            rdVideoObject.win(CsjLoadManager.getDoubleBidEcpm(cpm));
        }
    }

    @Override
    public void biddingFailed(int lossReason, String winnerCpm, String adnId) {
        if (rdVideoObject != null) {
            // The loss reason is sent to the SDK as a decimal string, so 2 becomes "2".
            rdVideoObject.loss(CsjLoadManager.getDoubleBidEcpm(winnerCpm), String.valueOf(lossReason), null);
            try {
                // adnId may be JSON or a bare price: {"price":"12.5"} sets the price from "12.5",
                // while a plain "12.5" fails to parse and the catch uses it directly; JSON without
                // a price key sets no price.
                JSONObject object = new JSONObject(adnId);
                if (object.has("price")) {
                    rdVideoObject.setPrice(CsjLoadManager.getDoubleBidEcpm(object.getString("price")));
                }
            } catch (Exception e) {
                e.printStackTrace();
                rdVideoObject.setPrice(CsjLoadManager.getDoubleBidEcpm(adnId));
            }
        }
    }

    @Override
    public String getECPMLevel() {
        if (rdVideoObject != null) {
            Map<String, Object> adExtraInfo = rdVideoObject.getMediaExtraInfo();
            // When the map has no "price" entry, String.valueOf(null) yields the text "null"
            // rather than a null reference.
            return adExtraInfo != null ? String.valueOf(adExtraInfo.get("price")) : null;
        }
        return null;
    }

    @Override
    public int getSdkChannelId() {
        return 10009;
    }

    @Override
    public Map<String, Object> getExtraInfo() {
        // A new map is returned, so callers may change it without touching the SDK's map; it is
        // empty when there is no SDK object or no extra info.
        Map<String, Object> extraInfo = new HashMap<>();
        if (rdVideoObject != null) {
            Map<String, Object> adExtraInfo = rdVideoObject.getMediaExtraInfo();
            if (adExtraInfo != null) {
                extraInfo.putAll(adExtraInfo);
            }
        }
        return extraInfo;
    }
}
