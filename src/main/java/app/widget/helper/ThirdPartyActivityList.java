/*
 * Keeps a static table of fourteen widget styles in three groups and answers lookups against it by
 * type string or position. Each lookup walks a fresh concatenation of all three groups in position
 * order, so a type resolves the same way whichever groups the build supports; only
 * getCompatibleWidgetTypes and its alias filter by build. A separate method lists activity names,
 * and the boolean checks come from the package manager or WidgetStatusHelper.
 */
package app.widget.helper;

import app.core.config.util.AppContext;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.melvinex.core.platform.TQPlatform;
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
import com.zalrevio.widget.activity.Widget4X1ClockVoiceAlertActivity;
import com.zalrevio.widget.activity.WidgetSettingAlertActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 桌面挂件的类型表（位置、统计名、默认透明度、挂件类），以及不参与开屏广告判断的第三方页面
 */
public class ThirdPartyActivityList {

    /**
     * 一种挂件。position 从 1 开始，用于区分各挂件的 PendingIntent 请求码，0 表示未知
     */
    private static class WidgetStyle {
        /**
         * Unique from 1 to 14 across the three lists below, so getWidgetNameByPosition finds at
         * most one match.
         */
        final int position;
        /**
         * Case-sensitive lookup key used by findStyle, unique across the lists.
         */
        final String type;
        final String statisticsName;
        final String styleDesc;
        /**
         * Background opacity percent, so 0 gives a fully transparent default and 100 an opaque
         * one.
         */
        final int defaultAlpha;
        final Class<?> widgetClass;

        WidgetStyle(int position, String type, String statisticsName, String styleDesc, int defaultAlpha, Class<?> widgetClass) {
            this.position = position;
            this.type = type;
            this.statisticsName = statisticsName;
            this.styleDesc = styleDesc;
            this.defaultAlpha = defaultAlpha;
            this.widgetClass = widgetClass;
        }
    }

    // 基础挂件，所有版本都有
    private static final List<WidgetStyle> BASIC_STYLES = Arrays.asList(
            new WidgetStyle(1, "Widget4x1", "4x1", "4x1天气", 30, WeatherWidget.class),
            new WidgetStyle(2, "Widget4x2Clock", "4x2", "4x2时钟天气", 0, WeatherWidget2.class),
            new WidgetStyle(3, "Widget4x2Areas", "4x2Areas", "4x2组合天气", 60, WeatherWidget4x2Areas.class),
            new WidgetStyle(4, "Widget4x3", "4x3", "4x3天气", 60, WeatherWidget4x3.class),
            new WidgetStyle(5, "Widget4x2Assistant", "4x2Assistant", "4x2天气助手", 60, WeatherWidget4x2Assistant.class),
            new WidgetStyle(6, "Widget4x2Advice", "4x2Advice", "4x2出行建议", 60, WeatherWidget4x2Advice.class),
            new WidgetStyle(7, "Widget4x2Tools", "4x2Tools", "4x2工具", 60, WeatherWidget4x2Tools.class));

    // 全能挂件
    private static final List<WidgetStyle> FULL_STYLES = Arrays.asList(
            new WidgetStyle(8, "Widget4x2ColorClock", "4x2ColorClock", "4x2彩色时钟", 100, WeatherWidget4x2ColorClock.class),
            new WidgetStyle(9, "Widget4x2ColorTemp", "4x2ColorTemp", "4x2彩色温度", 100, WeatherWidget4x2ColorTemp.class),
            new WidgetStyle(10, "Widget4x2TodayLeft", "4x2TodayLeft", "4x2今日天气居左", 60, WeatherWidget4x2TodayLeft.class),
            new WidgetStyle(11, "Widget4x2TodayCenter", "4x2TodayCenter", "4x2今日天气居中", 60, WeatherWidget4x2TodayCenter.class),
            new WidgetStyle(12, "Widget4x2TodayVoice", "4x2TodayVoice", "4x2今日语音", 60, WeatherWidget4x2TodayVoice.class));

    // 极简、轻量挂件
    private static final List<WidgetStyle> LITE_STYLES = Arrays.asList(
            new WidgetStyle(13, "Widget4x1ClockVoice", "4x1ClockVoice", "4x1时钟语音", 0, WeatherWidget4x1ClockVoice.class),
            new WidgetStyle(14, "Widget4x4Wish", "4x4Wish", "4x4心愿", 60, WeatherWidget4x4Wish.class));

    private static List<WidgetStyle> allStyles() {
        // A new ArrayList each call, so callers may modify it without touching the static groups;
        // its order is positions 1 to 14.
        List<WidgetStyle> styles = new ArrayList<>(BASIC_STYLES);
        styles.addAll(FULL_STYLES);
        styles.addAll(LITE_STYLES);
        return styles;
    }

    private static WidgetStyle findStyle(String widgetType) {
        // Null or empty types miss at once; otherwise a linear scan over all 14 styles returns the
        // first equal type.
        if (TextUtils.isEmpty(widgetType)) {
            return null;
        }
        for (WidgetStyle style : allStyles()) {
            if (style.type.equals(widgetType)) {
                return style;
            }
        }
        return null;
    }

    private static List<String> typesOf(List<WidgetStyle> styles) {
        List<String> types = new ArrayList<>();
        for (WidgetStyle style : styles) {
            types.add(style.type);
        }
        return types;
    }

    /**
     * 从这些页面（登录授权、挂件弹窗、快捷方式中转页）回到应用时不展示开屏广告
     */
    public static List<String> getActivityNames() {
        // A new list each call, so a caller can add or remove names without affecting later calls.
        List<String> names = new ArrayList<>();
        names.add("com.usercenter2345.UcLoginActivity");
        names.add("com.tencent.tauth.AuthActivity");
        names.add(WidgetSettingAlertActivity.class.getName());
        names.add(Widget4X1ClockVoiceAlertActivity.class.getName());
        names.add("com.zalrevio.shortcut.RouteBaseActivity");
        return names;
    }

    /**
     * 系统（桌面）支持挂件
     */
    public static boolean isWidgetSupported() {
        Context context = AppContext.getContext();
        // Without an application context the answer is false rather than an exception.
        if (context == null) {
            return false;
        }
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_APP_WIDGETS);
    }

    public static boolean isWidgetAddEnabled() {
        // Delegates to isWidgetSupported, as does isVisibilitySyncEnabled, so all three always
        // agree.
        return isWidgetSupported();
    }

    /**
     * 桌面上至少放了一个挂件
     */
    public static boolean hasInstalledWidget() {
        return WidgetStatusHelper.hasAnyWidget();
    }

    /**
     * 桌面能响应应用发起的添加挂件请求
     */
    public static boolean isThirdPartyActive() {
        return WidgetStatusHelper.isPinWidgetSupported();
    }

    /**
     * 当前版本可添加的挂件：基础挂件，加上全能或轻量挂件中的一组（与 WidgetStatusHelper.updateAllWidgets 一致）
     */
    public static List<String> getCompatibleWidgetTypes() {
        List<WidgetStyle> styles = new ArrayList<>(BASIC_STYLES);
        // Full support wins over lite: a build with both gets styles 1 to 12, lite only gets 1 to
        // 7 plus 13 and 14, and neither gets just the seven basic types.
        if (TQPlatform.isFullWidgetSupported()) {
            styles.addAll(FULL_STYLES);
        } else if (TQPlatform.isLiteWidgetSupported()) {
            styles.addAll(LITE_STYLES);
        }
        return typesOf(styles);
    }

    public static List<String> getWidgetTypes() {
        // All 14 types regardless of build support, unlike getCompatibleWidgetTypes.
        return typesOf(allStyles());
    }

    /**
     * 挂件样式页列出的样式
     */
    public static List<String> getWidgetStyleNames() {
        return getCompatibleWidgetTypes();
    }

    /**
     * 由公共天气数据刷新的挂件（天气助手、出行建议各有自己的数据）
     */
    public static List<String> getCommonWidgetNames() {
        List<String> names = getWidgetTypes();
        // getWidgetTypes returns a fresh list, so removing from it leaves the tables intact; each
        // name occurs once, leaving 12 types.
        names.remove("Widget4x2Assistant");
        names.remove("Widget4x2Advice");
        return names;
    }

    public static boolean isVisibilitySyncEnabled() {
        return isWidgetSupported();
    }

    public static Class<?> getWidgetClass(String widgetType) {
        WidgetStyle style = findStyle(widgetType);
        return style != null ? style.widgetClass : null;
    }

    public static int getWidgetPosition(String widgetType) {
        WidgetStyle style = findStyle(widgetType);
        // Unknown, null or empty types give 0; for example Widget4x2Tools gives 7 and
        // Widget4x4Wish gives 14.
        return style != null ? style.position : 0;
    }

    /**
     * 没有对应位置的挂件时返回 null
     */
    public static String getWidgetNameByPosition(int position) {
        // Position 0, the unknown value from getWidgetPosition, matches no style and yields null,
        // as does anything above 14.
        for (WidgetStyle style : allStyles()) {
            if (style.position == position) {
                return style.type;
            }
        }
        return null;
    }

    /**
     * 统计用的挂件名，如 Widget4x2Clock 为 "4x2"；未知类型原样返回
     */
    public static String getStatisticsName(String widgetType) {
        WidgetStyle style = findStyle(widgetType);
        // Falls back to the input itself, so an unknown type, a null or an empty string comes back
        // unchanged.
        return style != null ? style.statisticsName : widgetType;
    }

    /**
     * Delegates unchanged, so both names always return the same string.
     */
    public static String getTrackingName(String widgetType) {
        return getStatisticsName(widgetType);
    }

    /**
     * 统计字段里的挂件样式描述，如 "4x2时钟天气"
     */
    public static String getStatisticsStyleDesc(String widgetType) {
        WidgetStyle style = findStyle(widgetType);
        // Unknown types come back unchanged here as well, so an unknown Foo gives Foo.
        return style != null ? style.styleDesc : widgetType;
    }

    /**
     * 挂件背景默认不透明度，0~100
     */
    public static int getDefaultAlpha(String widgetType) {
        WidgetStyle style = findStyle(widgetType);
        // Unknown types get 60, the most common value in the table; Widget4x2ColorClock gives 100
        // and Widget4x2Clock gives 0.
        return style != null ? style.defaultAlpha : 60;
    }
}
