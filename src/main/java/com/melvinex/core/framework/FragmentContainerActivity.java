package com.melvinex.core.framework;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.base.common.bundle.ConfigProvider;
import app.core.config.launch.ActivityLauncher;

import java.io.Serializable;

/**
 * 承载单个 Fragment 的页面：Fragment 的类和参数由启动 Intent 带入，返回键交给 Fragment 处理
 */
public class FragmentContainerActivity extends BaseActivity {

    private static final String PARAM_FRAGMENT_CLASS = "param_fragment_class";
    private static final String PARAM_FRAGMENT_EXTRAS = "param_fragment_extras";
    /**
     * Id name of the fragment's container in a layout given by a subclass.
     */
    private static final String CONTAINER_ID_NAME = "fragment_container";

    private Class<?> mFragmentClass;
    private Bundle mFragmentExtras;
    private BaseFragment mFragment;

    /**
     * Not clear-top: a container page already in the stack may be showing another fragment.
     */
    public static void start(Activity activity, Class<? extends BaseFragment> clz, Bundle fragmentExtras) {
        ConfigProvider configProvider = ConfigProvider.builder()
                .putClass(PARAM_FRAGMENT_CLASS, clz)
                .putBundle(PARAM_FRAGMENT_EXTRAS, fragmentExtras);
        ActivityLauncher.launch(activity, FragmentContainerActivity.class, false, configProvider);
    }

    /**
     * No layout of its own: the fragment goes into the window's content view. A subclass with a
     * layout puts a view with the id fragment_container in it.
     */
    @Override
    public int provideContentView() {
        return -1;
    }

    @Override
    public void onHandleArguments(@NonNull Bundle arguments) {
        super.onHandleArguments(arguments);
        Serializable clz = arguments.getSerializable(PARAM_FRAGMENT_CLASS);
        if (clz instanceof Class) {
            mFragmentClass = (Class<?>) clz;
        }
        mFragmentExtras = arguments.getBundle(PARAM_FRAGMENT_EXTRAS);
    }

    /**
     * The extras handed to the fragment as its arguments; null when none were given.
     */
    public Bundle getFragmentExtras() {
        return mFragmentExtras;
    }

    @Override
    public void onViewInitialized() {
        int containerId = getContainerId();
        // After re-creation the fragment manager has already restored the fragment.
        Fragment current = getSupportFragmentManager().findFragmentById(containerId);
        if (current instanceof BaseFragment) {
            mFragment = (BaseFragment) current;
            return;
        }
        if (mFragmentClass == null || !BaseFragment.class.isAssignableFrom(mFragmentClass)) {
            finish();
            return;
        }
        try {
            Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), mFragmentClass.getName());
            fragment.setArguments(mFragmentExtras);
            mFragment = (BaseFragment) fragment;
            startFragment(mFragment, containerId);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void performDataRequest() {
    }

    @Override
    public void onBackPressed() {
        if (mFragment != null && mFragment.isAdded()) {
            mFragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    private int getContainerId() {
        int id = getResources().getIdentifier(CONTAINER_ID_NAME, "id", getPackageName());
        if (id != 0) {
            View container = findViewById(id);
            if (container != null) {
                return id;
            }
        }
        return android.R.id.content;
    }
}
