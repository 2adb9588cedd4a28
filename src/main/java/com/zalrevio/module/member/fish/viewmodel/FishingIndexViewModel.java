/*
 * Fetches a day's fishing-weather detail for an area and date and publishes it to observers
 * through LiveData, keeping a per-activity in-memory cache of successful responses.
 * requestDailyDetail tries the cache first (only when no date-selection list is wanted), then
 * checks connectivity, then calls the remote API on an IO thread. Every outcome ends in
 * postResult, which wraps the detail (or null on failure or no network) with the date and flag and
 * sets it on the result LiveData. Because cache hits and the offline path call setValue directly,
 * requestDailyDetail must be called on the main thread.
 */
package com.zalrevio.module.member.fish.viewmodel;

import app.core.base.http.ApiSubscriber;
import app.base.common.utils.NetworkUtils;
import common.core.base.utils.ToastUtils2;
import app.core.config.util.AppContext;
import app.request.api.RequestApiFactory;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.melvinex.core.framework.DTOBaseModel;
import com.melvinex.core.utils.Trace;
import com.melvinex.repository.db.model.LocationInfo;
import com.zalrevio.module.member.fish.bean.DTOFishDailyDetail;
import com.zalrevio.module.member.fish.bean.DTOFishDailyResultLiveData;
import com.zalrevio.module.member.fish.bean.DTOFishDailyTargetItemLiveData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class FishingIndexViewModel extends ViewModel {
    private static final String TAG = "FishingIndexViewModel";

    /**
     * Middle segment of every cache key built by putDailyDetail and getDailyDetail.
     */
    private static final String DAILY_WEATHER_KEY = "fish_daily_weather_key";
    private static final String DAILY_LIST_KEY = "fish_daily_list_key";

    private MutableLiveData<DTOFishDailyTargetItemLiveData> targetItemLiveData;
    private MutableLiveData<DTOFishDailyResultLiveData> resultLiveData;

    /**
     * Cache of successful responses keyed by areaId, DAILY_WEATHER_KEY and date concatenated; for
     * example areaId 12 and date "D" give "12fish_daily_weather_key" followed by "D". It lives as
     * long as this view model and is emptied only by clearCache.
     */
    private Map<String, DTOFishDailyDetail> dailyDetails = new HashMap<String, DTOFishDailyDetail>();

    private void putDailyDetail(DTOFishDailyDetail data, int areaId, String date) {
        dailyDetails.put(areaId + DAILY_WEATHER_KEY + date, data);
    }


    private DTOFishDailyDetail getDailyDetail(int areaId, String date) {
        return dailyDetails.get(areaId + DAILY_WEATHER_KEY + date);
    }

    /**
     * Sets the result with setValue, which LiveData permits only on the main thread, so every
     * caller must already be on it.
     */
    private void postResult(DTOFishDailyDetail data, String date, boolean needDateSelectList) {
        DTOFishDailyResultLiveData dailyLiveData = new DTOFishDailyResultLiveData(data, date, needDateSelectList);
        getResultLiveData().setValue(dailyLiveData);
    }

    public void clearCache() {
        dailyDetails.clear();
    }

    /**
     * Scopes the view model to the activity, so every fragment of that activity shares one
     * instance and one cache. Returns null when the activity is not valid, and the cast requires a
     * FragmentActivity.
     */
    public static FishingIndexViewModel obtain(Activity activity) {
        if (AppContext.isActivityValid(activity)) {
            return ViewModelProviders.of((FragmentActivity) activity).get(FishingIndexViewModel.class);
        }
        return null;
    }

    /**
     * Created lazily and then reused, so observers attached before the first request still receive
     * later results.
     */
    public MutableLiveData<DTOFishDailyTargetItemLiveData> getTargetItemLiveData() {
        if (targetItemLiveData == null) {
            targetItemLiveData = new MutableLiveData<DTOFishDailyTargetItemLiveData>();
        }
        return targetItemLiveData;
    }

    public MutableLiveData<DTOFishDailyResultLiveData> getResultLiveData() {
        if (resultLiveData == null) {
            resultLiveData = new MutableLiveData<DTOFishDailyResultLiveData>();
        }
        return resultLiveData;
    }

    /**
     * Serves from the cache, or from the network, and always finishes by posting a result, with
     * null data on failure, so observers can leave any loading state.
     */
    public void requestDailyDetail(int areaId, int areaType, LocationInfo currentLocation, String date, boolean needDateSelectList) {
        // The cache is consulted only when no date-selection list is requested. A cached entry
        // that fails isValidate falls through to the network.
        if (!needDateSelectList) {
            DTOFishDailyDetail dailyDetail = getDailyDetail(areaId, date);
            if (DTOBaseModel.isValidate(dailyDetail)) {
                postResult(dailyDetail, date, needDateSelectList);
                return;
            }
        }

        // With no network, observers get a null detail and the user gets a toast; no request is
        // made.
        if (!NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
            postResult(null, date, needDateSelectList);
            ToastUtils2.showToast("网络异常，请检查网络");
            return;
        }

        // A missing location is sent as 0.0 for both longitude and latitude.
        double lon = currentLocation != null ? currentLocation.getLongitude() : 0.0d;
        double lat = currentLocation != null ? currentLocation.getLatitude() : 0.0d;
        Trace.d(TAG,
                "request data areaId: " + areaId + " areaType: " + areaType + " lng: " + lon + " lat: " + lat + " date: " + date + " needDateSelectList: " + needDateSelectList);
        // The request runs on the IO scheduler and its callbacks run on the main thread, which
        // postResult's setValue requires.
        RequestApiFactory.createRequestApi().getFishDailyDetail(areaId, areaType, lon, lat, date, needDateSelectList).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiSubscriber<DTOFishDailyDetail>() {

            @Override
            public void onError(long code, String message) {
                Trace.d(TAG, "response error code: " + code + " message: " + message);
                // Errors post a null detail and store nothing, so the next call for the same area
                // and date retries the network.
                publishResult(FishingIndexViewModel.this, null, date, needDateSelectList);
            }

            @Override
            public void onNext(DTOFishDailyDetail data) {
                Trace.d(TAG, "response success");
                // Stored before publishing, so a request for the same area and date made while
                // observers handle this result is served from the cache (unless it asks for the
                // date list).
                storeDailyDetail(FishingIndexViewModel.this, data, areaId, date);
                publishResult(FishingIndexViewModel.this, data, date, needDateSelectList);
            }
        });
    }

    /**
     * Static helpers that take the view model explicitly, which lets the anonymous subscriber
     * reach the private cache and post methods.
     */
    private static void storeDailyDetail(FishingIndexViewModel viewModel, DTOFishDailyDetail data, int areaId, String date) {
        viewModel.putDailyDetail(data, areaId, date);
    }

    private static void publishResult(FishingIndexViewModel viewModel, DTOFishDailyDetail data, String date, boolean needDateSelectList) {
        viewModel.postResult(data, date, needDateSelectList);
    }

}
