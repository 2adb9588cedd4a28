package com.zalrevio.module.browser.javascriptinterface.jsbridge;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import app.user.manager.UserManager;

import com.zalrevio.module.browser.WebViewActivity;

/**
 * 页面调用原生：以 NAME 注册到 WebView，页面通过 window.weatherJsBridge 取登录用户的凭证、设置网页页的状态栏
 */
public class JsBridgeJsCallJava {

    public static final String NAME = "weatherJsBridge";

    private final Activity activity;

    public JsBridgeJsCallJava(Activity activity) {
        this.activity = activity;
    }

    /**
     * 未登录时为空字符串
     */
    @JavascriptInterface
    public String getUserToken() {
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
