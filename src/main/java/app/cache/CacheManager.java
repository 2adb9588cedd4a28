/*
 * Static entry point to the disk web-resource cache: init opens the underlying store, and the
 * save, lookup and clear calls check their arguments and then delegate to the DiskCache singleton,
 * so init must succeed before any of them run.
 */
package app.cache;

import android.content.Context;
import android.text.TextUtils;

import app.h5.offline.WebSource;
import app.cache.util.LogUtils;
import app.cache.util.StatisticLogger;

import java.io.IOException;

public class CacheManager {

    public static void init(Context context) throws IOException {
        if (context == null) {
            LogUtils.logInfoWithTag("CacheManage", "CacheManage init context is null");
            return;
        }

        DiskCache.init(context);
    }

    /**
     * Delegates to DiskCache.flush, which acts only when a store is open, then logs and records a
     * statistic event.
     */
    public static void clearAll() {
        DiskCache.getInstance().flush();
        LogUtils.logInfoWithTag("CacheManage", "DiskCache clear cache");
        StatisticLogger.logEvent("disk_cache_clear");
    }

    public static boolean saveWebSource(String url, WebSource webSource, boolean resetStream) {

        if ((TextUtils.isEmpty(url)) || (webSource == null) || TextUtils.isEmpty(webSource.getMd5()) || webSource.getInputStream() == null) {
            LogUtils.logInfoWithTag("CacheManage", "saveWebSource url or webSource may be null or empty");
            return false;
        }

        return DiskCache.getInstance().saveWebSourceToDisk(url, webSource, resetStream);
    }

    public static boolean hasWebSource(String url, String md5) {
        return DiskCache.getInstance().hasWebSourceOnDisk(md5);
    }

    public static WebSource getWebSource(String url, String md5) {

        if (TextUtils.isEmpty(md5)) {
            LogUtils.logInfoWithTag("CacheManage", "getWebSource md5 is null or empty");
            return null;
        }

        WebSource webSource = DiskCache.getInstance().getWebSourceFromDisk(md5);
        // The url only appears in this hit or miss log line; the md5 alone is the disk key.
        LogUtils.logInfoWithTag("CacheManage", (webSource != null ? "缓存命中 url:" : "缓存未命中 url:") + url);
        return webSource;
    }
}
