/*
 * Handles the broadcasts that drive widget refreshes and widget UI state. A refresh click carries
 * a list position, which ThirdPartyActivityList turns into a widget name; that name picks the
 * assistant, advice or common refresh path. A data-refresh broadcast chooses the same paths by
 * style name, or runs all three when no style is given. The announce-close action hides the
 * announcement through WidgetRefresher and reports the close. Both status actions call
 * WidgetStatusHelper.prepare and then post a value to the matching WidgetDataViewModel field.
 */
package com.zalrevio.widget.receiver;

import app.core.common.utils.StringUtils;
import app.widget.helper.ThirdPartyActivityList;
import app.widget.helper.WidgetStatistics;
import app.widget.helper.WidgetStatusHelper;
import app.widget.refresh.WidgetRefresher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melvinex.core.utils.Trace;
import com.zalrevio.widget.presenter.WidgetDataViewModel;

/**
 * Widget 进程内的广播接收器。
 * 处理小组件自身的刷新、管理等广播（刷新点击、公告关闭、数据刷新、透明度及公告状态管理）。
 */
public class WidgetProcessReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The switch on the action string would throw on null, so requests without an action end
        // here.
        if (context == null || intent == null || TextUtils.isEmpty(intent.getAction())){
            return;
        }
        Trace.d("WidgetProcessReceiver", "action is --> " + intent.getAction());
        switch (intent.getAction()) {
            case "com.zalrevio.widget.refresh":
                // A missing position extra reads as 0, so it resolves to whatever name
                // ThirdPartyActivityList maps to position 0.
                String widgetNameRefresh = getWidgetNameFromIntent(intent);
                if (StringUtils.isNotEmpty(widgetNameRefresh)) {
                    // The two 4x2 widgets each have their own refresh method, and any other
                    // resolved name goes to refreshCommonWidgets. The from tag is the name plus
                    // "WidgetRefresh", for example "Widget4x1WidgetRefresh". Both true flags fill
                    // the slots that the data-refresh branch fills from isNeedRefreshNow and
                    // isUserOperate.
                    if (TextUtils.equals(widgetNameRefresh, "Widget4x2Assistant")) {
                        WidgetRefresher.getInstance().refreshAssistantWidget(widgetNameRefresh + "WidgetRefresh", true, true);
                    } else if (TextUtils.equals(widgetNameRefresh, "Widget4x2Advice")) {
                        WidgetRefresher.getInstance().refreshAdviceWidget(widgetNameRefresh + "WidgetRefresh", true, true);
                    } else {
                        WidgetRefresher.getInstance().refreshCommonWidgets(widgetNameRefresh + "WidgetRefresh", true, true);
                    }
                    // The click is reported under the statistics name, not the raw widget name
                    // used for refreshing.
                    WidgetStatistics.reportWidgetClick("refresh", ThirdPartyActivityList.getStatisticsName(widgetNameRefresh), null,null);
                }
                break;
            case "com.zalrevio.widget.announce.close": // 关闭公告
                String widgetNameAnnounceClose = getWidgetNameFromIntent(intent);
                String announceType = intent.getStringExtra("announceType");
                String announceTitle = intent.getStringExtra("announceTitle");
                // Hiding the announcement and reporting happen only when the position resolves to
                // a name. announceType and announceTitle may be null and are reported as they are.
                if (StringUtils.isNotEmpty(widgetNameAnnounceClose)) {
                    String statisticsWidgetName = ThirdPartyActivityList.getStatisticsName(widgetNameAnnounceClose);
                    WidgetRefresher.getInstance().setAnnounceShow(false);
                    WidgetStatistics.reportWidgetEvent("close", "widget", "widget", "noticeBoard", statisticsWidgetName, announceType, announceTitle);
                }
                break;
            case "com.zalrevio.widget.managerWidgetData": // 小组件数据刷新
                String from = intent.getStringExtra("from");
                // Without a from tag nothing is refreshed.
                if (TextUtils.isEmpty(from)) {
                    return;
                }
                boolean isNeedRefreshNow = intent.getBooleanExtra("isNeedRefreshNow", false);
                boolean isUserOperate = intent.getBooleanExtra("isUserOperate", false);
                String widgetName = intent.getStringExtra("WIDGET_STYLE");
                // With a style, the common-name list is checked first and only the matching
                // refresher runs. A style that is neither in that list nor one of the two 4x2
                // names refreshes nothing. Without a style, all three groups refresh with the same
                // flags.
                if (StringUtils.isNotEmpty(widgetName)) {
                    if (ThirdPartyActivityList.getCommonWidgetNames().contains(widgetName)) {
                        WidgetRefresher.getInstance().refreshCommonWidgets(from, isNeedRefreshNow, isUserOperate);
                    } else if (TextUtils.equals(widgetName, "Widget4x2Assistant")) {
                        WidgetRefresher.getInstance().refreshAssistantWidget(from, isNeedRefreshNow, isUserOperate);
                    } else if (TextUtils.equals(widgetName, "Widget4x2Advice")) {
                        WidgetRefresher.getInstance().refreshAdviceWidget(from, isNeedRefreshNow, isUserOperate);
                    }
                }else {
                    WidgetRefresher.getInstance().refreshCommonWidgets(from, isNeedRefreshNow, isUserOperate);
                    WidgetRefresher.getInstance().refreshAssistantWidget(from, isNeedRefreshNow, isUserOperate);
                    WidgetRefresher.getInstance().refreshAdviceWidget(from, isNeedRefreshNow, isUserOperate);
                }
                break;
            case "com.zalrevio.widget.managerAlphaStatus": // 透明度状态
                // style is posted even when the extra is missing, in which case it is null.
                String style = intent.getStringExtra("WIDGET_STYLE");
                // Both status branches call prepare before posting the new value.
                WidgetStatusHelper.prepare();
                WidgetDataViewModel.getInstance().getAlphaStatus().postValue(style);
                break;
            case "com.zalrevio.widget.managerAnnounceStatus": // 公告状态
                // A missing extra reads as false.
                boolean announceStatus = intent.getBooleanExtra("announceStatus", false);
                WidgetStatusHelper.prepare();
                WidgetDataViewModel.getInstance().getAnnounceStatus().postValue(announceStatus);
                break;
        }
    }

    /**
     * Maps the click position extra, default 0, to a widget name through ThirdPartyActivityList.
     */
    private String getWidgetNameFromIntent(Intent intent) {
        return ThirdPartyActivityList.getWidgetNameByPosition(intent.getIntExtra("widget_refresh_click_position", 0));
    }


}
