package com.galdetix.fasth5.internal.callback;

import app.h5.offline.WebSource;

/**
 * 资源下载结果回调
 */
public interface DownloadCallback {

    void onSuccess(WebSource webSource);

    void onFailed();

    /**
     * The downloader reports a failure through this name; it is the same event as onFailed.
     */
    default void onFailure() {
        onFailed();
    }
}
