package com.melvinex.core.framework;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.core.config.launch.ActivityLauncher;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Fragment 基类。onCreate 处理参数；onCreateView 依次加载布局、绑定视图、初始化视图。
 * 页面恢复或由隐藏变为显示时回调 onFragmentResume，暂停或被隐藏时回调 onFragmentPause。
 */
public abstract class BaseFragment extends Fragment {

    private Unbinder unbinder;

    @LayoutRes
    public abstract int provideContentView();

    /**
     * Called once per instance from onCreate, only when arguments were set, and before any view
     * exists.
     */
    public void onHandleArguments(@NonNull Bundle arguments) {
    }

    /**
     * Called with the inflated layout once the views are bound.
     */
    public void onInitializeView(View rootView) {
    }

    /**
     * The page came into view: resumed while shown, or shown while resumed.
     */
    public void onFragmentResume() {
    }

    /**
     * The page went out of view: paused while shown, or hidden while resumed.
     */
    public void onFragmentPause() {
    }

    /**
     * Called by FragmentContainerActivity on the back key. By default the host page closes.
     */
    public void onBackPressed() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * True while the fragment is added, has its view and its page is not finishing; results that
     * arrive later must not touch the views.
     */
    public boolean isUIActive() {
        FragmentActivity activity = getActivity();
        return isAdded() && !isRemoving() && getView() != null
                && activity != null && !activity.isFinishing();
    }

    public void launchScreen(Class<? extends Activity> target, Bundle... addBundle) {
        ActivityLauncher.launchWithBundles(getActivity(), target, true, addBundle);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            onHandleArguments(arguments);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(provideContentView(), container, false);
        // Binding must follow inflation so that the views exist.
        unbinder = ButterKnife.bind(this, view);
        onInitializeView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHiddenInTree()) {
            onFragmentResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isHiddenInTree()) {
            onFragmentPause();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A hidden change while paused is picked up by the next onResume.
        if (isResumed()) {
            if (hidden) {
                onFragmentPause();
            } else {
                onFragmentResume();
            }
        }
    }

    /**
     * A fragment inside a hidden parent is not hidden itself, so its parents are checked too.
     */
    private boolean isHiddenInTree() {
        for (Fragment fragment = this; fragment != null; fragment = fragment.getParentFragment()) {
            if (fragment.isHidden()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        // Subclasses release their views before calling super, so unbinding comes last.
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
