/*
 * Holds seven offline-package and WebView pool settings in final fields, set once in the
 * constructor and read back through getters.
 */
package app.webview.core;

import com.galdetix.fasth5.FastWebViewCreator;

import java.util.List;

/**
 * 离线包 SDK 的配置，初始化时交给 SdkConfig
 */
public class WebViewConfig {

    private final List<String> allowedUrls;
    private final int poolSize;
    private final List<String> preloadUrls;
    private final int cacheSize;
    private final FastWebViewCreator webViewCreator;
    private final boolean lazyInit;
    private final boolean reuseWebView;

    /**
     * Both ints and both lists share a type, so the compiler cannot catch arguments given in a
     * different order; match them by position.
     */
    public WebViewConfig(List<String> allowedUrls, int poolSize, List<String> preloadUrls, int cacheSize,
                         FastWebViewCreator webViewCreator, boolean lazyInit, boolean reuseWebView) {
        // Lists are stored as given, not copied, so later changes the caller makes to them show
        // through the getters.
        this.allowedUrls = allowedUrls;
        this.poolSize = poolSize;
        this.preloadUrls = preloadUrls;
        this.cacheSize = cacheSize;
        this.webViewCreator = webViewCreator;
        this.lazyInit = lazyInit;
        this.reuseWebView = reuseWebView;
    }

    public List<String> getAllowedUrls() {
        return allowedUrls;
    }

    public int getPoolSize() {
        return poolSize;
    }

    public List<String> getPreloadUrls() {
        return preloadUrls;
    }

    public int getCacheSize() {
        return cacheSize;
    }

    public FastWebViewCreator getWebViewCreator() {
        return webViewCreator;
    }

    public boolean isLazyInit() {
        return lazyInit;
    }

    public boolean isReuseWebView() {
        return reuseWebView;
    }
}
