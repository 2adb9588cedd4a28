/*
 * Decides whether a widget type is on the home screen by asking AppWidgetManager for the instance
 * IDs of the provider class that ThirdPartyActivityList maps the type to. That answer is used to
 * refresh only placed widgets and to test whether any widget is placed. Types without a mapped
 * class, and queries that throw, count as not placed. Pin support is checked separately, through
 * the launcher and through a brand check.
 */
package app.widget.helper;

import app.core.config.util.AppContext;
import app.widget.refresh.WidgetRefresher;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.os.Build;
import android.text.TextUtils;

import com.melvinex.core.platform.TQPlatform;
import com.melvinex.core.utils.BrandUtil;
import com.zalrevio.widget.WeatherWidget;
import com.zalrevio.widget.WeatherWidget2;
import com.zalrevio.widget.WeatherWidget4x1ClockVoice;
import com.zalrevio.widget.WeatherWidget4x2Advice;
import com.zalrevio.widget.WeatherWidget4x2Areas;
import com.zalrevio.widget.WeatherWidget4x2Assistant;
import com.zalrevio.widget.WeatherWidget4x2ColorClock;
import com.zalrevio.widget.WeatherWidget4x2ColorTemp;
import com.zalrevio.widget.WeatherWidget4x2TodayCenter;
import com.zalrevio.widget.WeatherWidget4x2TodayLeft;
import com.zalrevio.widget.WeatherWidget4x2TodayVoice;
import com.zalrevio.widget.WeatherWidget4x2Tools;
import com.zalrevio.widget.WeatherWidget4x3;
import com.zalrevio.widget.WeatherWidget4x4Wish;

import java.util.List;

public class WidgetStatusHelper {

    /**
     * 刷新桌面上已存在的挂件
     */
    public static void updateAllWidgets() {
        // Each widget is updated only when at least one instance of it is placed, so absent types
        // cost nothing beyond the lookup.
        if (isWidgetPlaced("Widget4x1")) {
            WeatherWidget.getInstance().update();// 4x1
        }

        if (isWidgetPlaced("Widget4x2Clock")) {
            WeatherWidget2.getInstance().update();// 4x2
        }

        if (isWidgetPlaced("Widget4x2Areas")) {
            WeatherWidget4x2Areas.getInstance().update();// 4x2
        }

        if (isWidgetPlaced("Widget4x3")) {
            WeatherWidget4x3.getInstance().update();// 4x3
        }

        if (isWidgetPlaced("Widget4x2Assistant")) {
            WeatherWidget4x2Assistant.getInstance().update();// 4x2Assistant
        }

        if (isWidgetPlaced("Widget4x2Advice")) {
            WeatherWidget4x2Advice.getInstance().update();// 4x2Advice
        }

        if (isWidgetPlaced("Widget4x2Tools")) {
            WeatherWidget4x2Tools.getInstance().update();// 4x2Tools
        }

        // The full and lite sets are mutually exclusive because of the else-if. On a full-support
        // platform, the clock-voice and wish widgets are not updated here even if placed. With
        // neither supported, only the seven common types above are updated.
        if (TQPlatform.isFullWidgetSupported()) {
            // 4x2
            if (isWidgetPlaced("Widget4x2ColorClock")) {
                WeatherWidget4x2ColorClock.getInstance().update();
            }

            if (isWidgetPlaced("Widget4x2ColorTemp")) {
                WeatherWidget4x2ColorTemp.getInstance().update();
            }

            if (isWidgetPlaced("Widget4x2TodayLeft")) {
                WeatherWidget4x2TodayLeft.getInstance().update();
            }

            if (isWidgetPlaced("Widget4x2TodayCenter")) {
                WeatherWidget4x2TodayCenter.getInstance().update();
            }

            if (isWidgetPlaced("Widget4x2TodayVoice")) {
                WeatherWidget4x2TodayVoice.getInstance().update();
            }
        } else if (TQPlatform.isLiteWidgetSupported()) {//极简挂件 轻量挂件
            if (isWidgetPlaced("Widget4x1ClockVoice")) {
                WeatherWidget4x1ClockVoice.getInstance().update();// 4x1
            }

            if (isWidgetPlaced("Widget4x4Wish")) {
                WeatherWidget4x4Wish.getInstance().update();// 4x4 心愿
            }
        }
    }

    public static boolean hasAnyWidget() {
        // Stops at the first placed type and returns false for an empty type list.
        // hasAnyCompatibleWidget differs only in checking the compatible type list.
        List<String> widgetNames = ThirdPartyActivityList.getWidgetTypes();
        for (String widgetName : widgetNames) {
            boolean widgetPlaced = isWidgetPlaced(widgetName);
            if (widgetPlaced) return true;
        }
        return false;
    }

    public static boolean hasAnyCompatibleWidget() {
        List<String> widgetNames = ThirdPartyActivityList.getCompatibleWidgetTypes();
        for (String widgetName : widgetNames) {
            boolean widgetPlaced = isWidgetPlaced(widgetName);
            if (widgetPlaced) return true;
        }
        return false;
    }

    /**
     * 判断桌面上是否存在此挂件
     *
     * @param widgetType 挂件类型
     */
    public static boolean isWidgetPlaced(String widgetType) {
        Class cls = ThirdPartyActivityList.getWidgetClass(widgetType);
        // A type with no mapped provider class has nothing to query, so it counts as not placed.
        if (cls == null) return false;
        int[] ids = null;
        try {
            // getAppWidgetIds lists the instance IDs bound to this provider, and any length above
            // zero means placed. Exceptions are printed and treated as not placed, so callers
            // cannot tell a failure from absence.
            ids = AppWidgetManager.getInstance(AppContext.getContext()).getAppWidgetIds(
                    new ComponentName(AppContext.getContext(), cls));
            if (ids != null) {
                return ids.length > 0;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean isKnownWidget(String widgetType) {
        // A null or empty type is rejected before the lookup. Otherwise only the compatible type
        // list is searched, so a type that appears only in the full list is reported as unknown.
        if (TextUtils.isEmpty(widgetType)) return false;
        List<String> widgetNames = ThirdPartyActivityList.getCompatibleWidgetTypes();
        return widgetNames.contains(widgetType);

    }

    public static boolean isPinWidgetSupported() {
        boolean isSupported = false;
        // Pin requests exist only from API 26 (O), so older devices report false without calling
        // the manager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(AppContext.getContext());
                if (appWidgetManager != null) {
                    isSupported = appWidgetManager.isRequestPinAppWidgetSupported();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isSupported;
    }

    /**
     * 桌面不支持应用发起添加挂件的品牌
     */
    public static boolean isPinDisabled() {
        // A brand-list check that does not depend on what the launcher reports through
        // isPinWidgetSupported.
        return BrandUtil.isWidgetUnsupportedBrand();
    }

    /**
     * 确保挂件刷新器已在监听透明度、公告等状态，之后发出的状态才会刷到挂件上
     */
    public static void prepare() {
        // The returned instance is discarded; the call matters only because it creates the
        // singleton.
        WidgetRefresher.getInstance();
    }
}
