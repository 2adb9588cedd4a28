package com.zalrevio.module.browser.javascriptinterface.jsbridge;

import android.webkit.WebView;

/**
 * 客户端调用网页 JS：网页在 window 上挂了对应函数时才调用
 */
public class JsBridgeJavaCallJs {

    private final WebView webView;

    public JsBridgeJavaCallJs(WebView webView) {
        this.webView = webView;
    }

    /**
     * Tells the page that a pull-to-refresh started (1) or finished (2): onRefreshStateChanged(1).
     */
    public void sendRefreshState(int state) {
        callJs("onRefreshStateChanged", String.valueOf(state));
    }

    private void callJs(String function, String param) {
        if (webView == null) {
            return;
        }
        final String script = "javascript:if(window." + function + "){window." + function + "(" + param + ")}";
        // evaluateJavascript must run on the thread that owns the view.
        webView.post(() -> webView.evaluateJavascript(script, null));
    }
}
