/*
 * Fetches weather, forecast, historical air-quality and side-city weather for saved menu areas and
 * hands the results to the rest of the app, mostly as EventBus events. fetchWeather blocks
 * duplicate requests with a shared set of area flags guarded by its own lock. A flag is added
 * before the request and removed in both onNext and onError, and isFetching and removeFetching
 * read or clear it. On a successful weather response the area is looked up again and the result is
 * dropped if the area is gone; otherwise background, location and config data are saved and
 * publishWeather stores the data and posts a WeatherResultEvent. getAqiHistory is synchronous and
 * serves a cache when offline or updated within the last hour.
 */
package weather.datautil;

import app.core.common.base.EventBus;
import app.base.common.stat.StatParams;
import app.analytics.LogUtils;
import app.core.base.http.ApiSubscriber;
import app.base.common.log.file.FileLogger;
import app.storage.cache.KeyValueCache;
import app.base.common.storage.prefs.PreferenceStore;
import app.base.common.utils.NetworkUtils;
import app.base.common.utils.Md5Utils;
import app.base.common.utils.NumberUtils;
import common.core.base.utils.ToastUtils2;
import app.core.config.util.AppContext;
import app.base.area.db.label.AreaIdLabelResolver;
import app.core.data.city.provider.DefaultCityProvider;
import app.weather.DeveloperSettings;
import app.weather.config.area.provider.DefaultAreaProvider;
import ads.config.AbTestManager;
import ads.config.AppConfigManager;
import app.request.api.RequestApiFactory;
import app.weather.device.ImeiDataUtils;
import app.home.weather.WeatherBgHelper;
import app.ads.settings.NewsHelper;
import app.weather.remind.area.AreaChangeNotifier;
import app.weather.data.holder.WeatherDataHolder;
import app.weather.data.repository.WeatherInfoRepository;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.melvinex.core.framework.DTOBaseModel;
import com.melvinex.core.http.dns.OkHttpDns;
import com.melvinex.core.platform.TQPlatform;
import com.melvinex.core.utils.Trace;
import com.melvinex.repository.db.model.DBMenuArea;
import com.melvinex.repository.db.model.DTOLocationArea;
import com.melvinex.repository.db.model.LocationInfo;
import com.zalrevio.data.remote.model.DTOLeftCityWea;
import com.zalrevio.data.remote.model.weather.DTOAqiHistory;
import com.zalrevio.data.remote.model.weather.DTOBaseInfo;
import com.zalrevio.data.remote.model.weather.DTOWeather;
import com.zalrevio.data.remote.model.weather.compat.AreaWeatherInfo;
import com.zalrevio.event.EventHub;
import com.zalrevio.homepage.PageStateManager;
import com.zalrevio.homepage.bean.DTOForecastList;
import com.zalrevio.midware.config.DTOAppConfig;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class WeatherDataUtil {

    /**
     * Tag passed to every Trace call in this class.
     */
    private static final String logTag = "DataUtil";

    public static final int FLAG_ENABLED = 1;
    public static final int FLAG_DISABLED = 0;

    /**
     * Appended to the net area id and MD5-hashed in getAqiHistory to form the sign parameter of
     * both history AQI requests.
     */
    private static final String SIGN_KEY = "SIGN_KEY_PLACEHOLDER";

    /**
     * Area flags that have a weather request in flight; each check, add and remove in this class
     * synchronizes on this set, because the Rx callbacks that remove flags run on io scheduler
     * threads.
     */
    private static HashSet<String> fetchingAreaFlags = new HashSet<>();

    /**
     * 拉取天气
     */
    public static void fetchWeather(Context context, final DBMenuArea area, boolean isUserForceRefresh, String scene) {
        // A null area becomes the text "null" here only so the log suffix can be built before the
        // validity check rejects it.
        final String areaFlag = area == null ? "null" : area.getAreaFlag();
        String extraDesc = "，areaFlag：" + areaFlag + "，scene：" + scene + "，isUserForceRefresh：" + isUserForceRefresh;
        // Invalid input returns before any flag is added, so nothing needs clearing on this path.
        if (context == null || area == null || TextUtils.isEmpty(area.getAreaId())) {
            Trace.error(logTag, "fetchWeather suspend，params inValid" + extraDesc);
            return;
        }

        // Check and add happen under one lock, so two concurrent calls for the same flag cannot
        // both start a request; the second returns without posting any event and relies on the
        // first request's WeatherResultEvent.
        synchronized (fetchingAreaFlags) {
            if (fetchingAreaFlags.contains(areaFlag)) {
                Trace.info(logTag, "fetchWeather suspend，areaFlag is fetching" + extraDesc);
                return;
            }
            Trace.info(logTag, "fetchWeather start" + extraDesc);
            fetchingAreaFlags.add(areaFlag);
        }
        LogUtils.printLogSecondary("api_weather_main", StatParams.ofScene("req_total", scene));
        final String areaId = area.getAreaId();
        final int netAreaId = NumberUtils.parseInt(area.getNetAreaId());
        final int netAreaType = area.getNetAreaType();
        final boolean isLocation = area.isLocation();
        final LocationInfo locationInfo = area.getLocationInfo();
        // Stays empty for non-location areas or invalid location info; only a location area with
        // valid info is sent with the type "location".
        String tempType = "";
        String coordinateParam = null;
        if (isLocation && DTOBaseModel.isValidate(locationInfo)) {
            tempType = "location";
            // 类型 2 按经纬度请求
            if (netAreaType == 2) {
                coordinateParam = locationInfo.getCoordinateParam();
            }
        }
        String brand = Build.BRAND;
        String model = Build.MODEL;
        String systemVersion = String.valueOf(Build.VERSION.SDK_INT);
        // Effectively final copy so the anonymous subscriber can pass the coordinates to
        // checkLocationResult.
        final String finalCoordinateParam = coordinateParam;
        //同步定位信息
        if (TQPlatform.isTestPlatform()) {
            EventHub.WeatherRequestEvent event = new EventHub.WeatherRequestEvent();
            event.coordinateParam = coordinateParam;
            event.areaId = areaId;
            event.netAreaId = netAreaId;
            event.netAreaType = netAreaType;
            event.requestType = tempType;
            EventBus.getInstance().post(event);
        }
        // The area is marked as loaded as soon as the request starts, whatever its outcome.
        PageStateManager.getInstance().addLoadedArea(areaFlag);
        // There is no observeOn, so onNext and onError run on io threads, and the events below are
        // posted from there.
        RequestApiFactory.createRequestApi().getAreaWeather(netAreaId, netAreaType, tempType, brand, model, systemVersion, coordinateParam)
                .subscribeOn(Schedulers.io())
                .subscribe(new ApiSubscriber<DTOWeather>() {
                    @Override
                    public void onNext(DTOWeather dtoWeather) {
                        // The flag is cleared before any early return, so a deleted area or an
                        // invalid payload cannot leave the area stuck as fetching.
                        synchronized (fetchingAreaFlags) { fetchingAreaFlags.remove(areaFlag); }
                        // The home style config is copied into the app config even if the area
                        // turns out to be deleted below.
                        if (dtoWeather != null && dtoWeather.getHomeStyleConfig() != null) {
                            DTOAppConfig dtoAppConfig = AppConfigManager.getInstance().getAppConfig();
                            dtoAppConfig.setHomeStyleConfig(dtoWeather.getHomeStyleConfig());
                            AppConfigManager.getInstance().saveAppConfig(dtoAppConfig);
                        }
                        //请求api期间，地址被删除，此时需丢弃请求结果
                        DBMenuArea menuCityByAreaId = DefaultCityProvider.getMenuAreaDao().getMenuCityByAreaId(areaId, area.getAoiId());
                        if (menuCityByAreaId == null) {
                            Trace.info(logTag, "fetchWeather success but areaCity was delete" + extraDesc);
                            LogUtils.printLog("api_weather_main", StatParams.ofResult("req_error", 200L, "areaCity was delete"));
                            return;
                        }
                        Trace.info(logTag, "fetchWeather success" + extraDesc);
                        // The background is saved, possibly as null, and HomeBgChangedEvent is
                        // posted before the validity check, so both the valid and invalid branches
                        // get them.
                        WeatherBgHelper.saveBg(dtoWeather == null ? null : dtoWeather.getHomeBg(), areaId);
                        EventBus.getInstance().post(new EventHub.HomeBgChangedEvent());
                        if (TQPlatform.isTestPlatform()) {
                            WeatherBgHelper.saveIconType(dtoWeather, areaId);
                            EventBus.getInstance().post(new EventHub.PlatformWeatherEvent());
                        }
                        if (DTOBaseModel.isValidate(dtoWeather)) {
                            // If the response has no base info, this stays an empty location area
                            // and is still shown and compared below.
                            DTOLocationArea locationArea = new DTOLocationArea();
                            DTOBaseInfo dtoBaseInfo = dtoWeather.getBaseInfo();
                            if (dtoBaseInfo != null) {
                                locationArea.setNetAreaId(dtoBaseInfo.getNetAreaId());
                                locationArea.setNetAreaType(dtoBaseInfo.getNetAreaType());
                                locationArea.setNetAreaName(dtoBaseInfo.getAreaName());
                                checkLocationResult(netAreaType, netAreaId, isLocation, finalCoordinateParam, dtoBaseInfo);
                            }
                            showLocation(locationArea);
                            // The location change is detected with equals on the stored location
                            // area; on a change the info is saved and both the area provider and
                            // the change notifier are told, the latter with the freshly read menu
                            // entry.
                            if (isLocation && DTOBaseModel.isValidate(locationInfo)) {
                                if (!locationArea.equals(locationInfo.getLocationArea())) {//定位区域发生变化
                                    locationInfo.setLocationArea(locationArea);
                                    DefaultCityProvider.saveLocationInfo(locationInfo);
                                    DefaultAreaProvider.getInstance().notifyAreaChanged("locate city change");
                                    AreaChangeNotifier.getInstance().onAreaChanged(menuCityByAreaId, "CityChange");
                                }
                            }
                            // Each accepted response is stamped with the current time in
                            // milliseconds as its data version.
                            dtoWeather.setDataVersion(System.currentTimeMillis());
                            if (area != null) {
                                AreaWeatherInfo areaWeatherInfo = dtoWeather.transformToAreaWeatherInfo(
                                        area.getAreaId(), area.getAreaName());
                                publishWeatherResult(areaWeatherInfo, dtoWeather, area, isUserForceRefresh);
                            }
                            NewsHelper.saveNewsSwitch(dtoWeather.getInformationSwitch());
                        } else {
                            Trace.error(logTag, "fetchWeather success but dtoWeather is invalid" + extraDesc);
                            LogUtils.printLog("api_weather_main", StatParams.ofResult("req_error", 200L, "dtoWeather is invalid"));
                            // An invalid payload still posts a result event, with null data and
                            // true in the fourth argument, whereas onError passes false there.
                            EventBus.getInstance().post(new EventHub.WeatherResultEvent(area, null, null, true, isUserForceRefresh));
                        }
                    }

                    @Override
                    public void onError(long code, String message) {
                        Trace.error(logTag, "fetchWeather error，code：" + code + "，message：" + message + extraDesc);
                        synchronized (fetchingAreaFlags) { fetchingAreaFlags.remove(areaFlag); }
                        // The error stat joins the message, scene, network type name, DNS IP and
                        // local time with "|" so a single log string carries the request context.
                        LogUtils.printLog("api_weather_main", StatParams.ofResult("req_error", code, message + "|" + scene + "|" + NetworkUtils.getNetworkTypeName(AppContext.getContext()) + "|" + getDnsIp() + "|" + getCurrentTime()));
                        EventHub.WeatherResultEvent event = new EventHub.WeatherResultEvent(area, null, null, false, isUserForceRefresh);
                        // The code is put on the event so listeners can classify it, for example
                        // with isHttpErrorCode.
                        event.errorCode = code;
                        EventBus.getInstance().post(event);
                    }

                });

    }

    /**
     * Returns the live set, not a copy, so a caller that touches it should synchronize on it like
     * the rest of the class does.
     */
    public static HashSet getFetchingAreaFlags(){
        return fetchingAreaFlags;
    }

    /**
     * Public entry points from here down only delegate to private helpers of the same purpose.
     */
    public static void checkLocationResult(int netAreaType, int netAreaId, boolean isLocation, String coordinateParam, DTOBaseInfo dtoBaseInfo) {
        verifyLocation(netAreaType, netAreaId, isLocation, coordinateParam, dtoBaseInfo);
    }

    public static void showLocation(DTOLocationArea locationArea) {
        showLocationToast(locationArea);
    }

    public static void publishWeatherResult(AreaWeatherInfo areaWeatherInfo, DTOWeather dtoWeather, DBMenuArea area, boolean isUserForceRefresh) {
        publishWeather(areaWeatherInfo, dtoWeather, area, isUserForceRefresh);
    }

    public static String getCurrentTime() {
        return formatCurrentTime();
    }

    public static String getDnsIp() {
        return readDnsIp();
    }

    /**
     * 判断天气预报接口返回的地址码与请求的地址码是否一致
     *
     * @param requestAreaType    请求的地址码类型
     * @param requestAreaId      请求的地址码
     * @param isLocationCity     请求的是否为定位城市
     * @param finalCoordinateParam 定位城市经纬度
     * @param responseInfo       天气预报接口返回的Weather信息
     */
    private static void verifyLocation(final int requestAreaType, int requestAreaId, boolean isLocationCity, String finalCoordinateParam, final DTOBaseInfo responseInfo) {
        // The whole check is wrapped so a resolver failure cannot escape into the weather success
        // callback.
        try {
            // 如果天气预报接口返回的地址码与请求的地址码不一致，将结果解析成地址码，用作检查LOG
            if (isLocationCity && requestAreaId != 0 && requestAreaType == 2 &&
                    responseInfo != null &&
                    responseInfo.getNetAreaType() == 3) {

                // The resolver lookup runs on the callback thread for every matching response,
                // which is what this warning flags.
                Trace.warn("Api location check executing, notice performance when see me!");
                String areaId = AreaIdLabelResolver.getInstance().resolveAreaId(
                        String.valueOf(responseInfo.getNetAreaId()), responseInfo.getNetAreaType());
                // An id that cannot be resolved is skipped rather than logged as a mismatch.
                if (areaId != null && !areaId.equalsIgnoreCase(String.valueOf(requestAreaId))) {
                    FileLogger.write("WeatherLocation", "Error location: request = [" +
                            requestAreaId + "," + requestAreaType + ", " + finalCoordinateParam + "], result=" +
                            responseInfo.getNetAreaId());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拉取预报数据
     */
    public static void fetchForecast(Context context, DBMenuArea area) {
        // Logs before validation, so rejected calls are traced too.
        Trace.info(logTag, "fetchForecastInfo() called with: area = [" + area + "]");
        if (context == null || area == null || TextUtils.isEmpty(area.getAreaId())) {
            return;
        }
        final String areaId = area.getAreaId();
        // Uses the real net area id and type, unlike fetchWeather, which sends the raw net area id
        // and type.
        int netAreaId = area.getRealNetAreaId();
        int netAreaType = area.getRealNetAreaType();

        RequestApiFactory.createRequestApi().getForecastTopic(netAreaId, netAreaType)
                .subscribeOn(Schedulers.io())
                .subscribe(new ApiSubscriber<DTOForecastList>() {
                    @Override
                    public void onNext(DTOForecastList dtoForecastList) {
                        // A forecast for an area deleted during the request is dropped with no
                        // event.
                        DBMenuArea menuCityByAreaId = DefaultCityProvider.getMenuAreaDao().getMenuCityByAreaId(areaId, area.getAoiId());
                        if (menuCityByAreaId == null) {
                            return;
                        }
                        EventHub.ForecastResultEvent event = new EventHub.ForecastResultEvent();
                        event.areaId = areaId;
                        // An invalid list still posts an event carrying only the area id, the same
                        // shape that onError posts.
                        if (DTOBaseModel.isValidate(dtoForecastList)) {
                            event.forecastList = dtoForecastList.getList();
                        }
                        EventBus.getInstance().post(event);
                    }

                    @Override
                    public void onError(long code, String message) {
                        // The error path posts for the area id without checking whether the area
                        // was deleted.
                        EventHub.ForecastResultEvent event = new EventHub.ForecastResultEvent();
                        event.areaId = areaId;
                        EventBus.getInstance().post(event);
                    }

                });
    }

    /**
     * 获取历史空气质量
     */
    public static DTOAqiHistory getAqiHistory(Context context, DBMenuArea baseArea) {
        // A null area or an empty area id returns null without touching the cache or the network.
        if (baseArea == null) {
            return null;
        }
        String areaId = baseArea.getAreaId();
        if (TextUtils.isEmpty(areaId)) {
            return null;
        }
        // The timestamp key includes the area id and the IMEI, but the cache key below uses the
        // area id alone; a default of 0 sends the first call for an area to the network when
        // online.
        long updateTime = PreferenceStore.getInstance().getLong("aqi_history_key"
                + areaId + ImeiDataUtils.getImei(), 0L);
        DTOAqiHistory aqiHistory = null;
        // 无网络或一小时内已更新时读取缓存
        if (!NetworkUtils.isNetworkAvailable(context) || System.currentTimeMillis() - updateTime <= 3600000L) {
            aqiHistory = KeyValueCache.getObject("aqi_history_key" + areaId, DTOAqiHistory.class);
        } else {
            String netAreaId = baseArea.getNetAreaId();
            String sign = Md5Utils.md5(netAreaId + SIGN_KEY);
            // execute() blocks the calling thread until the response arrives.
            try {
                // Town areas use the district history endpoint; all other areas use the general
                // one.
                if (baseArea.isTown()) {
                    aqiHistory = (DTOAqiHistory) RequestApiFactory.createRequestApi().getDistrictHistoryAqi(netAreaId, sign).execute().body();
                } else {
                    aqiHistory = (DTOAqiHistory) RequestApiFactory.createRequestApi().getHistoryAqi(netAreaId, sign).execute().body();
                }
                // Only code 1 is cached and timestamped; other responses are still returned but
                // leave the timestamp unchanged, so the next call tries the network again. An
                // exception leaves the result null.
                if (aqiHistory != null && aqiHistory.getCode() == 1) {
                    PreferenceStore.getInstance().saveLong("aqi_history_key"
                            + areaId + ImeiDataUtils.getImei(), System.currentTimeMillis());
                    KeyValueCache.putObject("aqi_history_key" + areaId, aqiHistory);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (aqiHistory != null) {
            // The area id is stamped onto the result whether it came from the cache or the
            // network.
            aqiHistory.mAreaId = areaId;
        }
        return aqiHistory;
    }

    private static String formatCurrentTime() {
        SimpleDateFormat sdf = null;
        // "0" is returned if formatting throws.
        String currentTime = "0";
        try {
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            currentTime = sdf.format(new Date());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentTime;
    }

    private static String readDnsIp() {
        try {
            // Any Throwable, including Errors, is reported as the text "NULL", so the error stat
            // line can always be built.
            return OkHttpDns.getInstance().getDnsIp();
        } catch (Throwable e) {
            return "NULL";
        }
    }

    /**
     * Results reach the given observer on the main thread; empty input or a null observer returns
     * silently, without any callback.
     */
    public static void fetchLeftCityWeather(String requestArea, ApiSubscriber<List<DTOLeftCityWea>> httpObserver) {
        if (TextUtils.isEmpty(requestArea) || httpObserver == null) {
            return;
        }
        try {
            RequestApiFactory.createRequestApi().getLeftCityWeather(requestArea)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(httpObserver);
        } catch (Exception e) {
            // A failure while building or subscribing the request is only printed, and the
            // observer receives nothing.
            e.printStackTrace();
        }
    }

    public static boolean isFetching(DBMenuArea area) {
        if (area == null) {
            return false;
        }
        // Looks the area up by the same area flag key that fetchWeather adds.
        synchronized (fetchingAreaFlags) { return fetchingAreaFlags.contains(area.getAreaFlag()); }
    }

    public static boolean isHttpErrorCode(long httpCode) {
        // && binds before ||, so this is true for codes 400 to 599 and for -1; for example 404 and
        // -1 are true, while 200 and 0 are false.
        return httpCode >= 400L && httpCode < 600L || httpCode == -1L;
    }

    public static void removeFetching(DBMenuArea area) {
        if (area != null) {
            // Once cleared, a new fetchWeather for this area can start even if an earlier request
            // is still pending.
            synchronized (fetchingAreaFlags) { fetchingAreaFlags.remove(area.getAreaFlag()); }
        }
    }

    private static void publishWeather(AreaWeatherInfo areaWeatherInfo, DTOWeather dtoWeather,
                                       DBMenuArea area, boolean isUserForceRefresh) {
        // If either piece of data is missing, nothing is stored, but the result event is still
        // posted.
        if (areaWeatherInfo == null || dtoWeather == null) {
            EventBus.getInstance().post(
                    new EventHub.WeatherResultEvent(area, areaWeatherInfo, dtoWeather, true, isUserForceRefresh));
        } else {
            // Data goes into the holder and the repository before the event is posted, so
            // listeners that read them see the new values; the A/B configs are saved last.
            WeatherDataHolder.getInstance().update(area, dtoWeather);

            WeatherInfoRepository.getInstance().save(area, areaWeatherInfo);
            WeatherBgHelper.shareBgToSimilarAreas(area, areaWeatherInfo);
            EventBus.getInstance().post(
                    new EventHub.WeatherResultEvent(area, areaWeatherInfo, dtoWeather, true, isUserForceRefresh));

            AbTestManager.saveAbConfigs(areaWeatherInfo.getAbTestConfigList());
        }
    }

    private static void showLocationToast(final DTOLocationArea locationArea) {
        // Shown only when the location toast or debug mode setting is on, and posted to the main
        // looper because this runs on an io callback thread.
        if (DeveloperSettings.getInstance().isLocationToastEnabled() || DeveloperSettings.getInstance().isDebugModeEnabled()) {
            new Handler(Looper.getMainLooper()).post(() -> ToastUtils2.show(locationArea.toString()));
        }
    }
}
