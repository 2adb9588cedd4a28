/*
 * Picks the home page's empty-state message: a no-network hint when connectivity is missing,
 * otherwise a generic load-failure hint.
 */
package core.app.home.util;

import app.base.common.utils.NetworkUtils;

import android.content.Context;

/**
 * 首页天气页没有数据时的提示文字：区分没联网和加载失败
 */
public class NoNetworkTips {

    public static String getMessage(Context context) {
        // A null context skips the network check and yields the load-failure text.
        if (context != null && !NetworkUtils.isNetworkAvailable(context)) {
            return "网络未连接，请检查网络设置后重试";
        }
        return "天气数据加载失败，请稍后重试";
    }
}
