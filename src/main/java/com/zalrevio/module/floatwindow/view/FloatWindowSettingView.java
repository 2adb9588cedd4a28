/*
 * Settings row that shows whether the float window is on and, when overlay permission is missing,
 * a guide for granting it. The constructor inflates the layout into this view, binds the fields,
 * sets device-specific guide text and makes the whole row open the float-window settings route
 * while reporting a click event. Status and guide visibility are refreshed only on ON_RESUME, so
 * the row changes only if it is registered as a lifecycle observer.
 */
package com.zalrevio.module.floatwindow.view;

import lib.app.device.rom.RomUtils;
import lib.app.service.floatwindow.config.FloatWindowConfig;
import lib.core.base.stat.StatEvent;
import lib.core.base.stat.StatisticsReporter;
import app.core.config.utils.AppInfo;
import app.core.common.utils.DateUtils2;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.melvinex.core.platform.TQPlatform;
import com.melvinex.core.utils.BrandUtil;
import com.zalrevio.R;
import com.zalrevio.utils.overlays.OverlaysUtils;

public class FloatWindowSettingView extends LinearLayout implements LifecycleObserver {

    @BindView(R.id.view_float_window_line)
    public View lineView;

    @BindView(R.id.cl_float_window_guide)
    public View guideCv;

    @BindView(R.id.tv_float_window_step2)
    public TextView guideStep2Tv;

    @BindView(R.id.tv_status)
    public TextView statusTv;

    public FloatWindowSettingView(Context context) {
        this(context, null, 0);
    }

    public FloatWindowSettingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatWindowSettingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * True when the stored quiet-period start falls on the same calendar day as now.
     */
    private boolean isInQuietPeriod() {
        return DateUtils2.isSameDay(FloatWindowConfig.getQuietPeriodStart(), System.currentTimeMillis());
    }

    private void initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_float_window_setting, this);
        // inflate with a root returns that root, so this binds fields on this view before
        // updateGuideText uses guideStep2Tv.
        ButterKnife.bind(rootView);
        updateGuideText();
        setupClickListener();
    }

    private void updateGuideText() {
        // && binds tighter than ||: true for the first brand on any version, or the second brand
        // only below Android P.
        boolean isXiaomi = BrandUtil.isXiaomi() || BrandUtil.isOppo() && Build.VERSION.SDK_INT < Build.VERSION_CODES.P;
        if (isXiaomi) {
            guideStep2Tv.setText("上下滑动找到并点击“" + AppInfo.getAppName(getContext()) + "”");
        } else if (RomUtils.isExtendedGuideEnabled()) {
            guideStep2Tv.setText("点击“应用管理”进入二级页，点击右上角“权限管理”，"
                    + "点击“悬浮窗”，找到“" + AppInfo.getAppName(getContext()) + "”开关");
        }
    }

    private void onGuideClick(View view) {
        ARouter.getInstance().build("/ar/activity/floatWindowSetting").navigation();
        reportSettingsClick();
    }

    private void setupClickListener() {
        // The whole row is the click target, not only the guide card.
        setOnClickListener(this::onGuideClick);
    }

    private void reportSettingsClick() {
        StatisticsReporter.report(new StatEvent()
                .setEventName("click")
                .setFeature("floatingWindow")
                .setPage("settingsPage")
                .setTarget("permission"));
    }

    private void updateViewState(boolean hasOverLayPermission, boolean
            isRainOpen, boolean isAlertOpen, boolean isFloatWindowOn) {
        // The guide is hidden if the platform disables it, permission is already granted, or today
        // is the quiet-period day.
        if (TQPlatform.isOverlayGuideDisabled() || hasOverLayPermission || isInQuietPeriod()) {
            lineView.setVisibility(GONE);
            guideCv.setVisibility(GONE);
        } else {
            lineView.setVisibility(VISIBLE);
            guideCv.setVisibility(VISIBLE);
        }
        // Shows "on" only with permission, the master switch on and at least one of rain or alert
        // enabled; e.g. permission and switch on but both off shows "off".
        if (hasOverLayPermission && isFloatWindowOn
                && (isRainOpen || isAlertOpen)) {
            statusTv.setText("已开启");
        } else {
            statusTv.setText("未开启");
        }
    }

    /**
     * Reads fresh values each resume because permission and switches can change while the user is
     * away.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        boolean hasOverLayPermission = OverlaysUtils.hasOverlaysPermission(getContext());
        boolean isRainOpen = FloatWindowConfig.isRainOpen();
        boolean isAlertOpen = FloatWindowConfig.isAlertOpen();
        boolean isFloatWindowOn = FloatWindowConfig.isFloatWindowOn();
        updateViewState(hasOverLayPermission, isRainOpen, isAlertOpen, isFloatWindowOn);
    }
}
