/*
 * Keeps a bounded pool of prebuilt WebViews so pages can open without constructing a view each
 * time. init builds the views up front, each around a MutableContextWrapper; obtain hands one out
 * bound to the caller's context, or builds one when the queue is empty; recycle detaches, resets
 * and rebinds it to the application context before queuing it again. inUseViews tracks the views
 * handed out, and recycle accepts only those.
 */
package app.h5.offline;

import app.config.SdkConfig;
import app.cache.util.LogUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.galdetix.fasth5.FastWebViewCreator;

import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;

public class WebViewPool {

    /**
     * Null until init succeeds; obtain and recycle both return early while it is null, so init
     * must run first.
     */
    public LinkedBlockingQueue<WebView> webViewQueue;
    public FastWebViewCreator creator;
    public int maxSize;
    public HashMap<WebView, Object> inUseViews = new HashMap<>();

    /**
     * Double-checked locking; volatile keeps another thread from seeing a half-built instance.
     */
    public volatile static WebViewPool instance = null;

    public static WebViewPool getInstance() {
        if (instance == null) {
            synchronized (WebViewPool.class) {
                if (instance == null) {
                    instance = new WebViewPool();
                }
            }
        }
        return instance;
    }

    public WebView obtain(Context context) {
        if (context == null) {
            LogUtils.logInfoWithTag("WebViewPool", "getWebView context is null");
            return null;
        }
        if (webViewQueue == null) {
            LogUtils.logInfoWithTag("WebViewPool", "removeWebView mWebViewQueue is null");
            return null;
        }
        WebView webView = null;
        webView = webViewQueue.poll();
        if (webView != null) {
            ((MutableContextWrapper) webView.getContext()).setBaseContext(context);
            LogUtils.logInfoWithTag("WebViewPool", "poll from queue：" + webViewQueue.size());
        } else {
            webView = creator.create(new MutableContextWrapper(context));
            LogUtils.logInfoWithTag("WebViewPool", "recreate WebView：" + webViewQueue.size());
        }
        inUseViews.put(webView, true);
        return webView;
    }

    public void recycle(WebView webView) {
        if (webView == null) {
            LogUtils.logInfoWithTag("WebViewPool", "removeWebView webView is null");
            return;
        }
        if (!inUseViews.containsKey(webView)) {
            LogUtils.logInfoWithTag("WebViewPool", "removeWebView not contains webView");
            return;
        }
        if (webViewQueue == null) {
            LogUtils.logInfoWithTag("WebViewPool", "removeWebView mWebViewQueue is null");
            return;
        }

        // The view is taken off its parent before reset, and its wrapper is pointed at the
        // application context before it waits in the queue, so the wrapper no longer refers to the
        // Activity it last served.
        inUseViews.remove(webView);
        ViewParent parent = webView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(webView);
        }
        resetWebView(webView);
        if (webView.getContext() instanceof MutableContextWrapper) {
            MutableContextWrapper wrapper = (MutableContextWrapper) webView.getContext();
            wrapper.setBaseContext(wrapper.getApplicationContext());
            // When the queue already holds maxSize views the recycled view is dropped, e.g. with
            // maxSize 2 and two queued views a third recycled view is not kept.
            if (webViewQueue.size() < maxSize) {
                webViewQueue.offer(webView);
            }
            LogUtils.logInfoWithTag("WebViewPool", "remove! " + webViewQueue.size() + " mMaxSize:" + maxSize);
        }
        if (webView.getContext() instanceof Activity) {
            LogUtils.logInfoWithTag("WebViewPool", "Abandon this webview  ， It will cause leak if enqueue !");
        }

    }


    public void init(Context context) {
        int poolMaxSize = SdkConfig.getInstance().getMaxThreads();
        FastWebViewCreator webViewCreator = SdkConfig.getInstance().getWebViewCreator();
        // The limit is checked before the null checks, so an oversized value throws even when
        // context or creator is missing; a size of zero or less makes the queue constructor below
        // throw instead.
        if (poolMaxSize > 12) {
            throw new IllegalArgumentException("init poolMaxSize over limit size");
        }

        if (context == null || webViewCreator == null) {
            LogUtils.logInfoWithTag("WebViewPool", "init context or fastWebViewCreator may be null");
            return;
        }

        // Only the first successful call fills the pool; later calls just log, so a changed
        // configuration has no effect here.
        if (webViewQueue == null) {
            maxSize = poolMaxSize;
            creator = webViewCreator;

            webViewQueue = new LinkedBlockingQueue<>(poolMaxSize);

            for (int index = 0; index < poolMaxSize; ++index) {
                MutableContextWrapper applicationContext = new MutableContextWrapper(context);
                WebView webView = creator.create(applicationContext);
                webViewQueue.add(webView);
            }
        } else {
            LogUtils.logInfo("WebViewPool has init");
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void resetWebView(WebView webView) {

        if (webView == null) {
            LogUtils.logInfoWithTag("WebViewPool", "resetWebView webView is null");
            return;
        }

        // Loading stops and both clients are cleared first, so the old page reaches no callback;
        // clearCache(true) also removes disk files, then settings return to fixed defaults and
        // about:blank is loaded.
        webView.loadUrl("");
        webView.stopLoading();
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.clearCache(true);
        webView.clearHistory();

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webView.getSettings().setLoadWithOverviewMode(false);
        webView.getSettings().setTextZoom(100);
        webView.loadUrl("about:blank");

    }
}
