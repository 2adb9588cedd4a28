/*
 * Fetches nearby sakura or oilseed-flower spots, either by administrative area or by coordinates,
 * and exposes each result through its own LiveData. Both request methods build a parameter map and
 * pass it to fetchNearbyFlowers, which picks the endpoint from the func string, runs the call on
 * the IO scheduler and delivers the outcome on the main thread. A valid response is posted as is,
 * while an invalid response or an error posts null, so observers must treat null as failure.
 */
package com.zalrevio.module.weather.flowers.list.viewmodel;

import app.request.api.RequestApiFactory;
import app.core.base.http.ApiSubscriber;
import app.core.config.util.AppContext;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.melvinex.core.framework.DTOBaseModel;
import com.melvinex.core.utils.Trace;
import com.zalrevio.module.weather.map.bean.DTOOilseedFlowerNearbyPois;
import com.zalrevio.module.weather.map.bean.DTOSakuraNearbyPois;
import com.zalrevio.module.weather.map.bean.WeatherMapTypeEnum;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class FlowersViewModel extends ViewModel {

    private static final String TAG = "FlowersViewModel";

    /**
     * Created lazily by their getters; each holds only the latest result for its flower type.
     */
    private MutableLiveData<DTOSakuraNearbyPois> sakuraLiveData;
    private MutableLiveData<DTOOilseedFlowerNearbyPois> oilseedLiveData;

    /**
     * Lets the anonymous subscribers below log under the same tag.
     */
    public static String getTag() {
        return TAG;
    }

    /**
     * Returns the activity-scoped instance, so every caller on the same activity shares the same
     * LiveData. It returns null once the activity is no longer alive, and the activity must be a
     * FragmentActivity for the cast to succeed.
     */
    public static FlowersViewModel getInstance(Activity context) {
        if (AppContext.isActivityAlive(context)) {
            FlowersViewModel instance = ViewModelProviders.of((FragmentActivity) context).get(FlowersViewModel.class);
            return instance;
        }
        return null;
    }

    /**
     * adCode is sent as areaId; isBubble adds sortBy=states, and without it no sort key is sent.
     */
    public void requestByArea(int adCode, int areaType, String func, boolean isBubble) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("areaId", adCode);
        params.put("areaType", areaType);
        if (isBubble) {
            params.put("sortBy", "states");
        }

        Trace.d(TAG, "request data areaId: " + adCode + " areaType: " + areaType);
        fetchNearbyFlowers(params, func);
    }

    /**
     * Same flow as requestByArea, but the spot is given as lat and lon instead of an area id.
     */
    public void requestByLocation(double lat, double lon, String func, boolean isBubble) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("lat", lat);
        params.put("lon", lon);
        if (isBubble) {
            params.put("sortBy", "states");
        }

        Trace.d(TAG, "request data lat: " + lat + " lon: " + lon);
        fetchNearbyFlowers(params, func);
    }

    private void fetchNearbyFlowers(HashMap<String, Object> params, String func) {
        // Only an exact match with the sakura type goes to the sakura endpoint; any other func,
        // null included, goes to the oilseed endpoint.
        if (TextUtils.equals(func, WeatherMapTypeEnum.Sakura.getType())) {
            RequestApiFactory.createRequestApi().getNearbySakuraList(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<DTOSakuraNearbyPois>() {
                        @Override
                        public void onNext(DTOSakuraNearbyPois dtoSakuraNearbyPois) {
                            Trace.d(FlowersViewModel.getTag(), "response success");
                            if (DTOBaseModel.isValidate(dtoSakuraNearbyPois)) {
                                getSakuraLiveData().setValue(dtoSakuraNearbyPois);
                            } else {
                                // An invalid body is posted as null, the same as a network error,
                                // so observers cannot tell the two apart.
                                getSakuraLiveData().setValue(null);
                            }
                        }

                        @Override
                        public void onError(long errorCode, String errorMsg) {
                            Trace.d(FlowersViewModel.getTag(), "response error code: " + errorCode + " message: " + errorMsg);
                            getSakuraLiveData().setValue(null);
                        }
                    });
        } else {
            RequestApiFactory.createRequestApi().getNearbyOilseedFlowerList(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<DTOOilseedFlowerNearbyPois>() {
                        @Override
                        public void onNext(DTOOilseedFlowerNearbyPois dtoOilseedFlowerNearbyPois) {
                            Trace.d(FlowersViewModel.getTag(), "response success");
                            if (DTOBaseModel.isValidate(dtoOilseedFlowerNearbyPois)) {
                                getOilseedLiveData().setValue(dtoOilseedFlowerNearbyPois);
                            } else {
                                getOilseedLiveData().setValue(null);
                            }
                        }

                        @Override
                        public void onError(long errorCode, String errorMsg) {
                            Trace.d(FlowersViewModel.getTag(), "response error code: " + errorCode + " message: " + errorMsg);
                            getOilseedLiveData().setValue(null);
                        }
                    });
        }
    }

    /**
     * Creating it on first access lets observers subscribe before any request has been made.
     */
    public MutableLiveData<DTOSakuraNearbyPois> getSakuraLiveData() {
        if (sakuraLiveData == null) {
            sakuraLiveData = new MutableLiveData<>();
        }
        return sakuraLiveData;
    }

    public MutableLiveData<DTOOilseedFlowerNearbyPois> getOilseedLiveData() {
        if (oilseedLiveData == null) {
            oilseedLiveData = new MutableLiveData<>();
        }
        return oilseedLiveData;
    }
}
