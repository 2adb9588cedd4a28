/*
 * Builds the offline-package configuration from the constants below and initializes the offline H5
 * SDK with it on the main thread.
 */
package app.weather.settings;

import app.h5.offline.SdkInitializer;
import app.webview.core.WebViewConfig;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * fastH5 离线包与 WebView 池配置；WebView 只能在主线程创建，所以切到主线程初始化
 */
public class FastH5ConfigHelper {
    // WebView 池大小
    private static final int WEB_VIEW_POOL_SIZE = 1;
    // assets 下预置的离线包目录（万年历 tab 的页面）
    private static final String[] ASSET_PACKAGES = {"fasth5/calendar"};
    // 离线包缓存上限 12M
    private static final int MAX_CACHE_SIZE = 12 * 1024 * 1024;

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        // Only the application context is captured by the posted task, so an Activity passed in is
        // not held by it.
        Context appContext = context.getApplicationContext();
        WebViewConfig config = new WebViewConfig(new ArrayList<>(Arrays.asList(ASSET_PACKAGES)), MAX_CACHE_SIZE, new ArrayList<>(),
                WEB_VIEW_POOL_SIZE, WebView::new, true, true);
        // Always posted, even when called from the main thread, so the SDK initializes on a later
        // loop pass rather than inside this call.
        new Handler(Looper.getMainLooper()).post(() -> SdkInitializer.init(appContext, config));
    }
}
