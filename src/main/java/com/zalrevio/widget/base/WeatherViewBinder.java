/*
 * Collects static binding steps that the weather widgets share, each writing into the widget's
 * current remoteViews. bindCurrentWeather is the entry point: it applies background alpha, sets
 * the refresh and detail clicks, picks the city, loads weather and fills temperature, icon, air
 * quality and update time. The entity it returns feeds bindDays. Weather comes first from the
 * latest model held in WidgetDataViewModel and then from the per-city cache; the city overload
 * also stamps and caches API entities the first time they are used.
 */
package com.zalrevio.widget.base;

import app.core.common.utils.DateUtils2;
import app.core.config.util.AppContext;
import app.widget.helper.WidgetDataHelper;

import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.RemoteViews;

import com.melvinex.core.framework.DTOBaseModel;
import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.widget.R;
import com.zalrevio.widget.bean.DTOWidgetAnnounce;
import com.zalrevio.widget.bean.DTOWidgetWeatherEntity;
import com.zalrevio.widget.bean.DTOWidgetWeatherInfo;
import com.zalrevio.widget.bean.DTOWidgetWeatherModel;
import com.zalrevio.widget.presenter.WidgetDataViewModel;

import java.util.List;

/**
 * 各挂件共用的天气绑定：城市、温度、天气、图标、空气质量、发布时间、近几天预报，以及背景透明度和点击
 */
public class WeatherViewBinder {

    /**
     * One day in milliseconds is 24 * 60 * 60 * 1000 = 86,400,000. In the city overload, an older
     * cache entry counts as missing.
     */
    private static final long CACHE_EXPIRE_MILLIS = 24 * 60 * 60 * 1000L;

    /**
     * This reads the LiveData's current value directly, so it is null until a valid fetch has
     * completed.
     */
    private static DTOWidgetWeatherModel getLatestModel() {
        return WidgetDataViewModel.getInstance().getWeatherLiveData().getValue();
    }

    /**
     * 挂件当前城市的天气：优先最近一次接口数据，其次一天内的缓存；都没有时返回 null
     */
    public static DTOWidgetWeatherEntity loadWeather(AbstractWidgetRemoteView widget) {
        // The first element of the pair is not used here; only a non-null matched entity returns
        // early.
        Pair<Boolean, DTOWidgetWeatherEntity> matched = widget.matchAreaWeather(getLatestModel());
        if (matched.second != null) {
            return matched.second;
        }
        // Falls back to the cache keyed by the widget's server area id, and returns it only if the
        // widget judges it fresh.
        DTOWidgetWeatherEntity cache = WidgetDataHelper.getWeatherCache(widget.getRealNetAreaId2());
        return widget.isEntityFresh(cache) ? cache : null;
    }

    /**
     * 指定城市的天气（组合挂件的各个城市），取法同 loadWeather；接口数据首次用到时记下时间并缓存
     */
    public static DTOWidgetWeatherEntity loadWeather(DBMenuArea area) {
        if (area == null) {
            return null;
        }
        DTOWidgetWeatherModel model = getLatestModel();
        // A null model, or one with an empty list, skips straight to the cache.
        if (model != null && model.isAvailable()) {
            for (DTOWidgetWeatherEntity entity : model.getList()) {
                // Matching compares the server area ids as ints; if the list holds duplicates, the
                // first entity with that id wins.
                if (entity.getAreaInfo() != null && entity.getAreaInfo().getAreaId() == area.getRealNetAreaId()) {
                    // A zero timestamp marks an entity not seen here yet. It is stamped with the
                    // current time and saved once, so later calls neither save it again nor reset
                    // its age.
                    if (entity.getTimeStamp() == 0) {
                        entity.setTimeStamp(System.currentTimeMillis());
                        WidgetDataHelper.saveWeatherCache(area.getRealNetAreaId(), entity);
                    }
                    return entity;
                }
            }
        }
        DTOWidgetWeatherEntity cache = WidgetDataHelper.getWeatherCache(area.getRealNetAreaId());
        // Math.abs also accepts timestamps slightly in the future. An entry saved 25 hours ago is
        // 90,000,000 ms old, which is over the limit, so the method yields null.
        if (cache != null && Math.abs(System.currentTimeMillis() - cache.getTimeStamp()) <= CACHE_EXPIRE_MILLIS) {
            return cache;
        }
        return null;
    }

    /**
     * 挂件背景的不透明度，设置值为 0~100
     */
    public static void applyAlpha(BaseWidgetProvider widget) {
        AbstractWidgetRemoteView.AlphaConfig alphaConfig =
                AbstractWidgetRemoteView.loadAlphaConfig(AppContext.getContext(), widget.getWidgetType());
        // Stored values outside 0 to 100 are clamped before scaling; for example, 150 becomes 100
        // and -5 becomes 0.
        int alpha = Math.max(0, Math.min(100, alphaConfig.alpha));
        // This scales to the 0 to 255 range that setImageAlpha takes, using integer division: 50
        // gives 50 * 255 / 100 = 127.
        widget.remoteViews.setInt(R.id.iv_widget_bg, "setImageAlpha", alpha * 255 / 100);
    }

    /**
     * 单城市挂件的主体：背景、刷新按钮、当前城市及其天气；返回绑定的天气，没有时为 null
     */
    public static DTOWidgetWeatherEntity bindCurrentWeather(AbstractWidgetRemoteView widget) {
        RemoteViews views = widget.remoteViews;
        applyAlpha(widget);
        views.setOnClickPendingIntent(R.id.iv_widget_refresh, widget.createRefreshPendingIntent());

        DBMenuArea area = widget.getCurrentArea();
        // The root click is set before the null check, so tapping works even when no city is
        // chosen, with a null area passed along.
        views.setOnClickPendingIntent(R.id.rl_widget_root, widget.createDetailPendingIntent(area, "realTimeWeather"));
        if (area == null) {
            views.setTextViewText(R.id.tv_widget_city, "添加城市");
            bindEmpty(views, R.id.tv_widget_temp, R.id.tv_widget_weather, "点击添加城市");
            return null;
        }
        views.setTextViewText(R.id.tv_widget_city, area.getWidgetDisplayedName());
        // This is reached only when a current area exists, so loadWeather always has a city to
        // match.
        DTOWidgetWeatherEntity entity = loadWeather(widget);
        if (entity == null) {
            bindEmpty(views, R.id.tv_widget_temp, R.id.tv_widget_weather, "暂无天气，点击刷新");
            return null;
        }
        bindWeather(widget, entity, R.id.iv_widget_weather_icon, R.id.tv_widget_temp, R.id.tv_widget_weather,
                R.id.tv_widget_temp_range);
        bindAqi(widget, entity);
        // The shown time comes from the entity's timestamp formatted as hours and minutes, for
        // example 14:05 followed by the update suffix.
        String publishTime = DateUtils2.formatMillis(entity.getTimeStamp(), "HH:mm");
        views.setTextViewText(R.id.tv_widget_update_time, publishTime + "更新");
        return entity;
    }

    /**
     * Shows a dash placeholder for temperature and a hint in the weather line. Other views keep
     * what the layout or earlier calls set.
     */
    private static void bindEmpty(RemoteViews views, int tempId, int weatherId, String hint) {
        views.setTextViewText(tempId, "--");
        views.setTextViewText(weatherId, hint);
    }

    /**
     * 温度优先用实况，没有实况时用今天的预报
     */
    public static void bindWeather(AbstractWidgetRemoteView widget, DTOWidgetWeatherEntity entity,
                                   int iconId, int tempId, int weatherId, int tempRangeId) {
        RemoteViews views = widget.remoteViews;
        DTOWidgetWeatherInfo realtime = entity.getRealtime();
        DTOWidgetWeatherInfo today = entity.getToday();
        // When realtime is not valid, today's forecast supplies the weather text and icon as well
        // as the fallback temperature.
        DTOWidgetWeatherInfo current = DTOBaseModel.isValidate(realtime) ? realtime : today;
        // Temperature falls back in three steps: current's temp, then today's night or day
        // temperature by its night flag, then null, which shows --. For example, with no realtime,
        // a night-flagged today with an empty temp and nightTemp 3 shows 3°.
        String temp = current != null && !TextUtils.isEmpty(current.getTemp()) ? current.getTemp()
                : (today != null ? (today.isNight() ? today.getNightTemp() : today.getDayTemp()) : null);
        views.setTextViewText(tempId, TextUtils.isEmpty(temp) ? "--" : temp + "°");
        views.setTextViewText(weatherId, current != null ? current.getWeather() : "");
        views.setTextViewText(tempRangeId, today != null ? today.getTempRange() : "");
        // With neither realtime nor today present, the icon keeps its layout default.
        if (current != null) {
            bindIcon(widget, iconId, current);
        }
    }

    private static void bindIcon(AbstractWidgetRemoteView widget, int iconId, DTOWidgetWeatherInfo info) {
        int iconRes = widget.getWeatherIconResId(info);
        // A zero resource id means no icon matched, so the default weather drawable is used.
        widget.remoteViews.setImageViewResource(iconId, iconRes != 0 ? iconRes : R.drawable.common_widget_weather_default);
    }

    private static void bindAqi(AbstractWidgetRemoteView widget, DTOWidgetWeatherEntity entity) {
        DTOWidgetWeatherInfo realtime = entity.getRealtime();
        // A missing realtime, or an AQI of zero or below, hides the badge entirely.
        if (realtime == null || realtime.getAqi() <= 0) {
            widget.setViewVisibility(R.id.tv_widget_aqi, View.GONE);
            return;
        }
        Pair<String, Integer> level = widget.getAqiLevelPair(realtime.getAqi());
        widget.setViewVisibility(R.id.tv_widget_aqi, View.VISIBLE);
        widget.remoteViews.setTextViewText(R.id.tv_widget_aqi, level.first + " " + realtime.getAqi());
        // The second element of the level pair is a drawable resource, applied as the badge
        // background.
        widget.remoteViews.setInt(R.id.tv_widget_aqi, "setBackgroundResource", level.second);
    }

    /**
     * 近三天预报（今天起），每天：星期、图标、温度范围；点击打开对应日期
     */
    public static void bindDays(AbstractWidgetRemoteView widget, DTOWidgetWeatherEntity entity) {
        // Each row holds one day's ids in the order container, week label, icon and temperature
        // range, which the loop reads by index 0 to 3.
        int[][] dayIds = {
                {R.id.ll_widget_day1, R.id.tv_widget_day1_week, R.id.iv_widget_day1_icon, R.id.tv_widget_day1_temp},
                {R.id.ll_widget_day2, R.id.tv_widget_day2_week, R.id.iv_widget_day2_icon, R.id.tv_widget_day2_temp},
                {R.id.ll_widget_day3, R.id.tv_widget_day3_week, R.id.iv_widget_day3_icon, R.id.tv_widget_day3_temp}};
        List<DTOWidgetWeatherInfo> days = entity != null ? entity.getDays() : null;
        DBMenuArea area = widget.getCurrentArea();
        for (int i = 0; i < dayIds.length; i++) {
            // A null entity or a list shorter than three leaves the slot null. Invalid slots are
            // set INVISIBLE rather than GONE, so the row keeps its spacing.
            DTOWidgetWeatherInfo day = days != null && i < days.size() ? days.get(i) : null;
            if (!DTOBaseModel.isValidate(day)) {
                widget.setViewVisibility(dayIds[i][0], View.INVISIBLE);
                continue;
            }
            widget.setViewVisibility(dayIds[i][0], View.VISIBLE);
            // The first cell always reads as today instead of the server's week name, since the
            // list starts with today.
            widget.remoteViews.setTextViewText(dayIds[i][1], i == 0 ? "今天" : day.getWeek());
            bindIcon(widget, dayIds[i][2], day);
            widget.remoteViews.setTextViewText(dayIds[i][3], day.getTempRange());
            // Each cell opens the main page for that day's date and passes the 3dayWeather source
            // tag.
            widget.remoteViews.setOnClickPendingIntent(dayIds[i][0],
                    widget.createMainPendingIntent(area, day.getDate(), "3dayWeather"));
        }
    }

    /**
     * 公告栏，公告来自最近一次挂件天气接口
     */
    public static void bindAnnounce(AbstractWidgetRemoteView widget) {
        DTOWidgetWeatherModel model = getLatestModel();
        DTOWidgetAnnounce announce = model != null ? model.getAnnounce() : null;
        DBMenuArea area = widget.getCurrentArea();
        // Without a city, null is passed in place of the model's announcement.
        widget.updateAnnounce(area != null ? announce : null, area);
    }
}
