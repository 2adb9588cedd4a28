/*
 * Warms a page by loading a URL into a WebView taken from the shared pool. The view stays
 * registered as in use in the pool, and nothing here hands it back through WebViewPool.recycle.
 */
package app.h5.offline;

import app.cache.util.LogUtils;
import app.cache.util.StatisticLogger;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

/**
 * 预加载功能
 */
public class WebPreloader {

    public static void preload(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            LogUtils.logInfo("preload url or fastH5Config may be null");
            return;
        }

        WebViewPool pool = WebViewPool.getInstance();
        WebView webView = pool.obtain(context);
        if (webView == null) {
            LogUtils.logInfo("preload webView may be null");
            return;
        }
        webView.loadUrl(url);
        StatisticLogger.logEvent("preload_page");
    }
}
