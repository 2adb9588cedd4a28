/*
 * Builds a pull-to-refresh header in code as a row with a small spinner and a white hint label,
 * and implements PtrUIHandler so that the frame's callbacks drive it. The reset and prepare
 * callbacks hide the spinner and show the pull text, begin shows the spinner with the refreshing
 * text, and complete hides it with the done text. Position changes pick among three texts while
 * the user is still dragging. The two setters turn on the "second floor" hint and override its
 * text, and are read on the next position change.
 */
package com.zalrevio.view.pullrefresh.header;

import common.core.base.utils.DensityUtils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalrevio.view.pullrefresh.PtrFrameLayout;
import com.zalrevio.view.pullrefresh.PtrUIHandler;

/**
 * 首页下拉刷新头部：转圈加提示文字；开启二楼时下拉够远提示松手进入二楼
 */
public class CommonPullToRefreshHeader extends LinearLayout implements PtrUIHandler {

    private static final String TEXT_PULL = "下拉刷新";
    private static final String TEXT_RELEASE = "释放立即刷新";
    private static final String TEXT_REFRESHING = "正在刷新...";
    private static final String TEXT_COMPLETE = "刷新完成";
    private static final String TEXT_LOFT_DEFAULT = "继续下拉有惊喜";

    /**
     * The second-floor threshold is 170dp turned into px once per instance, so it does not follow
     * headerHeight.
     */
    private final int loftDistance = DensityUtils.dp2px(170);

    private ProgressBar progressView;
    private TextView titleView;
    private boolean showLoftEnable;
    private String loftHintText;

    public CommonPullToRefreshHeader(Context context) {
        this(context, null);
    }

    public CommonPullToRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = DensityUtils.dp2px(18);
        setPadding(0, padding, 0, padding);

        // The spinner is created hidden and shown only by onUIRefreshBegin, so a fresh header
        // shows just the pull text.
        progressView = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        int size = DensityUtils.dp2px(18);
        LayoutParams progressParams = new LayoutParams(size, size);
        progressParams.rightMargin = DensityUtils.dp2px(8);
        addView(progressView, progressParams);
        progressView.setVisibility(View.GONE);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        titleView.setTextColor(Color.WHITE);
        titleView.setText(TEXT_PULL);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Read on every position change, so changing this mid-pull takes effect on the next move
     * event.
     */
    public void setShowLoftEnable(boolean enable) {
        showLoftEnable = enable;
    }

    /**
     * Null or empty falls back to TEXT_LOFT_DEFAULT through TextUtils.isEmpty.
     */
    public void setShowLoftHintText(String text) {
        loftHintText = text;
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        progressView.setVisibility(View.GONE);
        titleView.setText(TEXT_PULL);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        progressView.setVisibility(View.GONE);
        titleView.setText(TEXT_PULL);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        progressView.setVisibility(View.VISIBLE);
        titleView.setText(TEXT_REFRESHING);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        progressView.setVisibility(View.GONE);
        titleView.setText(TEXT_COMPLETE);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, int status, int offsetY, int headerHeight) {
        // Only a pull in progress changes the hint; loading and complete keep their text.
        if (status != PtrFrameLayout.PTR_STATUS_PREPARE || !isUnderTouch) {
            return;
        }
        // The loft check runs before the headerHeight check, so when enabled it wins even if
        // headerHeight exceeds loftDistance; e.g. headerHeight 120px, offsetY 150px below
        // loftDistance gives the release text, 100px gives the pull text.
        if (showLoftEnable && offsetY >= loftDistance) {
            titleView.setText(TextUtils.isEmpty(loftHintText) ? TEXT_LOFT_DEFAULT : loftHintText);
        } else if (offsetY >= headerHeight) {
            titleView.setText(TEXT_RELEASE);
        } else {
            titleView.setText(TEXT_PULL);
        }
    }
}
