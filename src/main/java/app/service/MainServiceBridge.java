/*
 * Static facade that forwards main-module requests to an IMainService obtained from ARouter and
 * cached in a static field after the first successful lookup. Each public wrapper fetches the
 * delegate through getMainService. When no delegate is available, the wrapper either skips the
 * call or returns its initial default (false, 0 or the initial base dir). Weather icons are the
 * exception: they come from a class resolved by name at run time through reflection, not from the
 * service.
 */
package app.service;

import app.core.config.util.AppContext;
import app.core.config.reflect.ReflectionHelper;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.module.IMainService;

public class MainServiceBridge {

    /**
     * Cached delegate. It stays null until an ARouter lookup succeeds, so a failed lookup is
     * retried on the next call.
     */
    private static IMainService mainService;

    public static void switchMainTab(int type) {
        IMainService delegate = getMainService();
        if (delegate != null) {
            delegate.changeMainFrag(type);
        }
    }

    public static String getBaseDir() {
        String baseDir = "";
        IMainService delegate = getMainService();
        if (delegate != null) {
            baseDir = delegate.getBaseDir();
        }
        return baseDir;
    }

    private static IMainService getMainService() {
        if (mainService == null) {
            try {
                // ARouter is initialised before each lookup attempt, and an attempt runs on every
                // call while the cache is still null.
                ARouter.init(AppContext.getApplication());
                mainService = ARouter.getInstance().navigation(IMainService.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mainService;
    }

    /**
     * 获取天气图标
     */
    public static int getWeatherIconResId(Context context, String hourType, int weatherCode,
            boolean needJudgeNight, boolean isNight) {
        int resId = 0;
        try {
            Class helperClass = Class.forName("com.zalrevio.homepage.model.WeatherIconHelper");
            // Any exception is printed and the method returns 0. This covers a missing class, a
            // failed invocation, and a null or non-Integer result failing the cast and unboxing.
            resId = (Integer) ReflectionHelper.invokeMethod(helperClass, "getWeatherIconResId", context, hourType,
                    weatherCode, needJudgeNight, isNight);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resId;
    }

    /**
     * 保存区域
     */
    public static void saveArea(DBMenuArea newLocationArea) {
        IMainService delegate = getMainService();
        if (delegate != null) {
            delegate.insertOrUpdateArea(newLocationArea);
        }
    }

    /**
     * 进入小组件介绍
     */
    public static void openWidgetIntroduction(Context context) {
        IMainService delegate = getMainService();
        if (delegate != null) {
            delegate.goToWidgetIntroductionActivity(context);
        }
    }

    public static boolean isMember() {
        boolean isMember = false;
        IMainService delegate = getMainService();
        if (delegate != null) {
            isMember = delegate.isSupportMember();
        }
        return isMember;
    }

    public static void showTouristGuide(Activity activity) {
        IMainService delegate = getMainService();
        if (delegate != null) {
            delegate.showTouristsGuide(activity);
        }
    }
}
