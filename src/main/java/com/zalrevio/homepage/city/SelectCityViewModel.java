/*
 * Resolves a chosen map point of interest into its administrative area with a background request,
 * then publishes the result through a LiveData. The result carries the point's id, name and
 * coordinates. A failed or empty lookup publishes null. Pending requests are disposed when the
 * ViewModel is cleared.
 */
package com.zalrevio.homepage.city;

import app.core.base.http.ApiSubscriber;
import app.request.api.RequestApiFactory;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.talrelin.locate.model.DTOAreaInfoByName;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 选择城市页的数据：把搜索到的高德兴趣点经接口解析成所在区域
 */
public class SelectCityViewModel extends ViewModel {

    private final MutableLiveData<DTOAreaInfoByName> areaNameData = new MutableLiveData<>();
    private final CompositeDisposable disposables = new CompositeDisposable();

    public static SelectCityViewModel getInstance(FragmentActivity activity) {
        // Scoped to the activity's ViewModelStore, so every fragment of the same activity gets one
        // shared instance.
        return new ViewModelProvider(activity).get(SelectCityViewModel.class);
    }

    /**
     * 兴趣点解析结果；解析失败时为 null
     */
    public MutableLiveData<DTOAreaInfoByName> getAreaNameData() {
        return areaNameData;
    }

    /**
     * 按兴趣点的经纬度查所在区域，结果带上兴趣点信息后发到 getAreaNameData
     */
    public void resolveGaodeAoi(double longitude, double latitude, String aoiId, String aoiName) {
        // Only subscribeOn is set, so the callbacks run on an io thread; that is why results go
        // out with postValue rather than setValue.
        RequestApiFactory.createRequestApi().getAreaInfoByGeo(longitude, latitude, false)
                .subscribeOn(Schedulers.io())
                .subscribe(new ApiSubscriber<DTOAreaInfoByName>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Registered so onCleared can dispose a request that is still running.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(DTOAreaInfoByName areaInfo) {
                        // The point's own id, name and coordinates replace whatever the area
                        // lookup returned, so observers can tell which point the area belongs to.
                        if (areaInfo != null) {
                            areaInfo.setAoiId(aoiId);
                            areaInfo.setAoiName(aoiName);
                            areaInfo.setLongitude(longitude);
                            areaInfo.setLatitude(latitude);
                            // Without a full name the area name is shown.
                            if (TextUtils.isEmpty(areaInfo.getFullName())) {
                                areaInfo.setFullName(areaInfo.getAreaName());
                            }
                        }
                        // A null response is posted too, so observers get null both on error and
                        // on an empty reply.
                        areaNameData.postValue(areaInfo);
                    }

                    @Override
                    public void onError(long code, String message) {
                        areaNameData.postValue(null);
                    }
                });
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Disposing here keeps a late response from posting to a cleared ViewModel.
        disposables.clear();
    }
}
