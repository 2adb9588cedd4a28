package com.melvinex.core.framework;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;

/**
 * 自定义 View 基类。构造时依次：读取属性、加载布局、绑定视图、初始化。
 * All of it runs inside the constructor, so subclass field initializers have not run yet when
 * initAttrs and onInitializeCompleted are called.
 */
public abstract class BaseFrameLayout extends FrameLayout {

    public BaseFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public BaseFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(context).inflate(getInflatedLayout(), this, true);
        // Binding must follow inflation so that the views exist.
        ButterKnife.bind(this);
        onInitializeCompleted(view);
    }

    @LayoutRes
    public abstract int getInflatedLayout();

    /**
     * Called with this view, once the layout is inflated into it and the views are bound.
     */
    public abstract void onInitializeCompleted(View view);

    /**
     * Runs before the layout is inflated.
     */
    public void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
    }
}
