/*
 * Requests nearby ski resorts either by area or by coordinates. Both entry points build a
 * parameter map and go through one shared request. That request runs on the IO scheduler and
 * delivers on the main thread into one lazily created LiveData. An invalid response and an error
 * both post null, so observers must treat null as failure. Overlapping requests aren't cancelled,
 * so whichever response arrives last is the value observers keep.
 */
package com.zalrevio.module.weather.skiing.list.viewmodel;

import app.request.api.RequestApiFactory;
import app.core.config.util.AppContext;
import app.core.base.http.ApiSubscriber;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.melvinex.core.framework.DTOBaseModel;
import com.melvinex.core.utils.Trace;
import com.zalrevio.module.weather.map.bean.DTOSkiingNearbyPois;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * 周边滑雪场列表：按经纬度或地区请求，结果（失败为 null）都发到同一个 LiveData
 */
public class SkiingListViewModel extends ViewModel {
    private static final String TAG = "SkiingListViewModel";

    private MutableLiveData<DTOSkiingNearbyPois> poisData;

    /**
     * Scoped to the activity, so every caller passing the same activity gets the same instance.
     * Returns null for an invalid activity. The activity must be a FragmentActivity, or the cast
     * throws.
     */
    public static SkiingListViewModel getInstance(Activity activity) {
        if (AppContext.isActivityValid(activity)) {
            return ViewModelProviders.of((FragmentActivity) activity).get(SkiingListViewModel.class);
        }
        return null;
    }

    public void requestByArea(int areaId, int areaType) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("areaId", areaId);
        map.put("areaType", areaType);
        Trace.i(TAG, "request data areaId: " + areaId + " areaType: " + areaType);
        request(map);
    }

    public void requestByLatLon(double lat, double lon) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("lat", lat);
        map.put("lon", lon);
        Trace.i(TAG, "request data lat: " + lat + " lon: " + lon);
        request(map);
    }

    /**
     * setValue must run on the main thread, hence observeOn(mainThread) before subscribing.
     */
    private void request(HashMap<String, Object> map) {
        RequestApiFactory.createRequestApi().getNearbySkiingList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<DTOSkiingNearbyPois>() {
                    @Override
                    public void onNext(DTOSkiingNearbyPois pois) {
                        Trace.i(TAG, "response success");
                        // An invalid body is reported the same way as a network error.
                        getPoisData().setValue(DTOBaseModel.isValidate(pois) ? pois : null);
                    }

                    @Override
                    public void onError(long code, String message) {
                        Trace.i(TAG, "response error code: " + code + " message: " + message);
                        getPoisData().setValue(null);
                    }
                });
    }

    /**
     * Created on first use, including from the response callbacks, so a result is kept even if no
     * one has observed yet.
     */
    public MutableLiveData<DTOSkiingNearbyPois> getPoisData() {
        if (poisData == null) {
            poisData = new MutableLiveData<>();
        }
        return poisData;
    }
}
