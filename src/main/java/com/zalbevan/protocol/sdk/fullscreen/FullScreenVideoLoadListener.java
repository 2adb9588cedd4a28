/*
 * Full-screen video callback that reports only failures, as a CloudError.
 */
package com.zalbevan.protocol.sdk.fullscreen;

import com.zalbevan.protocol.core.CloudError;

/**
 * 全屏视频回调
 */
public interface FullScreenVideoLoadListener {

    void onError(CloudError error);
}
