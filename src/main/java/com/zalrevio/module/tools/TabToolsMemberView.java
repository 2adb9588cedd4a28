/*
 * Plain FrameLayout with the two standard view constructors, so it can be created from code or
 * inflated from XML; it adds no behaviour of its own.
 */
package com.zalrevio.module.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 工具页会员入口的容器
 */
public class TabToolsMemberView extends FrameLayout {

    public TabToolsMemberView(Context context) {
        super(context);
    }

    public TabToolsMemberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
