package app.cache.util;

import app.webview.core.WebViewManager;

import android.text.TextUtils;

import com.statistic2345.IWlbClient;
import com.statistic2345.WlbStatistic;

public class StatisticLogger {

    /**
     * 记录事件，这里只是单纯的记录事件的名称
     *
     * @param eventName 事件的唯一标识
     */
    public static void logEvent(String eventName) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        } else {
            IWlbClient app = WlbStatistic.getAppClient(WebViewManager.getContext());
            if (app == null) {
                return;
            }
            // Every event is sent with the "fasth5_" prefix. Empty names and a missing client are
            // dropped silently.
            app.onEvent("fasth5_" + eventName);
        }
    }
}
