/*
 * Fetches and holds the data for the persistent notification bar in one process-wide instance.
 * loadData either re-posts the value it already holds or calls the notifyBar endpoint on an IO
 * thread and stores the result on the main thread in a LiveData that observers read. The area ID
 * and time of the last success decide whether the held value may be reused.
 */
package com.zalrevio.notification.notifybar;

import app.core.base.http.ApiClient;
import app.core.base.http.ApiSubscriber;
import app.core.config.context.AppContextHolder;
import app.core.config.util.AppContext;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.melvinex.core.ModuleBridge;
import com.melvinex.core.utils.Trace;
import com.zalrevio.notification.bean.DTONotifyData;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 常驻通知栏的数据。同一城市10分钟内的非强制请求直接用上次的数据
 */
public class NotifyBarViewModel extends ViewModel {

    private static final String TAG = "NotifyBarViewModel";

    /**
     * 非强制刷新时数据的有效期，10分钟
     */
    public static final long CACHE_INTERVAL = 10 * 60 * 1000L;

    /**
     * Retrofit interface for the notify-bar endpoint; ApiClient builds an implementation of it on
     * each network request.
     */
    interface NotifyBarApi {
        @GET("/tq-go/api/weather/notifyBar")
        Observable<DTONotifyData> getNotifyBarData(@Query(value = "areaId") int areaId, @Query(value = "areaType") int areaType);
    }

    /**
     * Created lazily under the class lock by getInstance, so every caller shares one LiveData and
     * one cache state.
     */
    private static NotifyBarViewModel instance;

    private final MutableLiveData<DTONotifyData> notifyData = new MutableLiveData<>();
    /**
     * Area and time of the last successful response. They are written only in onNext, so failures
     * and cache hits never extend the cache period.
     */
    private int loadedAreaId;
    private long loadedTime;

    private NotifyBarViewModel() {
    }

    public static synchronized NotifyBarViewModel getInstance() {
        if (instance == null) {
            instance = new NotifyBarViewModel();
        }
        return instance;
    }

    public MutableLiveData<DTONotifyData> getNotifyData() {
        return notifyData;
    }

    /**
     * @param refresh 为 true 时总是从网络获取
     */
    public void loadData(boolean refresh, int areaId, int areaType) {
        DTONotifyData current = notifyData.getValue();
        // A cache hit needs all of these: no forced refresh, a value already held, the same areaId
        // and an age under 10 minutes. Because of Math.abs, a clock set back by 3 minutes still
        // counts as 3 minutes old.
        if (!refresh && current != null && loadedAreaId == areaId
                && Math.abs(System.currentTimeMillis() - loadedTime) < CACHE_INTERVAL) {
            // Posting the same object again still notifies observers, so a caller gets a callback
            // even when no request is made.
            notifyData.postValue(current);
            return;
        }
        // Config stays null when no ModuleBridge is registered and is handed to ApiClient.create
        // as is.
        ApiClient.Config config = null;
        ModuleBridge moduleBridge = AppContextHolder.getInstance().getModuleBridge();
        if (moduleBridge != null) {
            config = moduleBridge.getCommonApiConfig();
        }
        Observable<DTONotifyData> request;
        try {
            request = ApiClient.create(AppContext.getContext(), config, NotifyBarApi.class).getNotifyBarData(areaId, areaType);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<DTONotifyData>() {
                    @Override
                    public void onNext(DTONotifyData data) {
                        // This runs on the main thread because of observeOn, which is why setValue
                        // can be used here instead of postValue.
                        loadedAreaId = areaId;
                        loadedTime = System.currentTimeMillis();
                        notifyData.setValue(data);
                    }

                    @Override
                    public void onError(long code, String message) {
                        Trace.e(TAG, "load notify bar data failed, code:" + code + ", msg:" + message);
                        // 失败时保留上次的数据；从没取到过时发 null，通知栏只显示城市
                        if (notifyData.getValue() == null || loadedAreaId != areaId) {
                            notifyData.setValue(null);
                        }
                    }
                });
    }
}
