/*
 * Forwards widget analytics events through a broadcast and records them when the broadcast
 * arrives. sendStatistics packs nine event fields into an explicit intent addressed to this
 * receiver class. onReceive unpacks the same extra keys, rebuilds an EventBuilder and hands it to
 * AnalyticsTracker. Each statistics broadcast also goes to WidgetAddManager.reportPinSuccess,
 * which uses column1 as the widget description when a pin request is pending.
 */
package com.zalrevio.widget.receiver;

import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;
import app.core.config.util.AppContext;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melvinex.core.utils.Trace;
import com.zalrevio.widget.remote.WidgetAddManager;

/**
 * 将小组件进程的打点数据转发到主进程保存。
 * 从广播中提取打点字段后统一调用 AnalyticsTracker 保存。
 */
public class WidgetMainProcessReceiver extends BroadcastReceiver {
    private static final String TAG = "WidgetMainProcessReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A switch on a null String throws NullPointerException, so a missing action has to be
        // rejected before the switch is reached.
        if (context == null || intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        Trace.d(TAG, "action is --> " + intent.getAction());
        switch (intent.getAction()) {
            case "com.zalrevio.widget.statistics":
                // These keys must stay identical to the ones written in sendStatistics. A missing
                // string extra comes back as null, and the two flags fall back to false.
                String action = intent.getStringExtra("statistics_action");
                String type = intent.getStringExtra("statistics_type");
                String pageName = intent.getStringExtra("statistics_page_name");
                String position = intent.getStringExtra("statistics_position");
                String column1 = intent.getStringExtra("statistics_column1");
                String column2 = intent.getStringExtra("statistics_column2");
                String column3 = intent.getStringExtra("statistics_column3");
                boolean requestUid = intent.getBooleanExtra("statistics_request_uid", false);
                boolean sendNow = intent.getBooleanExtra("statistics_send_now", false);
                // sendNow is not set on the builder; it is passed to trackEvent as a separate
                // argument.
                AnalyticsTracker.trackEvent(new EventBuilder()
                        .setAction(action)
                        .setType(type)
                        .setPageName(pageName)
                        .setPosition(position)
                        .setColumn1(column1)
                        .setColumn2(column2)
                        .setColumn3(column3)
                        .setRequestUid(requestUid), sendNow);
                // This runs for every statistics broadcast, not only for add events.
                // reportPinSuccess ignores it unless a pin request is waiting, so the first
                // tracked event after a request counts as the add success, with column1 as the
                // widget description.
                WidgetAddManager.reportPinSuccess(column1);
                break;
        }
    }

    /**
     * 向主进程发送打点广播，由主进程统一收集写入。
     *
     * @param action      事件类型
     * @param type        模块标识
     * @param pageName    page_name 字段
     * @param position    position 字段
     * @param column1     column_1 字段
     * @param column2     column_2 字段
     * @param column3     column_3 字段
     * @param requestUid  是否添加用户标识
     * @param sendNow     是否立即发送
     */
    public static void sendStatistics(String action, String type, String pageName, String position,
                                      String column1, String column2, String column3, boolean requestUid, boolean sendNow) {
        // The explicit component targets only this receiver class. The application context from
        // AppContext means callers need no Context of their own.
        Intent intent = new Intent(AppContext.getContext(), WidgetMainProcessReceiver.class);
        intent.setAction("com.zalrevio.widget.statistics");
        intent.putExtra("statistics_action", action);
        intent.putExtra("statistics_type", type);
        intent.putExtra("statistics_page_name", pageName);
        intent.putExtra("statistics_position", position);
        intent.putExtra("statistics_column1", column1);
        intent.putExtra("statistics_column2", column2);
        intent.putExtra("statistics_column3", column3);
        intent.putExtra("statistics_request_uid", requestUid);
        intent.putExtra("statistics_send_now", sendNow);
        AppContext.getContext().sendBroadcast(intent);
    }

}
