/*
 * Holds widget data in one process-wide instance and fetches it. fetchWidgetWeather builds a list
 * of the cities shown by placed common widgets, then passes network, refresh-interval and
 * duplicate-request checks before calling the API on an io thread. Valid results update the
 * refresh time, the saved area list and weatherLiveData on the main thread. fetchTravelAdvice does
 * the same for the advice widget, with a 30 minute check and a per-area cache. Further LiveData
 * fields carry alpha, announcement and refresh-source signals for observers.
 */
package com.zalrevio.widget.presenter;

import app.core.base.http.ApiClient;
import app.core.base.http.ApiSubscriber;
import app.core.config.context.AppContextHolder;
import app.core.config.util.AppContext;
import app.base.common.utils.NetworkUtils;
import common.core.base.utils.ToastUtils2;
import app.widget.helper.ThirdPartyActivityList;
import app.widget.helper.WidgetDataHelper;
import app.widget.helper.WidgetStatusHelper;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.melvinex.core.ModuleBridge;
import com.melvinex.core.utils.Trace;
import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.widget.bean.DTOWidgetTravelAdvice;
import com.zalrevio.widget.bean.DTOWidgetWeatherModel;
import com.zalrevio.widget.request.WidgetRequestApi;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 挂件的公共天气与出行建议数据，以及挂件进程里的透明度、公告、刷新来源状态
 */
public class WidgetDataViewModel extends ViewModel {

    public static final String TAG = "WidgetDataViewModel";

    /**
     * 天气自动刷新间隔，5分钟
     */
    public static final long WEATHER_REFRESH_INTERVAL = 5 * 60 * 1000L;
    /**
     * 出行建议自动刷新间隔，30分钟
     */
    public static final long ADVICE_REFRESH_INTERVAL = 30 * 60 * 1000L;
    /**
     * 相同城市的天气请求，10秒内只发一次（用户操作除外）
     */
    private static final long DUPLICATE_REQUEST_WINDOW = 10000L;

    /**
     * Created lazily on the first getInstance call and then kept for the life of the process.
     */
    private static WidgetDataViewModel instance;

    private final MutableLiveData<DTOWidgetWeatherModel> weatherLiveData = new MutableLiveData<>();
    private final MutableLiveData<DTOWidgetTravelAdvice> adviceLiveData = new MutableLiveData<>();
    private final MutableLiveData<String> alphaStatus = new MutableLiveData<>();
    private final MutableLiveData<Boolean> announceStatus = new MutableLiveData<>();
    private final MutableLiveData<String> refreshLiveData = new MutableLiveData<>();

    /**
     * This is an in-memory record of the last weather request sent, used for the 10 second
     * duplicate check. It is not persisted, so a new process starts with no record.
     */
    private String lastRequestAreas;
    private long lastRequestTime;

    private WidgetDataViewModel() {
    }

    public static WidgetDataViewModel getInstance() {
        if (instance == null) {
            instance = new WidgetDataViewModel();
        }
        return instance;
    }

    /**
     * 最近一次取到的挂件天气，只在取到有效数据时更新
     */
    public MutableLiveData<DTOWidgetWeatherModel> getWeatherLiveData() {
        return weatherLiveData;
    }

    public MutableLiveData<DTOWidgetTravelAdvice> getAdviceLiveData() {
        return adviceLiveData;
    }

    /**
     * 透明度改过的挂件类型，null 表示全部
     */
    public MutableLiveData<String> getAlphaStatus() {
        return alphaStatus;
    }

    public MutableLiveData<Boolean> getAnnounceStatus() {
        return announceStatus;
    }

    /**
     * 发起请求的来源，如 TimeTick、Widget4x1
     */
    public MutableLiveData<String> getRefreshLiveData() {
        return refreshLiveData;
    }

    private WidgetRequestApi createApi() {
        // The config stays null when no module bridge is registered, and ApiClient.create then
        // receives null.
        ApiClient.Config config = null;
        ModuleBridge moduleBridge = AppContextHolder.getInstance().getModuleBridge();
        if (moduleBridge != null) {
            config = moduleBridge.getCommonApiConfig();
        }
        return ApiClient.create(AppContext.getContext(), config, WidgetRequestApi.class);
    }

    private void postRefreshSource(String from) {
        if (!TextUtils.isEmpty(from)) {
            // Strips the WidgetRefresh marker so observers get the bare source; for example,
            // Widget4x1WidgetRefresh becomes Widget4x1.
            refreshLiveData.postValue(from.replace("WidgetRefresh", ""));
        }
    }

    /**
     * 桌面上各公共挂件所显示的城市，按地区编号去重，格式见 WidgetRequestApi.getWidgetWeather
     */
    private String buildRequestAreas() {
        List<DBMenuArea> areas = new ArrayList<>();
        // Only placed widget types contribute. The multi-city type adds all of its areas, and
        // every other type adds one area, which may be null.
        for (String widgetType : ThirdPartyActivityList.getCommonWidgetNames()) {
            if (!WidgetStatusHelper.isWidgetPlaced(widgetType)) {
                continue;
            }
            if (TextUtils.equals(widgetType, "Widget4x2Areas")) {
                areas.addAll(WidgetDataHelper.getWidgetAreas());
            } else {
                areas.add(WidgetDataHelper.getWidgetArea(widgetType));
            }
        }
        List<Integer> areaIds = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (DBMenuArea area : areas) {
            // Null areas and repeated server ids are skipped, so two widgets on the same city send
            // that city once.
            if (area == null || areaIds.contains(area.getRealNetAreaId())) {
                continue;
            }
            areaIds.add(area.getRealNetAreaId());
            if (builder.length() > 0) {
                builder.append(',');
            }
            // Each entry is id_type, and entries are joined by commas, for example 101_1,205_2.
            // The order follows widget order, so the same cities in another order produce a
            // different string.
            builder.append(area.getRealNetAreaId()).append('_').append(area.getRealNetAreaType());
        }
        return builder.toString();
    }

    private boolean checkNetwork(String from, boolean isUserOperate) {
        if (NetworkUtils.isConnected(AppContext.getContext())) {
            return true;
        }
        Trace.e(TAG, "获取小组件数据 - 中止，无网络，来源：" + from);
        if (isUserOperate) {
            ToastUtils2.showToast("刷新失败");
        }
        return false;
    }

    /**
     * 获取公共挂件的天气。非强制刷新时，距上次成功刷新不足5分钟则不请求
     */
    public void fetchWidgetWeather(String from, boolean isNeedRefreshNow, boolean isUserOperate) {
        if (!checkNetwork(from, isUserOperate)) {
            return;
        }
        String areas = buildRequestAreas();
        // An empty string means no placed widget has a city, so nothing is requested.
        if (TextUtils.isEmpty(areas)) {
            Trace.e(TAG, "获取小组件天气 - 中止，没有需要刷新的挂件或城市，来源：" + from);
            return;
        }
        long now = System.currentTimeMillis();
        // This interval check applies only when the city string equals the last one refreshed
        // successfully, so a changed city set always goes through. For example, if the same cities
        // were refreshed 3 minutes ago, 180,000 < 300,000 and the request is skipped.
        if (!isNeedRefreshNow && TextUtils.equals(areas, WidgetDataHelper.getRefreshArea())
                && Math.abs(now - WidgetDataHelper.getDataRefreshTime()) < WEATHER_REFRESH_INTERVAL) {
            Trace.d(TAG, "获取小组件天气 - 中止，距上次刷新不足5分钟，来源：" + from);
            return;
        }
        // Repeated automatic requests for identical cities within 10 seconds are dropped even when
        // forced. A user action bypasses this check but not the network check.
        if (!isUserOperate && TextUtils.equals(areas, lastRequestAreas)
                && Math.abs(now - lastRequestTime) < DUPLICATE_REQUEST_WINDOW) {
            Trace.d(TAG, "获取小组件天气 - 中止，相同城市的请求刚刚发出，来源：" + from);
            return;
        }
        // These are recorded before the request is sent, so further triggers for the same cities
        // within the next 10 seconds are blocked while this request is in flight.
        lastRequestAreas = areas;
        lastRequestTime = now;
        Trace.d(TAG, "获取小组件天气，强制：" + isNeedRefreshNow + "，来源：" + from + "，城市：" + areas);
        Observable<DTOWidgetWeatherModel> request;
        try {
            request = createApi().getWidgetWeather(areas);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // postRefreshSource runs when the request is subscribed, not when data arrives, so
        // observers learn of the attempt even if it later fails.
        request.subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> postRefreshSource(from))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<DTOWidgetWeatherModel>() {
                    @Override
                    public void onNext(DTOWidgetWeatherModel model) {
                        // The time and areas are saved only for valid data, so an invalid or
                        // failed response leaves the 5 minute check open for the next call.
                        if (model != null && model.isAvailable()) {
                            WidgetDataHelper.saveDataRefreshTime();
                            WidgetDataHelper.saveRefreshArea(areas);
                            // setValue can be used here because observeOn delivers this callback
                            // on the main thread, which LiveData requires for setValue.
                            weatherLiveData.setValue(model);
                            if (isUserOperate) {
                                ToastUtils2.showToast("刷新成功");
                            }
                        } else {
                            Trace.e(TAG, "获取小组件天气 - 成功但数据非法，来源：" + from);
                            if (isUserOperate) {
                                ToastUtils2.showToast("刷新失败");
                            }
                        }
                    }

                    @Override
                    public void onError(long code, String msg) {
                        Trace.e(TAG, "获取小组件天气 - 失败，来源：" + from + "，code:" + code + "，msg:" + msg);
                        // Clearing the last areas lets the next automatic request for the same
                        // cities go out without waiting out the 10 seconds.
                        lastRequestAreas = null;
                        if (isUserOperate) {
                            ToastUtils2.showToast("刷新失败");
                        }
                    }
                });
    }

    /**
     * 获取出行建议。非强制刷新时，距上次成功刷新不足30分钟则不请求
     */
    public void fetchTravelAdvice(String from, boolean isNeedRefreshNow, boolean isUserOperate) {
        // The advice fetch serves only the Widget4x2Advice type and stops when that type is not
        // placed. This check runs before the network check, so no toast is shown in that case.
        if (!WidgetStatusHelper.isWidgetPlaced("Widget4x2Advice")) {
            Trace.e(TAG, "获取小组件出行建议 - 中止，未添加该挂件，来源：" + from);
            return;
        }
        if (!checkNetwork(from, isUserOperate)) {
            return;
        }
        // The 30 minute check has no city condition, so changing the advice city does not bypass
        // it unless the refresh is forced.
        if (!isNeedRefreshNow && Math.abs(System.currentTimeMillis() - WidgetDataHelper.getAdviceRefreshTime()) < ADVICE_REFRESH_INTERVAL) {
            return;
        }
        DBMenuArea area = WidgetDataHelper.getWidgetArea("Widget4x2Advice");
        if (area == null) {
            Trace.d(TAG, "获取小组件出行建议 - 中止，地区信息为空，来源：" + from);
            return;
        }
        Observable<DTOWidgetTravelAdvice> request;
        try {
            request = createApi().getWidgetTravelAdvice(area.getRealNetAreaId(), area.getRealNetAreaType());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        request.subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> postRefreshSource(from))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<DTOWidgetTravelAdvice>() {
                    @Override
                    public void onNext(DTOWidgetTravelAdvice advice) {
                        if (advice != null && advice.isAvailable()) {
                            WidgetDataHelper.saveAdviceRefreshTime();
                            // The local receive time is stamped before caching, so the stored copy
                            // carries its age.
                            advice.setTimeStamp(System.currentTimeMillis());
                            WidgetDataHelper.saveAdviceCache(area.getRealNetAreaId(), advice);
                            adviceLiveData.setValue(advice);
                            if (isUserOperate) {
                                ToastUtils2.showToast("刷新成功");
                            }
                        } else if (isUserOperate) {
                            ToastUtils2.showToast("刷新失败");
                        }
                    }

                    @Override
                    public void onError(long code, String msg) {
                        Trace.e(TAG, "获取小组件出行建议 - 失败，来源：" + from + "，code:" + code + "，msg:" + msg);
                        if (isUserOperate) {
                            ToastUtils2.showToast("刷新失败");
                        }
                    }
                });
    }

    /**
     * 启动后刷新一次挂件数据（未到刷新间隔时各自跳过）
     */
    public static void init() {
        // Both calls pass non-forced and non-user flags, so each one respects its interval check
        // and shows no toast.
        getInstance().fetchWidgetWeather("AppStart", false, false);
        getInstance().fetchTravelAdvice("AppStart", false, false);
    }
}
