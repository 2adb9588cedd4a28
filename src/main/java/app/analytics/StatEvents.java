/*
 * Holds string constants used as statistics event names. They cover splash ads (hot or cold,
 * single or double), weather and user API calls, ad types, request counts, location results and
 * exceptions. The four prefix constants end in an underscore and carry no suffix of their own. Two
 * ad constants hold a "%s" placeholder inside parentheses, so they need String.format before use.
 */
package app.analytics;

public class StatEvents {

    //开屏
    public static final String splash = "splash";
    // 冷开屏公共字段
    public static final String hotDoubleSplashPrefix = "hot_double_splash_";
    /**
     * Together with the line above, the four prefixes cover every pairing of hot or cold with
     * single or double.
     */
    public static final String hotSingleSplashPrefix = "hot_single_splash_";
    public static final String coldDoubleSplashPrefix = "cold_double_splash_";
    public static final String coldSingleSplashPrefix = "cold_single_splash_";
    // 单广告—展示超时
    public static final String hotSingleSplashTimeout = "hot_single_splash_timeout";
    /**
     * Timeout names follow the same hot/cold single/double split as the prefixes.
     */
    public static final String coldSingleSplashTimeout = "cold_single_splash_timeout";
    // 双广告—展示超时
    public static final String hotDoubleSplashTimeout = "hot_double_splash_timeout";
    /**
     * Cold double counterpart of the hot double timeout above.
     */
    public static final String coldDoubleSplashTimeout = "cold_double_splash_timeout";
    // 开屏渲染消耗时长
    public static final String hotSingleSplashSpendTime = "hot_single_splash_spend_time";
    //广告无回传
    public static final String hotSingleSplashNoCallback = "hot_single_splash_no_callback";
    /**
     * This and the next two belong with the render-duration name above, not with the no-callback
     * name just before.
     */
    public static final String hotDoubleSplashSpendTime = "hot_double_splash_spend_time";
    /**
     * Cold single render duration.
     */
    public static final String coldSingleSplashSpendTime = "cold_single_splash_spend_time";
    /**
     * Cold double render duration, completing the four spend-time names.
     */
    public static final String coldDoubleSplashSpendTime = "cold_double_splash_spend_time";
    //热广告无回传开屏
    public static final String hotDoubleSplashNoCallback = "hot_double_splash_no_callback";
    //冷广告无回传开屏
    public static final String coldSingleSplashNoCallback = "cold_single_splash_no_callback";
    //冷广告无回传开屏
    public static final String coldDoubleSplashNoCallback = "cold_double_splash_no_callback";
    //天气主接口
    public static final String weatherMainApi = "api_weather_main";
    //实时天气
    public static final String weatherRealtimeApi = "api_weather_realtime";
    //天气40日详情
    public static final String weather40DayApi = "api_weather_40day";
    //天气15日详情
    public static final String weather15DayApi = "api_weather_15day";
    //天气小部件详情
    public static final String weatherWidgetApi = "api_weather_widget";
    //天气小部件指数
    public static final String weatherWidgetAdviceApi = "api_weather_widget_advice";
    //天气小助手详情
    public static final String weatherWidgetAssistantApi = "api_weather_widget_assistant";
    //天气每日详情
    public static final String weatherDailyDetailApi = "api_weather_daily_detail";
    //IP定位
    public static final String ipLocateApi = "api_ip_locate";
    //设备用户信息
    public static final String deviceUserInfoApi = "api_device_user_info";
    //用户信息
    public static final String userInfoApi = "api_user_info";
    //应用灰度模式
    public static final String grayMode = "gray_mode";
    // 插屏激励视频广告
    public static final String adInterstitialRewardVideo = "ad_interstitial_reward_video";
    // 天气悬浮与插屏广告：交互类型
    public static final String adWeatherInteractionType = "ad_weather_interaction_type_(%s)";
    // 插屏广告
    public static final String adInterstitial = "ad_interstitial";
    // 天气悬浮与插屏广告：表现形式
    public static final String adWeatherExpressType = "ad_weather_express_type_(%s)";
    // SDK自渲染广告
    public static final String adSdkSelfRender = "ad_sdk_self_render";
    // 热开屏广告
    public static final String adSplashWarm = "ad_splash_warm";
    // 冷开屏广告
    public static final String adSplashCold = "ad_splash_cold";
    /**
     * Ad result display event; unlike the ad names above it has no placeholder.
     */
    public static final String adResultShow = "ad_result_show";
    // 请求次数统计
    public static final String requestTotal = "req_total";
    // 请求错误统计
    public static final String requestError = "req_error";
    // 本地定位修正失败
    public static final String locateResultLocalFixFailed = "locate_result_local_fix_failed";
    // 定位失败
    public static final String locateResultFailed = "locate_result_failed";
    // 定位成功返回
    public static final String locateResultSuccess = "locate_result_success";
    /**
     * Success counterpart of the local-fix failure name.
     */
    public static final String locateResultLocalFixSuccess = "locate_result_local_fix_success";
    // 定位地址校验失败
    public static final String locateResultServerAddressFailed = "locate_result_server_address_failed";
    // 服务端定位修正失败
    public static final String locateResultServerFixFailed = "locate_result_server_fix_failed";
    /**
     * Success counterpart of the server-fix failure name.
     */
    public static final String locateResultServerFixSuccess = "locate_result_server_fix_success";
    /**
     * Success counterpart of the server address check failure name.
     */
    public static final String locateResultServerAddressSuccess = "locate_result_server_address_success";
    // 核心业务高德定位
    public static final String coreAppLocateGaode = "core_app_locate_gaode";
    // fragment 异常
    public static final String fragmentException = "fragment_exception";
    // rxJava 异常
    public static final String rxJavaException = "rxJava_exception";
    // migrationController 异常
    public static final String migrationControllerException = "migrationController_exception";
    //用户中心 初始化 异常
    public static final String userCenterSdkInitFail = "user_center_sdk_init_fail";

    // 展示添加城市引导弹窗
    public static final String widgetAddCityShow = "widget_add_city_show";
}
