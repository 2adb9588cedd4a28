package com.melvinex.core.framework;

import androidx.annotation.NonNull;

import app.core.base.framework.BasePresenter;

/**
 * MVP 页面基类：视图初始化时创建 Presenter 并绑定页面，页面销毁前解绑
 */
@SuppressWarnings("unchecked")
public abstract class BaseMvpActivity<P extends BasePresenter> extends BaseActivity {

    /**
     * Null before onViewInitialized, and stays null when onInterceptPageCreate stopped the page.
     */
    protected P mPresenter;

    @NonNull
    public abstract P initialisePresenter();

    public boolean isPresenterNonNull() {
        return mPresenter != null;
    }

    /**
     * Subclasses call super first, so the presenter is attached before they use it.
     */
    @Override
    public void onViewInitialized() {
        mPresenter = initialisePresenter();
        if (mPresenter != null) {
            mPresenter.onAttach(this);
        }
    }

    /**
     * MVP pages ask their presenter for data, so there is nothing to request here.
     */
    @Override
    public void performDataRequest() {
    }

    @Override
    public void onDestroy() {
        // Detached before the base class tears the page down, so no callback reaches it after.
        if (mPresenter != null) {
            mPresenter.onDetach();
        }
        super.onDestroy();
    }
}
