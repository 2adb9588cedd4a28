// Stand-in for Honor ad SDK (not served): AdVideo, the player of a video ad, which reports to the listener set on it.
package com.hihonor.adsdk.common.video;

public class AdVideo {

    private OnVideoPlayListener videoListener;

    public void setVideoListener(OnVideoPlayListener videoListener) {
        this.videoListener = videoListener;
    }
}
