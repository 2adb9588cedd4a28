/*
 * Fetches 15-day weather for a menu area, either the top date list or a single date, with a
 * key-value cache in front of the network. fetchDailyWeather serves fresh cache first. When
 * offline it falls back to any cache or reports failure. Otherwise it requests; a valid response
 * is stamped with the current time as its dataVersion, cached and delivered. Delivery goes through
 * applyDailyInfo, which copies the days into the static dailyList before invoking the callback.
 * Expiry compares the cached dataVersion with the current time and with the dataVersion of the
 * weather held by WeatherDataHolder.
 */
package com.zalrevio.module.weather.fifteendays.utils;

import app.core.base.http.ApiSubscriber;
import lib.core.common.log.LogFormatter;
import app.analytics.LogUtils;
import app.storage.cache.KeyValueCache;
import app.core.common.utils.CollectionUtils;
import app.core.common.utils.DateUtils2;
import app.base.common.utils.NetworkUtils;
import app.core.common.utils.StringUtils;
import common.core.base.utils.ToastUtils2;
import app.request.api.RequestApiFactory;
import app.weather.data.holder.WeatherDataHolder;
import app.weather.daily.tab.DailyTabEntity;

import android.content.Context;

import com.melvinex.core.framework.DTOBaseModel;
import com.melvinex.core.utils.Trace;
import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.data.remote.model.weather.DTOWeather;
import com.zalrevio.module.weather.fifteendays.dto.DTODaily;
import com.zalrevio.module.weather.fifteendays.dto.DTODailyInfo;
import com.zalrevio.module.weather.fifteendays.entity.CustomTabEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DailyWeatherHelper {

    public static String selectedDate;
    public static int selectedDatePosition = -1;
    /**
     * Process-wide list that applyDailyInfo replaces only when new data has a non-empty daily
     * list. Otherwise it keeps its previous contents. It is mutable and has no synchronization.
     */
    public static List<DTODaily> dailyList = new ArrayList<>();
    /**
     * The list cache key is the area id followed by this suffix; for area id 12 the key is
     * "12daily_list_key".
     */
    private static final String LIST_CACHE_KEY = "daily_list_key";
    /**
     * The per-date key is the area id, this suffix and the date string appended in that order, so
     * each date of an area has its own entry.
     */
    private static final String WEATHER_CACHE_KEY = "daily_weather_key";

    /**
     * Reads the list cache entry and returns null for a null area or a missing entry.
     */
    public static List<DTODaily> getDailyList(DBMenuArea menuArea) {
        DTODailyInfo dailyInfo = loadDailyInfoFromCache(menuArea);
        return dailyInfo == null ? null : dailyInfo.getDaily();
    }

    public static void notifyFetchSuccess(FifteenWeatherFetchCallback callback, DTODailyInfo dailyInfo,
                                          boolean isNetData) {
        applyDailyInfo(callback, dailyInfo, isNetData);
    }

    public static void notifyFetchFailed(FifteenWeatherFetchCallback callback) {
        invokeFetchFailed(callback);
    }

    public static void saveDailyInfo(DTODailyInfo dailyInfo, DBMenuArea menuArea, String date,
                                     boolean isDailyListParams) {
        saveToCache(dailyInfo, menuArea, date, isDailyListParams);
    }

    private static void invokeFetchFailed(FifteenWeatherFetchCallback callback) {
        if (callback != null) {
            callback.onWeatherFetchFailed();
        }
    }

    public static void fetchDailyWeather(Context context, final DBMenuArea menuArea, String date, boolean isDailyListParams,
                                  final FifteenWeatherFetchCallback callback) {
        // A null area fails at once, without touching the cache or the network.
        if (menuArea == null) {
            invokeFetchFailed(callback);
            return;
        }
        // List mode reads the list entry, and day mode reads the per-date entry for this date.
        DTODailyInfo cacheDailyInfo = isDailyListParams ? loadDailyInfoFromCache(menuArea) : loadWeatherFromCache(menuArea, date);
        // This local shadows the static dailyList and always comes from the list cache, whatever
        // the mode.
        List<DTODaily> dailyList = getDailyList(menuArea);
        if (isDailyListParams) {
            // On a hit the cached info is delivered as non-network data and no request is made.
            if (CollectionUtils.isNotEmpty(dailyList) && !isDailyListExpired(menuArea)) {
                Trace.log("15日天气顶部日期缓存未过期-" + menuArea.getAreaName());
                applyDailyInfo(callback, cacheDailyInfo, false);
                return;
            }
        } else {
            if (DTOBaseModel.isValidate(cacheDailyInfo) && !isWeatherExpired(menuArea, date)) {
                Trace.log(date + "的天气缓存未过期-" + menuArea.getAreaName());
                applyDailyInfo(callback, cacheDailyInfo, false);
                return;
            }
        }
        // When offline, even an expired cache is delivered. The toast is shown whether or not
        // cache existed.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (cacheDailyInfo != null) {
                applyDailyInfo(callback, cacheDailyInfo, false);
            } else {
                invokeFetchFailed(callback);
            }
            ToastUtils2.showToast("网络异常，请检查网络");
            return;
        }
        // The request uses the real network area id and type, while cache keys use getAreaId.
        final int areaId = menuArea.getRealNetAreaId();
        int areaType = menuArea.getRealNetAreaType();
        LogUtils.printLogSecondary("api_weather_15day", "req_total");
        RequestApiFactory.createRequestApi()
                .getDailyWeather(areaId, areaType, date, isDailyListParams ? 1 : 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<DTODailyInfo>() {
                    @Override
                    public void onError(long code, String message) {
                        // On error an expired cache, if any, is still delivered as non-network
                        // data.
                        if (cacheDailyInfo != null) {
                            notifyFetchSuccess(callback, cacheDailyInfo, false);
                        } else {
                            notifyFetchFailed(callback);
                        }
                        // Errors are logged only while the network is up. Code 100 additionally
                        // logs the requested date and the device's current time.
                        if (NetworkUtils.isNetworkAvailable(context)) {
                            LogUtils.printLog("api_weather_15day",
                                    LogFormatter.format("req_error", code,
                                            code == 100 ? "requestDate:" + date + ","
                                                    + "userDate:" + DateUtils2.formatDateTime(System.currentTimeMillis()) + "," + message : message));
                        }
                    }

                    @Override
                    public void onNext(DTODailyInfo dailyInfo) {
                        // Only valid responses are cached and flagged as network data. An invalid
                        // response falls back to the cache like an error does.
                        if (DTOBaseModel.isValidate(dailyInfo)) {
                            saveDailyInfo(dailyInfo, menuArea, date, isDailyListParams);
                            notifyFetchSuccess(callback, dailyInfo, true);
                        } else {
                            if (cacheDailyInfo != null) {
                                notifyFetchSuccess(callback, cacheDailyInfo, false);
                            } else {
                                notifyFetchFailed(callback);
                            }
                        }
                    }
                });
    }

    private static void applyDailyInfo(FifteenWeatherFetchCallback callback, DTODailyInfo dailyInfo, boolean isNetData) {
        if (callback != null) {
            // The callback is still invoked when dailyInfo is null or has no days; only the shared
            // list update is skipped.
            if (dailyInfo != null && CollectionUtils.isNotEmpty(dailyInfo.getDaily())) {
                dailyList.clear();
                dailyList.addAll(dailyInfo.getDaily());
            }
            callback.onWeatherFetchSuccess(dailyInfo, isNetData);
        }
    }

    private static DTODailyInfo loadDailyInfoFromCache(DBMenuArea menuArea) {
        return menuArea == null ? null : KeyValueCache.getObject(menuArea.getAreaId() + LIST_CACHE_KEY, DTODailyInfo.class);
    }

    private static Long getDailyDataVersion(DBMenuArea menuArea) {
        DTODailyInfo dailyInfo = loadDailyInfoFromCache(menuArea);
        // A missing cache entry counts as version 0, which any nonzero global version makes
        // expired.
        return dailyInfo == null ? 0L : dailyInfo.getDataVersion();
    }

    /**
     * Reverse lookup that returns the first non-empty key mapped to position, in the map's
     * iteration order. It returns an empty string for a null map or no match.
     */
    public static String findDateByPosition(Map<String, Integer> map, int position) {
        if (map == null) {
            return "";
        }
        if (map.containsValue(position)) {
            for (String key : map.keySet()) {
                if (StringUtils.isNotEmpty(key) && map.get(key).intValue() == position) {
                    return key;
                }
            }
        }
        return "";
    }

    public static Long getWeatherDataVersion(DBMenuArea menuArea, String date) {
        DTODailyInfo dailyInfo = loadWeatherFromCache(menuArea, date);
        return dailyInfo == null ? 0L : dailyInfo.getDataVersion();
    }

    public static DTODailyInfo loadWeatherFromCache(DBMenuArea dbMenuArea, String date) {
        return dbMenuArea == null ? null : KeyValueCache.getObject(dbMenuArea.getAreaId() + WEATHER_CACHE_KEY + date, DTODailyInfo.class);
    }

    /**
     * Example: cached 1000, now 5000, global version 3000 gives 1000 < 3000, so expired. A cached
     * version later than now also counts as expired. With no global weather the threshold is 0, so
     * only the future check can expire it.
     */
    public static boolean isDailyListExpired(DBMenuArea menuArea) {
        long cacheDataVersion = getDailyDataVersion(menuArea);
        long curtime = System.currentTimeMillis();
        if (cacheDataVersion > curtime) {
            return true;
        }
        DTOWeather dto = WeatherDataHolder.getInstance().getWeather();
        long dataVersion = dto == null ? 0 : dto.getDataVersion();
        return cacheDataVersion < dataVersion;
    }

    /**
     * Invalid entries are skipped, so a tab index can differ from the index in dailyList. Null or
     * empty input gives an empty list.
     */
    public static List<CustomTabEntity> buildTabEntities(List<DTODaily> dailyList) {
        List<CustomTabEntity> entities = new ArrayList<>();
        if (!CollectionUtils.isNotEmpty(dailyList)) {
            return entities;
        }
        for (int i = 0; i < dailyList.size(); i++) {
            DTODaily dailyInfo = dailyList.get(i);
            if (DTOBaseModel.isValidate(dailyInfo)) entities.add(new DailyTabEntity(dailyInfo.getWeek(), dailyInfo.getShowDate()));
        }
        return entities;
    }

    /**
     * Same rules as isDailyListExpired, applied to the per-date entry.
     */
    public static boolean isWeatherExpired(DBMenuArea menuArea, String date) {
        long cacheDataVersion = getWeatherDataVersion(menuArea, date);
        long curtime = System.currentTimeMillis();
        if (cacheDataVersion > curtime) {
            return true;
        }
        DTOWeather dto = WeatherDataHolder.getInstance().getWeather();
        long dataVersion = dto == null ? 0 : dto.getDataVersion();
        return cacheDataVersion < dataVersion;
    }

    private static void saveToCache(DTODailyInfo dailyInfo, DBMenuArea menuArea, String date,
                                    boolean isDailyListParams) {
        if (menuArea == null || !DTOBaseModel.isValidate(dailyInfo)) {
            return;
        }
        // Mutates the passed object, which the caller then delivers with this new dataVersion.
        dailyInfo.setDataVersion(System.currentTimeMillis());
        // The list entry is written only in list mode and when the list is available. The per-date
        // entry below is always written, so a list request also fills that date's cache.
        if (isDailyListParams && dailyInfo.isDailyListAvailable()) {
            KeyValueCache.putObject(menuArea.getAreaId() + LIST_CACHE_KEY, dailyInfo);
        }
        KeyValueCache.putObject(menuArea.getAreaId() + WEATHER_CACHE_KEY + date, dailyInfo);
    }

    /**
     * Every path of fetchDailyWeather with a non-null callback ends in one of these methods.
     * isNetData is true only for a freshly fetched valid response.
     */
    public interface FifteenWeatherFetchCallback {
        void onWeatherFetchSuccess(DTODailyInfo dailyInfo, boolean isNetData);
        void onWeatherFetchFailed();
    }

}
