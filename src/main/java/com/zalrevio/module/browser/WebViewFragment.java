/*
 * Hosts a WebView inside a pull-to-refresh layout below an optional native title bar.
 * onHandleArguments reads the arguments first. onInitializeView then takes a view from the pool or
 * creates one, configures it, adds the JS bridge and loads the url. onDestroyView returns that
 * same view to the pool or destroys it, according to mFromPool. The WebViewClient sends non-web
 * schemes to the system and lets the offline interceptor answer resource requests, while the
 * WebChromeClient supplies the page title and the file chooser.
 */
package com.zalrevio.module.browser;

import app.base.common.bundle.ConfigProvider;
import app.base.common.util.UrlUtils;
import app.cache.intercept.WebResourceInterceptor;
import app.config.SdkConfig;
import app.core.config.utils.ColorParser;
import app.core.config.utils.ResultDispatcher;
import app.h5.offline.SdkInitializer;
import app.h5.offline.WebViewPool;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.melvinex.core.framework.BaseFragment;
import com.melvinex.core.framework.FragmentContainerActivity;
import com.melvinex.core.utils.Trace;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zalrevio.R;
import com.zalrevio.module.browser.javascriptinterface.jsbridge.JsBridgeJavaCallJs;
import com.zalrevio.module.browser.javascriptinterface.jsbridge.JsBridgeJsCallJava;

/**
 * 网页页面：参数 URL 为地址，Title 为标题（为空时用网页自己的标题）。
 * 开启离线包（web_view_fast_h5_enable，默认开）时资源请求先经离线缓存。
 */
public class WebViewFragment extends BaseFragment {

    private static final String TAG = "WebViewFragment";
    private static final int REQUEST_CODE_FILE_CHOOSER = 444;

    @BindView(R.id.web_view_title_bar)
    public View mTitleBar;
    @BindView(R.id.web_view_back)
    public View mBackView;
    @BindView(R.id.web_view_title)
    public TextView mTitleView;
    @BindView(R.id.web_view_refresh_layout)
    protected SmartRefreshLayout mSmartRefreshLayout;

    /**
     * Set in onInitializeView and nulled in onDestroyView, so every lifecycle hook checks it for
     * null.
     */
    protected WebView webView;
    protected JsBridgeJavaCallJs jsBridge;
    /**
     * Main-thread handler whose pending callbacks are all dropped in onDestroyView, so none run
     * after teardown.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Told when a pull-to-refresh of the page has ended.
     */
    protected OnWebRefreshListener refreshListener;

    private String mUrl;
    private String mTitle;
    /**
     * When true, back leaves the page even if the WebView has history.
     */
    private boolean mFinishOnBack;
    /**
     * Cleared either by the argument or by titleBar=1 in the url.
     */
    private boolean mHasNativeTitle = true;
    /**
     * Gates both pooled views and offline interception of resource requests.
     */
    private boolean mFastH5Enable = true;
    /**
     * Applied only if ColorParser accepts it, so the default "" keeps the layout's color.
     */
    private String mTitleBgColor;
    /**
     * True only when the current webView came from WebViewPool; it decides recycle versus destroy.
     */
    private boolean mFromPool;

    /**
     * For a main tab: the page draws its own header, so the native title bar is hidden.
     */
    public static WebViewFragment newInstance(String url) {
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(ConfigProvider.create()
                .putString("URL", url)
                .putBoolean("web_view_has_native_title", false)
                .build());
        return fragment;
    }

    /**
     * A null or empty url gives null instead of a fragment that would load nothing.
     */
    public static WebViewFragment newInstanceOrNull(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return newInstance(url);
    }

    @Override
    public int provideContentView() {
        return R.layout.fragment_web_view;
    }

    @Override
    public void onHandleArguments(@NonNull Bundle arguments) {
        mUrl = arguments.getString("URL");
        // Title may be absent. The page's own title is then shown through onReceivedTitle.
        mTitle = arguments.getString("Title");
        mFinishOnBack = arguments.getBoolean("is_need_finish_on_back", false);
        mHasNativeTitle = arguments.getBoolean("web_view_has_native_title", true);
        // titleBar=1 in the url means the page brings its own title bar.
        if (!TextUtils.isEmpty(mUrl) && TextUtils.equals("1", UrlUtils.getQueryParam(mUrl, "titleBar"))) {
            // Checked after the argument, so a url with titleBar=1 hides the bar even when
            // web_view_has_native_title is true.
            mHasNativeTitle = false;
        }
        mFastH5Enable = arguments.getBoolean("web_view_fast_h5_enable", true);
        mTitleBgColor = arguments.getString("web_view_title_bg_color", "");
    }

    @Override
    public void onInitializeView(View rootView) {
        mTitleBar.setVisibility(mHasNativeTitle ? View.VISIBLE : View.GONE);
        if (ColorParser.isValidColor(mTitleBgColor)) {
            mTitleBar.setBackgroundColor(ColorParser.parseColor(mTitleBgColor));
        }
        // The title bar's back button takes the same path as system back, so page history is used
        // first.
        mBackView.setOnClickListener(v -> onBackPressed());
        showTitle(mTitle);

        webView = obtainWebView();
        webView.setId(R.id.web_view);
        mSmartRefreshLayout.addView(webView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Configured and given the bridge before loadUrl, because an interface added with
        // addJavascriptInterface only appears to pages loaded afterwards.
        setupWebView(webView);
        jsBridge = new JsBridgeJavaCallJs(webView);

        OnRefreshListener onRefreshListener = getRefreshListener();
        if (onRefreshListener != null) {
            mSmartRefreshLayout.setOnRefreshListener(onRefreshListener);
        }
        // An empty url leaves a blank page under the title bar.
        if (!TextUtils.isEmpty(mUrl)) {
            webView.loadUrl(mUrl);
        }
    }

    /**
     * With the offline SDK's view reuse on, the view comes from its pool; otherwise a new one.
     */
    private WebView obtainWebView() {
        // Both the argument and SdkConfig's preload switch must be on. A null from the pool falls
        // back to a new view.
        if (mFastH5Enable && SdkConfig.getInstance().isPreloadEnabled()) {
            WebView pooled = WebViewPool.getInstance().obtain(getContext());
            if (pooled != null) {
                mFromPool = true;
                return pooled;
            }
        }
        // Reset so a new view is destroyed on teardown rather than put into the pool.
        mFromPool = false;
        return new WebView(getContext());
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView(WebView view) {
        WebSettings settings = view.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // These two make the WebView honour the page's viewport meta tag and zoom out a page wider
        // than the screen to fit.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Built with the opening url, so its trusted host is the address this fragment opened.
        // onPageStarted below keeps its current host up to date.
        JsBridgeJsCallJava callJava = new JsBridgeJsCallJava(getActivity(), mUrl);
        view.addJavascriptInterface(callJava, JsBridgeJsCallJava.NAME);
        view.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                callJava.onPageStarted(url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // true means the WebView does not load the url itself.
                return openOutside(url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Before the offline SDK has finished its setup, requests go to the network.
                if (mFastH5Enable && SdkInitializer.isInitialized()) {
                    return WebResourceInterceptor.interceptRequest(view, url);
                }
                return super.shouldInterceptRequest(view, url);
            }
        });
        view.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A title given by the caller wins; a page without <title> reports its url.
                if (TextUtils.isEmpty(mTitle) && !TextUtils.isEmpty(title) && !title.startsWith("http")) {
                    showTitle(title);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // The WebView waits on filePathCallback only when this returns true.
                return showFileChooser(filePathCallback, fileChooserParams);
            }
        });
    }

    /**
     * Web links stay in the page; other schemes (tel:, weixin:, app deep links) go to the system.
     */
    private boolean openOutside(String url) {
        // true is returned even when no app handles the scheme, so the WebView never tries to load
        // it and the failure is only logged.
        if (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            Trace.e(TAG, "no app for url: " + url);
        }
        return true;
    }

    /**
     * Only the web pages forward request code 444 to ResultDispatcher, so a tab page has no
     * chooser.
     */
    private boolean showFileChooser(final ValueCallback<Uri[]> filePathCallback,
                                    WebChromeClient.FileChooserParams params) {
        Activity activity = getActivity();
        // false tells the WebView that no chooser is shown, so it does not wait on the callback.
        if (!(activity instanceof FragmentContainerActivity) || params == null) {
            return false;
        }
        // Registered before starting the chooser so the result reaches the page through
        // parseResult, which passes null for a cancelled pick.
        ResultDispatcher.getInstance().setResultCallback((resultCode, data) ->
                filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data)));
        try {
            activity.startActivityForResult(params.createIntent(), REQUEST_CODE_FILE_CHOOSER);
            return true;
        } catch (Exception e) {
            // The callback is cleared and false returned, so the WebView does not wait for a
            // result that cannot come.
            ResultDispatcher.getInstance().setResultCallback(null);
            return false;
        }
    }

    private void showTitle(String title) {
        // mTitleView may be null before binding. A null title keeps whatever is shown.
        if (mTitleView != null && title != null) {
            mTitleView.setText(title);
        }
    }

    /**
     * Subclasses return a listener to turn on pull-to-refresh; by default the page cannot be
     * pulled.
     */
    public OnRefreshListener getRefreshListener() {
        return null;
    }

    @Override
    public void onBackPressed() {
        // After following two links, back steps through both pages before super.onBackPressed
        // runs, unless mFinishOnBack is set.
        if (!mFinishOnBack && webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (webView != null) {
            // WebView pause and resume follow the fragment, so the page's extra processing stops
            // while the fragment is paused.
            webView.onResume();
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacksAndMessages(null);
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                // Detached first because a view that still has a parent cannot be added to another
                // layout, which a pooled view will be.
                parent.removeView(webView);
            }
            if (mFromPool) {
                WebViewPool.getInstance().recycle(webView);
            } else {
                webView.destroy();
            }
            webView = null;
        }
        jsBridge = null;
        super.onDestroyView();
    }

    public interface OnWebRefreshListener {

        void onRefresh();
    }
}
