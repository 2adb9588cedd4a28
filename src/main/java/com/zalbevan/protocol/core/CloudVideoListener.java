/*
 * Receives playback events of a video ad. Progress gives the current position and the total
 * duration, and errors arrive as CloudError.
 */
package com.zalbevan.protocol.core;

/**
 * 视频类广告的播放状态回调
 */
public interface CloudVideoListener {

    void onVideoLoad();

    void onVideoStart();

    void onVideoContinuePlay();

    void onVideoPause();

    void onVideoCompleted();

    void onVideoError(CloudError error);

    void onVideoProgressUpdate(long current, long duration);
}
