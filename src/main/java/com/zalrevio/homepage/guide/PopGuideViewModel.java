/*
 * Decides whether the home screen should show a pop-up guide and publishes the outcome through one
 * LiveData of (source, info) pairs. getPopGuide skips the server and posts a null info when the
 * widget check passes or no current area is known. Otherwise it requests the pop info for the area
 * on an IO thread and posts the response, or null on error. Each path ends by posting a pair
 * tagged with the caller's source, so observers can tell requests apart.
 */
package com.zalrevio.homepage.guide;

import app.core.config.util.AppContext;
import app.main.home.guide.NotificationClickState;
import app.routing.UserActionUtils;
import app.widget.helper.ThirdPartyActivityList;
import app.widget.helper.WidgetDataHelper;
import app.widget.helper.WidgetStatusHelper;
import app.request.api.RequestApiFactory;
import app.core.base.http.ApiSubscriber;

import android.app.Activity;
import android.os.Build;
import android.util.Pair;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.melvinex.core.utils.BrandUtil;
import com.melvinex.core.utils.Trace;
import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.homepage.bean.DTOHomePopInfo;
import com.zalrevio.homepage.model.AreaModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PopGuideViewModel extends ViewModel {

    public static final String TAG = "PopGuideViewModel";
    private MutableLiveData<Pair<String, DTOHomePopInfo>> popGuideLiveData = new MutableLiveData<>();

    /**
     * Returns true, which skips the guide, below API 26, on brands BrandUtil flags as unsupported
     * or restricted, or when ThirdPartyActivityList reports no active third party. Only otherwise
     * does it check whether a widget has been added or a compatible one exists.
     */
    private boolean isWidgetOpen() {
        if (Build.VERSION.SDK_INT < 26) {
            return true;
        }
        boolean widgetOpen;
        if (BrandUtil.isWidgetUnsupportedBrand() || BrandUtil.isWidgetRestrictedBrand()) {
            widgetOpen = true;
        } else if (!ThirdPartyActivityList.isThirdPartyActive()) {
            widgetOpen = true;
        } else {
            widgetOpen = WidgetDataHelper.hasWidgetAdded() || WidgetStatusHelper.hasAnyCompatibleWidget();
        }
        return widgetOpen;
    }

    /**
     * Scoped to the activity's ViewModelStore, so callers in the same activity share one instance.
     * Returns null for a dead activity; a live activity that is not a FragmentActivity fails the
     * cast.
     */
    public static PopGuideViewModel getInstance(Activity activity) {
        if (AppContext.isActivityAlive(activity)) {
            return ViewModelProviders.of((FragmentActivity) activity).get(PopGuideViewModel.class);
        }
        return null;
    }

    public void getPopGuide(String source) {

        // Set before any early return, so the flag is raised on every call whatever the outcome.
        NotificationClickState.clicked = true;
        boolean widgetIsOpen = isWidgetOpen();
        if (widgetIsOpen) {
            Trace.w(TAG, source + "，getPopGuide canceled, all switch are OPENED");
            // A null info means no guide; the source still goes along so the observer knows which
            // request ended.
            popGuideLiveData.postValue(new Pair<>(source, null));
            return;
        }
        DBMenuArea city = AreaModel.getInstance().getCurrentArea();
        if (city == null) {
            Trace.w(TAG, source + "，getPopGuide error，city == null");
            popGuideLiveData.postValue(new Pair<>(source, null));
            return;
        }
        int netAreaType = city.getRealNetAreaType();
        int netAreaID = city.getRealNetAreaId();

        String firstInstallVersionName = UserActionUtils.getFirstInstallVersionName();
        Trace.i(TAG, source + " ," +
                "widgetIsOpen: " + widgetIsOpen + " " +
                ",netAreaType: " + netAreaType + " " +
                ",netAreaId: " + netAreaID + " " +
                ",firstInstallVersionName: " + firstInstallVersionName);


        // Reached only when isWidgetOpen returned false, so the request always sends false for the
        // widget flag.
        RequestApiFactory.createRequestApi()
                .getHomePopInfo(netAreaType, netAreaID, widgetIsOpen, firstInstallVersionName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<DTOHomePopInfo>() {
                    @Override
                    public void onNext(DTOHomePopInfo popInfo) {
                        Trace.i(TAG, source + "，getPopGuide success");
                        // postValue works from any thread, which also covers the early returns
                        // above that post from whatever thread called getPopGuide.
                        popGuideLiveData.postValue(new Pair<>(source, popInfo));
                    }

                    @Override
                    public void onError(long code, String msg) {
                        Trace.w(TAG, source + "，getPopGuide error，code:" + code + "，msg:" + msg);
                        popGuideLiveData.postValue(new Pair<>(source, null));
                    }
                });
    }

    public MutableLiveData<Pair<String, DTOHomePopInfo>> getPopGuideLiveData() {
        return popGuideLiveData;
    }
}
