/*
 * Loads nearby POIs from the request API, either by area or by coordinates, and publishes the
 * result through one lazily created LiveData. Both request methods run the call on an IO thread,
 * switch to the main thread, then set either the validated response or null. Null stands for an
 * error or an invalid response, so observers must accept it. Each response overwrites the value,
 * in the order the responses arrive.
 */
package com.zalrevio.module.weather.redleaf.list.viewmodel;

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
import com.zalrevio.module.weather.map.bean.DTORedLeafNearbyPois;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class RedLeafListViewModel extends ViewModel {
    private static final String TAG = "RedLeafListViewModel";

    private MutableLiveData<DTORedLeafNearbyPois> liveData;

    /**
     * Returns the ViewModel scoped to the activity, so every caller with the same activity shares
     * one instance and one LiveData. It returns null when the activity is not valid, and the cast
     * requires a FragmentActivity.
     */
    public static RedLeafListViewModel getInstance(Activity activity) {
        if (AppContext.isActivityValid(activity)) {
            return ViewModelProviders.of(((FragmentActivity) activity)).get(RedLeafListViewModel.class);
        }
        return null;
    }

    public void requestDataByArea(int areaId, int areaType) {
        HashMap<String, Object> map = new HashMap<>();
        // 地区ID
        map.put("areaId", areaId);
        map.put("areaType", areaType);
        Trace.i(TAG, "request data areaId: " + areaId + " areaType: " + areaType);
        // observeOn the main thread is needed because LiveData.setValue must be called from the
        // main thread.
        RequestApiFactory.createRequestApi().getNearbyPoiList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<DTORedLeafNearbyPois>() {
                    @Override
                    public void onNext(DTORedLeafNearbyPois dtoRedLeafNearbyPois) {
                        Trace.i(TAG, "response success");
                        if (DTOBaseModel.isValidate(dtoRedLeafNearbyPois)) {
                            getLiveData().setValue(dtoRedLeafNearbyPois);
                        } else {
                            getLiveData().setValue(null);
                        }
                    }

                    @Override
                    public void onError(long code, String message) {
                        Trace.i(TAG, "response error code: " + code + " message: " + message);
                        // Errors are also published as null, so observers cannot tell a failed
                        // call from an invalid response through this LiveData.
                        getLiveData().setValue(null);
                    }
                });
    }

    /**
     * Same flow as requestDataByArea, but the request is keyed by coordinates, with the longitude
     * sent under the key lon.
     */
    public void requestDataByLocation(double lat, double lng) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("lat", lat);
        map.put("lon", lng);
        Trace.i(TAG, "request data lat: " + lat + " lon: " + lng);
        RequestApiFactory.createRequestApi().getNearbyPoiList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<DTORedLeafNearbyPois>() {
                    @Override
                    public void onNext(DTORedLeafNearbyPois dtoRedLeafNearbyPois) {
                        Trace.i(TAG, "response success");
                        if (DTOBaseModel.isValidate(dtoRedLeafNearbyPois)) {
                            getLiveData().setValue(dtoRedLeafNearbyPois);
                        } else {
                            getLiveData().setValue(null);
                        }
                    }

                    @Override
                    public void onError(long code, String message) {
                        Trace.i(TAG, "response error code: " + code + " message: " + message);
                        getLiveData().setValue(null);
                    }
                });
    }

    /**
     * Created on first use rather than in a constructor, so observers and the response callbacks
     * always receive the same instance.
     */
    public MutableLiveData<DTORedLeafNearbyPois> getLiveData() {
        if (null == liveData) {
            liveData = new MutableLiveData<>();
        }
        return liveData;
    }
}
