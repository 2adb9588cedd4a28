/*
 * Holds the latest starry data for one screen and fetches it for a given menu area. A caller gets
 * the shared instance with obtain, observes getStarryLiveData, then calls fetchStarry; each reply
 * overwrites the same LiveData. The request runs on the io scheduler and its result is delivered
 * on the main thread. A valid response is posted as is, while an invalid response or an error
 * posts null so observers can clear their view.
 */
package com.zalrevio.module.member.starry.viewmodel;

import app.core.base.http.ApiSubscriber;
import app.core.config.util.AppContext;
import app.request.api.RequestApiFactory;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.melvinex.core.framework.DTOBaseModel;
import com.melvinex.core.utils.Trace;
import com.melvinex.repository.db.model.DBMenuArea;
import com.melvinex.repository.db.model.LocationInfo;
import com.zalrevio.module.member.starry.bean.DTOStarry;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class StarryViewModel extends ViewModel {

    private static final String TAG = "StarryViewModel";
    /**
     * Created lazily by getStarryLiveData, so observers and the request callbacks always share one
     * instance.
     */
    private MutableLiveData<DTOStarry> starryLiveData;

    /**
     * Returns null when the activity is not valid, so callers must null-check; a valid activity is
     * assumed to be a FragmentActivity for the cast.
     */
    public static StarryViewModel obtain(Activity activity) {

        if (AppContext.isActivityValid(activity)) {
            return ViewModelProviders.of((FragmentActivity) activity).get(StarryViewModel.class);
        }
        return null;
    }

    public void fetchStarry(DBMenuArea area) {

        if (area == null) {
            Trace.d(TAG, "getData suspend，area is empty");
            return;
        }
        // The area's own coordinates are the fallback; a non-null LocationInfo overrides both
        // longitude and latitude together.
        int areaId = area.getRealNetAreaId();
        int areaType = area.getRealNetAreaType();
        double longitude = area.getLongitude();
        double latitude = area.getLatitude();
        LocationInfo locationInfo = area.getLocationInfo();
        if (locationInfo != null) {
            longitude = locationInfo.getLongitude();
            latitude = locationInfo.getLatitude();
        }

        Trace.i(TAG, "getData，areaId：" + areaId + "，areaType：" + areaType
                + "，lon：" + longitude + "，lat：" + latitude);

        RequestApiFactory.createRequestApi()
                .getStarry(areaId, areaType, longitude, latitude)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<DTOStarry>() {

                    @Override
                    public void onNext(DTOStarry dtoStarry) {
                        Trace.i(TAG, "response success");
                        // A response that fails isValidate still triggers an update, with null, so
                        // the UI does not keep stale data.
                        if (DTOBaseModel.isValidate(dtoStarry)) {
                            getStarryLiveData().setValue(dtoStarry);
                        } else {
                            getStarryLiveData().setValue(null);
                        }
                    }

                    @Override
                    public void onError(long code, String msg) {
                        Trace.i(TAG, "response error code: " + code + " message: " + msg);
                        getStarryLiveData().setValue(null);
                    }
                });
    }

    public MutableLiveData<DTOStarry> getStarryLiveData() {
        if (starryLiveData == null) {
            starryLiveData = new MutableLiveData<>();
        }
        return starryLiveData;
    }
}
