/*
 * A tappable one-line guide that inflates its own layout and opens WidgetStyleActivity when
 * clicked.
 */
package com.zalrevio.widget.remote;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.zalrevio.widget.R;
import com.zalrevio.widget.activity.WidgetStyleActivity;

/**
 * 工具页的简版挂件引导：一行文案，点击进入挂件样式页
 */
public class SimpleWidgetGuideView extends FrameLayout {

    public SimpleWidgetGuideView(Context context) {
        this(context, null);
    }

    /**
     * The layout is inflated into this FrameLayout itself, and the listener sits on the whole
     * view, so a tap anywhere starts the activity through the view's context.
     */
    public SimpleWidgetGuideView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.common_view_simple_widget_guide, this);
        setOnClickListener(v -> getContext().startActivity(new Intent(getContext(), WidgetStyleActivity.class)));
    }
}
