/*
 * Builds a centered loading indicator entirely in code: a 36dp ProgressBar above a white status
 * text, with a 10dp gap between them. It has no methods to change the text or stop the spinner, so
 * the code that holds it shows and hides it through standard View visibility.
 */
package com.zalrevio.module.member.fish.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import common.core.base.utils.DensityUtils;

/**
 * 钓鱼、流感、星空详情页请求数据时居中显示的加载中视图
 */
public class FishWeatherLoadingView extends LinearLayout {

    public FishWeatherLoadingView(Context context) {
        this(context, null);
    }

    public FishWeatherLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // A ProgressBar in the default style is indeterminate, so it spins without any progress
        // value being set.
        ProgressBar progressBar = new ProgressBar(context);
        int size = DensityUtils.dp2px(36f);
        addView(progressBar, new LayoutParams(size, size));
        TextView textView = new TextView(context);
        textView.setText("正在加载…");
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.topMargin = DensityUtils.dp2px(10f);
        addView(textView, textParams);
    }
}
