/*
 * Builds the click targets and announcement state that weather home-screen widgets show, as a base
 * class that concrete widget providers extend. Each click is wrapped in an immutable PendingIntent
 * for the main activity, a broadcast receiver or the system alarm screen. Its request code is
 * built from the widget's position, a per-purpose base and, where present, the area's id, often
 * with a random offset. Subclasses fill `remoteViews`, override the view hooks and
 * `onPrepareUpdate`, and call `scheduleRefresh` to push the views to every instance of their
 * provider class. Area lookups, announce-close times, cache stamps and alpha settings all come
 * from shared preference and widget-data helpers keyed by widget type.
 */
package com.zalrevio.widget.base;

import app.base.common.storage.prefs.PreferenceStore;
import app.core.config.utils.HashUtils;
import app.core.common.utils.StringUtils;
import app.core.config.util.AppContext;
import app.core.common.utils.DateUtils2;
import app.widget.helper.WidgetDataHelper;
import app.widget.helper.WidgetIntents;
import app.widget.helper.WidgetStatistics;
import app.widget.helper.ThirdPartyActivityList;
import app.service.MainServiceBridge;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.provider.AlarmClock;
import android.util.Pair;
import android.view.View;
import android.widget.RemoteViews;

import com.melvinex.core.framework.DTOBaseModel;
import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.widget.R;
import com.zalrevio.widget.bean.DTOWidgetAnnounce;
import com.zalrevio.widget.bean.DTOWidgetTravelAdvice;
import com.zalrevio.widget.bean.DTOWidgetWeatherAssistant;
import com.zalrevio.widget.bean.DTOWidgetWeatherEntity;
import com.zalrevio.widget.bean.DTOWidgetWeatherInfo;
import com.zalrevio.widget.bean.DTOWidgetWeatherModel;
import com.zalrevio.widget.receiver.WidgetProcessReceiver;

import java.security.SecureRandom;
import java.util.List;
import java.util.Random;

public abstract class AbstractWidgetRemoteView extends BaseWidgetProvider {

    /**
     * Bases for `createDetailPendingIntentWithAd`, spaced 256 apart. Each is added to position
     * times 3 and the area id, so the detail targets tend to fall in separate ranges of request
     * codes.
     */
    public static final int defaultBase = 256;
    public static final int realTimeWeatherBase = 512;
    public static final int threeDayWeatherBase = 768;
    public static final int hourWeatherBase = 1024;
    public static final int todayWeatherBase = 1280;
    public static final int tomorrowWeatherBase = 1536;
    /**
     * Small bases added to the widget position, or to position times 5. `operationCodeBase` and
     * `requestCodeBase35` have the same value, 35.
     */
    public static final int requestCodeBase19 = 19;
    public static final int areaCodeBase = 20;
    public static final int settingCodeBase = 21;
    public static final int voiceCodeBase = 22;
    public static final int refreshCodeBase = 23;
    public static final int fortyDaysCodeBase = 24;
    public static final int alarmCodeBase = 25;
    public static final int requestCodeBase32 = 32;
    public static final int announceOperationCodeBase = 34;
    public static final int announceCloseCodeBase = 33;
    public static final int requestCodeBase35 = 35;
    public static final int operationCodeBase = 35;
    public static final int fortyWeatherCodeBase = 36;
    public static final String WEATHER_PLACEHOLDER = "{weather_2345}";

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, the freshness window for the three `is...Fresh` checks.
     */
    private final long cacheExpireMillis = 24 * 60 * 60 * 1000L;
    /**
     * Used only when a subclass's `hasMainView` returns true; it is shown while an announcement is
     * visible.
     */
    public int mainViewId;
    /**
     * Hidden while an announcement is visible; it must be non-null whenever `hasExtraViews`
     * returns true, because the loop reads it with no null check.
     */
    public List<Integer> widgetViewIds;
    /**
     * Set by `updateAnnounce` to whether the announcement bar was shown on the last bind.
     */
    public boolean announceShowing;

    /**
     * Returns null for a null intent, so callers may pass a failed intent lookup straight through.
     * `FLAG_UPDATE_CURRENT` replaces the extras of a matching PendingIntent, and matching ignores
     * extras, so only distinct request codes or actions keep two clicks apart.
     */
    private PendingIntent createActivityPendingIntent(Context context, int requestCode, Intent intent) {
        if (intent == null) {
            return null;
        }

        return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Always uses the application context, unlike the activity variant, which takes the context as
     * a parameter.
     */
    private PendingIntent createBroadcastPendingIntent(int requestCode, Intent intent) {
        if (intent == null) {
            return null;
        }

        return PendingIntent.getBroadcast(AppContext.getContext(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Adds 0 to 99 inclusive. For example, base 44 yields a value from 44 to 143, so repeated
     * bindings with the same base usually get separate PendingIntents instead of overwriting one
     * another's extras.
     */
    private int randomizeRequestCode(int requestCode) {
        Random random = new SecureRandom();
        return requestCode + random.nextInt(100);
    }

    /**
     * Reads the alpha stored under the type plus "_alpha"; for type "w4x2" the key is
     * "w4x2_alpha". It falls back to the type's default from `ThirdPartyActivityList`.
     */
    public static AlphaConfig loadAlphaConfig(Context context, String widgetType) {
        AlphaConfig alphaConfig = new AlphaConfig();
        String alphaKey = widgetType + "_alpha";
        int defaultAlpha = ThirdPartyActivityList.getDefaultAlpha(widgetType);
        alphaConfig.alpha = PreferenceStore.getInstance().getInt(alphaKey, defaultAlpha);
        return alphaConfig;
    }

    /**
     * Hook run just before the views are pushed in `refreshWidgetView`; any exception it throws is
     * caught there, so the push still happens.
     */
    public void onPrepareUpdate() {

    }

    /**
     * Subclasses return true to have `mainViewId` toggled with the announcement.
     */
    public boolean hasMainView() {
        return false;
    }

    /**
     * Subclasses return true to have every id in `widgetViewIds` toggled opposite to the
     * announcement.
     */
    public boolean hasExtraViews() {
        return false;
    }

    /**
     * A close time of 0 is the stored default when the user never closed the bar; whether it
     * counts as inside the window is up to `DateUtils2.isWithinWindow`.
     */
    private boolean isAnnounceClosed() {
        //优先确认关闭标记，如果处于有效的关闭状态，就不要显示公告栏了
        long announceClosedTime = PreferenceStore.getInstance().getLong("widget_announce_close_time", 0L);
        if (DateUtils2.isWithinWindow(announceClosedTime, System.currentTimeMillis())) {
            return true;
        }
        return false;
    }

    /**
     * The two try blocks are separate, so a failing `onPrepareUpdate` does not stop the update.
     * The ComponentName built from the runtime subclass makes `updateAppWidget` apply
     * `remoteViews` to all widget instances of that provider.
     */
    private void refreshWidgetView() {
        try {
            onPrepareUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            ComponentName componentName = new ComponentName(AppContext.getContext(), getClass());
            AppWidgetManager.getInstance(AppContext.getContext()).updateAppWidget(componentName, remoteViews);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The announcement view and the regular views are toggled in opposite directions, so only one
     * of the two groups is visible at a time.
     */
    private void updateViewVisibility(boolean showAnnounce) {
        if (hasMainView()) {
            setViewVisibility(mainViewId, showAnnounce ? View.VISIBLE : View.GONE);
        }

        if (hasExtraViews()) {
            for (Integer viewId : widgetViewIds) {
                setViewVisibility(viewId, showAnnounce ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * The statistics event is sent only when the stored stamp for this announce type falls outside
     * the `isWithinWindow` check against now. Each report saves a new stamp, which limits repeat
     * reports for the same type within that window.
     */
    private void recordAnnounceShow(DTOWidgetAnnounce announce) {
        String key = "widget_announce_show_timestamp_" + announce.getType();
        long date = PreferenceStore.getInstance().getLong(key);
        if (!DateUtils2.isWithinWindow(date, System.currentTimeMillis())) {
            PreferenceStore.getInstance().saveLong(key, System.currentTimeMillis());
            WidgetStatistics.reportWidgetEvent("show", "widget",
                    "widget", "noticeBoard",
                    ThirdPartyActivityList.getStatisticsStyleDesc(getWidgetType()), announce.getType(), announce.getTitle());
        }
    }

    /**
     * Uses the absolute difference, so a timestamp up to 24 hours in the future also counts as
     * fresh. Null is never fresh.
     */
    public boolean isEntityFresh(DTOWidgetWeatherEntity entity) {
        if (entity == null) {
            return false;
        }
        return Math.abs(System.currentTimeMillis() - entity.getTimeStamp()) <= cacheExpireMillis;
    }

    /**
     * Same 24-hour absolute-difference test as `isEntityFresh`, applied to assistant data.
     */
    public boolean isAssistantFresh(DTOWidgetWeatherAssistant assistant) {
        if (assistant == null) {
            return false;
        }

        return Math.abs(System.currentTimeMillis() - assistant.getTimeStamp()) <= cacheExpireMillis;
    }

    /**
     * Same 24-hour absolute-difference test, applied to travel advice.
     */
    public boolean isTravelAdviceFresh(DTOWidgetTravelAdvice travelAdvice) {
        if (travelAdvice == null) {
            return false;
        }

        return Math.abs(System.currentTimeMillis() - travelAdvice.getTimeStamp()) <= cacheExpireMillis;
    }

    /**
     * The first element reports whether the model was usable, and the second is the entity for the
     * current area, or null. A usable model with no match returns (true, null), which is different
     * from (false, null) for a missing or unavailable model. With no current area the target id is
     * -1, so only an entity carrying -1 could match.
     */
    public Pair<Boolean, DTOWidgetWeatherEntity> matchAreaWeather(DTOWidgetWeatherModel widgetModel) {
        if (widgetModel == null || !widgetModel.isAvailable()) {
            return new Pair<>(false, null);
        }

        for (DTOWidgetWeatherEntity entity: widgetModel.getList()) {
            if (entity.getAreaInfo() != null && entity.getAreaInfo().getAreaId() == getRealNetAreaId2()) {
                // The matched entity is stamped with the current time and written to the weather
                // cache, so later `isEntityFresh` calls treat it as new for 24 hours.
                entity.setTimeStamp(System.currentTimeMillis());
                WidgetDataHelper.saveWeatherCache(getRealNetAreaId2(), entity);
                return new Pair<>(true, entity);
            }
        }
        return new Pair<>(true, null);
    }

    /**
     * Hides the bar, and clears `announceShowing`, when the user closed it within the window, the
     * announce fails validation, or its title or image is empty.
     */
    public void updateAnnounce(DTOWidgetAnnounce announce, DBMenuArea area) {
        if (isAnnounceClosed() || !DTOBaseModel.isValidate(announce)
                || !StringUtils.isNotEmpty(announce.getTitle(), announce.getImg())) {
            announceShowing = false;
            updateViewVisibility(false);
            return;
        }

        // The show is recorded before the views change; the report is throttled per type inside
        // `recordAnnounceShow`.
        recordAnnounceShow(announce);

        announceShowing = true;
        updateViewVisibility(true);
        
        // The title and image were already checked above, so the content text is set here.
        if (StringUtils.isNotEmpty(announce.getTitle(), announce.getImg())) {
            setViewText(R.id.tv_announcement_content, announce.getTitle());
        } else {
            updateViewVisibility(false);
        }

        // Type 0 binds the close icon to a broadcast, and type 1 binds the text to an activity
        // launch. `area` is dereferenced only by the type-1 branch of `bindAnnounceClick`.
        bindAnnounceClick(remoteViews, R.id.iv_announcement_close, announce, 0, area);
        bindAnnounceClick(remoteViews, R.id.tv_announcement_content, announce, 1, area);
    }

    /**
     * Builds the intent by type: 0 targets `WidgetProcessReceiver`, 1 targets the main activity,
     * and any other value leaves it null and returns without binding.
     */
    public void bindAnnounceClick(RemoteViews remoteViews, int layoutId, DTOWidgetAnnounce announce, int type, DBMenuArea area) {
        if (!DTOBaseModel.isValidate(announce)) {
            return;
        }

        Intent intent = null;
        if (type == 0) {
            intent = new Intent(AppContext.getContext(), WidgetProcessReceiver.class);
        } else if (type == 1) {
            intent = WidgetIntents.getMainActivityIntent(AppContext.getContext());
        }

        if (intent == null) {
            return;
        }

        intent.putExtra("announceType", announce.getType());
        intent.putExtra("announceTitle", announce.getTitle());

        int position = ThirdPartyActivityList.getWidgetPosition(getWidgetType());
        intent.putExtra("widget_refresh_click_position", position);

        if (type == 0) {
            intent.setAction("com.zalrevio.widget.announce.close");
            // The close code is not randomized. At position 2 it is 2 + 33 = 35, so repeated binds
            // reuse and update one broadcast PendingIntent.
            int requestCode = position + announceCloseCodeBase;
            remoteViews.setOnClickPendingIntent(layoutId, createBroadcastPendingIntent(requestCode, intent));
        } else if (type == 1){
            intent.setAction("com.zalrevio.widget.operation");
            intent.putExtra("from", "from_widget");
            intent.putExtra("skip_splash_ad", true);
            intent.putExtra("skip_interstitial_ad", true);
            intent.putExtra("operationJumpType", announce.getJumpType());
            intent.putExtra("operationLink", announce.getLink());
            // `area` must be non-null here, because its ids are read with no check.
            intent.putExtra("redirect_city_id", area.getAreaId());
            intent.putExtra("redirect_city_aoi_id", area.getAoiId());
            intent.putExtra("statistics_widget_style_desc", ThirdPartyActivityList.getStatisticsStyleDesc(getWidgetType()));
            intent.putExtra("statistics_position", "noticeBoard");
            intent.putExtra("statistics_column2", announce.getType());
            intent.putExtra("statistics_column3", announce.getTitle());

            // At position 2 this is 2 × 5 + 34 = 44, randomized to a value from 44 to 143.
            int requestCode = position * 5 + announceOperationCodeBase;
            remoteViews.setOnClickPendingIntent(layoutId, createActivityPendingIntent(AppContext.getContext(), randomizeRequestCode(requestCode), intent));
        }
    }

    /**
     * Shorthand that leaves both statistics columns null.
     */
    public void bindOperateClick(RemoteViews remoteViews, int layoutId, String operationJumpType, String operationLink, DBMenuArea area, String position) {
        bindOperateClickWithColumn2(remoteViews, layoutId, operationJumpType, operationLink, area, position, null);
    }

    public void bindOperateClickWithColumn2(RemoteViews remoteViews, int layoutId, String operationJumpType, String operationLink, DBMenuArea area, String position, String column2) {
        bindOperateClickWithColumns(remoteViews, layoutId, operationJumpType, operationLink, area, position, column2, null);
    }

    /**
     * Does nothing unless both the jump type and the link are non-empty, or if the main-activity
     * intent is unavailable. `area` is dereferenced, so it must be non-null.
     */
    public void bindOperateClickWithColumns(RemoteViews remoteViews, int layoutId, String operationJumpType, String operationLink, DBMenuArea area, String position, String column2, String column3) {
        if (!StringUtils.isNotEmpty(operationJumpType, operationLink)) {
            return;
        }

        Intent intent = WidgetIntents.getMainActivityIntent(AppContext.getContext());
        if (intent == null) {
            return;
        }

        intent.setAction("com.zalrevio.widget.operation");
        intent.putExtra("from", "from_widget");
        intent.putExtra("skip_splash_ad", true);
        intent.putExtra("skip_interstitial_ad", true);
        intent.putExtra("operationJumpType", operationJumpType);
        intent.putExtra("operationLink", operationLink);
        intent.putExtra("redirect_city_id", area.getAreaId());
        intent.putExtra("redirect_city_aoi_id", area.getAoiId());
        intent.putExtra("statistics_widget_style_desc", ThirdPartyActivityList.getStatisticsStyleDesc(getWidgetType()));
        intent.putExtra("statistics_position", position);
        intent.putExtra("statistics_column2", column2);
        intent.putExtra("statistics_column3", column3);

        // At position 1 this is 1 × 5 + 35 = 40, then 40 to 139 after randomizing.
        int requestCode = ThirdPartyActivityList.getWidgetPosition(getWidgetType()) * 5 + operationCodeBase;
        remoteViews.setOnClickPendingIntent(layoutId, createActivityPendingIntent(AppContext.getContext(), randomizeRequestCode(requestCode), intent));
    }

    /**
     * `areaIndex` 0, 1 and 2 map to "area", "area1" and "area2"; any other index leaves
     * `statistics_position` unset.
     */
    public PendingIntent createSettingPendingIntent(DBMenuArea area, int areaIndex) {
        Intent intent = WidgetIntents.getMainActivityIntent(AppContext.getContext());
        if (intent == null) {
            return null;
        }

        intent.setAction("com.zalrevio.widget.setting");
        intent.putExtra("from", "from_widget");
        intent.putExtra("open_widget_setting_widget_type", getWidgetType());
        intent.putExtra("statistics_widget_style_desc", ThirdPartyActivityList.getStatisticsStyleDesc(getWidgetType()));

        if (areaIndex == 0) {
            intent.putExtra("statistics_position", "area");
        } else if (areaIndex == 1) {
            intent.putExtra("statistics_position", "area1");
        } else if (areaIndex == 2) {
            intent.putExtra("statistics_position", "area2");
        }

        // The code is randomized twice with the area id added between. For position 1 and area
        // 101, 26 plus 0–99, plus 101, plus 0–99 gives a value from 127 to 325.
        int requestCode = ThirdPartyActivityList.getWidgetPosition(getWidgetType()) * 5 + settingCodeBase;
        requestCode = randomizeRequestCode(requestCode);
        if (area != null) {
            requestCode += area.getRealNetAreaId();
        }
        return createActivityPendingIntent(AppContext.getContext(), randomizeRequestCode(requestCode), intent);
    }

    /**
     * Delegates to the main service bridge with the info's hour type, icon code and night flag;
     * `weatherInfo` must be non-null.
     */
    public int getWeatherIconResId(DTOWidgetWeatherInfo weatherInfo) {
        return MainServiceBridge.getWeatherIconResId(AppContext.getContext(), weatherInfo.getHourType(),
                weatherInfo.getWeaIcon(), true, weatherInfo.isNight());
    }

    /**
     * Picks the first band whose upper bound the value does not exceed. For example, aqi 120 skips
     * the 50 and 100 bands and returns the level-3 label and background. Values at or below 50,
     * including negatives, take level 1, and anything above 500 takes level 7.
     */
    public Pair<String, Integer> getAqiLevelPair(int aqi) {
        if (aqi <= 50) {
            return new Pair<>("优", R.drawable.common_widget_aqi_level_1_solid_bg);
        }

        if (aqi <= 100) {
            return new Pair<>("良", R.drawable.common_widget_aqi_level_2_solid_bg);
        }

        if (aqi <= 150) {
            return new Pair<>("轻度", R.drawable.common_widget_aqi_level_3_solid_bg);
        }

        if (aqi <= 200) {
            return new Pair<>("中度", R.drawable.common_widget_aqi_level_4_solid_bg);
        }

        if (aqi <= 300) {
            return new Pair<>("重度", R.drawable.common_widget_aqi_level_5_solid_bg);
        }

        if (aqi <= 500) {
            return new Pair<>("严重", R.drawable.common_widget_aqi_level_6_solid_bg);
        }

        return new Pair<>("爆表", R.drawable.common_widget_aqi_level_7_solid_bg);
    }

    public void scheduleImmediateRefresh() {
        scheduleRefresh(false);
    }

    /**
     * Does nothing until `remoteViews` exists. `new Handler()` binds to the calling thread's
     * Looper, so this must be called from a thread that has one, usually the main thread. The
     * delay is 1500 ms when `delay` is true, and otherwise 0.
     */
    public void scheduleRefresh(boolean delay) {
        if (remoteViews == null) {
            return;
        }

        new Handler().postDelayed(() -> {
            refreshWidgetView();
        }, delay ? 1500L : 0);
    }

    /**
     * The intent is used without a null check. The area id goes in as a string here, while the
     * announce and operation paths pass `area.getAreaId()` directly.
     */
    public PendingIntent createFortyDaysPendingIntent() {
        Intent intent = WidgetIntents.getMainActivityIntent(AppContext.getContext());
        intent.setAction("com.zalrevio.widget.FORTY_WEA");
        intent.putExtra("from", "from_widget");
        intent.putExtra("redirect_city_id", String.valueOf(getRealNetAreaId2()));
        intent.putExtra("redirect_city_aoi_id", getAreaAoiId());

        int position = ThirdPartyActivityList.getWidgetPosition(getWidgetType());
        intent.putExtra("widget_refresh_click_position", position);
        intent.putExtra("statistics_position", "fortyDays");
        intent.putExtra("statistics_widget_style_desc", ThirdPartyActivityList.getStatisticsStyleDesc(getWidgetType()));

        // At position 2 with area 101 this is 10 + 36 + 101 = 147, then 147 to 246 after
        // randomizing; with no area, −1 is added.
        int requsetCode = position * 5 + fortyWeatherCodeBase + getRealNetAreaId2();
        return createActivityPendingIntent(AppContext.getContext(), randomizeRequestCode(requsetCode), intent);
    }

    /**
     * Uses the fixed code 25 with no randomizing, so every call yields the same PendingIntent for
     * the system alarm list.
     */
    public PendingIntent createAlarmPendingIntent() {
        Intent intent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
        return PendingIntent.getActivity(AppContext.getContext(), alarmCodeBase, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Adds `main_tab_type` 0 to the launch; its request code uses a literal 20, the same value as
     * `areaCodeBase`.
     */
    public PendingIntent createVoicePendingIntent() {
        Intent intent = WidgetIntents.getMainActivityIntent(AppContext.getContext());
        intent.setAction("com.zalrevio.widget.PLAY_VOICE");
        intent.putExtra("from", "from_widget");
        intent.putExtra("redirect_city_id", String.valueOf(getRealNetAreaId2()));
        intent.putExtra("redirect_city_aoi_id", getAreaAoiId());
        intent.putExtra("main_tab_type", 0);

        int position = ThirdPartyActivityList.getWidgetPosition(getWidgetType());
        intent.putExtra("widget_refresh_click_position", position);
        intent.putExtra("statistics_position", "voiceBroadcast");
        intent.putExtra("statistics_widget_style_desc", ThirdPartyActivityList.getStatisticsStyleDesc(getWidgetType()));

        int requestCode = position * 5 + 20 + getRealNetAreaId2();
        return createActivityPendingIntent(AppContext.getContext(), randomizeRequestCode(requestCode), intent);
    }

    /**
     * Each of these three getters calls `getCurrentArea` twice, so each does two helper lookups.
     * With no area they return "0", -1 and "" respectively.
     */
    public String getAreaAoiId() {
        if (getCurrentArea() == null) {
            return "0";
        }
        return getCurrentArea().getAoiId();
    }

    public int getRealNetAreaId2() {
        if (getCurrentArea() == null) {
            return -1;
        }
        return getCurrentArea().getRealNetAreaId();
    }

    public String getDisplayedAreaName() {
        if (getCurrentArea() == null) {
            return "";
        }
        return getCurrentArea().getWidgetDisplayedName();
    }

    /**
     * Not cached; every call asks `WidgetDataHelper` for the area stored for this widget type.
     */
    public DBMenuArea getCurrentArea() {
        return WidgetDataHelper.getWidgetArea(getWidgetType());
    }

    /**
     * The widget position goes both into the helper-built intent and into the code: type 0 uses
     * position + 22, type 1 uses position + 23, and any other type returns null. These codes are
     * not randomized.
     */
    public PendingIntent createOperatePendingIntent(int operateType) {
        int requestCode = ThirdPartyActivityList.getWidgetPosition(getWidgetType());
        Intent intent = WidgetIntents.buildWidgetIntent(AppContext.getContext(), requestCode, operateType);
        if (intent == null) {
            return null;
        }

        if (operateType == 0) {
            int voiceRequestCode = requestCode + voiceCodeBase;
            return createBroadcastPendingIntent(voiceRequestCode, intent);
        } else if (operateType == 1) {
            int refreshRequestCode = requestCode + refreshCodeBase;
            return createBroadcastPendingIntent(refreshRequestCode, intent);
        }

        return null;
    }

    /**
     * Passes type 0, which takes the position + 22 branch of `createOperatePendingIntent`.
     */
    public PendingIntent createRefreshPendingIntent() {
        return createOperatePendingIntent(0);
    }

    /**
     * Launches with both ad-skip flags false.
     */
    public PendingIntent createDetailPendingIntent(DBMenuArea area, String position) {
        return createDetailPendingIntentWithAd(area, position, false, false);
    }

    /**
     * Sets `main_tab_type` 6. The request code mixes position × 3, 24, the hash of `selectDate`
     * and the area id, so different dates for the same widget get different codes. The city extras
     * are added only when `area` is non-null.
     */
    public PendingIntent createMainPendingIntent(DBMenuArea area, String selectDate, String wlbPosition) {
        Intent intent = WidgetIntents.getMainActivityIntent(AppContext.getContext());
        if (intent == null) {
            return null;
        }

        intent.putExtra("from", "from_widget");
        intent.putExtra("main_tab_type", 6);
        intent.putExtra("select_date", selectDate);
        intent.putExtra("statistics_widget_style_desc", ThirdPartyActivityList.getStatisticsStyleDesc(getWidgetType()));
        intent.putExtra("statistics_position", wlbPosition);

        int requestCode = ThirdPartyActivityList.getWidgetPosition(getWidgetType()) * 3 + fortyDaysCodeBase + HashUtils.hashOf(selectDate);
        if (area != null) {
            intent.putExtra("redirect_city_id", area.getAreaId());
            intent.putExtra("redirect_city_aoi_id", area.getAoiId());
            requestCode += area.getRealNetAreaId();
        }

        return createActivityPendingIntent(AppContext.getContext(), randomizeRequestCode(requestCode), intent);
    }

    /**
     * Returns null for an empty position before the switch. This return is needed, because
     * switching on a null String throws a NullPointerException.
     */
    public PendingIntent createDetailPendingIntentWithAd(DBMenuArea area, String wlbPosition, boolean skipSplashAd, boolean skipInterstitialAd) {
        Intent intent = WidgetIntents.getMainActivityIntent(AppContext.getContext());
        if (intent == null) {
            return null;
        }

        intent.putExtra("skip_splash_ad", skipSplashAd);
        intent.putExtra("skip_interstitial_ad", skipInterstitialAd);
        intent.putExtra("from", "from_widget");

        if (StringUtils.isNotEmpty(wlbPosition)) {
            intent.putExtra("statistics_widget_style_desc", ThirdPartyActivityList.getStatisticsStyleDesc(getWidgetType()));
            intent.putExtra("statistics_position", wlbPosition);
        } else {
            return null;
        }

        // "time" and any position not listed keep the default base of 256.
        int base = defaultBase;
        switch (wlbPosition) {
            case "time":
                break;
            case "realTimeWeather":
                base = realTimeWeatherBase;
                break;
            case "hourWeather":
                base = hourWeatherBase;
                break;
            case "3dayWeather":
                base = threeDayWeatherBase;
                break;
            case "todayWeather":
                base = todayWeatherBase;
                break;
            case "tomorrowWeather":
                base = tomorrowWeatherBase;
                break;
        }

        // At position 2 with area 101 and "realTimeWeather", this is 512 + 6 + 101 = 619, then 619
        // to 718 after randomizing.
        int requestCode = base + ThirdPartyActivityList.getWidgetPosition(getWidgetType()) * 3;
        if (area != null) {
            intent.putExtra("redirect_city_id", area.getAreaId());
            intent.putExtra("redirect_city_aoi_id", area.getAoiId());
            requestCode += area.getRealNetAreaId();
        }
        return createActivityPendingIntent(AppContext.getContext(), randomizeRequestCode(requestCode), intent);
    }

    /**
     * Mutable holder filled by `loadAlphaConfig`.
     */
    public static class AlphaConfig {
        public int alpha;
    }
}
