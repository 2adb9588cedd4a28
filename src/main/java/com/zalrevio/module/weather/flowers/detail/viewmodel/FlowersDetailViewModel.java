/*
 * Fetches the detail record for one flower spot and publishes it through a single LiveData that
 * observers share. requestDetail picks the sakura or the oilseed-flower endpoint from funcFlag,
 * runs the call on the IO scheduler, and delivers the result on the main thread. A valid response
 * is posted as is. An invalid response or a request error is posted as null, so observers must
 * treat null as failure.
 */
package com.zalrevio.module.weather.flowers.detail.viewmodel;

import app.core.base.http.ApiSubscriber;
import app.core.common.utils.StringUtils;
import app.base.common.utils.ActivityUtils;
import app.request.api.RequestApiFactory;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.melvinex.core.framework.DTOBaseModel;
import com.melvinex.core.utils.Trace;
import com.zalrevio.module.weather.map.bean.DTOFlowersDetail;
import com.zalrevio.module.weather.map.bean.WeatherMapTypeEnum;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class FlowersDetailViewModel extends ViewModel {

    private static final String TAG = "FlowersDetailViewModel";
    /**
     * Created lazily by getDetailLiveData, and the same instance is reused for every later
     * request, so observers registered once receive all results.
     */
    private MutableLiveData<DTOFlowersDetail> detailLiveData;

    /**
     * Returns the ViewModel scoped to the activity, so repeated calls on one activity share state.
     * It returns null when ActivityUtils rejects the activity. The activity must be a
     * FragmentActivity, or the cast fails.
     */
    public static FlowersDetailViewModel getInstance(Activity activity) {
        if (ActivityUtils.isActivityAvailable(activity)) {
            return ViewModelProviders.of((FragmentActivity) activity).get(FlowersDetailViewModel.class);
        }
        return null;
    }

    public void requestDetail(String id, String funcFlag) {
        // An empty or null flag logs and returns without touching the LiveData, so observers get
        // no update at all, not even null.
        if (!StringUtils.isNotEmpty(funcFlag)) {
            Trace.d(TAG, "request data err: funcFlag is null");
            return;
        }
        Trace.d(TAG, "request data id: " + id);
        // Only the exact Sakura type goes to the sakura endpoint. Every other non-empty flag falls
        // through to the oilseed endpoint, and id is passed unchecked to whichever endpoint is
        // chosen.
        if (TextUtils.equals(funcFlag, WeatherMapTypeEnum.Sakura.getType())) {
            // The work runs on Schedulers.io() and is observed on the main thread, which is what
            // makes the setValue calls below legal, since LiveData.setValue must run on the main
            // thread.
            RequestApiFactory.createRequestApi().getSakuraDetail(id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<DTOFlowersDetail>() {
                        @Override
                        public void onNext(DTOFlowersDetail flowersDetail) {
                            Trace.d(TAG, "response success");
                            if (DTOBaseModel.isValidate(flowersDetail)) {
                                getDetailLiveData().setValue(flowersDetail);
                            } else {
                                // A response that fails DTOBaseModel.isValidate is reported as
                                // null, the same as a transport error.
                                getDetailLiveData().setValue(null);
                            }
                        }

                        @Override
                        public void onError(long code, String msg) {
                            Trace.d(TAG, "response error code: " + code + " message: " + msg);
                            // Errors carry no code to observers. Only null is posted, so they
                            // cannot tell a failed request from an invalid payload.
                            getDetailLiveData().setValue(null);
                        }
                    });
        } else {
            // Mirrors the sakura branch exactly, with the same validation and the same
            // null-on-failure rule, differing only in the endpoint.
            RequestApiFactory.createRequestApi().getOilseedFlowerDetail(id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<DTOFlowersDetail>() {
                        @Override
                        public void onNext(DTOFlowersDetail flowersDetail) {
                            Trace.d(TAG, "response success");
                            if (DTOBaseModel.isValidate(flowersDetail)) {
                                getDetailLiveData().setValue(flowersDetail);
                            } else {
                                getDetailLiveData().setValue(null);
                            }
                        }

                        @Override
                        public void onError(long code, String msg) {
                            Trace.d(TAG, "response error code: " + code + " message: " + msg);
                            getDetailLiveData().setValue(null);
                        }
                    });
        }
    }

    /**
     * Lazy creation means the first caller, whether an observer or a response callback, creates
     * the instance.
     */
    public MutableLiveData<DTOFlowersDetail> getDetailLiveData() {
        if (detailLiveData == null) {
            detailLiveData = new MutableLiveData<>();
        }
        return detailLiveData;
    }

}
