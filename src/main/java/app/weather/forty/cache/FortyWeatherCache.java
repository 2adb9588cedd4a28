/*
 * Loads forty-day forecasts per area using the cache first: stored data goes to the callback at
 * once, and a network request is made only when that cache is not newer than the area's current
 * weather data version. Each area keeps two entries keyed by its area id: the forecast object in
 * KeyValueCache and its save time in PreferenceStore. saveWeatherToCache writes both entries and
 * isCacheNewer reads the time back. Network results arrive on the main thread; valid ones are
 * cached, and on an invalid response or an error the cached forecast is reported before falling
 * back to failure. A separate global flag records whether the international tips were shown.
 */
package app.weather.forty.cache;

import app.core.base.http.ApiSubscriber;
import app.base.common.utils.NetworkUtils;
import common.core.base.utils.ToastUtils2;
import app.analytics.LogUtils;
import lib.core.common.log.LogFormatter;
import app.request.api.RequestApiFactory;
import app.storage.cache.KeyValueCache;
import app.base.common.storage.prefs.PreferenceStore;
import app.weather.data.holder.WeatherDataHolder;

import android.content.Context;

import com.melvinex.core.framework.DTOBaseModel;
import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.data.remote.model.weather.DTOWeather;
import com.zalrevio.module.weather.fortydays.data.FortyWeatherFetchCallback;
import com.zalrevio.module.weather.fortydays.dto.DTOFortyWeather;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * <p>Cache logic of forty-day weather forecast</p>
 */
public class FortyWeatherCache {

    /**
     * A single app-wide flag, not stored per area.
     */
    private static final String INTL_TIPS_SHOWED_KEY = "sp_forty_weather_international_tips_has_showed";

    /**
     * True only when a save time exists, is not later than the current clock, and exceeds the
     * area's current weather data version (0 if no weather is held). Example: saved at 5000 with
     * the clock at 6000 and data version 4000 gives true; data version 5500 gives false, which
     * triggers a refresh.
     */
    public static boolean isCacheNewer(final DBMenuArea baseArea) {
        if (baseArea == null) {
            return false;
        }
        final String fortyWeatherTimeKey = "forty_weather_date_cache_time_prefix_" + baseArea.getAreaId();

        long fortyWeatherCacheTime = PreferenceStore.getInstance().getLong(fortyWeatherTimeKey, 0L);
        long currentTimeMillis = System.currentTimeMillis();
        // A zero time means nothing was ever saved. A time ahead of the clock also returns false,
        // so the forecast is fetched again.
        if (fortyWeatherCacheTime == 0 || fortyWeatherCacheTime > currentTimeMillis) {
            return false;
        }
        DTOWeather weatherInfo = WeatherDataHolder.getInstance().getWeather(baseArea);
        long weatherAreaDataVersion = weatherInfo != null ? weatherInfo.getDataVersion() : 0;
        if (fortyWeatherCacheTime > weatherAreaDataVersion) {
            return true;
        }
        return false;
    }

    public static void cacheWeather(DTOFortyWeather weather, DBMenuArea area) {
        saveWeatherToCache(weather, area);
    }

    public static void notifySuccess(FortyWeatherFetchCallback callback, DTOFortyWeather weather) {
        dispatchSuccess(callback, weather);
    }

    public static void notifyFailure(FortyWeatherFetchCallback callback) {
        dispatchFailure(callback);
    }

    private static void dispatchCacheSuccess(FortyWeatherFetchCallback callback, DTOFortyWeather fortyWeather) {
        if (callback != null) {
            callback.onWeatherFetchCacheSuccess(fortyWeather);
        }
    }

    private static void dispatchSuccess(FortyWeatherFetchCallback callback, DTOFortyWeather fortyWeather) {
        if (callback != null) {
            callback.onWeatherFetchSuccess(fortyWeather);
        }
    }

    private static void dispatchFailure(FortyWeatherFetchCallback callback) {
        if (callback != null) {
            callback.onWeatherFetchFailed();
        }
    }

    /**
     * The callback may be called twice: first onWeatherFetchCacheSuccess, possibly with null, then
     * success or failure, unless the cache is fresh. A null area reports only failure.
     */
    public static void fetchFortyWeather(Context context,
            final DBMenuArea area, final FortyWeatherFetchCallback callback) {
        if (area == null) {
            dispatchFailure(callback);
            return;
        }
        final DTOFortyWeather cached = getCachedWeather(area);
        // Called even when cached is null, so the callback's cache handler must accept null.
        dispatchCacheSuccess(callback, cached);

        // Cache was saved after the current weather data version, no request needed
        if (cached != null && isCacheNewer(area)) {
            return;
        }

        // When offline, the cached forecast is reported as success if it exists, otherwise
        // failure; the toast is shown in both cases.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (cached != null) {
                dispatchSuccess(callback, cached);
            } else {
                dispatchFailure(callback);
            }
            ToastUtils2.show("网络异常，请检查网络");
            return;
        }

        // Network request
        LogUtils.printLogSecondary("api_weather_40day", "req_total");
        // The request uses the real network area id and type, while the cache keys use getAreaId.
        RequestApiFactory.createRequestApi().getFortyWeather(area.getRealNetAreaId(), area.getRealNetAreaType())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<DTOFortyWeather>() {
                    @Override
                    public void onNext(DTOFortyWeather fortyWeather) {
                        if (DTOBaseModel.isValidate(fortyWeather)) {
                            // Cache data and notify success
                            cacheWeather(fortyWeather, area);
                            notifySuccess(callback, fortyWeather);
                        } else {
                            // Invalid response: fall back to the cached data
                            if (cached != null) {
                                notifySuccess(callback, cached);
                            } else {
                                notifyFailure(callback);
                            }
                        }
                    }

                    @Override
                    public void onError(long code, String message) {
                        if (cached != null) {
                            notifySuccess(callback, cached);
                        } else {
                            notifyFailure(callback);
                        }
                        // Error details are logged only while the network is available, so
                        // failures that happen offline are not logged.
                        if (NetworkUtils.isNetworkAvailable(context)) {
                            LogUtils.printLog("api_weather_40day",
                                    LogFormatter.format("req_error", code, message));
                        }
                    }
                });
    }

    /**
     * Returns null for a null area or when nothing is stored under the area's key.
     */
    public static DTOFortyWeather getCachedWeather(final DBMenuArea baseArea) {
        if (baseArea == null) {
            return null;
        }
        String fortyWeatherDateKey = "forty_weather_date_prefix_" + baseArea.getAreaId();
        return KeyValueCache.getObject(fortyWeatherDateKey, DTOFortyWeather.class);
    }

    public static boolean hasShownIntlTips() {
        return PreferenceStore.getInstance().getBoolean(INTL_TIPS_SHOWED_KEY, false);
    }

    public static void markIntlTipsShown() {
        PreferenceStore.getInstance().saveBoolean(INTL_TIPS_SHOWED_KEY, true);
    }

    /**
     * Null or invalid forecasts are not stored, so a bad response never overwrites a good cache.
     * The save time is read from the clock when the forecast is written, and isCacheNewer later
     * compares it with the weather data version.
     */
    private static void saveWeatherToCache(DTOFortyWeather fortyWeather, final DBMenuArea baseArea) {
        if (baseArea == null || !DTOBaseModel.isValidate(fortyWeather)) {
            return;
        }
        final String fortyWeatherDateKey = "forty_weather_date_prefix_" + baseArea.getAreaId();
        final String fortyWeatherTimeKey = "forty_weather_date_cache_time_prefix_" + baseArea.getAreaId();

        long currentTimeMillis = System.currentTimeMillis();
        PreferenceStore.getInstance().saveLong(fortyWeatherTimeKey, currentTimeMillis);
        KeyValueCache.putObject(fortyWeatherDateKey, fortyWeather);
    }
}
