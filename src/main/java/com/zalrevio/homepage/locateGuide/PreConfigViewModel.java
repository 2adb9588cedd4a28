/*
 * Holds the server pre-config and the new-user locate branch value that OppoNewUserLocateManager
 * waits on, plus the loading dialog shown during that wait. requestPreConfig, skipped for
 * unsupported channels, fetches the config on an IO thread. It stores the config on the singleton,
 * posts the branch to this instance's LiveData (0 on a null body or error) and saves the A/B test
 * configs. Instances come either from getInstance, a lazily created singleton, or from
 * getViewModel, scoped to an activity.
 */
package com.zalrevio.homepage.locateGuide;

import app.core.base.http.ApiSubscriber;
import common.core.base.utils.ToastUtils2;
import app.core.config.util.AppContext;
import app.request.api.NonUserRequestFactory;
import ads.config.AbTestManager;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.melvinex.core.utils.Trace;
import com.melvinex.core.widget.LoadingDialogToast;
import com.zalrevio.data.remote.model.DTOPreConfig;

import io.reactivex.schedulers.Schedulers;

public class PreConfigViewModel extends ViewModel {

    private static final String TAG = "PreConfigViewModel";
    private DTOPreConfig preConfig;
    /**
     * Created lazily by its getter so the poster and every observer share one object; go through
     * the getter, since the field starts null.
     */
    private MutableLiveData<Integer> locateBranchLiveData;

    private LoadingDialogToast loadingDialog;

    /**
     * volatile so the double-checked lock in getInstance never hands another thread a partly built
     * instance.
     */
    private static volatile PreConfigViewModel instance;

    private boolean isLocateSupported() {
        return OppoNewUserLocateManager.isLocateSupported();
    }

    //单例PreConfigViewModel
    public static PreConfigViewModel getInstance() {
        if (instance == null) {
            synchronized (PreConfigViewModel.class) {
                if (instance == null) {
                    instance = new PreConfigViewModel();
                }
            }
        }
        return instance;
    }

    public static PreConfigViewModel getViewModel(Activity activity) {
        if (AppContext.isActivityAlive(activity)) {
            return ViewModelProviders.of((FragmentActivity) activity).get(PreConfigViewModel.class);
        }
        return null;
    }


    /**
     * Any dialog already shown is dismissed first, so only the newest is tracked and
     * dismissLoading can always reach it.
     */
    public void showLoading(FragmentActivity fragmentActivity, String toastString) {
        dismissLoading();
        loadingDialog = ToastUtils2.createLoadingDialog(toastString);
        loadingDialog.show(fragmentActivity.getSupportFragmentManager(), "loadingDialog");
    }


    public void dismissLoading() {
        if (loadingDialog != null) {
            // dismissAllowingStateLoss lets this run after the activity has saved its state;
            // nulling the field makes repeat calls do nothing.
            loadingDialog.dismissAllowingStateLoss();
            loadingDialog = null;
        }
    }

    public DTOPreConfig getPreConfig() {
        return preConfig;
    }

    public MutableLiveData<Integer> getLocateBranchLiveData() {
        if (locateBranchLiveData == null) {
            locateBranchLiveData = new MutableLiveData<>();
        }
        return locateBranchLiveData;
    }

    public void requestPreConfig() {
        if (!isLocateSupported()) {
            Trace.i(TAG, "requestPreConfig suspend,isn't support");
            return;
        }
        NonUserRequestFactory.createNonUserApi()
                .preConfig()
                .subscribeOn(Schedulers.io())
                .subscribe(
                        new ApiSubscriber<DTOPreConfig>() {
                            @Override
                            public void onNext(DTOPreConfig dtoPreConfig) {
                                Trace.i(TAG, "requestPreConfig success");
                                // The config goes to the getInstance singleton, while the branch
                                // below goes to this instance's LiveData.
                                PreConfigViewModel.getInstance().setPreConfig(dtoPreConfig);
                                if (dtoPreConfig != null) {
                                    Trace.i(TAG, "requestPreConfig，config:" + dtoPreConfig);
                                    getLocateBranchLiveData().postValue(dtoPreConfig.getNewUserLocateBranch());
                                } else {
                                    // Posting 0 for a null body, as onError does too, means a
                                    // waiting observer still gets a value and takes the default
                                    // branch instead of waiting for the timeout.
                                    getLocateBranchLiveData().postValue(0);
                                }
                                // Runs even for a null body, in which case null configs are passed
                                // through.
                                AbTestManager.saveConfigs(dtoPreConfig == null ? null : dtoPreConfig.getAbTestConfigList(), true);
                            }

                            @Override
                            public void onError(long code, String message) {
                                Trace.w(TAG, "requestPreConfig onError，code:" + code + "，message:" + message);
                                getLocateBranchLiveData().postValue(0);
                            }
                        }
                );
    }


    public void setPreConfig(DTOPreConfig preConfig) {
        this.preConfig = preConfig;
    }
}
