/*
 * Builds the ongoing weather notification from a notification data object. updateNotification
 * stores the data, builds a Notification and hands it to the callback; getNotification rebuilds
 * one from the stored data. Each build makes a collapsed and an expanded RemoteViews through
 * createRemoteViews. That method takes temperature, weather text, icon code, AQI and city title
 * from realtime or today's data, or only the default city's name when the data is invalid. The
 * expanded layout adds guide, rain and alert-or-trend modules, and the collapsed one adds a voice
 * button. Buttons get pending intents by ad type, and several bind steps log an exposure event at
 * most once per calendar day per position.
 */
package app.notifybar;

import weather.app.area.format.AreaNameFormatter;
import weather.app.helper.AlertIconHelper;
import lib.app.utils.BitmapUtils;
import weather.app.helper.LayoutInflateChecker;
import weather.app.module.aqi.ui.AqiBackgroundHelper;
import app.module.notification.NotificationSupport;
import weather.app.notification.NotificationTextColors;
import weather.app.notification.intent.NotificationIntents;
import app.core.config.context.AppContextHolder;
import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;
import app.base.common.storage.prefs.PreferenceStore;
import app.core.config.util.AppContext;
import app.core.common.utils.DateUtils2;
import common.core.base.utils.DensityUtils;
import weather.core.base.utils.DrawableTint;
import core.config.util.ResourceColors;
import base.core.common.utils.ScreenUtil;
import app.core.common.utils.StringUtils;
import app.core.data.city.provider.DefaultCityProvider;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.melvinex.core.framework.DTOBaseModel;
import com.melvinex.core.utils.BrandUtil;
import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.R;
import com.zalrevio.homepage.model.WeatherIconHelper;
import com.zalrevio.notification.NotificationBuilderCompact;
import com.zalrevio.notification.bean.DTONotifyAreaInfo;
import com.zalrevio.notification.bean.DTONotifyBtn;
import com.zalrevio.notification.bean.DTONotifyData;
import com.zalrevio.notification.bean.DTONotifyItemInfo;
import com.zalrevio.notification.bean.DTONotifyRealTime;
import com.zalrevio.notification.bean.DTONotifyTodayWeather;
import com.zalrevio.notification.notifybar.INotifyBarCreateCallback;

public class WeatherNotification {

    /**
     * Token that bindClickAction replaces with "com.weatherbigword" in every deeplink or web link
     * before building its intent.
     */
    public static final String WEATHER_PLACEHOLDER = "{weather_2345}";
    /**
     * Prefix of the preference keys that hold the last exposure time per position, e.g.
     * "StatisticsTimeMillis_weather".
     */
    public static final String STATISTICS_TIME_KEY_PREFIX = "StatisticsTimeMillis_";

    /**
     * Data from the last updateNotification call that passed the support check; getNotification
     * rebuilds from it, so it may be null.
     */
    private DTONotifyData notificationData;

    public WeatherNotification() {
    }

    private int getCollapsedLayoutId() {
        return R.layout.notification_collapsed_layout;
    }

    private int getExpandedLayoutId() {
        return R.layout.notification_expanded_layout;
    }

    /**
     * Returns null when the pre-check or any later binding step throws, and buildNotification
     * treats a null collapsed view as a failed build. With valid data, a field is only filled when
     * its source object is valid. Otherwise the strings stay empty and aqi stays 0, which the bind
     * methods turn into hidden views.
     */
    private RemoteViews createRemoteViews(DTONotifyData data, boolean isBigLayout) {
        try {
            // inflate 仅用于预检，失败则跳过本次通知更新
            LayoutInflateChecker.check(AppContextHolder.getContext(), isBigLayout ? getExpandedLayoutId() : getCollapsedLayoutId());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        try {
            // Uses the same layout id that the pre-check inflated, so both steps agree on
            // collapsed versus expanded.
            RemoteViews views = new RemoteViews(AppContextHolder.getContext().getPackageName(), isBigLayout ? getExpandedLayoutId() : getCollapsedLayoutId());
            views.setViewPadding(R.id.notification_root_layout, 0, 0, 0, 0);

            views.setViewVisibility(R.id.iv_notify_logo, BrandUtil.isPlainStyleBrand() ? View.VISIBLE : View.GONE);

            String cityTitle = "";
            String weatherCode = "";
            int aqi = 0;
            String aqiDesc = "";
            String curTemp = "";
            String wholeDayTemp = "";
            String currentWeather = "";
            boolean isNight = false;

            // With invalid data the module binders are skipped, so the expanded modules and the
            // voice button keep whatever visibility the layout XML gives them.
            if (DTOBaseModel.isValidate(data)) {
                if (DTOBaseModel.isValidate(data.getWeatherInfo())) {
                    DTONotifyRealTime realtime = data.getWeatherInfo().getRealtime();
                    DTONotifyTodayWeather todayWeather = data.getWeatherInfo().getTodayWeather();
                    curTemp = getCurrentTemp(realtime, todayWeather);
                    currentWeather = getCurrentWeatherText(realtime, todayWeather);
                    weatherCode = getCurrentWeatherCode(realtime, todayWeather);
                    if (DTOBaseModel.isValidate(realtime)) {
                        aqi = realtime.getAqi();
                        aqiDesc = realtime.getAqiDesc();
                    }
                    if (DTOBaseModel.isValidate(todayWeather)) {
                        wholeDayTemp = getTempRangeText(todayWeather);
                        isNight = todayWeather.isNight();
                    }
                    // The whole weather area opens the main screen, but only when weather info is
                    // valid; otherwise no click intent is set on it here.
                    views.setOnClickPendingIntent(R.id.ll_weather_container_layout,
                            NotificationIntents.createMainIntent(R.id.ll_weather_container_layout, "weather"));
                }
                if (DTOBaseModel.isValidate(data.getAreaInfo())) {
                    // The data's area info only gates this branch; getCityTitle prefers the
                    // device's default city whenever one exists.
                    DBMenuArea city = DefaultCityProvider.getInstance().getDefaultCity();
                    cityTitle = getCityTitle(data.getAreaInfo(), city);
                }
                if (isBigLayout) {
                    bindGuideModule(views, data.getGuideModule());
                    bindRainModule(views, data.getRainModule());
                    bindAlertOrTrendModule(views, data);
                } else {
                    bindVoiceButton(views, data.getWeatherInfo() != null ? data.getWeatherInfo().getBtn() : null);
                }
            } else {
                // Invalid data still produces a notification that shows only the default city's
                // raw area name, unformatted.
                DBMenuArea city = DefaultCityProvider.getInstance().getDefaultCity();
                if (city != null) {
                    cityTitle = city.getAreaName();
                }
            }

            // These bindings run for both layouts and after the data branches, so each gets its
            // computed value or its empty default.
            bindWeatherIcon(views, weatherCode, isNight);
            bindCurrentWeather(views, currentWeather);
            bindCityName(views, cityTitle);
            bindCurrentTemp(views, curTemp);
            bindWholeDayTemp(views, wholeDayTemp);
            bindAqi(views, aqi, aqiDesc);

            return views;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void bindCityName(RemoteViews views, String city) {
        views.setTextViewText(R.id.tv_city, city);
        setTextColorForSdk(views, R.id.tv_city, true);
    }

    /**
     * With a default city, its AOI name wins and the formatted city area name is the fallback.
     * Only without a default city is the data's own area name formatted and used.
     */
    private String getCityTitle(DTONotifyAreaInfo areaInfo, DBMenuArea city) {
        return city != null
                ? StringUtils.firstNotEmpty(city.getAoiName(), AreaNameFormatter.format(city.getAreaName()))
                : AreaNameFormatter.format(areaInfo.getAreaName());
    }

    /**
     * Realtime wins when valid. Otherwise today's data gives the night or day temperature by its
     * night flag, e.g. isNight with nightTemp 12 yields "12". An empty string makes
     * bindCurrentTemp hide the view.
     */
    private String getCurrentTemp(DTONotifyRealTime realtime, DTONotifyTodayWeather todayWeather) {
        if (DTOBaseModel.isValidate(realtime)) {
            return String.valueOf(realtime.getTemp());
        } else if (null != todayWeather) {
            return String.valueOf(todayWeather.isNight() ? todayWeather.getNightTemp() : todayWeather.getDayTemp());
        }
        return "";
    }

    /**
     * The order is opposite to the temperature and code helpers. Any non-null today object wins,
     * even if not validated, and realtime is the fallback. A null whole-weather text still ends in
     * a hidden view, because TextUtils.isEmpty treats null as empty.
     */
    private String getCurrentWeatherText(DTONotifyRealTime realtime, DTONotifyTodayWeather todayWeather) {
        if (todayWeather != null) {
            return todayWeather.getWholeWeather();
        }
        if (DTOBaseModel.isValidate(realtime)) {
            return realtime.getWeather();
        }
        return "";
    }

    /**
     * Same precedence as getCurrentTemp. Realtime's code if valid, else today's night or day code,
     * else empty, which leads to the default icon.
     */
    private String getCurrentWeatherCode(DTONotifyRealTime realtime, DTONotifyTodayWeather todayWeather) {
        if (DTOBaseModel.isValidate(realtime)) {
            return String.valueOf(realtime.getWeatherCode());
        } else if (null != todayWeather) {
            return String.valueOf(todayWeather.isNight() ? todayWeather.getNightWeatherCode() : todayWeather.getDayWeatherCode());
        }
        return "";
    }

    /**
     * Appends the degree sign here, so the value passed in must be the bare number, e.g. "12"
     * shows as "12°".
     */
    public void bindCurrentTemp(RemoteViews views, String temp) {
        if (TextUtils.isEmpty(temp)) {
            views.setViewVisibility(R.id.tv_temp, View.GONE);
        } else {
            views.setViewVisibility(R.id.tv_temp, View.VISIBLE);
            views.setTextViewText(R.id.tv_temp, temp + "°");
            setTextColorForSdk(views, R.id.tv_temp, true);
        }
    }

    public void bindCurrentWeather(RemoteViews views, String weather) {
        if (TextUtils.isEmpty(weather)) {
            views.setViewVisibility(R.id.tv_weather_txt, View.GONE);
        } else {
            views.setViewVisibility(R.id.tv_weather_txt, View.VISIBLE);
            views.setTextViewText(R.id.tv_weather_txt, weather);
            setTextColorForSdk(views, R.id.tv_weather_txt, false);
        }
    }

    /**
     * An empty code gives the default notification icon. Otherwise the drawable id is looked up by
     * the name getWeatherIconName builds.
     */
    public int getWeatherIconRes(String weatherCode, boolean isNight) {
        if (!StringUtils.isNotEmpty(weatherCode)) {
            return R.drawable.notification_weather_default;
        }
        String resName = getWeatherIconName(weatherCode, isNight);
        if (!TextUtils.isEmpty(resName)) {
            return ResourceColors.getDrawableId(resName);
        }
        return R.drawable.a_null;
    }

    /**
     * Night icons use the "b_" prefix only when WeatherIconHelper reports one exists for the code.
     * Otherwise the day "a_" name is used, e.g. code 7 at night gives "b_7" or falls back to
     * "a_7".
     */
    private static String getWeatherIconName(String weatherCode, boolean night) {
        if (TextUtils.isEmpty(weatherCode)) {
            return "";
        }
        String dayIconName = "a_" + weatherCode;
        if (night && WeatherIconHelper.hasNightIcon(weatherCode)) {
            return "b_" + weatherCode;
        }
        return dayIconName;
    }

    private void bindWeatherIcon(RemoteViews views, String weatherCode, boolean isNight) {
        int iconRes = getWeatherIconRes(weatherCode, isNight);
        // A zero id from the name lookup is not applied, so the layout's existing image stays.
        if (iconRes != 0) {
            views.setImageViewResource(R.id.iv_weather_icon, iconRes);
        }
        // On screens 480 px wide or narrower, the icon gets 2 dp horizontal padding, applied only
        // on API 16 and above.
        if (ScreenUtil.getScreenWidth(AppContextHolder.getContext()) <= 480) {
            if (Build.VERSION.SDK_INT >= 16) {
                views.setViewPadding(R.id.iv_weather_icon,
                        DensityUtils.dp2px(AppContextHolder.getContext(), 2.0F),
                        0,
                        DensityUtils.dp2px(AppContextHolder.getContext(), 2.0F),
                        0);
            }
        }
        // Runs on every build, but reportExposure limits the event to one per day.
        reportExposure("weather");
    }

    /**
     * A supplied whole-day string only gets a degree sign. Without one, the range is built night
     * first, e.g. night 5 and day 15 give "5~15°". Null input gives an empty string.
     */
    public String getTempRangeText(DTONotifyTodayWeather todayWeather) {
        if (todayWeather == null) return "";
        String wholeDayTemp = todayWeather.getWholeTemp();
        if (TextUtils.isEmpty(wholeDayTemp)) {
            wholeDayTemp = todayWeather.getNightTemp() + "~"
                    + todayWeather.getDayTemp() + "°";
        } else {
            wholeDayTemp = wholeDayTemp + "°";
        }
        return wholeDayTemp;
    }

    /**
     * Unlike the temperature and weather text, this view is never hidden; an empty string just
     * leaves it blank.
     */
    private void bindWholeDayTemp(RemoteViews content, String wholeDayTemp) {
        content.setTextViewText(R.id.tv_today_temp, wholeDayTemp);
        setTextColorForSdk(content, R.id.tv_today_temp, false);
    }

    /**
     * An AQI of 0 or below hides the badge, which covers the default 0 used when realtime is
     * invalid. Otherwise the background comes from AqiBackgroundHelper by value, and 3 dp
     * horizontal padding is added on API 16 and above.
     */
    private void bindAqi(RemoteViews views, int aqi, String aqiDesc) {
        if (aqi <= 0) {
            views.setViewVisibility(R.id.tv_aqi, View.GONE);
        } else {
            views.setViewVisibility(R.id.tv_aqi, View.VISIBLE);
            views.setInt(R.id.tv_aqi, "setBackgroundResource", AqiBackgroundHelper.getBackgroundRes(aqi));
            views.setTextViewText(R.id.tv_aqi, aqiDesc);
            if (Build.VERSION.SDK_INT >= 16) {
                views.setViewPadding(R.id.tv_aqi, DensityUtils.dp2px(AppContextHolder.getContext(), 3.0F), 0,
                        DensityUtils.dp2px(AppContextHolder.getContext(), 3.0F), 0);
            }
        }
    }

    /**
     * Only the collapsed layout binds this button. The exposure call sits outside the visibility
     * branch, so it runs whether or not the button is shown.
     */
    private void bindVoiceButton(RemoteViews views, DTONotifyBtn voiceBtn) {
        if (DTOBaseModel.isValidate(voiceBtn)) {
            views.setViewVisibility(R.id.tv_play_voice, View.VISIBLE);
            views.setTextViewText(R.id.tv_play_voice, voiceBtn.getText());
            bindClickAction(views, R.id.tv_play_voice, voiceBtn, "voiceBroadcast", null);
        } else {
            views.setViewVisibility(R.id.tv_play_voice, View.GONE);
        }
        reportExposure("voiceBroadcast");
    }

    /**
     * Without a valid button, the label falls back to "语音播报" and no click intent is attached to
     * the container here. This module reports no exposure.
     */
    private void bindGuideModule(RemoteViews views, DTONotifyItemInfo guideModule) {
        if (DTOBaseModel.isValidate(guideModule)) {
            views.setViewVisibility(R.id.ll_guide_module_container, View.VISIBLE);
            views.setTextViewText(R.id.tv_guide_module_label, guideModule.getTitle());
            if (DTOBaseModel.isValidate(guideModule.getBtn())) {
                views.setTextViewText(R.id.tv_guide_module_btn, guideModule.getBtn().getText());
                bindClickAction(views, R.id.ll_guide_module_container, guideModule.getBtn(), "voiceBroadcast",
                        null);
            } else {
                views.setTextViewText(R.id.tv_guide_module_btn, "语音播报");
            }
        } else {
            views.setViewVisibility(R.id.ll_guide_module_container, View.GONE);
        }
    }

    /**
     * Same shape as the guide module, with the "查看地图" fallback label. Exposure is reported
     * whenever the module is shown, even without a valid button.
     */
    private void bindRainModule(RemoteViews views, DTONotifyItemInfo rainModule) {
        if (DTOBaseModel.isValidate(rainModule)) {
            views.setViewVisibility(R.id.ll_rain_module_container, View.VISIBLE);
            views.setTextViewText(R.id.tv_rain_module_label, rainModule.getTitle());
            if (DTOBaseModel.isValidate(rainModule.getBtn())) {
                views.setTextViewText(R.id.tv_rain_module_btn, rainModule.getBtn().getText());
                bindClickAction(views, R.id.ll_rain_module_container, rainModule.getBtn(),
                        "minuteRain", null);
            } else {
                views.setTextViewText(R.id.tv_rain_module_btn, "查看地图");
            }
            reportExposure("minuteRain");
        } else {
            views.setViewVisibility(R.id.ll_rain_module_container, View.GONE);
        }
    }

    /**
     * Alert has priority: it is shown only when both the alert module and its alert info are
     * valid. Otherwise the trend module is shown if valid, else neither. The branches keep at most
     * one of the two containers visible.
     */
    private void bindAlertOrTrendModule(RemoteViews views, DTONotifyData data) {
        DTONotifyItemInfo alertModule = data.getAlertModule();
        DTONotifyItemInfo trendModule = data.getDailyTrendModule();
        if (DTOBaseModel.isValidate(alertModule) && DTOBaseModel.isValidate(alertModule.getAlertInfo())) {
            views.setViewVisibility(R.id.ll_alert_module_container, View.VISIBLE);
            views.setViewVisibility(R.id.ll_trend_module_container, View.GONE);
            views.setTextViewText(R.id.tv_alert_module_label, alertModule.getTitle());
            if (DTOBaseModel.isValidate(alertModule.getBtn())) {
                views.setTextViewText(R.id.tv_alert_module_btn, alertModule.getBtn().getText());
                bindClickAction(views, R.id.ll_alert_module_container, alertModule.getBtn(),
                        "weatherWarning", alertModule.getAlertInfo());
            } else {
                views.setTextViewText(R.id.tv_alert_module_btn, "查看预警");
            }

            // The icon is a drawable looked up from the alert type index, tinted with the color
            // looked up from the level index. It is converted to a bitmap and set with
            // setImageViewBitmap.
            int alertType = AlertIconHelper.getTypeIndex(alertModule.getAlertInfo().getType());
            int alertLevel = AlertIconHelper.getLevelIndex(alertModule.getAlertInfo().getLevel());
            views.setImageViewBitmap(R.id.iv_alert_module_icon,
                    BitmapUtils.drawableToBitmap(DrawableTint.tint(ResourceColors.getDrawable(alertType),
                            ResourceColors.getColor(alertLevel))));
            reportExposure("weatherWarning");
        } else if (DTOBaseModel.isValidate(trendModule)) {
            views.setViewVisibility(R.id.ll_alert_module_container, View.GONE);
            views.setViewVisibility(R.id.ll_trend_module_container, View.VISIBLE);
            views.setTextViewText(R.id.tv_trend_module_label, trendModule.getTitle());
            if (DTOBaseModel.isValidate(trendModule.getBtn())) {
                views.setTextViewText(R.id.tv_trend_module_btn, trendModule.getBtn().getText());
                bindClickAction(views, R.id.ll_trend_module_container, trendModule.getBtn(),
                        "15dayWeather", null);
            } else {
                views.setTextViewText(R.id.tv_trend_module_btn, "查看趋势");
            }
            reportExposure("15dayWeather");
        } else {
            views.setViewVisibility(R.id.ll_alert_module_container, View.GONE);
            views.setViewVisibility(R.id.ll_trend_module_container, View.GONE);
        }
    }

    /**
     * Switching on a String throws NullPointerException for a null ad type; createRemoteViews
     * catches it and the whole view becomes null. "deeplink" and "native" read the deeplink field,
     * while "webview" reads the link field. An empty target or an unknown type leaves the view
     * without a click intent.
     */
    private void bindClickAction(RemoteViews views, int viewId, DTONotifyBtn btn, String posId,
                                 DTONotifyItemInfo.DTONotifyAlert alert) {
        switch (btn.getAdType()) {
            case "deeplink":
                if (StringUtils.isNotEmpty(btn.getDeeplink())) {
                    views.setOnClickPendingIntent(viewId,
                            NotificationIntents.createDeeplinkIntent(viewId,
                                    btn.getDeeplink().replace(WEATHER_PLACEHOLDER, "com.weatherbigword"),
                                    posId, null, null, alert));
                }
                break;
            case "native":
                if (StringUtils.isNotEmpty(btn.getDeeplink())) {
                    views.setOnClickPendingIntent(viewId,
                            NotificationIntents.createNativeIntent(viewId,
                                    btn.getDeeplink().replace(WEATHER_PLACEHOLDER, "com.weatherbigword"),
                                    posId, null, null, alert));
                }
                break;
            case "webview":
                if (StringUtils.isNotEmpty(btn.getLink())) {
                    views.setOnClickPendingIntent(viewId,
                            NotificationIntents.createWebIntent(viewId,
                                    btn.getLink().replace(WEATHER_PLACEHOLDER, "com.weatherbigword"),
                                    posId, null, null, alert));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Explicit title or content colors are applied only below API 24; from API 24 on, the layout's
     * own text colors stay.
     */
    private void setTextColorForSdk(RemoteViews views, int viewId, boolean isTitle) {
        if (Build.VERSION.SDK_INT >= 24) {
            return;
        }
        views.setTextColor(viewId,
                isTitle ? NotificationTextColors.getTitleColor(AppContext.get())
                        : NotificationTextColors.getContentColor(AppContext.get()));
    }

    /**
     * Rebuilds from the stored data with the fixed id 100000, not the id given to the last
     * updateNotification call.
     */
    public Notification getNotification() {
        return buildNotification(notificationData, 100000);
    }

    /**
     * The expanded view is built even when it will not be used. Only a null collapsed view aborts
     * the build, so a null expanded view can still be passed to the builder on API 24 and above.
     */
    private Notification buildNotification(DTONotifyData data, int notificationId) {
        RemoteViews contentView = createRemoteViews(data, false);
        RemoteViews bigContentView = createRemoteViews(data, true);
        if (contentView == null) {
            return null;
        }
        try {
            Context context = AppContextHolder.getContext();
            NotificationBuilderCompact builder = new NotificationBuilderCompact(context);
            // Ongoing, so not swipe-dismissable, unless BrandUtil marks the brand as dismissible.
            builder.setOngoing(!BrandUtil.isDismissibleBrand());
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setCustomBigContentView(bigContentView);
            }
            builder.setContent(contentView);
            builder.setAutoCancel(false);
            builder.setShowWhen(true);
            builder.setWhen(System.currentTimeMillis());
            // Plain-style brands get no decorated style; the same check decides whether the logo
            // view is shown in createRemoteViews.
            if (!BrandUtil.isPlainStyleBrand()) {
                builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
            }
            builder.setSmallIcon(R.drawable.icon);
            builder.setLargeIcon(R.drawable.icon);
            builder.setAccentColor(context.getResources().getColor(R.color.notification_accent_color_v21));
            // Here the notification id is passed where the view-level intents pass a view id.
            builder.setContentIntent(NotificationIntents.createMainIntent(notificationId, "weather"));
            return builder.build();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Keyed per position, so each position reports independently. A stored 0 means no prior
     * report, and the first call always tracks unless isSameDay treats 0 as today. E.g. the last
     * report at 23:50 and a build at 08:00 the next day fall on different days, so it tracks and
     * stores the new time.
     */
    private void reportExposure(String posId) {
        String key = STATISTICS_TIME_KEY_PREFIX + posId;
        long lastStatisticsTime = PreferenceStore.getInstance()
                .getLong(key, 0L);
        long currentStatisticsTime = System.currentTimeMillis();
        if (!DateUtils2.isSameDay(lastStatisticsTime, currentStatisticsTime)) {
            AnalyticsTracker.track(new EventBuilder()
                    .setAction("show")
                    .setPage("cztzl")
                    .setPosition(posId));
            PreferenceStore.getInstance()
                    .saveLong(key, currentStatisticsTime);
        }
    }

    /**
     * Synchronized so concurrent updates do not interleave writes to notificationData and the
     * builds. When notifications are unsupported, it returns before storing the data, so
     * getNotification keeps the previous data. The callback only hears of successful builds; a
     * null result is dropped silently.
     */
    @SuppressLint("CheckResult")
    public synchronized void updateNotification(DTONotifyData data, int notificationId,
                                                INotifyBarCreateCallback callback) {
        if (!NotificationSupport.isSupported()) {
            return;
        }
        this.notificationData = data;
        // Null data takes the same build path as non-null data, with createRemoteViews falling
        // back to the default city.
        if (data == null) {
            Notification defaultNotification = buildNotification(null, notificationId);
            if (callback != null && defaultNotification != null) {
                callback.onCreateViewSuccess(defaultNotification);
            }
            return;
        }
        Notification notification = buildNotification(data, notificationId);
        if (callback != null && notification != null) {
            callback.onCreateViewSuccess(notification);
        }
    }
}
