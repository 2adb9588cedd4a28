/*
 * Runs one step of a start-up interceptor chain: it shows the privacy-policy dialog when
 * PrivacyStateManager asks for it, and otherwise passes straight on through proceed. While the
 * dialog is up it also asks PreConfigViewModel to prefetch config. A positive click with agreement
 * sets OFFICIAL state, starts OkHttpDns and logs an event. Without agreement it sets TOURISTS
 * mode; either way the handled flag is set and the chain proceeds. The negative button ends the
 * chain through the listener's terminate, each link opens an agreement page in a web view, and an
 * error proceeds.
 */
package com.zalrevio.homepage.main.workflow;

import app.base.common.bundle.ConfigProvider;
import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;
import app.base.common.utils.GlobalFlags;
import app.core.config.util.AppContext;
import app.routing.PageRouter;
import app.tracking.home.HomeTracker;
import app.urls.UrlConfig;

import android.app.Activity;

import com.melvinex.core.http.dns.OkHttpDns;
import com.zalrevio.activity.NewMainActivity;
import com.zalrevio.homepage.city.SelectCityActivity;
import com.zalrevio.homepage.locateGuide.PreConfigViewModel;
import com.zalrevio.module.flow.BaseInterceptor;
import com.zalrevio.privacy.IPolicyClickListener;
import com.zalrevio.privacy.PrivacyStateManager;
import com.zalrevio.sdkmanager.permission.PermissionManager;

public class UserPolicyInterceptor extends BaseInterceptor {

    public UserPolicyInterceptor(Activity baseActivity, ProceedListener listener) {
        super(baseActivity, listener);
    }

    /**
     * These static accessors pass the outer instance in explicitly, so the anonymous dialog
     * listener can reach its activity, proceed and listener; every activity getter returns the
     * same getActivity().
     */
    public static Activity activityOf(UserPolicyInterceptor interceptor) {
        return interceptor.getActivity();
    }

    public static void proceedFrom(UserPolicyInterceptor interceptor) {
        interceptor.proceed();
    }

    /**
     * True only while AppContext reports the activity alive; onNegativeClick checks it before
     * calling terminate.
     */
    public static boolean canProceed(UserPolicyInterceptor interceptor) {
        return AppContext.isActivityAlive(interceptor.getActivity());
    }

    public static ProceedListener listenerOf(UserPolicyInterceptor interceptor) {
        return interceptor.getProceedListener();
    }

    public static Activity activityForUserProtocol(UserPolicyInterceptor interceptor) {
        return interceptor.getActivity();
    }

    public static Activity activityForTeenagerProtocol(UserPolicyInterceptor interceptor) {
        return interceptor.getActivity();
    }

    public static Activity activityForPrivacySummary(UserPolicyInterceptor interceptor) {
        return interceptor.getActivity();
    }

    public static void proceedAfterError(UserPolicyInterceptor interceptor) {
        interceptor.proceed();
    }

    @Override
    public void intercept() {
        showPrivacyDialog();
    }

    private void showPrivacyDialog() {
        // With no dialog needed it proceeds and returns at once, so there is no prefetch and no
        // dialog.
        if (!PrivacyStateManager.shouldShowPolicyDialog()) {
            proceed();
            return;
        }
        // getViewModel may give null, and then the prefetch is skipped.
        PreConfigViewModel preConfigViewModel = PreConfigViewModel.getViewModel(getActivity());
        if (null != preConfigViewModel) {
            preConfigViewModel.requestPreConfig();
        }

        PermissionManager.showPolicyGuide(getActivity(), new IPolicyClickListener() {
            @Override
            public void onPositiveClick(boolean isAgreePolicy) {
                if (isAgreePolicy) {
                    PrivacyStateManager.setPrivacyState(PrivacyStateManager.PrivacyState.OFFICIAL);
                    // The DNS client is started, and the event logged, only after consent has been
                    // stored as OFFICIAL.
                    OkHttpDns.getInstance().init();
                    //统计同意事件
                    AnalyticsTracker.trackEvent(new EventBuilder()
                            .setAction("open")
                            .setEventName("privacyWindow")
                            .setPage("newUserGuide"), true);
                    // Stores the consent time in a static field of HomeTracker.
                    HomeTracker.startTimeMillis = System.currentTimeMillis();
                } else {
                    // 进入游客模式
                    PrivacyStateManager.setPrivacyState(PrivacyStateManager.PrivacyState.TOURISTS);
                    AnalyticsTracker.trackEvent(new EventBuilder()
                            .setAction("open")
                            .setEventName("guestModel")
                            .setPage("newGuestGuide"), true);
                }
                // Runs for both answers, after the privacy state is stored; only then does the
                // chain continue.
                GlobalFlags.privacyPolicyHandled = true;
                proceedFrom(UserPolicyInterceptor.this);
            }

            @Override
            public void onNegativeClick() {
                if (canProceed(UserPolicyInterceptor.this)) {
                    // If the activity is no longer alive, nothing happens here: the chain neither
                    // proceeds nor ends.
                    listenerOf(UserPolicyInterceptor.this).terminate();
                }
            }

            @Override
            public void onPrivacyPolicyClick() {
                // All four link handlers build the same settings (URL, fast H5 off, share off),
                // and only the URL differs; none of them calls proceed, so the dialog's outcome is
                // still pending.
                ConfigProvider builder = ConfigProvider.create()
                        .putString("URL", UrlConfig.AgreementUrls.aboutUsPolicyUrl())
                        .putBoolean("web_view_fast_h5_enable", false)
                        .putBoolean("ShowShare", false);
                PageRouter.openWebPageWithBuilder(activityOf(UserPolicyInterceptor.this), builder);
            }

            @Override
            public void onUserProtocolClick() {
                ConfigProvider builder = ConfigProvider.create()
                        .putString("URL", UrlConfig.AgreementUrls.userProtocolUrl())
                        .putBoolean("web_view_fast_h5_enable", false)
                        .putBoolean("ShowShare", false);
                PageRouter.openWebPageWithBuilder(activityForUserProtocol(UserPolicyInterceptor.this), builder);
            }

            @Override
            public void onTeenagerProtocolClick() {
                ConfigProvider builder = ConfigProvider.create()
                        .putString("URL", UrlConfig.AgreementUrls.teenagerPolicyUrl())
                        .putBoolean("web_view_fast_h5_enable", false)
                        .putBoolean("ShowShare", false);
                PageRouter.openWebPageWithBuilder(activityForTeenagerProtocol(UserPolicyInterceptor.this), builder);
            }

            @Override
            public void onPrivacySummaryClick() {
                ConfigProvider builder = ConfigProvider.create()
                        .putString("URL", UrlConfig.AgreementUrls.privacySummaryUrl())
                        .putBoolean("web_view_fast_h5_enable", false)
                        .putBoolean("ShowShare", false);
                PageRouter.openWebPageWithBuilder(activityForPrivacySummary(UserPolicyInterceptor.this), builder);
            }

            @Override
            public void onError() {
                // An error continues the chain without setting any privacy state or the handled
                // flag.
                proceedAfterError(UserPolicyInterceptor.this);
            }
        });
        // 实例化页面类（结果未使用）
        new SelectCityActivity();
        new NewMainActivity();
    }
}
