// Stand-in for Pangle (CSJ) ad SDK (not served): TTRdVideoObject, a loaded reward video, handed out by TTVfNative.loadRdVideoVr.
package com.bykv.vk.openvk;

import android.app.Activity;
import android.os.Bundle;

import java.util.Map;

public interface TTRdVideoObject {

    interface RdVrInteractionListener {

        void onShow();

        void onVideoBarClick();

        void onClose();

        void onVideoComplete();

        void onVideoError();

        void onSkippedVideo();

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onRdVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);
    }

    void setRdVrInteractionListener(RdVrInteractionListener listener);

    void setDownloadListener(TTAppDownloadListener listener);

    int getInteractionType();

    void showRdVideoVr(Activity activity);

    Map<String, Object> getMediaExtraInfo();

    void setPrice(Double price);

    void win(Double auctionBidToWin);

    void loss(Double auctionPrice, String lossReason, String winBidder);
}
