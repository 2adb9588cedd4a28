/*
 * Loads the daily detail for an area, either for the date list or for one date, and publishes
 * every outcome through a LiveData that is shared by everything using the activity-scoped
 * instance. loadDailyDetail tries DailyWeatherCache first, then checks the network, then issues an
 * API request. Each path ends in postDailyResult, which wraps the date, the 0/1 date-list flag and
 * the detail into a DTODailyResultLiveData. On failure that detail is null. postDailyResult also
 * refreshes the cached date list. Results are set with setValue, so they must arrive on the main
 * thread.
 */
package com.zalrevio.module.weather.fifteendays.model;

import app.core.base.http.ApiSubscriber;
import lib.core.common.log.LogFormatter;
import app.analytics.LogUtils;
import app.core.config.util.AppContext;
import app.core.common.utils.CollectionUtils;
import app.base.common.utils.NetworkUtils;
import common.core.base.utils.ToastUtils2;
import app.request.api.RequestApiFactory;
import app.weather.daily.cache.DailyWeatherCache;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.melvinex.core.framework.DTOBaseModel;
import com.melvinex.core.utils.Trace;
import com.zalrevio.module.weather.fifteendays.dto.DTODailyDetail;
import com.zalrevio.module.weather.fifteendays.dto.DTODailyResultLiveData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class DailyWeatherViewModel extends ViewModel {

    /**
     * Created lazily by getDailyResultLiveData, so code inside the class reads it through the
     * getter rather than directly.
     */
    private MutableLiveData<DTODailyResultLiveData> dailyResultLiveData;
    private MutableLiveData<Integer> dateListValueLiveData;

    /**
     * Static route to the private postDailyResult, used by the anonymous API subscriber below.
     */
    public static void forwardDailyResult(DailyWeatherViewModel model, String date, int dateListParamsValue,
                                          DTODailyDetail detail) {
        model.postDailyResult(date, dateListParamsValue, detail);
    }

    /**
     * Returns null when the activity is no longer alive, so callers must null-check. The cast
     * throws ClassCastException for an activity that is not a FragmentActivity.
     */
    public static DailyWeatherViewModel getViewModel(Activity activity) {
        if (AppContext.isActivityAlive(activity)) {
            return ViewModelProviders.of((FragmentActivity) activity).get(DailyWeatherViewModel.class);
        }
        return null;
    }

    private void postDailyResult(String date, int dateListParamsValue, DTODailyDetail detail) {
        DTODailyResultLiveData resultLiveData = new DTODailyResultLiveData(dateListParamsValue, date, detail);
        // LiveData.setValue only works on the main thread, so this method must never be called
        // from a background thread.
        getDailyResultLiveData().setValue(resultLiveData);
        DailyWeatherCache.updateDateList(detail);
    }

    public void loadDailyDetail(int areaId, int areaType, String date, boolean isDateListParams) {
        if (isDateListParams) {
            // 加载日期时，优先获取缓存，若刚好未过期直接返回
            DTODailyDetail detail = DailyWeatherCache.getDetail(areaId);
            // A date-list hit needs a non-empty cached list and a fresh area entry. The detail
            // posted with it may still be null.
            if (CollectionUtils.isNotEmpty(DailyWeatherCache.getDateList(areaId))
                    && !DailyWeatherCache.isAreaOutdated(areaId)) {
                Trace.log("15日天气顶部日期缓存未过期-" + areaId);
                postDailyResult(date, isDateListParams ? 1 : 0, detail);
                return;
            }
        } else {
            // 加载单日详情时，优先获取缓存，若刚好未过期直接返回
            DTODailyDetail detail = DailyWeatherCache.getDetail(areaId, date);
            // A single-day hit needs a valid cached detail for exactly this date that is not
            // outdated.
            if (DTOBaseModel.isValidate(detail) && !DailyWeatherCache.isOutdated(areaId, date)) {
                Trace.log(date + "的天气缓存未过期-" + areaId);
                postDailyResult(date, isDateListParams ? 1 : 0, detail);
                return;
            }
        }
        // When offline, a null detail is posted so observers stop waiting. A stale cached detail
        // is not used here.
        if (!NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
            postDailyResult(date, isDateListParams ? 1 : 0, null);
            ToastUtils2.showToast("网络异常，请检查网络");
            return;
        }
        LogUtils.printLogSecondary("api_weather_daily_detail", "req_total");
        // The request runs on the io scheduler and its callbacks run on the main thread, which the
        // setValue in postDailyResult requires.
        RequestApiFactory.createRequestApi()
                .getDailyDetail(areaId, areaType, date, isDateListParams ? 1 : 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<DTODailyDetail>() {
                    @Override
                    public void onError(long code, String message) {
                        // An error posts a null detail with the same date and flag, so observers
                        // can tell which request failed.
                        forwardDailyResult(DailyWeatherViewModel.this, date, isDateListParams ? 1 : 0, null);
                        LogUtils.printLog("api_weather_daily_detail",
                                LogFormatter.format("req_error", code, "areaId = " + areaId + ", areaType = " + areaType
                                        + ", date = " + date + ", dateListParamsValue = " + (isDateListParams ? 1 : 0)
                                        + ", message = " + message));
                    }

                    @Override
                    public void onNext(DTODailyDetail detail) {
                        // Posted before caching and without a validity check, so observers see
                        // whatever the server returned.
                        forwardDailyResult(DailyWeatherViewModel.this, date, isDateListParams ? 1 : 0, detail);
                        DailyWeatherCache.saveDetail(detail, areaId, date, isDateListParams);
                    }
                });
    }

    public MutableLiveData<DTODailyResultLiveData> getDailyResultLiveData() {
        if (dailyResultLiveData == null) {
            dailyResultLiveData = new MutableLiveData<>();
        }
        return dailyResultLiveData;
    }

    public MutableLiveData<Integer> getDateListValueLiveData() {
        if (dateListValueLiveData == null) {
            dateListValueLiveData = new MutableLiveData<>();
        }
        return dateListValueLiveData;
    }
}
