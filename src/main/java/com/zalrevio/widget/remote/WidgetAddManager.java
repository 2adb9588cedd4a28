/*
 * Drives the request to pin a widget to the launcher and tracks whether the system dialog is open.
 * addWidgetWithListener validates the type, sends Huawei and Honor devices on O or later to the
 * introduction page, and otherwise calls requestPinAppWidget. Two delayed checks follow on the
 * main-looper handler. After 200 ms the code infers whether the dialog appeared by checking
 * whether the calling Activity is still resumed, and after 20 s it clears the waiting flag. The
 * static waitingForPin and pendingPageName hold one pending request shared by all callers, and
 * reportPinSuccess consumes them.
 */
package com.zalrevio.widget.remote;

import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;
import app.core.config.util.AppContext;
import app.service.MainServiceBridge;
import app.widget.helper.ThirdPartyActivityList;
import app.widget.helper.WidgetStatistics;
import app.widget.helper.WidgetStatusHelper;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.melvinex.core.framework.AppStateMonitor;
import com.melvinex.core.utils.BrandUtil;
import com.zalrevio.widget.base.BaseAppWidgetProvider;

/**
 * 小组件主动添加管理器。
 * 封装通过 AppWidgetManager.requestPinAppWidget 发起添加请求的完整流程，
 * 包含华为/荣耀的兼容判断、请求状态追踪（20s 超时兜底）、
 * 添加成功及弹窗展示的打点，以及跳转小组件介绍页的统一入口。
 */
public class WidgetAddManager {

    public interface JumpWidgetIntroductionListener {
        void onJump();
    }

    /**
     * Set only by the 200 ms check. Cleared by reportPinSuccess, resetPinWaiting, the 20 s
     * timeout, or a 200 ms check that finds the Activity still resumed.
     */
    private static boolean waitingForPin = false;
    /**
     * Holds the page of the latest request and is cleared only in reportPinSuccess.
     */
    private static String pendingPageName;
    /**
     * The handler posts to the main looper, so both delayed checks run on the UI thread. Its
     * removeCallbacksAndMessages(null) drops the checks of an earlier request.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 由 WidgetMainProcessReceiver 在收到打点广播后调用。
     * 仅在等待添加结果时上报一次。
     */
    public static void reportPinSuccess(String widgetTypeDesc) {
        // The flag is cleared before reporting, so a second statistics broadcast reports nothing.
        // An empty page name skips the report but still clears the state.
        if (!waitingForPin) {
            return;
        }
        waitingForPin = false;
        if (!TextUtils.isEmpty(pendingPageName)) {
            WidgetStatistics.reportWidgetEvent("requestSuccess", "widget",
                    pendingPageName, null, widgetTypeDesc, null, null);
        }
        pendingPageName = null;
    }

    public static boolean isWaitingForPin() {
        return waitingForPin;
    }

    /**
     * 判断是否允许我们主动添加小组件
     *
     * @return true-允许我们主动添加
     */
    public static boolean isPinWidgetAllowed() {
        // Checks run in this order: SDK below O, then Huawei or Honor brand, then launcher
        // support, then the app-level switches.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        if (BrandUtil.isHuawei() || BrandUtil.isHonor()) {
            return false;
        }
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(AppContext.getContext());
        if (appWidgetManager != null && appWidgetManager.isRequestPinAppWidgetSupported()) {
            if (!ThirdPartyActivityList.isWidgetAddEnabled()) {
                return false;
            }
            return !WidgetStatusHelper.isPinDisabled();
        }
        return false;
    }

    /**
     * 判断当前设备是否支持 requestPinAppWidget。
     * 与 isPinWidgetAllowed 不同，此方法不检查品牌和小组件可用性，
     * 仅判断系统级能力。
     */
    public static boolean isPinRequestSupported(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && appWidgetManager != null
                && appWidgetManager.isRequestPinAppWidgetSupported();
    }

    /**
     * 添加小组件（会弹窗申请）
     */
    public static void addWidget(Context context, String widgetType, String pageName, boolean isJumpWithFail) {
        addWidgetWithListener(context, widgetType, pageName, isJumpWithFail, false, null);
    }

    /**
     * 添加小组件（会弹窗申请）
     *
     * @param isJumpWithFail 是否在添加失败的时候跳转到小组件介绍页
     */
    public static void addWidgetWithListener(Context context, String widgetType, String pageName, boolean isJumpWithFail, boolean isJumpWithNotSupport, JumpWidgetIntroductionListener listener) {
        // A null context, an empty type or a type with no widget class does nothing at all; not
        // even the introduction page opens.
        if (context == null || TextUtils.isEmpty(widgetType)) {
            return;
        }
        Class<?> widgetCls = ThirdPartyActivityList.getWidgetClass(widgetType);
        if (widgetCls == null) {
            return;
        }
        // The listener runs before the introduction page opens. Huawei or Honor below O falls
        // through, where the support check below fails, so the page opens only if
        // isJumpWithNotSupport is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && (BrandUtil.isHuawei() || BrandUtil.isHonor())) {// 华为、荣耀 直接跳小组件介绍页
            if (listener != null) {
                listener.onJump();
            }
            MainServiceBridge.openWidgetIntroduction(context);
            return;
        }
        // This is set before the support check, so even an unsupported request overwrites the
        // previous page name.
        pendingPageName = pageName;
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context, widgetCls);
        // The callback uses the same target class, request code 0 and FLAG_UPDATE_CURRENT each
        // time, so repeated requests update one shared PendingIntent.
        Intent successIntent = new Intent(context, BaseAppWidgetProvider.class);
        int pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT;
        // From Android S onward, a PendingIntent must declare its mutability. FLAG_MUTABLE lets
        // the system add extras to the callback intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingFlags |= PendingIntent.FLAG_MUTABLE;
        }
        PendingIntent successCallback = PendingIntent.getBroadcast(AppContext.getContext(), 0, successIntent, pendingFlags);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && appWidgetManager != null && appWidgetManager.isRequestPinAppWidgetSupported()) {
            try {
                // If the request throws, no checks are scheduled and waitingForPin keeps its
                // previous value.
                appWidgetManager.requestPinAppWidget(componentName, null, successCallback); // 通用的添加小组件方法，会弹窗
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            // This also cancels the 20 s timeout of any earlier request, so only the latest
            // request's timers remain.
            mainHandler.removeCallbacksAndMessages(null);

            // If the requesting Activity is still resumed after 200 ms, no dialog is assumed and
            // the request counts as failed. Otherwise, or when the context is not an Activity, the
            // dialog is assumed shown and its display is tracked.
            mainHandler.postDelayed(() -> {
                if (context instanceof Activity) {
                    if (AppStateMonitor.getInstance().isResumedActivity((Activity) context)) { // 当前活跃的Activity是Context持有的 添加小组件失败
                        waitingForPin = false;
                        if (isJumpWithFail) {
                            if (listener != null){
                                listener.onJump();
                            }
                            MainServiceBridge.openWidgetIntroduction(context);
                        }
                    } else {// 当前活跃的Activity不是Context持有的， 认为发生了页面跳转，拉起添加小组件的弹窗
                        waitingForPin = true;
                        trackGuideDialog(pageName, widgetType);
                    }
                } else {// 不是由Activity持有的Context， 认为是拉起添加小组件的弹窗， 失败后不跳转
                    waitingForPin = true;
                    trackGuideDialog(pageName, widgetType);
                }
            }, 200L);
            // Clearing the flag after 20 s stops a late statistics broadcast from being counted as
            // the add success. pendingPageName is left as it is.
            mainHandler.postDelayed(() -> waitingForPin = false, 20_000L);
        } else if (isJumpWithNotSupport) {
            if (listener != null){
                listener.onJump();
            }
            MainServiceBridge.openWidgetIntroduction(context);
        }
    }

    public static void resetPinWaiting() {
        waitingForPin = false;
    }

    /**
     * Records a show event for the system add dialog, with the widget's statistics name in
     * column1.
     */
    public static void trackGuideDialog(String pageName, String widgetType) {
        AnalyticsTracker.track(new EventBuilder()
                .setAction("show")
                .setType("guideWidgetSystemDialog")
                .setPageName(pageName)
                .setColumn1(ThirdPartyActivityList.getStatisticsName(widgetType)));
    }
}
