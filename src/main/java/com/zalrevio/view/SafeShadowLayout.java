/*
 * Subclass of ShadowLayout that adds no behaviour of its own; its three constructors pass context,
 * attributes and default style straight to the superclass.
 */
package com.zalrevio.view;

import android.content.Context;
import android.util.AttributeSet;

import com.lihang.ShadowLayout;

/**
 * 带圆角背景和阴影的容器
 */
public class SafeShadowLayout extends ShadowLayout {

    public SafeShadowLayout(Context context) {
        super(context);
    }

    public SafeShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SafeShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
