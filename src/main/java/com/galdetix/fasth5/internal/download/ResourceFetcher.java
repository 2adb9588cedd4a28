package com.galdetix.fasth5.internal.download;

import app.download.DownloadResult;

/**
 * 按 url 同步拉取一个资源，失败时返回 null
 */
public interface ResourceFetcher {

    DownloadResult fetch(String url);
}
