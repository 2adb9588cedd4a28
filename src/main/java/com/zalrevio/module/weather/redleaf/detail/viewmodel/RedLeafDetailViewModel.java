/*
 * Holds the red-leaf detail result for an activity and fetches it on demand. obtain returns the
 * instance scoped to the activity. requestData runs the network call on the io scheduler and
 * delivers the result on the main thread. The LiveData from getLiveData then receives either the
 * valid detail or null, and null stands for both request errors and invalid responses, so
 * observers must treat null as failure.
 */
package com.zalrevio.module.weather.redleaf.detail.viewmodel;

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
import com.zalrevio.module.weather.redleaf.detail.bean.DTORedLeafDetail;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 红叶详情数据的ViewModel
 */
public class RedLeafDetailViewModel extends ViewModel {

    private static final String TAG = "RedLeafDetailViewModel";

    private MutableLiveData<DTORedLeafDetail> liveData;

    /**
     * Returns null when AppContext reports the activity as invalid; otherwise the activity must be
     * a FragmentActivity or the cast throws. Repeated calls with the same activity return the same
     * instance, because ViewModelProviders scopes it to that activity.
     */
    public static RedLeafDetailViewModel obtain(Activity activity) {
        if (AppContext.isActivityValid(activity)) {
            return ViewModelProviders.of((FragmentActivity) activity).get(RedLeafDetailViewModel.class);
        }
        return null;
    }


    public void requestData(int vtxId) {
        Trace.d(TAG, "request data vtxId: " + vtxId);

        // Delivery is moved to the main thread because the callbacks use setValue, which LiveData
        // only accepts on the main thread.
        RequestApiFactory.createRequestApi()
                .getRedLeafPoiInfo(vtxId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<DTORedLeafDetail>() {

                    @Override
                    public void onNext(DTORedLeafDetail data) {
                        Trace.d(TAG, "response success");
                        // An invalid response is turned into null, so observers see the same
                        // signal as for a network error.
                        if (DTOBaseModel.isValidate(data)) {
                            getLiveData().setValue(data);
                        } else {
                            getLiveData().setValue(null);
                        }
                    }

                    @Override
                    public void onError(long code, String message) {
                        Trace.d(TAG, "response error code: " + code + " message: " + message);
                        getLiveData().setValue(null);
                    }
                });
    }


    /**
     * Created lazily on first access and then kept, so observers and the request callbacks share
     * one LiveData instance.
     */
    public MutableLiveData<DTORedLeafDetail> getLiveData() {
        if (liveData == null) {
            liveData = new MutableLiveData<>();
        }
        return liveData;
    }
}
