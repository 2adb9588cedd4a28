/*
 * Defines the payload types sent over the app's event bus, grouped by startup and ads,
 * configuration, user and privacy, home page, city, weather data and the 15-day page. Many types
 * are empty markers whose class alone is the message. The others either fix values in constructors
 * as final fields or, like WeatherRequestEvent and VoiceGuideParams, expose public mutable fields
 * for the sender to fill. AppReadyEvent instead keeps a static ready flag that is shared by all
 * code in the process rather than carried per event. Some types extend others, such as SplashEvent
 * and InterstitialEvent, so they share a parent type.
 */
package com.zalrevio.event;

import app.locate.result.LocationResult;

import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.data.remote.model.weather.DTOWeather;
import com.zalrevio.data.remote.model.weather.compat.AreaWeatherInfo;
import com.zalrevio.homepage.tab.DTOTab;

import java.util.List;

/**
 * App 内通过事件总线传递的事件类型。
 */
public class EventHub {

    // ---------- 启动 / 广告 ----------

    public static class AppReadyEvent {
        // 首页就绪标记，发出本事件前置为 true
        public static boolean ready;
    }

    /**
     * Empty parent type that InterstitialEvent extends.
     */
    public static class ScreenAdEvent {
    }

    /**
     * Empty parent type that SplashEvent extends.
     */
    public static class StartupChainEvent {
    }

    /**
     * 热启动未展示开屏、用户中心可用时：走启动弹窗链（会员弹窗 + 插屏）
     */
    public static class SplashEvent extends StartupChainEvent {
    }

    /**
     * 热启动未展示开屏、用户中心不可用时：只走插屏
     */
    public static class InterstitialEvent extends ScreenAdEvent {
    }

    public static class AdListReadyEvent {
    }

    public static class LaunchAdsUpdatedEvent {
    }

    public static class SecondFloorAdEvent {
    }

    public static class ShowHomeGuideDialogEvent {
    }

    /**
     * Both flags are final and set together, so a single event reports both the init outcome and
     * what triggered it.
     */
    public static class CloudSdkInitEvent {
        public final boolean success;
        // 是否由广告可用状态变化触发的初始化
        public final boolean fromAdEnableChange;

        public CloudSdkInitEvent(boolean success, boolean fromAdEnableChange) {
            this.success = success;
            this.fromAdEnableChange = fromAdEnableChange;
        }
    }

    // ---------- 配置 ----------

    public static class AppConfigChangedEvent {
    }

    public static class AbConfigChangedEvent {
    }

    /**
     * The list reference is stored as passed, not copied, so later changes the sender makes to
     * that list show through getTabs.
     */
    public static class TabConfigEvent {
        private final List<DTOTab> tabs;

        public TabConfigEvent(List<DTOTab> tabs) {
            this.tabs = tabs;
        }

        public List<DTOTab> getTabs() {
            return tabs;
        }
    }

    public static class TabRebuildEvent {
    }

    public static class EntranceChangedEvent {
    }

    // ---------- 用户 / 隐私 ----------

    public static class UserCenterEvent {
    }

    public static class AutoLoginFailEvent {
    }

    public static class OneKeyLoginEvent {
    }

    public static class RefreshEvent {
    }

    /**
     * Records the name of the page the agreement came from; null is stored as is.
     */
    public static class PrivacyAgreeEvent {
        private final String pageName;

        public PrivacyAgreeEvent(String pageName) {
            this.pageName = pageName;
        }

        public String getPageName() {
            return pageName;
        }
    }

    /**
     * sequence and errorCode are fixed at construction. alias is public and non-final, so it stays
     * null until setAlias or a direct write fills it.
     */
    public static class AliasResultEvent {
        public final int sequence;
        public final int errorCode;
        public String alias;

        public AliasResultEvent(int sequence, int errorCode) {
            this.sequence = sequence;
            this.errorCode = errorCode;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }
    }

    // ---------- 首页 / 页面切换 ----------

    public static class ChangeFragEvent {
        /**
         * The target is fixed at construction. delayTime has no setter here, and an unset long
         * reads as 0.
         */
        private final int targetFragment;
        private long delayTime;

        public ChangeFragEvent(int targetFragment) {
            this.targetFragment = targetFragment;
        }

        public int getTargetFragment() {
            return targetFragment;
        }

        public long getDelayTime() {
            return delayTime;
        }
    }

    /**
     * The open or close request is fixed at construction and read through isOpen.
     */
    public static class DrawerEvent {
        private final boolean open;

        public DrawerEvent(boolean open) {
            this.open = open;
        }

        public boolean isOpen() {
            return open;
        }

        /**
         * Drawer events are posted without an animate flag, so drawers close animated.
         */
        public boolean isAnimate() {
            return true;
        }
    }

    /**
     * Same payload and behaviour as DrawerEvent under its own type, so it can be posted and
     * handled separately; isAnimate is inherited unchanged.
     */
    public static class SlidingMenuEvent extends DrawerEvent {
        public SlidingMenuEvent(boolean open) {
            super(open);
        }
    }

    /**
     * The two flags are independent and final, so any combination, such as no init but a forced
     * refresh, can be sent.
     */
    public static class HomeInitEvent {
        private final boolean init;
        private final boolean forceRefresh;

        public HomeInitEvent(boolean init, boolean forceRefresh) {
            this.init = init;
            this.forceRefresh = forceRefresh;
        }

        public boolean shouldInit() {
            return init;
        }

        public boolean isForceRefresh() {
            return forceRefresh;
        }
    }

    public static class HomeRefreshEvent {
    }

    public static class HomeBgChangedEvent {
    }

    public static class RefreshMainUiEvent {
    }

    public static class NewsRefreshEvent {
    }

    public static class StopVoiceEvent {
    }

    /**
     * Final flag carrying whether shortcut creation succeeded.
     */
    public static class ShortcutCreatedEvent {
        public final boolean success;

        public ShortcutCreatedEvent(boolean success) {
            this.success = success;
        }
    }

    // ---------- 城市 ----------

    public static class AreaEvent {
    }

    /**
     * 区域的天气有了结果（无网络时 weatherInfo 为空）
     */
    public static class AreaChangedEvent {
        /**
         * All five values are final and set in one constructor call, so a single event describes
         * one finished request. Either weather object may be null, and isUserForceRefresh records
         * whether the user forced the refresh.
         */
        public final DBMenuArea area;
        public final AreaWeatherInfo weatherInfo;
        public final DTOWeather dtoWeather;
        public final boolean requestSuccess;
        public final boolean isUserForceRefresh;

        public AreaChangedEvent(DBMenuArea area, AreaWeatherInfo weatherInfo, DTOWeather dtoWeather,
                                boolean requestSuccess, boolean isUserForceRefresh) {
            this.area = area;
            this.weatherInfo = weatherInfo;
            this.dtoWeather = dtoWeather;
            this.requestSuccess = requestSuccess;
            this.isUserForceRefresh = isUserForceRefresh;
        }
    }

    /**
     * 在搜索页选中的地区（气象地图按它查看）
     */
    public static class AreaSearchedEvent {
        /**
         * Carries the chosen area as a final reference; the area object itself is shared with the
         * sender.
         */
        public final DBMenuArea area;

        public AreaSearchedEvent(DBMenuArea area) {
            this.area = area;
        }
    }

    public static class AddCityEvent {
        public final DBMenuArea area;

        public AddCityEvent(DBMenuArea area) {
            this.area = area;
        }
    }

    public static class CityManageEvent {
        /**
         * true asks to open city management, false to close it.
         */
        public final boolean open;

        public CityManageEvent(boolean open) {
            this.open = open;
        }
    }

    public static class CityMenuChangeEvent {
        /**
         * deleted and location are independent final flags, so both may be true in the same event.
         */
        public final boolean deleted;
        public final boolean location;

        public CityMenuChangeEvent(boolean deleted, boolean location) {
            this.deleted = deleted;
            this.location = location;
        }
    }

    public static class LocationResultEvent {
        /**
         * Pairs the location result with whether the user forced the refresh; both are fixed at
         * construction.
         */
        public final LocationResult result;
        public final boolean isUserForceRefresh;

        public LocationResultEvent(LocationResult result, boolean isUserForceRefresh) {
            this.result = result;
            this.isUserForceRefresh = isUserForceRefresh;
        }
    }

    // ---------- 天气数据 ----------

    public static class WeatherRequestEvent {
        /**
         * Mutable request holder with no constructor. All five fields are public and read as null
         * or 0 until the sender fills them.
         */
        public String coordinateParam;
        public String areaId;
        public int netAreaId;
        public int netAreaType;
        public String requestType;
    }

    /**
     * 天气接口的结果。requestSuccess 为接口是否有返回（出错时为 false，并带 errorCode）；返回的数据无效时 weatherInfo 为空
     */
    public static class WeatherResultEvent {
        /**
         * Same five final values as AreaChangedEvent. errorCode is the only non-final field, so it
         * is written after construction and stays 0 if nobody sets it.
         */
        public final DBMenuArea area;
        public final AreaWeatherInfo weatherInfo;
        public final DTOWeather dtoWeather;
        public final boolean requestSuccess;
        public final boolean isUserForceRefresh;
        public long errorCode;

        public WeatherResultEvent(DBMenuArea area, AreaWeatherInfo weatherInfo, DTOWeather dtoWeather,
                                  boolean requestSuccess, boolean isUserForceRefresh) {
            this.area = area;
            this.weatherInfo = weatherInfo;
            this.dtoWeather = dtoWeather;
            this.requestSuccess = requestSuccess;
            this.isUserForceRefresh = isUserForceRefresh;
        }
    }

    /**
     * 首页把天气结果转给对应城市的天气页；weatherInfo 为空表示刷新失败
     */
    public static class WeatherRefreshEvent {
        /**
         * All three fields are public and mutable with no constructor, so the sender fills them
         * one by one; errorCode reads 0 if left unset.
         */
        public DBMenuArea area;
        public AreaWeatherInfo weatherInfo;
        public long errorCode;
    }

    public static class ForecastResultEvent {
        /**
         * Mutable holder pairing an area id with its forecast text list; both start as null.
         */
        public String areaId;
        public List<String> forecastList;
    }

    public static class PlatformWeatherEvent {
    }

    public static class VoiceGuideParams {
        /**
         * Mutable parameter holder. The real network id and type are plain ints that read 0 until
         * set.
         */
        public String coordinateParam;
        public String areaId;
        public int realNetAreaId;
        public int realNetAreaType;
        public String source;
    }

    // ---------- 15 日天气 ----------

    public static class AreaChangeEvent {
        /**
         * Carries a date string, fixed at construction, for the 15-day page.
         */
        private final String date;

        public AreaChangeEvent(String date) {
            this.date = date;
        }

        public String getDate() {
            return date;
        }
    }

    public static class NextPageEvent {
    }

    public static class SwitchNextDayEvent {
    }
}
