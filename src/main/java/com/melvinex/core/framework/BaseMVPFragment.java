package com.melvinex.core.framework;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.base.framework.BasePresenter;

/**
 * MVP Fragment 基类：onCreate 时创建 Presenter，视图创建前绑定，视图销毁后解绑
 */
@SuppressWarnings("unchecked")
public abstract class BaseMVPFragment<P extends BasePresenter> extends BaseFragment {

    /**
     * Created once per instance and kept across view re-creation.
     */
    protected P mPresenter;

    @NonNull
    public abstract P createPresenter();

    public boolean hasPresenter() {
        return mPresenter != null;
    }

    public P getPresenter() {
        return mPresenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Created before the base class handles the arguments, so onHandleArguments can use it.
        mPresenter = createPresenter();
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Attached first, so onInitializeView can already start requests through the presenter.
        if (mPresenter != null) {
            mPresenter.onAttach(this);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPresenter != null) {
            mPresenter.onDetach();
        }
    }
}
