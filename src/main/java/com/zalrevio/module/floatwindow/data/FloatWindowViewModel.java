/*
 * Fetches float-window content from the server and publishes it through a LiveData held by one
 * shared, lazily created instance. requestFloatWindowData skips calls made within a second of the
 * last sent request, resolves the area (default city, else location city) and builds the query
 * from FloatWindowConfig and preferences. It then calls one of two getFloatWindow overloads
 * depending on the platform. The call runs on the io scheduler and delivers on the main thread to
 * a subscriber that posts the result, caches dress info and reports statistics. getCachedDressInfo
 * reads the latest posted value first and falls back to the persisted JSON.
 */
package com.zalrevio.module.floatwindow.data;

import app.request.api.RequestApiFactory;
import app.service.TttqServiceBridge;
import lib.app.service.floatwindow.config.FloatWindowConfig;
import app.core.base.http.ApiSubscriber;
import lib.core.base.stat.StatEvent;
import lib.core.base.stat.StatisticsReporter;
import app.base.common.storage.prefs.PreferenceStore;
import app.core.config.util.AppContext;
import app.core.common.utils.DateUtils2;
import app.core.base.utils.JsonUtils;
import app.core.data.city.provider.DefaultCityProvider;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.melvinex.core.platform.TQPlatform;
import com.melvinex.core.utils.Trace;
import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.data.remote.RequestApi;
import com.zalrevio.module.floatwindow.bean.DTOFloatWindowModel;
import com.zalrevio.module.pigg.bean.DTOPiggDressInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Date;

public class FloatWindowViewModel extends AndroidViewModel {

    public static final String TAG = "FloatWindowViewModel";

    /**
     * Holds the last response, or null after a failed request; postValue lets it be set from any
     * thread.
     */
    private MutableLiveData<DTOFloatWindowModel> dataLiveData = new MutableLiveData<>();

    private static FloatWindowViewModel instance;

    /**
     * Millis of the last request actually sent; starting at 0 lets the first call pass the
     * one-second check.
     */
    private long lastRequestTime;

    public FloatWindowViewModel(Application application) {
        super(application);
    }


    /**
     * Double-checked lazy creation using the application from AppContext; every later call returns
     * the same object.
     */
    public static FloatWindowViewModel getInstance() {
        if (instance == null) {
            synchronized (FloatWindowViewModel.class) {
                if (instance == null) {
                    instance = new FloatWindowViewModel(AppContext.getApplication());
                }
            }
        }
        return instance;
    }

    /**
     * May return null when neither a default city nor a location city exists; the caller then
     * aborts the request.
     */
    private DBMenuArea getCurrentArea() {
        DBMenuArea defaultCity = DefaultCityProvider.getInstance().getDefaultCity();
        if (defaultCity == null) {
            Trace.w(TAG, "default city is null，get location city");
            defaultCity = DefaultCityProvider.getInstance().getLocationCity();
        }
        return defaultCity;
    }

    /**
     * A fresh subscriber is built for each request; both callbacks write to the same dataLiveData.
     */
    private ApiSubscriber createFloatWindowObserver() {
        return new ApiSubscriber<DTOFloatWindowModel>() {

            @Override
            public void onNext(DTOFloatWindowModel floatWindowModel) {
                Trace.i(TAG, "getFloatWindowData success");
                // The value is posted before any check, so observers also receive null or
                // unavailable models; the checks below only report them.
                dataLiveData.postValue(floatWindowModel);
                if (floatWindowModel == null) {
                    reportErrorEvent("data is null");
                } else {
                    saveDressInfo(floatWindowModel.getDressInfo());
                    if (!floatWindowModel.isAvailable()) {
                        reportErrorEvent("data is invalid");
                    }
                }
            }

            @Override
            public void onError(long code, String msg) {
                Trace.w(TAG, "getFloatWindowData error，code:" + code + "，msg:" + msg);
                // Posting null clears observers' data; getCachedDressInfo then falls back to the
                // stored JSON.
                dataLiveData.postValue(null);
                reportRequestFailEvent(code, msg);
            }
        };
    }

    /**
     * Writes only on the Pigg platform and only an available dress info, so a missing or invalid
     * one never overwrites the last good copy.
     */
    private void saveDressInfo(DTOPiggDressInfo dressInfo) {
        if (TQPlatform.isPiggPlatform()) {
            if (dressInfo != null && dressInfo.isAvailable()) {
                PreferenceStore.getInstance().saveString("pigg_chat_latest_dress_info",
                        JsonUtils.toJson(dressInfo));
            }
        }
    }

    private void reportErrorEvent(String what) {
        StatisticsReporter.report(new StatEvent()
                .setEventName("error")
                .setFeature("floatingWindow")
                .setDetail(what));
    }

    private void reportRequestFailEvent(long error, String message) {
        StatisticsReporter.report(new StatEvent()
                .setEventName("requestFail")
                .setFeature("floatingWindow")
                .setDetail(String.valueOf(error))
                .setMessage(message));
    }

    /**
     * Prefers the dress info from the latest posted model; if that is absent or unavailable,
     * decodes the JSON saved by saveDressInfo, and returns null when neither exists.
     */
    public DTOPiggDressInfo getCachedDressInfo() {
        DTOPiggDressInfo dressInfo = dataLiveData != null && dataLiveData.getValue() != null ?
                dataLiveData.getValue().getDressInfo() : null;
        if (dressInfo == null || !dressInfo.isAvailable()) {
            String dressInfoStr = PreferenceStore.getInstance().getString("pigg_chat_latest_dress_info");
            if (!TextUtils.isEmpty(dressInfoStr)) {
                dressInfo = JsonUtils.fromJson(dressInfoStr, DTOPiggDressInfo.class);
            }
        }

        return dressInfo;
    }

    public void requestFloatWindowData() {
        // Math.abs makes a clock that moved backwards also count as too soon; e.g. last 5000, now
        // 5600 gives 600 and is skipped, now 6200 proceeds.
        if (Math.abs(System.currentTimeMillis() - lastRequestTime) < 1000) {
            Trace.w(TAG, "getFloatWindowData suspend，less 1000ms since last request");
            return;
        }
        DBMenuArea area = getCurrentArea();
        if (area == null) {
            reportErrorEvent("area is null");
            Trace.w(TAG, "getFloatWindowData suspend，area is null");
            return;
        }
        // Stamped only after the area check, so an aborted call for a missing area does not start
        // the one-second window.
        lastRequestTime = System.currentTimeMillis();
        String netAreaId = String.valueOf(area.getRealNetAreaId());
        String netAreaType = String.valueOf(area.getRealNetAreaType());
        // Switches are sent as "1" or "0" strings.
        String rainOpen = FloatWindowConfig.isRainOpen() ? "1" : "0";
        String alertOpen = FloatWindowConfig.isAlertOpen() ? "1" : "0";
        String viewClickRecord = FloatWindowConfig.getViewClickRecord();
        // Defaults to false, so with no stored flag the sound parameter below is always "1".
        boolean deskSoundFirstAlert = PreferenceStore.getInstance().getBoolean("tttq_float_dialog_user_guide_showed_key", false);
        // sound stays on until the user guide was shown and sound is switched off
        String sound = FloatWindowConfig.isSoundEnabled() || !deskSoundFirstAlert ? "1" : "0";
        String lastViewWindowType = FloatWindowConfig.getLastViewWindowType();
        Trace.i(TAG, "getFloatWindowData，netAreaId:" + netAreaId + "，netAreaType:" + netAreaType + ","
                + "viewClickRecord:" + viewClickRecord + ",sound:" + sound + ",lastViewWindowType:" + lastViewWindowType + "，isRainOpen:"
                + rainOpen + ",isAlertOpen:" + alertOpen);
        // The Pigg call sends piggCode first and no unlock timestamp; the other call appends the
        // last screen-unlock time, where 0 means none was recorded.
        if (TQPlatform.isPiggPlatform()) {
            String piggCode = String.valueOf(TttqServiceBridge.getPiggCode());
            Trace.i(TAG, "getFloatWindowData，piggCode：" + piggCode);
            RequestApiFactory.createApi(RequestApi.class).getFloatWindow(piggCode, netAreaType, netAreaId,
                    viewClickRecord, sound, lastViewWindowType, rainOpen, alertOpen).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(createFloatWindowObserver());
        } else {
            long unlockTimestamp = FloatWindowConfig.getLastScreenUnlockTimestamp();
            Trace.i(TAG, "getFloatWindowData，lastScreenUnlockTimestamp：" + (unlockTimestamp == 0 ?
                    "无记录" : DateUtils2.formatMillis(unlockTimestamp, "yyyy-MM-dd HH:mm:ss")));
            RequestApiFactory.createApi(RequestApi.class).getFloatWindow(
                            netAreaType, netAreaId, viewClickRecord, sound, lastViewWindowType, rainOpen, alertOpen, unlockTimestamp)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(createFloatWindowObserver());
        }
    }

    /**
     * Returns the live instance itself, not a copy.
     */
    public MutableLiveData<DTOFloatWindowModel> getFloatWindowLiveData() {
        return dataLiveData;
    }
}
