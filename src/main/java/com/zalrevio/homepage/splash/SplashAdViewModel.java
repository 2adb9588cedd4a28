/*
 * Holds whether the splash ad is showing as LiveData, so home-screen dialogs can observe it. It is
 * scoped to a FragmentActivity, so every caller using the same activity gets the same instance.
 */
package com.zalrevio.homepage.splash;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * 闪屏广告是否正在展示，供首页各弹窗观察
 */
public class SplashAdViewModel extends ViewModel {

    /**
     * Created with no value, so getValue() returns null until someone posts one.
     */
    private final MutableLiveData<Boolean> showingLiveData = new MutableLiveData<>();

    /**
     * Returns null for a null activity, so callers must check before observing.
     */
    public static SplashAdViewModel getInstance(FragmentActivity activity) {
        if (activity == null) {
            return null;
        }
        return new ViewModelProvider(activity).get(SplashAdViewModel.class);
    }

    public MutableLiveData<Boolean> getShowingLiveData() {
        return showingLiveData;
    }
}
