// Stand-in for Pangle (CSJ) ad SDK (not served): TTAppDownloadListener, the download progress of an app-download ad (a placeholder ad downloads nothing, so none of these is called).
package com.bykv.vk.openvk;

public interface TTAppDownloadListener {

    void onIdle();

    void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFinished(long totalBytes, String fileName, String appName);

    void onInstalled(String fileName, String appName);
}
