/*
 * Fetches the detail of one ski resort and publishes it through a LiveData that is created lazily.
 * requestData runs the request on the io scheduler and handles the result on the main thread. Each
 * outcome then sets the LiveData: a valid response is passed on, and an invalid response or an
 * error is published as null, so observers must treat null as a failed load. getInstance scopes
 * the ViewModel to the activity, so all callers in one activity share a single detail stream.
 */
package com.zalrevio.module.weather.skiing.detail.viewmodel;

import app.core.base.http.ApiSubscriber;
import app.base.common.utils.ActivityUtils;
import app.request.api.RequestApiFactory;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.melvinex.core.framework.DTOBaseModel;
import com.melvinex.core.utils.Trace;
import com.zalrevio.module.weather.skiing.detail.bean.DTOSkiingDetail;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SkiingDetailViewModel extends ViewModel {

    private static final String TAG = "SkiingDetailViewModel";

    private MutableLiveData<DTOSkiingDetail> detail;

    /**
     * Returns null when ActivityUtils rejects the activity. The cast means the activity must be a
     * FragmentActivity, or this call throws ClassCastException.
     */
    public static SkiingDetailViewModel getInstance(Activity fragment) {
        if (ActivityUtils.isActivityValid(fragment)) {
            return ViewModelProviders.of((FragmentActivity) fragment).get(SkiingDetailViewModel.class);
        }
        return null;
    }

    public void requestData(String poiId) {
        Trace.d(TAG, "request data id: " + poiId);
        RequestApiFactory.createRequestApi()
                .getSkiingDetail(poiId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<DTOSkiingDetail>() {
                    @Override
                    public void onNext(DTOSkiingDetail dtoSkiingDetail) {
                        Trace.d(TAG, "response success");
                        // An invalid payload is published as null, just like a network error, so
                        // observers get one failure signal for both.
                        if (DTOBaseModel.isValidate(dtoSkiingDetail)) {
                            // setValue must run on the main thread, which
                            // observeOn(AndroidSchedulers.mainThread()) guarantees here.
                            getDetail().setValue(dtoSkiingDetail);
                        } else {
                            getDetail().setValue(null);
                        }
                    }

                    @Override
                    public void onError(long httpCode, String code) {
                        Trace.d(TAG, "response error code: " + httpCode + " message: " + code);
                        getDetail().setValue(null);
                    }
                });
    }

    /**
     * The LiveData is created on first use, so an observer that attaches before requestData gets
     * the same instance that later receives the results.
     */
    public MutableLiveData<DTOSkiingDetail> getDetail() {
        if (detail == null) {
            detail = new MutableLiveData<>();
        }
        return detail;
    }
}
