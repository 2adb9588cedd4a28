/*
 * Loads influenza data for an area and publishes it through LiveData shared across one activity.
 * getInstance returns the activity's ViewModel, or null when the activity is not alive.
 * fetchInfluenza sends the request on an IO thread and delivers the result on the main thread.
 * Observers of getLiveData receive either a valid response or null, where null covers both invalid
 * responses and errors.
 */
package com.zalrevio.module.member.influenza.viewmodel;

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
import com.zalrevio.module.member.influenza.bean.DTOInfluenza;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class InfluenzaViewModel extends ViewModel {
    private static final String TAG = "InfluenzaViewModel";
    /**
     * Created lazily by getLiveData; every read and write in this class goes through that method,
     * so the field is never used while null.
     */
    private MutableLiveData<DTOInfluenza> dataLiveData;

    public static String getTag() {
        return TAG;
    }

    public static InfluenzaViewModel getInstance(final Activity activity) {
        if (AppContext.isActivityAlive(activity)) {
            // Scoping to the activity lets every caller in the same activity get the same instance
            // and data. The cast requires a FragmentActivity.
            return ViewModelProviders.of((FragmentActivity) activity).get(InfluenzaViewModel.class);
        }
        return null;
    }

    public void fetchInfluenza(final DBMenuArea area) {
        // With no area, nothing is requested and the LiveData keeps its last value.
        if (area == null) {
            Trace.debug(TAG, "getData suspend，area is empty");
            return;
        }
        Trace.info(TAG, "getData，areaId：" + area.getRealNetAreaId() + "，areaType：" + area.getRealNetAreaType());
        // The area id and type are sent as strings through String.valueOf.
        RequestApiFactory.createRequestApi()
                .getInfluenza(String.valueOf(area.getRealNetAreaId()), String.valueOf(area.getRealNetAreaType()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<DTOInfluenza>() {
                    @Override
                    public void onNext(DTOInfluenza dtoInfluenza) {
                        Trace.info(TAG, "response success");
                        // An invalid response is published as null, the same as an error, so
                        // observers handle both in one branch.
                        if (DTOBaseModel.isValidate(dtoInfluenza)) {
                            getLiveData().setValue(dtoInfluenza);
                        } else {
                            getLiveData().setValue(null);
                        }
                    }

                    @Override
                    public void onError(long code, String message) {
                        Trace.info(TAG, "response error code: " + code + " message: " + message);
                        getLiveData().setValue(null);
                    }
                });
    }

    public MutableLiveData<DTOInfluenza> getLiveData() {
        // Creating the LiveData on first access lets callers observe it before any fetch has run.
        if (dataLiveData == null) {
            dataLiveData = new MutableLiveData<>();
        }
        return dataLiveData;
    }

}
