package com.zalrevio.utils;

import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;

import app.core.config.util.AppContext;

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
        return !TextUtils.isEmpty(page) && ROUTES.containsKey(page);
    }

    public static void route(String page) {
        String path = TextUtils.isEmpty(page) ? null : ROUTES.get(page);
        if (path == null) {
            return;
        }
        try {
            ARouter.getInstance().build(path).navigation(AppContext.getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
