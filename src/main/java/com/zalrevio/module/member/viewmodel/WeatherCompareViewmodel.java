/*
 * Fetches a weather comparison for two areas and hands the result to observers through LiveData.
 * getInstance returns the view model scoped to the given activity, or null once that activity is
 * no longer alive. Callers observe getCompareLiveData and then call requestCompare. The request
 * runs off the main thread, and its outcome is posted to the lazily created LiveData: the parsed
 * response on success, or null on failure.
 */
package com.zalrevio.module.member.viewmodel;

import app.core.base.http.ApiSubscriber;
import app.base.common.utils.ActivityUtils;
import app.core.base.http.ApiClient;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.melvinex.core.framework.DTOBaseModel;
import com.melvinex.core.utils.Trace;
import com.zalrevio.data.remote.RequestApi;
import com.zalrevio.module.member.bean.CompareWeatherArea;
import com.zalrevio.module.member.bean.DTOCompareWeather;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;

/**
 * 天气对比
 */
public class WeatherCompareViewmodel extends ViewModel {

    private static final String TAG = "WeatherCompareViewmodel";

    private MutableLiveData<DTOCompareWeather> compareLiveData;

    /**
     * ViewModelProviders returns the same instance on every call for the same live activity. The
     * activity must be a FragmentActivity, because the cast fails for a plain Activity.
     */
    public static WeatherCompareViewmodel getInstance(Activity activity) {
        if (ActivityUtils.isAlive(activity)) {
            return ViewModelProviders
                    .of((FragmentActivity) activity)
                    .get(WeatherCompareViewmodel.class);
        }
        return null;
    }

    /**
     * The LiveData is created lazily on first use and then reused. The check is unsynchronized, so
     * callers should stay on one thread.
     */
    public MutableLiveData<DTOCompareWeather> getCompareLiveData() {
        if (compareLiveData == null) {
            compareLiveData = new MutableLiveData<>();
        }
        return compareLiveData;
    }

    /**
     * 请求天气对比
     *
     * @param firstAreaInfo  第一个地区
     * @param secondAreaInfo 第二个地区
     */
    public void requestCompare(CompareWeatherArea firstAreaInfo, CompareWeatherArea secondAreaInfo) {

        // 检查请求参数
        if (!DTOBaseModel.isValidate(firstAreaInfo) || !DTOBaseModel.isValidate(secondAreaInfo)) {
            // If either area fails validation, nothing is posted, so observers see no value at all
            // rather than a null.
            Trace.e(TAG, "request suspend，params is invalid");
            return;
        }

        Trace.d(TAG, "request start，" +
                "firstAreaId：" + firstAreaInfo.getAreaId() + "，" +
                "firstAreaType：" + firstAreaInfo.getAreaType() + "，" +
                "firstAreaLongitude：" + firstAreaInfo.getLongitude() + "，" +
                "firstAreaLatitude：" + firstAreaInfo.getLatitude() + "，" +
                "secondAreaId：" + secondAreaInfo.getAreaId() + "，" +
                "secondAreaType：" + secondAreaInfo.getAreaType() + "，" +
                "secondAreaLongitude：" + secondAreaInfo.getLongitude() + "，" +
                "secondAreaLatitude：" + secondAreaInfo.getLatitude());

        // 组装请求参数
        DTOCompareWeather.AreaInfo firstArea = new DTOCompareWeather.AreaInfo(
                firstAreaInfo.getAreaId(),
                firstAreaInfo.getAreaType(),
                firstAreaInfo.getLongitude(),
                firstAreaInfo.getLatitude());

        DTOCompareWeather.AreaInfo secondArea = new DTOCompareWeather.AreaInfo(
                secondAreaInfo.getAreaId(),
                secondAreaInfo.getAreaType(),
                secondAreaInfo.getLongitude(),
                secondAreaInfo.getLatitude());


        // The list keeps the order first area, then second area, so the two areas come back in a
        // stable order.
        List<DTOCompareWeather.AreaInfo> areaInfoList = Arrays.asList(firstArea, secondArea);

        // The network call runs on the IO scheduler, and the callbacks below are delivered on the
        // Android main thread.
        ApiClient
                .create(RequestApi.class)
                .weatherCompare(new RequestApi.WeatherCompareRequest(areaInfoList))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<DTOCompareWeather>() {
                    @Override
                    public void onNext(DTOCompareWeather dtoCompareWeatherModel) {
                        Trace.d(TAG, "request success");
                        //请求成功
                        getCompareLiveData().postValue(dtoCompareWeatherModel);
                    }

                    @Override
                    public void onError(long code, String message) {
                        // Posting null lets observers tell a failure from a success with a null
                        // check. If several posts land before the main thread runs, only the last
                        // one is dispatched.
                        Trace.e(TAG, "request error，code:" + code + "，message：" + message);
                        //请求失败
                        getCompareLiveData().postValue(null);
                    }
                });
    }
}
