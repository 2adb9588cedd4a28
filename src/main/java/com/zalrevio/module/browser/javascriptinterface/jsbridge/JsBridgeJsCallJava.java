/*
 * Object exposed to page script. It remembers the host the page was opened on and tracks the host
 * of each page that starts loading. It hands out the user token only while the two match. Its
 * status-bar call acts only inside WebViewActivity.
 */
package com.zalrevio.module.browser.javascriptinterface.jsbridge;

import android.app.Activity;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import app.user.manager.UserManager;

import com.zalrevio.module.browser.WebViewActivity;

/**
 * 页面调用原生：以 NAME 注册到 WebView，页面通过 window.weatherJsBridge 取登录用户的凭证、设置网页页的状态栏
 */
public class JsBridgeJsCallJava {

    public static final String NAME = "weatherJsBridge";

    private final Activity activity;
    /**
     * 打开网页时地址的域名；页面跳到别的域名后不再给出登录凭证
     */
    private final String trustedHost;
    /**
     * Written from the WebViewClient callback and read from bridge calls, which run on different
     * threads, hence volatile.
     */
    private volatile String pageHost;

    public JsBridgeJsCallJava(Activity activity, String url) {
        this.activity = activity;
        // Uri.getHost is null for a null url or one without an authority, and a null trusted host
        // disables the token for the whole page.
        this.trustedHost = url == null ? null : Uri.parse(url).getHost();
        this.pageHost = trustedHost;
    }

    /**
     * WebViewClient 在每个页面开始加载时告知它的地址
     */
    public void onPageStarted(String url) {
        pageHost = url == null ? null : Uri.parse(url).getHost();
    }

    /**
     * 未登录或页面不在打开时的域名下时为空字符串
     */
    @JavascriptInterface
    public String getUserToken() {
        // The match is exact: a page opened on host A that navigates to host B, or to a subdomain
        // of A, gets "".
        if (trustedHost == null || !trustedHost.equals(pageHost)) {
            return "";
        }
        return UserManager.getInstance().getUserToken();
    }

    /**
     * 页面的状态栏：是否深色字体，以及状态栏颜色（如 #FFFFFF）；页面调用在 JS 线程，切回主线程设置
     */
    @JavascriptInterface
    public void setStatusBar(boolean isDarkMode, String statusBarColor) {
        if (activity instanceof WebViewActivity) {
            activity.runOnUiThread(() -> ((WebViewActivity) activity).setStatusBarFromJsBridge(isDarkMode, statusBarColor));
        }
    }
}
