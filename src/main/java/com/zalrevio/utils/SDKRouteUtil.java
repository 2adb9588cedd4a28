/*
 * Maps page keys to ARouter paths and opens the matching page, with the message-board key handled
 * by a feedback SDK instead of a route. init fills the static map; until it runs, canRoute is true
 * only for the message-board key and route opens nothing else.
 */
package com.zalrevio.utils;

import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.feedback2345.FeedbackSdk;

import app.config.sdk.SdkConfigHolder;
import app.core.config.util.AppContext;
import app.routing.PageRouter;

import java.util.HashMap;
import java.util.Map;

/**
 * 由各业务模块（ARouter 路由）提供的页面：页面 key 对应路由路径
 */
public class SDKRouteUtil {

    private static final Map<String, String> ROUTES = new HashMap<>();

    public static void init() {
        ROUTES.put("weathermap", "/ar/activity/weatherMap");
        ROUTES.put("influenza", "/ar/activity/influenza");
        ROUTES.put("fishindex", "/ar/activity/fishIndexDetail");
        ROUTES.put("weathercompare", "/ar/activity/weatherCompare");
        ROUTES.put("floatwindowsetting", "/ar/activity/floatWindowSetting");
        ROUTES.put("systempermission", "/ar/activity/systemPermissionSetting");
        ROUTES.put("widgetguide", "/arWidget/activity/widgetAddGuide");
    }

    public static boolean canRoute(String page) {
        // Accepts exactly the keys route can act on: a non-empty key present in the map, or the
        // message-board key.
        return !TextUtils.isEmpty(page) && (ROUTES.containsKey(page) || PageRouter.PAGE_MESSAGE_BOARD.equals(page));
    }

    public static void route(String page) {
        // 意见反馈（留言板）由反馈 SDK 提供，用本应用的反馈 id 和 key 打开
        if (PageRouter.PAGE_MESSAGE_BOARD.equals(page)) {
            FeedbackSdk.open(AppContext.getContext(), SdkConfigHolder.getInstance().get2345FeedBackAppId(),
                    SdkConfigHolder.getInstance().get2345FeedBackAppKey());
            return;
        }
        // A null, empty or unknown key returns without opening anything or reporting it.
        String path = TextUtils.isEmpty(page) ? null : ROUTES.get(page);
        if (path == null) {
            return;
        }
        // Navigation exceptions are printed and not rethrown.
        try {
            ARouter.getInstance().build(path).navigation(AppContext.getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
