/*
 * Builds a centered vertical loading placeholder in code, with an indeterminate spinner over a
 * caption and no layout file.
 */
package com.zalrevio.module.weather.fifteendays.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 数据加载中的占位：居中的转圈和"正在加载..."
 */
public class DailyLoadingView extends LinearLayout {

    public DailyLoadingView(Context context) {
        this(context, null);
    }

    public DailyLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Being clickable, the view consumes taps, so views beneath it do not receive them while
        // it is shown.
        setClickable(true);
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        // 36dp converted to pixels, e.g. 72px at density 2; the spinner is square at that size.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36, getResources().getDisplayMetrics());
        addView(progressBar, new LayoutParams(size, size));
        TextView textView = new TextView(context);
        textView.setText("正在加载...");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setTextColor(0x99FFFFFF);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The caption sits a third of the spinner size below it: 24px at density 2 (72 / 3,
        // integer division).
        lp.topMargin = size / 3;
        addView(textView, lp);
    }
}
