package app.webview.core;

import android.content.Context;

import app.core.config.util.AppContext;

/**
 * 离线包 SDK 的全局入口，提供 SDK 使用的 Application Context
 */
public class WebViewManager {

    public static Context getContext() {
        return AppContext.getContext();
    }
}
