/*
 * Fetches the weather-assistant widget data from the network and publishes it through a LiveData.
 * fetchWidgetAssistant runs a chain of guards in order: connectivity, widget placed, the 5-minute
 * refresh interval, a stored area, and a 10-second duplicate window keyed by a hash of the request
 * parameters. Only after all of them pass does it send the request on the IO scheduler and observe
 * the result on the main thread. RequestSubscriber posts the DTO or null, shows a toast only for
 * user-triggered refreshes, and reports failures when reporting is allowed. The requestTimestamps
 * map is shared between the fetch method and the subscriber: an entry is written before each
 * request and removed when that request errors.
 */
package com.zalrevio.widget.presenter;

import app.core.config.context.AppContextHolder;
import app.core.base.http.ApiClient;
import app.core.base.http.ApiSubscriber;
import com.melvinex.core.log.LogMessageBuilder;
import app.analytics.LogUtils;
import app.base.common.utils.NetworkUtils;
import common.core.base.utils.ToastUtils2;
import app.core.config.util.AppContext;
import app.widget.helper.WidgetDataHelper;
import app.widget.helper.WidgetStatusHelper;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.melvinex.core.ModuleBridge;
import com.melvinex.core.utils.Trace;
import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.widget.bean.DTOWidgetWeatherAssistant;
import com.zalrevio.widget.helper.WidgetAssistantBehaviorHelper;
import com.zalrevio.widget.request.WidgetRequestApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 获取数据
 */
public class WidgetAssistantViewModel extends ViewModel {

    public static final String TAG = "WidgetAssistantViewModel";

    /**
     * 自动刷新间隔, 5分钟
     */
    private final long minRefreshInterval = 5 * 60 * 1000;
    /**
     * 防止重复请求的时间窗口
     */
    private final long duplicateRequestWindow = 10000L; // 10秒内

    /**
     * Lazily created by getInstance rather than through a ViewModelProvider, so one instance
     * serves every caller.
     */
    private static WidgetAssistantViewModel instance;
    private MutableLiveData<DTOWidgetWeatherAssistant> weatherLiveData;
    /**
     * Time of the most recently dispatched request; it limits "req_total" reporting to at most one
     * per second.
     */
    private long lastRequestTime;

    /**
     * Holds the context of one request so the callbacks can choose toasts and reporting and find
     * the timestamp entry to clear.
     */
    public class RequestSubscriber extends ApiSubscriber<DTOWidgetWeatherAssistant> {
        private String from;
        private String paramHash;
        private boolean isUserOperate;
        private boolean isAllowReport;

        public RequestSubscriber(String from, String paramHash, boolean isUserOperate, boolean isAllowReport) {
            this.from = from;
            this.paramHash = paramHash;
            this.isUserOperate = isUserOperate;
            this.isAllowReport = isAllowReport;
        }

        // 清理请求记录
        private void clearRequestTimestamp() {
            // Entries are removed only on error, so a successful request keeps suppressing
            // identical requests for the rest of its 10-second window, while a failed one can be
            // retried at once.
            if (paramHash != null && requestTimestamps != null && requestTimestamps.containsKey(paramHash)) {
                requestTimestamps.remove(paramHash);
            }
        }

        @Override
        public void onNext(DTOWidgetWeatherAssistant dto) {
            // The refresh time is saved only when the DTO is non-null and available, and that
            // saved time is what the 5-minute gate in fetchWidgetAssistant reads.
            if (dto != null && dto.isAvailable()) {
                Trace.d(TAG, "获取小组件 - 天气助手 - 手中止，来源：" + from);
                WidgetDataHelper.saveAssistantRefreshTime();
                getWeatherLiveData().postValue(dto);

                if (isUserOperate) {
                    ToastUtils2.showToast("刷新成功");
                }
            } else {
                // Observers receive null whenever a fetch ends without usable data, so they can
                // stop waiting.
                getWeatherLiveData().postValue(null);

                Trace.e(TAG, "获取小组件 - 天气助手 - 成功但数据非法，来源：" + from);

                if (isUserOperate) {
                    ToastUtils2.showToast("刷新失败");
                }

                if (isAllowReport) {
                    // Code 200 is reported because the HTTP call succeeded and only the payload
                    // was unusable.
                    String params = LogMessageBuilder.create("req_error", 200L, "请求成功数据不合法");
                    LogUtils.printLog("api_weather_widget_assistant", params);
                }
            }
        }

        @Override
        public void onError(long code, String msg) {
            Trace.e(TAG, "获取小组件 - 天气助手 - 中止，来源:" + from + "，code:" + code + "，msg:" + msg);

            // 请求失败时，清理请求记录
            clearRequestTimestamp();

            getWeatherLiveData().postValue(null);

            if (isUserOperate) {
                ToastUtils2.showToast("刷新失败");
            }

            if (isAllowReport) {
                LogUtils.printLog("api_weather_widget_assistant", LogMessageBuilder.create("req_error", code, msg));
            }
        }
    }

    /**
     * 10秒内相同参数的请求，直接忽略
     */
    private HashMap<String, Long> requestTimestamps;
    /**
     * Getting the broadcast singleton runs its constructor, which registers the screen-state
     * receiver that drives time-tick refreshes.
     */
    private WidgetAssistantViewModel() {
        // 确保广播类已经生成
        WidgetBroadcastViewModel.getInstance();
    }

    public static WidgetAssistantViewModel getInstance() {
        if (instance == null) {
            instance = new WidgetAssistantViewModel();
        }
        return instance;
    }

    /**
     * Created on first use; postValue lets the callbacks and guards publish from any thread.
     */
    public MutableLiveData<DTOWidgetWeatherAssistant> getWeatherLiveData() {
        if (weatherLiveData == null) {
            weatherLiveData = new MutableLiveData<>();
        }
        return weatherLiveData;
    }

    /**
     * 获取数据
     */
    public void fetchWidgetAssistant(String from, boolean isNeedRefreshNow, boolean isUserOperate) throws Exception {
        if (!NetworkUtils.isConnected(AppContext.getContext())) {
            Trace.e(TAG, "获取小组件 - 天气助手 - 中止，无网络，来源：" + from);
            if (isUserOperate) {
                ToastUtils2.showToast("刷新失败");
            }
            getWeatherLiveData().postValue(null);
            return;
        }

        // Unlike the network and interval guards, this abort posts nothing to the LiveData.
        if (!WidgetStatusHelper.isWidgetPlaced("Widget4x2Assistant")) {
            Trace.e(TAG, "获取小组件 - 天气助手 - 中止，未添加任何小组件，来源：" + from);
            return;
        }

        long timestamp = WidgetDataHelper.getAssistantRefreshTime();
        // Math.abs also treats a saved time in the future as recent. Example: the last success was
        // 2 minutes ago and refresh is not forced, so 120000 < 300000 and the call ends with null.
        if (!isNeedRefreshNow && Math.abs(System.currentTimeMillis() - timestamp) < minRefreshInterval) {
            getWeatherLiveData().postValue(null);
            return;
        }

        DBMenuArea area = WidgetDataHelper.getWidgetArea("Widget4x2Assistant");
        // A missing area also returns without posting to the LiveData.
        if (area == null) {
            Trace.d(TAG, "获取小组件 - 天气助手 - 中止，来源：" + from + ", 地区信息为空");
            return;
        }

        WidgetStatusHelper.updateAllWidgets();

        List<String> behaviorParams = WidgetAssistantBehaviorHelper.getBehaviorParams();
        // The leading "" makes every operand join as text. Any change in area id, type, name or
        // behavior list yields a different key.
        String params = "" + area.getRealNetAreaId() + area.getRealNetAreaType() +
                area.getWidgetDisplayedName() + (behaviorParams != null ? behaviorParams.toString() : "");
        String paramHash = params.hashCode() + "";
        // On the very first call the map is only created, so the duplicate check is skipped.
        if (requestTimestamps == null) {
            requestTimestamps = new HashMap<>();
        } else
        {
            // 不是切换地区、移除，且 不是用户行为，最近10秒收到过相同参数的请求，不再请求
            if (!Arrays.asList(new String[]{"CityChange", "CityRemove"}).contains(from) && !isUserOperate) {
                // Only non-user calls whose source is not CityChange or CityRemove are suppressed.
                // Example: the same hash was stored 4000 ms ago, so 4000 < 10000 and the call
                // aborts with null.
                if (requestTimestamps.containsKey(paramHash)) { // 10 秒内
                    long diff = System.currentTimeMillis() - requestTimestamps.get(paramHash);
                    if (Math.abs(diff) < duplicateRequestWindow) {
                        Trace.d(TAG, "获取小组件 - 天气助手 - 中止，来源：" + from + ",相同参数请求" + diff + "毫秒前已执行");
                        getWeatherLiveData().postValue(null);
                        return;
                    }
                }
            }
        }
        // Written before the request completes, which restarts the window for these parameters
        // even while the request is still in flight.
        requestTimestamps.put(paramHash, System.currentTimeMillis());
        Trace.d(TAG, "获取小组件 - 天气助手 - 中止, 强制：" + isNeedRefreshNow + "，来源：" + from + "，参数：" + params);
        // 统计频率
        boolean isAllowReport = System.currentTimeMillis() - lastRequestTime > 1000L;
        // 统计发起请求
        if (isAllowReport) {
            // Example: two dispatches 600 ms apart, so only the first is counted, and the second's
            // subscriber also skips error reporting.
            LogUtils.printLogSecondary("api_weather_widget_assistant", "req_total");
        }

        // Updated on every dispatch, not only reported ones, so calls arriving every 800 ms keep
        // reporting suppressed.
        lastRequestTime = System.currentTimeMillis();

        // Stays null when no module bridge is available and is passed to ApiClient.create as is.
        ApiClient.Config config = null;
        ModuleBridge moduleBridge = AppContextHolder.getInstance().getModuleBridge();
        if (moduleBridge != null) {
            config = moduleBridge.getCommonApiConfig();
        }
        ApiClient.create(AppContext.getContext(), config, WidgetRequestApi.class)
                .getWidgetWeatherAssistant(area.getRealNetAreaId(), area.getRealNetAreaType(), area.getWidgetDisplayedName(), behaviorParams)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    // Runs at subscription time, before the response arrives. A source such as
                    // "WidgetRefreshClick" is posted as "Click", and a null or empty source posts
                    // nothing.
                    if (!TextUtils.isEmpty(from)) {
                        WidgetDataViewModel.getInstance().getRefreshLiveData().postValue(from.replace("WidgetRefresh", ""));
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RequestSubscriber(from, paramHash, isUserOperate, isAllowReport));
    }

}
