/*
 * Binds SettingFragment's views and click handlers to a layout that has already been inflated. The
 * constructor looks up each view by resource id inside source and stores it in the fragment's
 * fields. Clickable views get a listener that forwards to target.onViewClicked(View), except the
 * detail title, which calls onSettingDetailTitleClick(). This binding keeps its own reference to
 * every clickable view so that unbind() can later detach the listeners. unbind() may run only once
 * per binding, and after it the fragment's view fields are null again.
 */
package com.zalrevio.module.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrevio.R;
import com.zalrevio.module.floatwindow.view.FloatWindowSettingView;

/**
 * Implements ButterKnife's Unbinder, so the owner holds this object and calls unbind() when the
 * fragment's views go away.
 */
public class SettingFragment_ViewBinding implements Unbinder {
    /**
     * This is the bound fragment, and null means unbind() has already run. It is final in the
     * constructor so the anonymous listeners can capture it, while this field is the copy that
     * unbind() clears.
     */
    private SettingFragment target;

    @UiThread
    public SettingFragment_ViewBinding(final SettingFragment target, View source) {
        // Stored before any lookup, so a lookup that throws part way leaves target set even though
        // some fragment fields are still unassigned.
        this.target = target;

        // This local is reused for each view that needs a listener as well as a field. Views bound
        // only to a field go straight through findRequiredViewAsType and skip it.
        View view;
        // findRequiredView throws IllegalStateException, naming the quoted field or method, when
        // the id is not in source. Every binding here is therefore mandatory, and a layout without
        // iv_setting_back fails at bind time rather than later with a NullPointerException.
        view = Utils.findRequiredView(source, R.id.iv_setting_back, "field 'mIvSettingBack' and method 'onViewClicked'");
        // castView checks the runtime type, so a layout that declares iv_setting_back as something
        // other than an ImageView fails here with that field named.
        target.mIvSettingBack = Utils.castView(view, R.id.iv_setting_back, "field 'mIvSettingBack'", ImageView.class);
        // A private copy of the view is kept because unbind() nulls the fragment field before it
        // detaches the listener, and it needs a reference that survives that step.
        ivSettingBackView = view;
        // DebouncingOnClickListener drops a click that arrives while the previous debounced click
        // is still being handled, so a fast double tap on back does not call onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view is passed through, so onViewClicked tells the rows apart by the
                // view's id. All fourteen onViewClicked listeners share this one handler.
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.function_resident_notification_layout, "field 'mResidentNotificationLayout' and method 'onViewClicked'");
        // No cast is needed here because the field takes the plain View type.
        target.mResidentNotificationLayout = view;
        residentNotificationLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        // These two LinearLayouts are only bound to fields and have no click handling, so unbind()
        // just nulls them.
        target.mAccountSecurityView = Utils.findRequiredViewAsType(source, R.id.ll_account_security_layout, "field 'mAccountSecurityView'", LinearLayout.class);
        target.mFunctionSettingView = Utils.findRequiredViewAsType(source, R.id.ll_function_setting_layout, "field 'mFunctionSettingView'", LinearLayout.class);
        // This view is bound as a plain View, so any widget type in the layout satisfies the
        // lookup.
        target.mAboutUsNewVersion = Utils.findRequiredView(source, R.id.about_us_new_version, "field 'mAboutUsNewVersion'");
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'mScrollView'", ScrollView.class);
        target.mRlSettingTitle = Utils.findRequiredViewAsType(source, R.id.rl_setting_title, "field 'mRlSettingTitle'", RelativeLayout.class);
        // The description names both a field and a method, so if the id is missing the exception
        // text covers both uses.
        view = Utils.findRequiredView(source, R.id.function_announcer_layout, "field 'mRlFunctionAnnouncerLayout' and method 'onViewClicked'");
        target.mRlFunctionAnnouncerLayout = Utils.castView(view, R.id.function_announcer_layout, "field 'mRlFunctionAnnouncerLayout'", RelativeLayout.class);
        functionAnnouncerLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mViewFunctionAnnouncerLayoutLine = Utils.findRequiredView(source, R.id.function_announcer_layout_line, "field 'mViewFunctionAnnouncerLayoutLine'");
        view = Utils.findRequiredView(source, R.id.rl_widget, "field 'mWidgetSettingRl' and method 'onViewClicked'");
        target.mWidgetSettingRl = view;
        widgetSettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mDebugFuncEntrance = Utils.findRequiredViewAsType(source, R.id.setting_debug_entrance, "field 'mDebugFuncEntrance'", LinearLayout.class);
        target.mAssistLl = Utils.findRequiredViewAsType(source, R.id.ll_assist, "field 'mAssistLl'", LinearLayout.class);
        // This lookup is typed to the app's FloatWindowSettingView, so the layout must use that
        // custom class for cv_float_window.
        target.mFloatWindowSettingCv = Utils.findRequiredViewAsType(source, R.id.cv_float_window, "field 'mFloatWindowSettingCv'", FloatWindowSettingView.class);
        target.mFloatWindowSettingDiver = Utils.findRequiredView(source, R.id.view_float_window_line, "field 'mFloatWindowSettingDiver'");
        target.mTvResidentNotificationStatus = Utils.findRequiredViewAsType(source, R.id.function_text_notification, "field 'mTvResidentNotificationStatus'", TextView.class);
        target.mRemindLl = Utils.findRequiredView(source, R.id.ll_remind, "field 'mRemindLl'");
        target.mRemindStatusTv = Utils.findRequiredViewAsType(source, R.id.tv_remind_status, "field 'mRemindStatusTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.program_security_entrance, "field 'mPrivacySettingView' and method 'onViewClicked'");
        target.mPrivacySettingView = view;
        privacySettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        // From here on, views are bound only for clicks. The fragment gets no field for them, and
        // the only reference is the private field in this binding.
        view = Utils.findRequiredView(source, R.id.rl_account_security, "method 'onViewClicked'");
        accountSecurityView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.rl_remind_setting, "method 'onViewClicked'");
        remindSettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.product_callback_layout, "method 'onViewClicked'");
        productCallbackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.personal_setting_entrance, "method 'onViewClicked'");
        personalSettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.product_about_layout, "method 'onViewClicked'");
        productAboutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.rl_permission_setting, "method 'onViewClicked'");
        permissionSettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.rl_app_collect_info, "method 'onViewClicked'");
        appCollectInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.rl_sdk_collect_info, "method 'onViewClicked'");
        sdkCollectInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.rl_privacy_summary, "method 'onViewClicked'");
        privacySummaryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        // This is the one listener that calls a handler with no arguments, so
        // onSettingDetailTitleClick cannot see which view was clicked.
        view = Utils.findRequiredView(source, R.id.setting_detail_title, "method 'onSettingDetailTitleClick'");
        this.settingDetailTitleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSettingDetailTitleClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is copied into a local so that this.target can be cleared before the
        // fragment's fields are released.
        SettingFragment bound = this.target;
        // A second call to unbind() on the same binding ends up here and throws instead of failing
        // silently.
        if(bound == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Clearing target first makes any later unbind() call throw, even though the listeners
            // are detached afterwards.
            this.target = null;
            // The fragment's fields are released in the same order the constructor assigned them.
            // The click-only views never had a fragment field, so they do not appear in this list.
            bound.mIvSettingBack = null;
            bound.mResidentNotificationLayout = null;
            bound.mAccountSecurityView = null;
            bound.mFunctionSettingView = null;
            bound.mAboutUsNewVersion = null;
            bound.mScrollView = null;
            bound.mRlSettingTitle = null;
            bound.mRlFunctionAnnouncerLayout = null;
            bound.mViewFunctionAnnouncerLayoutLine = null;
            bound.mWidgetSettingRl = null;
            bound.mDebugFuncEntrance = null;
            bound.mAssistLl = null;
            bound.mFloatWindowSettingCv = null;
            bound.mFloatWindowSettingDiver = null;
            bound.mTvResidentNotificationStatus = null;
            bound.mRemindLl = null;
            bound.mRemindStatusTv = null;
            bound.mPrivacySettingView = null;
            // Each listener is removed before its reference is dropped. The anonymous listeners
            // capture the fragment, so a view that outlives this binding would otherwise keep the
            // fragment reachable.
            this.ivSettingBackView.setOnClickListener(null);
            this.ivSettingBackView = null;
            this.residentNotificationLayoutView.setOnClickListener(null);
            this.residentNotificationLayoutView = null;
            this.functionAnnouncerLayoutView.setOnClickListener(null);
            this.functionAnnouncerLayoutView = null;
            this.widgetSettingView.setOnClickListener(null);
            this.widgetSettingView = null;
            this.privacySettingView.setOnClickListener(null);
            this.privacySettingView = null;
            this.accountSecurityView.setOnClickListener(null);
            this.accountSecurityView = null;
            this.remindSettingView.setOnClickListener(null);
            this.remindSettingView = null;
            this.productCallbackView.setOnClickListener(null);
            this.productCallbackView = null;
            this.personalSettingView.setOnClickListener(null);
            this.personalSettingView = null;
            this.productAboutView.setOnClickListener(null);
            this.productAboutView = null;
            this.permissionSettingView.setOnClickListener(null);
            this.permissionSettingView = null;
            this.appCollectInfoView.setOnClickListener(null);
            this.appCollectInfoView = null;
            this.sdkCollectInfoView.setOnClickListener(null);
            this.sdkCollectInfoView = null;
            this.privacySummaryView.setOnClickListener(null);
            this.privacySummaryView = null;
            this.settingDetailTitleView.setOnClickListener(null);
            this.settingDetailTitleView = null;
        }
    }

    /**
     * These fields hold every view that had a click listener attached, fifteen in all, whether or
     * not the fragment also has a field for it. unbind() dereferences each one without a null
     * check, so all of them must have been set by the constructor.
     */
    private View ivSettingBackView;
    private View residentNotificationLayoutView;
    private View functionAnnouncerLayoutView;
    private View widgetSettingView;
    private View privacySettingView;
    private View accountSecurityView;
    private View remindSettingView;
    private View productCallbackView;
    private View personalSettingView;
    private View productAboutView;
    private View permissionSettingView;
    private View appCollectInfoView;
    private View sdkCollectInfoView;
    private View privacySummaryView;
    private View settingDetailTitleView;
}
