/*
 * Holds one WebViewConfig in a static volatile field and gives typed getters over it, each with a
 * fallback for when no config is set. The getters are instance methods on a lazily built
 * singleton, but they read the static field. So init can run before or after getInstance, and
 * every caller sees the latest config.
 */
package app.config;

import app.webview.core.WebViewConfig;

import com.galdetix.fasth5.FastWebViewCreator;

import java.util.ArrayList;
import java.util.List;

import app.cache.util.LogUtils;

public class SdkConfig {

    public static volatile SdkConfig instance;

    public static volatile WebViewConfig config;

    public static SdkConfig getInstance(){
        if(instance == null){
            synchronized (SdkConfig.class) {
                if(instance == null){
                    instance = new SdkConfig();
                }
            }
        }
        return instance;
    }

    /**
     * A null argument is only logged, so any config set earlier stays in force.
     */
    public static void init(WebViewConfig webViewConfig){
        if(webViewConfig != null){
            config = webViewConfig;
        }else{
            LogUtils.logInfo("SDKConfig init fastH5Config is null");
        }
    }

    /**
     * Returns a new empty list when unset; otherwise it returns the config's own list as is.
     */
    public List<String> getWhiteList() {
        if (config == null) return new ArrayList<>();
        return config.getAllowedUrls();
    }

    public int getMaxCacheSize() {
        // Missing config or a pool size of zero or less gives the default 12 * 1024 * 1024 =
        // 12582912.
        if(config == null || config.getPoolSize() <= 0) return 12 * 1024 * 1024;
        return config.getPoolSize();
    }

    public List<String> getDomainList() {
        if(config != null) return config.getPreloadUrls();
        return new ArrayList<>();
    }

    public int getMaxThreads() {
        // Missing config or a cache size of zero or less gives 4; a cache size of 6 gives 6.
        if(config == null || config.getCacheSize() <= 0) return 4;
        return config.getCacheSize();
    }

    /**
     * Returns null when no config has been set, so callers must check for null.
     */
    public FastWebViewCreator getWebViewCreator(){
        if(config != null) return config.getWebViewCreator();
        return null;
    }

    public boolean isOfflineEnabled(){
        if(config != null){
            return config.isLazyInit();
        }
        return false;
    }

    public boolean isPreloadEnabled(){
        if(config != null){
            return config.isReuseWebView();
        }
        return false;
    }
}
