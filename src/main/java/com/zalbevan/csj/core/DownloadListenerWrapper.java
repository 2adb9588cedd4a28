/*
 * Adapts the SDK's TTAppDownloadListener to CloudAppDownloadListener by forwarding each of the six
 * events with the same arguments. The target is fixed at construction. Each method checks the
 * target for null, so a wrapper built without a listener can still be handed to the SDK.
 */
package com.zalbevan.csj.core;

import com.zalbevan.protocol.core.CloudAppDownloadListener;
import com.bykv.vk.openvk.TTAppDownloadListener;

/**
 * Passes the SDK's download progress on to the middleware's listener unchanged; with no listener
 * the events are dropped.
 */
public class DownloadListenerWrapper implements TTAppDownloadListener {
    /**
     * Final, so the target cannot be swapped later; to redirect events, build a new wrapper.
     */
    private final CloudAppDownloadListener downloadListener;

    public DownloadListenerWrapper(CloudAppDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    @Override
    public void onIdle() {
        if (downloadListener != null) {
            downloadListener.onIdle();
        }
    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        // Byte counts pass through untouched and no percentage is computed here. A receiver that
        // divides by totalBytes must handle a total of 0 itself.
        if (downloadListener != null) {
            downloadListener.onDownloadActive(totalBytes, currBytes, fileName, appName);
        }
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        if (downloadListener != null) {
            downloadListener.onDownloadPaused(totalBytes, currBytes, fileName, appName);
        }
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        if (downloadListener != null) {
            downloadListener.onDownloadFailed(totalBytes, currBytes, fileName, appName);
        }
    }

    /**
     * Finish carries only the total size, with no current count, matching the middleware
     * signature.
     */
    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        if (downloadListener != null) {
            downloadListener.onDownloadFinished(totalBytes, fileName, appName);
        }
    }

    /**
     * Install reports only the file and app names, with no byte counts.
     */
    @Override
    public void onInstalled(String fileName, String appName) {
        if (downloadListener != null) {
            downloadListener.onInstalled(fileName, appName);
        }
    }
}
