/*
 * Receives the download state of app-download ads. Progress, pause and failure carry total and
 * current byte counts; finish carries only the total, and install carries no counts.
 */
package com.zalbevan.protocol.core;

/**
 * 下载类广告的下载状态回调
 */
public interface CloudAppDownloadListener {

    void onIdle();

    void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFinished(long totalBytes, String fileName, String appName);

    void onInstalled(String fileName, String appName);
}
