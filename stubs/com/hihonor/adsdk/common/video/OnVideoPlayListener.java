// Stand-in for Honor ad SDK (not served): OnVideoPlayListener, the playback events of a video ad; each is empty until overridden.
package com.hihonor.adsdk.common.video;

public abstract class OnVideoPlayListener {

    public void onVideoPrepared() {
    }

    public void onVideoStart() {
    }

    public void onVideoResume() {
    }

    public void onVideoPause() {
    }

    public void onVideoEnd() {
    }

    public void onVideoError(int errCode, String errorMsg) {
    }

    public void onProgressUpdate(long position, long bufferedPosition, long duration) {
    }
}
