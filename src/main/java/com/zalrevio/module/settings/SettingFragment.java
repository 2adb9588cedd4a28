/*
 * Settings screen that works as a bottom-navigation tab or as a page opened on its own, where an
 * argument decides whether the back button shows. onInitializeView sets the fixed visibility of
 * the back button, the float-window entries and the hidden debug panel, and subscribes to login
 * changes and to this fragment's lifecycle; onDestroyView undoes both subscriptions. Each resume
 * re-reads login state, notification permission and update availability, so the entries follow
 * changes made elsewhere, such as in system settings. One ButterKnife click handler routes each
 * row to an activity, a web page or a helper, and in debug builds repeated title taps reveal
 * version and channel.
 */
package com.zalrevio.module.settings;

import app.ads.settings.AboutPage;
import app.ads.settings.UpgradeHelper;
import app.core.config.context.AppContextHolder;
import app.core.config.utils.AppInfo;
import app.routing.PageRouter;
import app.urls.UrlConfig;
import app.user.manager.UserManager;
import app.weather.user.manager.listener.LoginDialogListener;
import base.app.module.service.helper.FloatWindowPermissionHelper;
import common.core.base.utils.StatusBarUtil;
import lib.app.feedback.FeedbackHelper;
import permission.core.settings.NotificationRequester;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalrevio.R;
import com.zalrevio.homepage.BaseTabNavigationFragment;
import com.zalrevio.module.floatwindow.view.FloatWindowSettingView;
import com.zalrevio.module.user.enums.LoginState;
import com.zalrevio.widget.activity.WidgetStyleActivity;

/**
 * 设置页：底部导航的设置 tab，也可由工具页单独打开（此时显示返回按钮）
 */
public class SettingFragment extends BaseTabNavigationFragment {

    /**
     * Argument key read in onHandleArguments; a missing key counts as false, so the back button
     * shows by default.
     */
    private static final String KEY_HIDE_BACK_BUTTON = "should_hide_back_button_key";

    /**
     * Request code handed to NotificationRequester.openSettings; the status text is read again on
     * the next resume rather than from a result.
     */
    private static final int REQUEST_CODE_NOTIFICATION_SETTINGS = 1101;

    /**
     * 调试包里连续点击标题这么多次后显示调试信息
     */
    private static final int DEBUG_ENTRANCE_CLICK_COUNT = 5;

    /**
     * Views injected by ButterKnife from the layout returned by provideContentView; they are not
     * private because ButterKnife's generated binding code assigns them directly.
     */
    @BindView(R.id.iv_setting_back)
    public ImageView mIvSettingBack;
    @BindView(R.id.function_resident_notification_layout)
    public View mResidentNotificationLayout;
    @BindView(R.id.ll_account_security_layout)
    public LinearLayout mAccountSecurityView;
    @BindView(R.id.ll_function_setting_layout)
    public LinearLayout mFunctionSettingView;
    @BindView(R.id.about_us_new_version)
    public View mAboutUsNewVersion;
    @BindView(R.id.scroll)
    public ScrollView mScrollView;
    @BindView(R.id.rl_setting_title)
    public RelativeLayout mRlSettingTitle;
    @BindView(R.id.function_announcer_layout)
    public RelativeLayout mRlFunctionAnnouncerLayout;
    @BindView(R.id.function_announcer_layout_line)
    public View mViewFunctionAnnouncerLayoutLine;
    @BindView(R.id.rl_widget)
    public View mWidgetSettingRl;
    @BindView(R.id.setting_debug_entrance)
    public LinearLayout mDebugFuncEntrance;
    @BindView(R.id.ll_assist)
    public LinearLayout mAssistLl;
    @BindView(R.id.cv_float_window)
    public FloatWindowSettingView mFloatWindowSettingCv;
    @BindView(R.id.view_float_window_line)
    public View mFloatWindowSettingDiver;
    @BindView(R.id.function_text_notification)
    public TextView mTvResidentNotificationStatus;
    @BindView(R.id.ll_remind)
    public View mRemindLl;
    @BindView(R.id.tv_remind_status)
    public TextView mRemindStatusTv;
    @BindView(R.id.program_security_entrance)
    public View mPrivacySettingView;

    /**
     * Filled from the arguments before onInitializeView reads it; true hides the back button.
     */
    private boolean hideBackButton;

    /**
     * Counts title taps in debug builds only; it is reset to 0 each time the debug panel is
     * revealed, so the panel is filled again after another five taps.
     */
    private int titleClickCount;

    /**
     * Kept as a field so the same instance can be removed in onDestroyView; any login, sign-out or
     * logoff change refreshes the account entry.
     */
    private final LoginDialogListener loginStateListener = new LoginDialogListener() {
        @Override
        public void onLoginStateChange(LoginState loginState) {
            refreshAccountEntry();
        }
    };

    /**
     * Factory that passes the bundle through as the fragment arguments; a true boolean under
     * should_hide_back_button_key hides the back button.
     */
    public static SettingFragment newInstance(Bundle bundle) {
        SettingFragment fragment = new SettingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int provideContentView() {
        return R.layout.fragment_setting;
    }

    @Override
    public void onHandleArguments(@NonNull Bundle arguments) {
        hideBackButton = arguments.getBoolean(KEY_HIDE_BACK_BUTTON, false);
    }

    @Override
    public void onInitializeView(View rootView) {
        StatusBarUtil.setTitlePadding(mRlSettingTitle);
        mIvSettingBack.setVisibility(hideBackButton ? View.GONE : View.VISIBLE);
        // The debug panel always starts hidden; only onSettingDetailTitleClick can show it.
        mDebugFuncEntrance.setVisibility(View.GONE);
        // 辅助功能里的悬浮窗入口只在悬浮窗开放时显示，状态随页面恢复刷新
        boolean floatWindowEnabled = FloatWindowPermissionHelper.isFloatWindowEnabled();
        mAssistLl.setVisibility(floatWindowEnabled ? View.VISIBLE : View.GONE);
        mFloatWindowSettingCv.setVisibility(floatWindowEnabled ? View.VISIBLE : View.GONE);
        mFloatWindowSettingDiver.setVisibility(floatWindowEnabled ? View.VISIBLE : View.GONE);
        // Paired with removeObserver in onDestroyView.
        getLifecycle().addObserver(mFloatWindowSettingCv);
        // Paired with removeUserStateListener in onDestroyView, using the same listener instance.
        UserManager.getInstance().addUserStateListener(loginStateListener);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        refreshAccountEntry();
        refreshNotificationStatus();
        // The new-version marker next to About follows UpgradeHelper.isNeedUpdate each time the
        // page resumes.
        mAboutUsNewVersion.setVisibility(UpgradeHelper.isNeedUpdate() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onTabReselected() {
        // Tapping the already selected tab scrolls the page back to the top.
        mScrollView.smoothScrollTo(0, 0);
    }

    @Override
    public void onDestroyView() {
        // Undoes both registrations made in onInitializeView before super tears the view down.
        UserManager.getInstance().removeUserStateListener(loginStateListener);
        getLifecycle().removeObserver(mFloatWindowSettingCv);
        super.onDestroyView();
    }

    /**
     * 账号与安全只对登录用户显示
     */
    private void refreshAccountEntry() {
        // Returns without any change when the bound view field is not set.
        if (mAccountSecurityView == null) {
            return;
        }
        mAccountSecurityView.setVisibility(UserManager.getInstance().isLoggedIn() ? View.VISIBLE : View.GONE);
    }

    private void refreshNotificationStatus() {
        // Asks NotificationRequester whether notification permission is granted; the row then
        // shows opened or closed.
        boolean enabled = new NotificationRequester(getContext()).isGranted();
        mTvResidentNotificationStatus.setText(enabled ? R.string.setting_status_opened : R.string.setting_status_closed);
    }

    @OnClick({R.id.iv_setting_back, R.id.function_resident_notification_layout, R.id.function_announcer_layout,
            R.id.rl_widget, R.id.program_security_entrance, R.id.rl_account_security, R.id.rl_remind_setting,
            R.id.product_callback_layout, R.id.personal_setting_entrance, R.id.product_about_layout,
            R.id.rl_permission_setting, R.id.rl_app_collect_info, R.id.rl_sdk_collect_info, R.id.rl_privacy_summary})
    public void onViewClicked(View view) {
        // Dispatches on the clicked view's id; any id without a case reaches default and does
        // nothing.
        switch (view.getId()) {
            case R.id.iv_setting_back:
                // getActivity returns null when the fragment is not attached, so finish is called
                // only while it is attached.
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            case R.id.function_resident_notification_layout:
                // Opens the system notification settings; on return, onFragmentResume refreshes
                // the status line.
                new NotificationRequester(getContext()).openSettings(getActivity(), REQUEST_CODE_NOTIFICATION_SETTINGS);
                break;
            case R.id.rl_widget:
                launchScreen(WidgetStyleActivity.class);
                break;
            case R.id.program_security_entrance:
                // The app name is URL-encoded with Uri.encode before it is appended, so spaces or
                // Chinese characters in the name stay a valid part of the URL.
                PageRouter.openWebPage(getActivity(),
                        UrlConfig.H5Urls.SECRET_SETTING_URL + Uri.encode(AppInfo.getAppName(getContext())));
                break;
            case R.id.rl_account_security:
                launchScreen(AccountSecurityActivity.class);
                break;
            case R.id.personal_setting_entrance:
                launchScreen(PersonalSettingActivity.class);
                break;
            case R.id.product_about_layout:
                AboutPage.openAboutPage(getActivity());
                break;
            case R.id.product_callback_layout:
                FeedbackHelper.openFeedback();
                break;
            case R.id.rl_permission_setting:
                launchScreen(SystemPermissionSettingActivity.class);
                break;
            case R.id.rl_app_collect_info:
                PageRouter.openWebPage(getActivity(), UrlConfig.H5Urls.PERSON_INFO_URL);
                break;
            case R.id.rl_sdk_collect_info:
                PageRouter.openWebPage(getActivity(), UrlConfig.AgreementUrls.sdkCollectInfoUrl());
                break;
            case R.id.rl_privacy_summary:
                PageRouter.openWebPage(getActivity(), UrlConfig.AgreementUrls.privacySummaryUrl());
                break;
            default:
                break;
        }
    }

    /**
     * 调试包里连续点击标题显示调试信息（版本、渠道）
     */
    @OnClick(R.id.setting_detail_title)
    public void onSettingDetailTitleClick() {
        // Release builds ignore title taps entirely, so the counter never moves.
        if (!AppContextHolder.getInstance().isDebugBuild()) {
            return;
        }
        titleClickCount++;
        // With the limit at 5, taps one to four only count. The fifth tap resets the counter,
        // fills the debug text with the version name and channel, and shows the panel.
        if (titleClickCount >= DEBUG_ENTRANCE_CLICK_COUNT) {
            titleClickCount = 0;
            TextView info = mDebugFuncEntrance.findViewById(R.id.tv_setting_debug_info);
            info.setText(getString(R.string.setting_debug_info, AppInfo.getVersionName(getContext()),
                    AppInfo.getChannel(getContext())));
            mDebugFuncEntrance.setVisibility(View.VISIBLE);
        }
    }
}
