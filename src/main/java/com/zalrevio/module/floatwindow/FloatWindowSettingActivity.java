/*
 * A settings screen for a floating window, with a master switch, rain and warning sub-switches and
 * a home-only display switch. Each switch saves its state to FloatWindowConfig, and the master
 * switch also starts or stops the FloatWindowService singleton. Clicks go through onClick to a
 * handler for each row. Turning on the master switch needs overlay permission, which is requested
 * through OverlaysUtils while an asset audio clip plays. Turning on the home-only switch needs
 * usage access, granted in system settings and checked again in onActivityResult. The
 * awaitingPermission flag links the overlay callback to onResume, and floatPopup holds the single
 * audio player that all of these paths share.
 */
package com.zalrevio.module.floatwindow;

import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;
import app.storage.cache.FileUtils;
import common.core.base.utils.StatusBarUtil;
import common.core.base.utils.ToastUtils2;
import app.weather.service.util.FloatWindowService;
import base.weather.widget.floatwindow.permission.UsagePermissionUtil;
import lib.app.service.floatwindow.config.FloatWindowConfig;
import app.weather.voice.presenter.network.AudioPlayer;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.melvinex.core.framework.BaseActivity;
import com.zalrevio.R;
import com.zalrevio.utils.overlays.OverlaysUtils;
import com.zalrevio.view.SwitchButton;

@Route(path = "/ar/activity/floatWindowSetting")
public class FloatWindowSettingActivity extends BaseActivity {

    @BindView(R.id.rl_title)
    public View titleRv;
    @BindView(R.id.sb_floatWindow)
    public SwitchButton mFloatWindowSb;
    @BindView(R.id.rl_home_show)
    public RelativeLayout homeShowRl;
    @BindView(R.id.sb_home_show)
    public SwitchButton homeShowSb;
    @BindView(R.id.ll_float_window_container)
    public LinearLayout llFloatWindowContainer;
    @BindView(R.id.rl_rain)
    public RelativeLayout rainRl;
    @BindView(R.id.sb_rain)
    public SwitchButton rainSb;
    @BindView(R.id.rl_warning)
    public RelativeLayout warnRl;
    @BindView(R.id.sb_warning)
    public SwitchButton warnSb;

    /**
     * Matched in onActivityResult to pick out the return from the usage-access settings screen.
     */
    private final int REQUEST_CODE_USAGE_ACCESS = 1;

    /**
     * At most one player is held: the show methods release the previous one before creating
     * another, and dismissPopup stops, releases and clears it.
     */
    private AudioPlayer floatPopup;
    /**
     * Set when OverlaysUtils reports no callback; onResume reads and clears it, then checks the
     * permission itself.
     */
    private boolean awaitingPermission;

    /**
     * 申请悬浮窗权限
     */
    private void requestOverlayPermission() {
        // Playback starts before the request so it runs while the user is on the permission
        // screen. Every callback path ends in dismissPopup, either directly or later through
        // onResume.
        showTopPopup();
        OverlaysUtils.requestOverlaysPermission(this, new OverlaysUtils.IOverlaysPermissionCallback() {

            @Override
            public void onOpenError() {
                dismissPopup();
            }

            @Override
            public void onNoCallBack() {
                awaitingPermission = true;
            }

            @Override
            public void onResult(boolean granted) {
                applyPermissionResult(granted);
            }

        });
    }

    /**
     * On grant, turns on the master, rain and warning switches and shows the container. On refusal
     * it only shows a toast and leaves every switch as it was.
     */
    private void applyPermissionResult(boolean granted) {
        dismissPopup();

        if (granted) {
            ToastUtils2.show("授权成功");
            // Trace from both sub-switches off: setRainEnabled(true) leaves rain on and warning
            // off, so updateContainerVisibility does nothing. setWarningEnabled(true) then makes
            // both on, which calls setFloatWindowEnabled(true) a second time. The container is
            // made visible last, so no earlier call can leave it hidden.
            setFloatWindowEnabled(true);
            //雨滴开关置为开
            setRainEnabled(true);
            setWarningEnabled(true);
            llFloatWindowContainer.setVisibility(View.VISIBLE);
        } else {
            ToastUtils2.show("授权失败");
        }
    }

    /**
     * Keeps the master switch consistent with the sub-switches. Both off turns the master off,
     * stops the service and hides the container. Both on turns the master on. With exactly one on,
     * nothing changes; for example, rain off with warning on keeps the master as it was.
     */
    private void updateContainerVisibility() {
        if (!FloatWindowConfig.isRainEnabled() && !FloatWindowConfig.isWarningEnabled()) {
            setFloatWindowEnabled(false);
            llFloatWindowContainer.setVisibility(View.GONE);
        }
        if (FloatWindowConfig.isRainEnabled() && FloatWindowConfig.isWarningEnabled()) {
            setFloatWindowEnabled(true);
        }
    }

    private void onFloatWindowClicked() {
        if (mFloatWindowSb.isChecked()) {
            trackFloatClick("buttonToClose");
            // Master off first. setRainEnabled(false) then changes nothing if warning is still on,
            // and the final setWarningEnabled(false) finds both off, so that call hides the
            // container.
            setFloatWindowEnabled(false);
            setRainEnabled(false);
            setWarningEnabled(false);
        } else if (OverlaysUtils.hasOverlaysPermission(this)) {
            trackFloatClick("buttonToOpen");
            trackFloatShow();
            // The container is shown before the switches change, so the both-off check that runs
            // inside the setters cannot leave it hidden once both are on.
            llFloatWindowContainer.setVisibility(View.VISIBLE);
            setFloatWindowEnabled(true);
            setRainEnabled(true);
            setWarningEnabled(true);
        } else {
            requestOverlayPermission();
        }
    }

    private void onHomeShowClicked() {
        if (homeShowSb.isChecked()) {
            setHomeShowEnabled(false);
        } else {
            // Tracked before the permission check, so the event is counted whether or not access
            // already exists.
            trackDesktopGuidanceClick();
            if (UsagePermissionUtil.hasUsagePermission(this)) {
                setHomeShowEnabled(true);
            } else {
                // The result returns to onActivityResult under REQUEST_CODE_USAGE_ACCESS, which
                // stops the bottom audio.
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                startActivityForResult(intent, REQUEST_CODE_USAGE_ACCESS);
                showBottomPopup();
            }
        }
    }

    /**
     * 根据悬浮窗权限和已保存的开关配置初始化开关状态
     */
    private void syncSwitchStates() {
        boolean hasPermission = OverlaysUtils.hasOverlaysPermission(this);
        boolean rainEnabled = FloatWindowConfig.isRainEnabled();
        boolean warningEnabled = FloatWindowConfig.isWarningEnabled();
        boolean homeShowEnabled = FloatWindowConfig.isHomeShowEnabled();
        boolean featureEnabledBefore = rainEnabled || warningEnabled;
        // This equals hasPermission && (rainEnabled || warningEnabled). The saved master flag is
        // not read. If permission was revoked while rain was saved as on, the master switch shows
        // off and the container is hidden.
        boolean shouldShowWindow = featureEnabledBefore && hasPermission && (rainEnabled || warningEnabled);

        if (!shouldShowWindow) {
            // Unlike the set*Enabled helpers, this path only updates the views: it saves nothing
            // to FloatWindowConfig and neither starts nor stops the service.
            mFloatWindowSb.setCheckedImmediatelyNoEvent(false);
            // The home-only switch is restored even when the container is hidden.
            homeShowSb.setCheckedImmediatelyNoEvent(homeShowEnabled);
            llFloatWindowContainer.setVisibility(View.GONE);
            return;
        }

        mFloatWindowSb.setCheckedImmediatelyNoEvent(true);
        rainSb.setCheckedImmediatelyNoEvent(rainEnabled);
        warnSb.setCheckedImmediatelyNoEvent(warningEnabled);
        homeShowSb.setCheckedImmediatelyNoEvent(homeShowEnabled);
        llFloatWindowContainer.setVisibility(View.VISIBLE);
    }

    private void showTopPopup() {
        if (floatPopup != null) {
            // Releases the old player without stop(), unlike dismissPopup.
            floatPopup.release();
            floatPopup = null;
        }
        floatPopup = new AudioPlayer();
        floatPopup.setSource(FileUtils.openAssetFd(this, FloatWindowConfig.getTopPopupPath()));
        floatPopup.play();
    }

    private void showBottomPopup() {
        if (floatPopup != null) {
            floatPopup.release();
            floatPopup = null;
        }
        floatPopup = new AudioPlayer();
        floatPopup.setSource(FileUtils.openAssetFd(this, FloatWindowConfig.getBottomPopupPath()));
        floatPopup.play();
    }

    /**
     * The target distinguishes "buttonToOpen" from "buttonToClose"; category and screen are the
     * same for every float-window event here.
     */
    private void trackFloatClick(String target) {
        EventBuilder eventBuilder = new EventBuilder()
                .setAction("click")
                .setCategory("floatingWindow")
                .setScreen("settingsPage")
                .setTarget(target);

        AnalyticsTracker.track(eventBuilder);
    }

    private void trackDesktopGuidanceClick() {
        EventBuilder eventBuilder = new EventBuilder()
                .setAction("click")
                .setCategory("floatingWindow")
                .setScreen("settingsPage")
                .setTarget("desktopOnlyGuidance");

        AnalyticsTracker.track(eventBuilder);
    }

    private void trackDesktopGuidanceOpen() {
        EventBuilder eventBuilder = new EventBuilder()
                .setAction("open")
                .setCategory("floatingWindow")
                .setScreen("settingsPage")
                .setTarget("desktopOnlyGuidance");

        AnalyticsTracker.track(eventBuilder);
    }

    private void trackFloatShow() {
        EventBuilder eventBuilder = new EventBuilder()
                .setAction("show")
                .setCategory("floatingWindow")
                .setScreen("settingsPage");

        AnalyticsTracker.track(eventBuilder);
    }

    /**
     * Called once per click path and again from updateContainerVisibility, so start or stop can be
     * sent to the service more than once for a single action.
     */
    private void setFloatWindowEnabled(boolean isChecked) {
        mFloatWindowSb.setChecked(isChecked);
        FloatWindowConfig.saveFloatWindowEnabled(isChecked);

        if (isChecked) {
            FloatWindowService.getInstance().start();
        } else {
            FloatWindowService.getInstance().stop();
        }
    }

    private void dismissPopup() {
        // The null check makes repeated calls do nothing, which matters because onDestroy and
        // onDetachedFromWindow both call this.
        if (floatPopup != null) {
            floatPopup.stop();
            floatPopup.release();
            floatPopup = null;
        }
    }

    private void setRainEnabled(boolean status) {
        rainSb.setChecked(status);
        FloatWindowConfig.saveRainEnabled(status);
        // Every sub-switch change is saved first, so the check re-reads the new state from
        // FloatWindowConfig.
        updateContainerVisibility();
    }

    private void setWarningEnabled(boolean status) {
        warnSb.setChecked(status);
        FloatWindowConfig.saveWarningEnabled(status);
        updateContainerVisibility();
    }

    private void setHomeShowEnabled(boolean isChecked) {
        // Home-only changes touch neither the service nor the container.
        homeShowSb.setCheckedImmediatelyNoEvent(isChecked);
        FloatWindowConfig.saveHomeShowEnabled(isChecked);
    }

    @Override
    public int provideContentView() {
        return R.layout.activity_float_window_setting;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_USAGE_ACCESS) {
            dismissPopup();
            // resultCode is ignored; the grant is judged by asking for the permission again.
            if (UsagePermissionUtil.hasUsagePermission(this)) {
                trackDesktopGuidanceOpen();
                ToastUtils2.show("授权成功");
                setHomeShowEnabled(true);
            } else {
                ToastUtils2.show("授权失败");
            }
        }
    }

    @Override
    public void performDataRequest() {
    }

    @Override
    public void onViewInitialized() {
        StatusBarUtil.applyStatusBarPadding(titleRv);
        StatusBarUtil.setLightStatusBar(this, false);
        // Runs after the status bar setup, so the switches reflect the saved config and the
        // current overlay permission when the screen opens.
        syncSwitchStates();
    }

    @OnClick({R.id.iv_back, R.id.rl_floatWindow, R.id.rl_rain, R.id.rl_warning, R.id.rl_home_show})
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_floatWindow:
                onFloatWindowClicked();
                break;
            case R.id.rl_rain:
                // Flips the switch's current state and saves it; setRainEnabled may then turn off
                // the master switch.
                setRainEnabled(!rainSb.isChecked());
                break;
            case R.id.rl_warning:
                setWarningEnabled(!warnSb.isChecked());
                break;
            case R.id.rl_home_show:
                onHomeShowClicked();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissPopup();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        dismissPopup();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Cleared before the result is applied so that a later resume does not apply it again.
        if (awaitingPermission) {
            awaitingPermission = false;
            applyPermissionResult(OverlaysUtils.hasOverlaysPermission(this));
        }
    }
}
