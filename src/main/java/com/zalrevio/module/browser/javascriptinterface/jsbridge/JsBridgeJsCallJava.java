package com.zalrevio.module.browser.javascriptinterface.jsbridge;

import android.webkit.JavascriptInterface;

import app.user.manager.UserManager;

/**
 * 页面调用原生：以 NAME 注册到 WebView，页面通过 window.weatherJsBridge 取登录用户的凭证
 */
public class JsBridgeJsCallJava {

    public static final String NAME = "weatherJsBridge";

    /**
     * 未登录时为空字符串
     */
    @JavascriptInterface
    public String getUserToken() {
        return UserManager.getInstance().getUserToken();
    }
}
