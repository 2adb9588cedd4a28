/*
 * Starts the SDK by checking its arguments, applying the config, building the WebView pool on the
 * calling thread, then handing cache setup, asset unpacking and an init-finished notice to a
 * background core thread. Failures set the shared initFailed flag instead of propagating, and init
 * returns before the background work ends.
 */
package app.h5.offline;

import app.webview.core.WebViewConfig;
import app.h5.offline.assets.AssetCacheManager;
import app.cache.CacheManager;
import app.cache.resource.ResourceUrlUtils;
import app.config.SdkConfig;
import app.download.DownloadThreadPool;
import app.cache.util.LogUtils;
import app.cache.util.StatisticLogger;

import android.content.Context;

import java.util.concurrent.CountDownLatch;

/**
 * @Description :app初始化功能，主要负责SDK各种管理类的初始化：
 * 1、初始化离线包缓存管理
 * 2、初始化离线包谞源：assets下离线包的解压
 * 3、初始化webView Pool
 */
public class SdkInitializer {

    public static CountDownLatch initLatch = new CountDownLatch(1);
    /**
     * Set to true by either catch block below; nothing in this class resets it, so a later
     * successful call does not clear it.
     */
    public static volatile boolean initFailed;
    public static volatile boolean initialized = false;

    public static void init(final Context context, WebViewConfig fastH5Config) {
        if (context == null || fastH5Config == null) {
            LogUtils.logInfo("SDKInit context or fastH5Config may be null");
            StatisticLogger.logEvent("sdkinit_params_null");
            return;
        }

        try {
            SdkConfig.init(fastH5Config);
            LogUtils.setDebugEnabled(SdkConfig.getInstance().isOfflineEnabled());
            // Runs synchronously, before the background task, so the pool exists when init
            // returns; an oversized pool setting throws IllegalArgumentException here, which the
            // outer catch turns into initFailed.
            WebViewPool.getInstance().init(context);

            DownloadThreadPool.executeCore(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 初始化缓存管理
                        CacheManager.init(context);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                        // A cache-setup failure only raises the flag; asset unpacking and the
                        // finish notice below still run afterwards.
                        initFailed = true;
                        LogUtils.logInfoWithTag("SDKInit", "SDKInit init has exception initHasException");
                    }

                    // 初始化assets中的离线包
                    AssetCacheManager.unpackAllAssets(context);

                    ResourceUrlUtils.notifyInitFinished();
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            initFailed = true;
            LogUtils.logInfoWithTag("SDKInit", "SDKInit init has exception initHasException");
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }


}
