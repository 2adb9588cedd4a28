/*
 * Runs one splash ad session inside a frame layout. loadSplashAd builds a request from the screen
 * size and remote config and hands it to the ad SDK. An anonymous listener turns each SDK callback
 * into analytics events, skip-button changes and host calls through ISplashAdListener. Close,
 * error, the max stay timeout, a resume after close or error, and member actions all end in
 * finishSplashFlow, which stops both RxJava timers and notifies the host. Flags such as closed,
 * requestFailed, requestSucceeded, paused and doubleSplash are shared between SDK callbacks,
 * timers and the lifecycle methods the host forwards.
 */
package com.zalrevio.homepage.splash;

import com.melvinex.core.log.LogMessageBuilder;
import app.analytics.LogUtils;
import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;
import app.core.config.util.AppContext;
import common.core.base.utils.DensityUtils;
import base.core.common.utils.ScreenUtil;
import app.splash.ads.SplashAdController;
import shared.app.user.manager.MemberPageStatistics;
import app.user.manager.UserManager;
import app.weather.user.manager.listener.LoginDialogListener;
import app.ads.settings.CloudAdInitializer;
import ad.launch.cloud.CloudAdManager2;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.melvinex.core.framework.BaseFrameLayout;
import com.melvinex.core.utils.Trace;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.sdk.splash.ISplash;
import com.zalbevan.protocol.sdk.splash.SplashLoadExpandListener;
import com.zalbevan.shell.sdk.splash.SplashRequestParam;
import com.zalrevio.R;
import com.zalrevio.appstart.LaunchSpeedHelper;
import com.zalrevio.midware.advertise.launchads.DTOSplashAd;
import com.zalrevio.module.user.listener.IUserStateListener;
import com.talrelin.ads.CloudAdManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * 开屏广告展示页面
 */
public class SplashAdView extends BaseFrameLayout {

    public static final String TAG = "SplashAdView";

    /**
     * Delay after a cold-start splash ends before the next splash ad is preloaded. The max stay
     * limit is separate and comes from DTOSplashAd.
     */
    private static final long MAX_HIDDEN_TIME = 10 * 1000L;
    /**
     * Grace time added to the configured request timeout before onRequestTimeout checks whether
     * the SDK answered at all.
     */
    private static final long EXTRA_REQUEST_TIMEOUT = 1000L;

    /**
     * Callbacks to the host. On error, onSplashAdFailed comes first, and then finishSplashFlow
     * calls hide and destroy back to back unless it returns early. For a double splash,
     * onSplashAdPresent fires only on the first show.
     */
    public interface ISplashAdListener {

        /**
         * 开屏广告成功展现
         */
        void onSplashAdPresent();

        /**
         * 开屏广告加载失败
         */
        void onSplashAdFailed();

        /**
         * 开屏广告消失
         */
        void onSplashAdHide();

        /**
         * 开屏广告超过最大停留时长被强行结束后调用
         */
        void onSplashAdOverTime();

        /**
         * 开屏广告销毁
         */
        void onSplashDestroy();
    }

    @BindView(R.id.ad_container)
    public FrameLayout mLayoutAdParent;
    @BindView(R.id.ad_skip)
    public LinearLayout mLayoutAdSkip;
    @BindView(R.id.ll_skip_bg)
    public LinearLayout mLayoutAdSkipBg;
    @BindView(R.id.ad_skip_container)
    public FrameLayout mLayoutAdSkipContainer;
    @BindView(R.id.ad_count_down)
    public TextView mTvCountDown;
    @BindView(R.id.ad_count_down_divider)
    public View mTvCountDownDivider;
    @BindView(R.id.root_container)
    public View mRootContainerView;
    @BindView(R.id.iv_member_guide_splash)
    public View mMemberGuideView;
    /**
     * 用户发起广告请求的时间戳
     */
    private long requestStartTime;
    /**
     * Set from the SDK's onDoubleSplash callback. It selects the max stay limit, the event ids and
     * the labels used in reports.
     */
    private boolean doubleSplash;
    /**
     * closed and requestFailed let onResume end the flow when a close or error arrived while
     * finishSplashFlow was returning early because the view was paused.
     */
    private boolean closed;
    private boolean hotStart;
    private boolean requestFailed;
    private String openScreenParam;
    /**
     * Together with requestFailed, this tells onRequestTimeout whether the SDK answered before the
     * monitor fired.
     */
    private boolean requestSucceeded;
    /**
     * Written when either timer is subscribed. startMaxStayTimer subtracts the time since then
     * from the limit, and zero means no timer has been subscribed since reset.
     */
    private long splashStartTime;
    /**
     * True between onPause and onResume. While it is set, non-member calls to finishSplashFlow
     * return without ending the flow.
     */
    private boolean paused;
    /**
     * Forces the flow to end when the ad stays too long. It is cancelled on pause, destroy and
     * finish, and restarted on resume.
     */
    private Disposable maxStayTimer;
    private Disposable requestTimeoutTimer;
    private ISplashAdListener listener;
    private IUserStateListener userStateListener;

    public SplashAdView(Activity context) {
        super(context);
    }

    /**
     * 判断开屏广告位的宽度
     */
    public static int getAdWidth() {
        return ScreenUtil.getScreenWidth(AppContext.getContext());
    }

    /**
     * @param window 开屏窗口
     * @return int 开屏广告位的高度
     */
    public static int computeSplashHeight(Window window) {
        int screenHeight = ScreenUtil.getScreenSize().y;
        // Falls back to a second height source when getScreenSize reports zero or less.
        if (screenHeight <= 0) {
            screenHeight = ScreenUtil.getScreenHeight(AppContext.getContext());
        }
        // Only before Android P is a visible navigation bar taken off the height. Example: a 2340
        // px screen with a 126 px bar gives 2214 px, before the logo area is subtracted.
        if (window != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.P && ScreenUtil.isNavigationBarSupported() && ScreenUtil.isNavigationBarVisible(window)) {
            screenHeight -= ScreenUtil.getNavigationBarHeight(AppContext.getContext());
        }
        return screenHeight - getAdLogoHeight();
    }

    @Override
    public int getInflatedLayout() {
        return R.layout.fragment_cover;
    }

    /**
     * Starts one request. reset runs first so outcome flags from an earlier session do not carry
     * over. hotStart picks the warm or cold log tags, the SDK start type and later event ids. The
     * max stay countdown starts before the SDK is called, so a request that never answers still
     * ends the flow.
     */
    public void loadSplashAd(ISplashAdListener splashAdListener, boolean hotStart) {
        reset();
        requestStartTime = System.currentTimeMillis();
        this.listener = splashAdListener;
        this.hotStart = hotStart;
        LogUtils.printLogSecondary(hotStart ? "ad_splash_warm" : "ad_splash_cold", "req_total");
        openScreenParam = CloudAdManager2.getInstance().getAdSenseId("openScreen");
        LaunchSpeedHelper.endStage("TQ2-发起请求", !this.hotStart, openScreenParam);
        LaunchSpeedHelper.startStage("TQ3-广告请求", !this.hotStart);
        reportEvent("request");
        startMaxStayTimer();
        // The monitor gets the same request time as the builder. When that time is zero or less,
        // the builder sets no timeout, but the monitor still fires after the grace time alone.
        startRequestTimeoutMonitor(DTOSplashAd.getRequestTime());
        int requestTime = DTOSplashAd.getRequestTime();
        int requestRealTime = DTOSplashAd.getRequestTimeWithRender();
        boolean enableDoubleSplash = DTOSplashAd.getDoubleSplashEnable();

        SplashRequestParam.Builder builder = new SplashRequestParam.Builder();
        builder.setActivity((Activity) getContext())
                .setAdContainer(mLayoutAdParent)
                .setSkipContainer(mLayoutAdSkipContainer)
                .setAdSize(getAdWidth(), computeSplashHeight(((Activity) getContext()).getWindow()))
                .setStartType(this.hotStart ? SplashRequestParam.HOT : SplashRequestParam.COLD);
        // Timeouts reach the builder only when config gives positive values.
        if (requestTime > 0) {
            builder.setRequestTimeout(requestTime);
            Trace.i(TAG, "请求到请求成功时长限制：" + requestTime + "毫秒");
        }
        if (requestRealTime > 0) {
            builder.setRenderTimeout(requestRealTime);
            Trace.i(TAG, "请求到原始曝光时长限制：" + requestRealTime + "毫秒");
        }

        Trace.i(TAG, "双开屏开启：" + enableDoubleSplash);
        builder.setDoubleSplashEnable(enableDoubleSplash);

        if (!TextUtils.isEmpty(openScreenParam)) {
            builder.setAdSenseId(openScreenParam);
        }
        // Push and interstitial ads are updated with false before the request. finishSplashFlow
        // updates them with true, except on the member paths.
        CloudAdInitializer.getInstance().updatePushAd(false, "splash request");
        CloudAdInitializer.getInstance().updateInterstitialAd(false, "splash request");

        CloudAdManager.loadSplash(builder.build(), this.hotStart,
                new SplashLoadExpandListener() {

                    // Starts true and can be turned off by onCustomSkipButton. onShow, onPresent
                    // and onTick read it each time to decide on the skip area.
                    private boolean skipButtonSupported = true;
                    // Counts shows for this request only. A double splash numbers its exposure
                    // labels from it and notifies the host only when it reaches 1.
                    private int showCount = 0;

                    @Override
                    public void onError(CloudError adError) {
                        // Marks the failure so onRequestTimeout stays silent and onResume can
                        // finish the flow if the finish below returned early.
                        requestFailed = true;
                        String errorMessage = "req_error";
                        // Without an error object, only the bare req_error tag is logged.
                        if (adError != null) {
                            errorMessage = LogMessageBuilder.create("req_error", adError.getCode(), adError.getMessage());
                        }
                        if (isHot()) {
                            LogUtils.printLog("ad_splash_warm", errorMessage);
                        } else {
                            LogUtils.printLog("ad_splash_cold", errorMessage);
                        }
                        //#投放 - 开屏 #API报错
                        if (isDoubleSplash()) {
                            Trace.i(TAG, "双开屏广告，出错");
                            reportTypedEvent("requestFail", "双开屏");
                        } else {
                            Trace.i(TAG, "单开屏广告，出错");
                            reportTypedEvent("requestFail", "单开屏");
                        }
                        reportEvent("requestFail");
                        if (SplashAdView.this.listener != null) {
                            SplashAdView.this.listener.onSplashAdFailed();
                        }
                        finishSplashFlow("error");
                    }

                    @Override
                    public void onLoad(ISplash ad) {
                        // Silences the no-callback log in onRequestTimeout. The second ad of a
                        // double splash reports through onSecondLoad instead.
                        requestSucceeded = true;
                        reportEvent("requestSuccess");
                        if (isDoubleSplash()) {
                            Trace.i(TAG, "双开屏广告1 load成功");
                            reportTypedEvent("requestSuccess", "双开屏");
                            reportDetailedEvent("requestSuccess", "双开屏", "开屏1");
                        } else {
                            Trace.i(TAG, "单开屏广告 load成功");
                            reportTypedEvent("requestSuccess", "单开屏");
                        }
                    }

                    @Override
                    public void onShow() {
                        // The skip area is shown only if the SDK allowed a custom skip button.
                        mLayoutAdSkip.setVisibility(skipButtonSupported ? View.VISIBLE : View.GONE);
                        reportEvent("show");
                        boolean hitDouble = isDoubleSplash();
                        if (!hitDouble) {
                            Trace.i(TAG, "单开屏广告，真实曝光");
                            reportTypedEvent("show", "单开屏");
                        } else {
                            showCount++;
                            Trace.i(TAG, "双开屏广告，真实曝光：" + showCount);
                            reportTypedEvent("show", "双开屏");
                            reportDetailedEvent("show", "双开屏", "开屏" + showCount);
                        }
                        //双开屏只在第一次曝光时通知主页面
                        boolean shouldNotifyHome = false;
                        if (!hitDouble) {
                            Trace.i(TAG, "单开屏广告，通知主页面开始加载");
                            shouldNotifyHome = true;
                        } else if (showCount == 1) {
                            Trace.i(TAG, "双开屏广告，第一个开屏，通知主页面开始加载");
                            shouldNotifyHome = true;
                        }
                        // The launch-speed stage moves from request to show, and the controller
                        // records the show count and time only on a notifying show.
                        if (shouldNotifyHome) {
                            LaunchSpeedHelper.endStage("TQ3-广告请求",
                                    !isHot(), openScreenParam);
                            LaunchSpeedHelper.startStage("TQ4-广告展现", !isHot());
                            if (SplashAdView.this.listener != null) {
                                SplashAdView.this.listener.onSplashAdPresent();
                            }
                            SplashAdController.increaseShowCount();
                            SplashAdController.recordShowTime();
                        }

                    }

                    @Override
                    public void onSecondLoad(ISplash ad) {
                        Trace.i(TAG, "双开屏广告2 load成功");
                        reportEvent("requestSuccess");
                        reportTypedEvent("requestSuccess", "双开屏");
                        reportDetailedEvent("requestSuccess", "双开屏", "开屏2");
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (skipButtonSupported) {
                            mTvCountDownDivider.setVisibility(View.VISIBLE);
                            // Whole seconds left, truncated: 4999 ms displays 4, and the final
                            // second displays 0.
                            mTvCountDown.setText(String.valueOf(millisUntilFinished / 1000));
                        } else {
                            // Keeps the skip area hidden on every tick while a custom skip button
                            // is unsupported.
                            mLayoutAdSkip.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onClose() {
                        // Recorded before finishSplashFlow so that, if the finish returns early
                        // while paused, onResume still ends the flow.
                        closed = true;

                        if (isDoubleSplash()) {
                            Trace.i(TAG, "双开屏广告，关闭");
                            reportTypedEvent("close", "双开屏");
                        } else {
                            Trace.i(TAG, "单开屏广告，关闭");
                            reportTypedEvent("close", "单开屏");
                        }
                        reportEvent("close");
                        finishSplashFlow("close");
                    }

                    @Override
                    public void onClick() {
                        if (isDoubleSplash()) {
                            // The click is attributed to the most recent show through showCount,
                            // so a click after the second show is labelled with 2.
                            Trace.i(TAG, "双开屏广告，点击" + showCount);
                            reportTypedEvent("click", "双开屏");
                            reportDetailedEvent("click", "双开屏", "开屏" + showCount);
                        } else {
                            Trace.i(TAG, "单开屏广告，点击");
                            reportTypedEvent("click", "单开屏");
                        }
                        reportEvent("click");
                    }

                    @Override
                    public void onDoubleSplash(boolean isDoubleSplash) {
                        // True restarts the max stay countdown with the double-splash limit, minus
                        // time already spent since splashStartTime. False leaves the running
                        // countdown alone.
                        doubleSplash = isDoubleSplash;
                        if (isDoubleSplash()) {
                            startMaxStayTimer();
                        }
                    }


                    @Override
                    public void onPresent() {
                        // 会员引导策略
                        boolean isShowMemberGuide = UserManager.getInstance().isMemberFeatureDisabled();
                        // The member guide view is only shown here, never hidden. Tapping it ends
                        // the flow through finishForMemberGuide.
                        if (isShowMemberGuide) {
                            mMemberGuideView.setVisibility(View.VISIBLE);
                        }
                        if (isHot()) {
                            LogUtils.printLogSecondary("ad_splash_warm", "ad_result_show");
                        } else {
                            LogUtils.printLogSecondary("ad_splash_cold", "ad_result_show");
                        }

                        mLayoutAdSkip.setVisibility(skipButtonSupported ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onCustomSkipButton(boolean support) {
                        Trace.i(TAG, (isDoubleSplash() ? "双开屏广告" : "单开屏广告")
                                + "，是否支持自定义跳过按钮：" + support);
                        // Stored for later onShow, onPresent and onTick calls.
                        skipButtonSupported = support;
                        if (!support) {
                            mLayoutAdSkip.setVisibility(View.GONE);
                        }
                    }
                }
        );
    }

    private boolean isDoubleSplash() {
        return doubleSplash;
    }

    /**
     * Clears the per-request outcome flags and the stay-time base. paused, hotStart, listener and
     * the timers are left as they are, and startMaxStayTimer cancels its own previous timer.
     */
    private void reset() {
        closed = false;
        requestFailed = false;
        requestSucceeded = false;
        splashStartTime = 0;
        doubleSplash = false;
    }

    private void cancelMaxStayTimer() {
        // Nulling the field lets onResume see that no countdown is running and start a new one.
        if (maxStayTimer != null) {
            Trace.i(TAG, "取消最大停留时长保护");
            maxStayTimer.dispose();
            maxStayTimer = null;
        }
    }

    private void cancelRequestTimeoutTimer() {
        Disposable disposable = requestTimeoutTimer;
        if (disposable != null) {
            disposable.dispose();
            requestTimeoutTimer = null;
        }
    }

    /**
     * Ends the session. from names the trigger and becomes the suffix of the spend-time event id.
     * setSplashShowing(false) runs even when the method then returns early.
     */
    private void finishSplashFlow(String from) {
        Trace.i(TAG, from + "触发结束开屏广告流程，热启开屏：" + hotStart);
        SplashAdController.setSplashShowing(false);
        // The two member paths skip the pause and visibility checks and do not re-enable push and
        // interstitial ads, so they end the flow even while paused or hidden.
        if (!Arrays.asList("memberNoAd", "memberGuide").contains(from)) {
            if (paused) {
                Trace.w(TAG, "中止结束开屏广告流程，Fragment pause");
                return;
            }
            // A cold-start finish sets the view GONE, so later non-member calls return here. A hot
            // start never hides the view, so its later calls pass this check.
            if (getVisibility() != View.VISIBLE) {
                Trace.w(TAG, "中止结束开屏广告流程，已不可见");
                return;
            }
            CloudAdInitializer.getInstance().updatePushAd(true, "splash finish");
            CloudAdInitializer.getInstance().updateInterstitialAd(true, "splash finish");
        }
        reportSpendTime(from);

        LaunchSpeedHelper.endStage("TQ4-广告展现", !hotStart, openScreenParam);

        // Both timers stop here, so the max stay countdown cannot trigger another finish after a
        // normal end.
        cancelMaxStayTimer();
        cancelRequestTimeoutTimer();
        if (getContext() instanceof Activity) {
            LaunchSpeedHelper.onSplashFinish((Activity) getContext());
        }
        // Only a cold start hides the view and schedules a preload 10 s later. The Disposable of
        // that timer is not kept.
        if (!hotStart) {
            //隐藏开屏10秒后预加载开屏广告
            Observable.timer(MAX_HIDDEN_TIME, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onAdHideTimeout);

            this.setVisibility(View.GONE);
        }
        if (this.listener != null) {
            this.listener.onSplashAdHide();
            this.listener.onSplashDestroy();
        }
        Trace.i(TAG, "结束开屏广告流程 成功");
    }

    /**
     * 开屏广告消失后10秒，预加载开屏广告
     */
    private void onAdHideTimeout(Long aLong) throws Exception {
        SplashAdController.preloadSplashAd(getContext());
    }

    /**
     * 会员引导完成后
     */
    private void finishForMemberGuide(){
        // Runs 500 ms after the member guide is tapped.
        finishSplashFlow("memberGuide");
    }

    /**
     * Cancelling stops the countdown from firing while paused. On resume, startMaxStayTimer
     * subtracts the time elapsed since splashStartTime, background time included.
     */
    public void onPause() {
        Trace.i(TAG, "生命周期：暂停");
        paused = true;
        cancelMaxStayTimer();
    }

    public void onResume() {
        Trace.i(TAG, "生命周期：可见");
        paused = false;
        // A close or error received meanwhile ends the flow now. Otherwise the countdown restarts:
        // for a 5000 ms limit, 3000 ms elapsed leaves 2000 ms, and once the limit is used up the
        // full limit applies again.
        if (closed || requestFailed) {
            finishSplashFlow("resume");
        } else if (maxStayTimer == null) {
            startMaxStayTimer();
        }
    }

    @Override
    public void onInitializeCompleted(View root) {
        //底部虚拟键的高度
        int bottomKeyHeight = ScreenUtil.getNavigationBarHeight((Activity) getContext());
        // The skip area is raised by the navigation bar height, but only when its params are
        // FrameLayout params.
        if (bottomKeyHeight > 0) {
            ScreenUtil.fitNavigationBar((Activity) getContext());
            if (mLayoutAdSkip.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLayoutAdSkip.getLayoutParams();
                layoutParams.bottomMargin = bottomKeyHeight;
                mLayoutAdSkip.setLayoutParams(layoutParams);
            }
        }
        // The splash background is set in code only before Android P.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            mRootContainerView.setBackgroundResource(R.drawable.splash_bg);
        }
        // 拦截点击事件
        root.setOnClickListener(v -> {
        });
        mMemberGuideView.setOnClickListener(this::onMemberGuideClick);
        // 广告被关闭时结束开屏
        userStateListener = new LoginDialogListener() {
            @Override
            public void onAdEnableChange(boolean isEnable) {
                // Only a change to disabled ends the flow, via a member path that bypasses the
                // pause and visibility checks.
                if (!isEnable) {
                    finishSplashFlow("memberNoAd");
                }
            }
        };
        // Removed again in onDetachedFromWindow.
        UserManager.getInstance().addUserStateListener(userStateListener);
    }

    private void onMemberGuideClick(View view) {
        // The finish is delayed 500 ms while the member page opens. It uses the member path, which
        // ignores pause and visibility.
        postDelayed(this::finishForMemberGuide, 500);
        UserManager.getInstance().openUserPage("openScreen");
        MemberPageStatistics.reportOpen("openScreen");
    }

    public void onDestroy() {
        Trace.i(TAG, "生命周期：销毁");
        // Only the countdown is cancelled here. The request monitor stops in finishSplashFlow, and
        // the user-state listener is removed on detach.
        cancelMaxStayTimer();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Trace.i(TAG, "生命周期：脱离视窗");
        UserManager.getInstance().removeUserStateListener(userStateListener);
    }

    /**
     * doOnSubscribe hook of the max stay timer. Each new subscription resets the base that later
     * calibration measures from.
     */
    private void recordSplashStartTime(Disposable disposable) throws Exception {
        splashStartTime = System.currentTimeMillis();
    }

    /**
     * doOnSubscribe hook of the request monitor. It writes the same splashStartTime field.
     */
    private void recordRequestStartTime(Disposable disposable) throws Exception {
        splashStartTime = System.currentTimeMillis();
    }

    private void onRequestTimeout(Long aLong) throws Exception {
        // Only logs: it neither finishes the flow nor notifies the host. The id depends on hot or
        // cold start and single or double splash, for example cold_single_splash_no_callback.
        if (!requestSucceeded && !requestFailed) {
            Trace.w(TAG, "超过请求超时时长后未收到请求成功或失败回调");
            String eventId;
            if (isDoubleSplash()) {
                if (hotStart) {
                    eventId = "hot_double_splash_no_callback";
                } else {
                    eventId = "cold_double_splash_no_callback";
                }
            } else if (hotStart) {
                eventId = "hot_single_splash_no_callback";
            } else {
                eventId = "cold_single_splash_no_callback";
            }
            //【开屏】-【超过延迟时长未请求到成功或失败】
            LogUtils.printLogSecondary(eventId, "splash");
        }
    }

    /**
     * #投放 - 开屏事件
     */
    private void reportTypedEvent(String action, String adType) {
        reportDetailedEvent(action, adType, null);
    }

    /**
     * Cancels any running countdown, then subscribes a new one. Example: a 5000 ms limit with
     * splashStartTime 2000 ms ago gives 3000 ms. If 6000 ms had passed, the difference is negative
     * and the full 5000 ms is used. With splashStartTime 0, as after reset, no calibration
     * happens.
     */
    private void startMaxStayTimer() {
        cancelMaxStayTimer();
        long splashMaxTimeLimit = DTOSplashAd.getSplashMaxTimeLimit(isDoubleSplash());
        if (splashStartTime != 0) {
            Trace.i(TAG, "最大停留时长保护校准start，time:" + splashMaxTimeLimit + "毫秒");
            long time = System.currentTimeMillis() - splashStartTime;
            if (time > 0) {
                time = splashMaxTimeLimit - time;
                if (time > 0) {
                    splashMaxTimeLimit = time;
                }
            }
            Trace.i(TAG, "最大停留时长保护校准end，time:" + splashMaxTimeLimit + "毫秒");
        }
        Trace.i(TAG, "开启最大停留时长保护：" + splashMaxTimeLimit + "毫秒，双开屏：" + isDoubleSplash());
        // Subscribing sets splashStartTime to now through recordSplashStartTime, so the next
        // restart measures from this moment.
        maxStayTimer = Observable.timer(splashMaxTimeLimit, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::recordSplashStartTime)
                .subscribe(this::onMaxStayTimeout);
    }

    /**
     * #投放 - 开屏事件
     */
    private void reportEvent(String action) {
        reportDetailedEvent(action, null, null);
    }

    /**
     * #投放 - 开屏事件
     *
     * @param adType    开屏类型：单开屏、双开屏
     * @param exposureNo 开屏广告的序号：开屏1、开屏2
     */
    private void reportDetailedEvent(String action, String adType, String exposureNo) {
        // A null adType or exposureNo, as passed by the shorter report methods, goes straight into
        // the text and type id.
        final EventBuilder builder = new EventBuilder()
                .setAction(action)
                .setPage("kpAd")
                .setModule("syhSDK")
                .setStartType(hotStart ? "hotstart" : "coldstart")
                .setText(adType)
                .setTypeId(exposureNo)
                ;
        AnalyticsTracker.track(builder);
    }

    /**
     * @param timeLimit 超时时限
     */
    private void startRequestTimeoutMonitor(long timeLimit) {
        // Example: a 3000 ms request time gives a 4000 ms monitor.
        final long time = timeLimit + EXTRA_REQUEST_TIMEOUT;
        Trace.i(TAG, "监控超过请求超时时长是否会请求成功或失败：" + time);
        requestTimeoutTimer = Observable.timer(time, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> recordRequestStartTime(disposable))
                .subscribe(this::onRequestTimeout);
    }

    private void onMaxStayTimeout(Long aLong) throws Exception {
        // Order: timeout events, then onSplashAdOverTime, then finishSplashFlow with protect. The
        // finish still goes through the usual pause and visibility checks.
        Trace.w(TAG, "强行结束开屏流程");
        reportMaxStayTimeout();
        if (listener != null) {
            listener.onSplashAdOverTime();
        }
        finishSplashFlow("protect");
    }

    private void reportMaxStayTimeout() {
        //【开屏】-【超过最大停留倒计时】
        String eventId;
        // One of four event ids, chosen by double or single splash and hot or cold start, plus a
        // tracker event with result enterApp.
        if (isDoubleSplash()) {
            if (hotStart) {
                eventId = "hot_double_splash_timeout";
            } else {
                eventId = "cold_double_splash_timeout";
            }
        } else if (hotStart) {
            eventId = "hot_single_splash_timeout";
        } else {
            eventId = "cold_single_splash_timeout";
        }
        LogUtils.printLogSecondary(eventId, "splash");
        //埋点：trigger=defaultDuration 结束开屏  result=enterApp
        AnalyticsTracker.track(new EventBuilder()
                .setAction("trigger")
                .setPage("defaultDuration")
                .setResult("enterApp"));
    }

    private void reportSpendTime(String key) {
        String eventId;
        if (isDoubleSplash()) {
            if (hotStart) {
                eventId = "hot_double_splash_spend_time";
            } else {
                eventId = "cold_double_splash_spend_time";
            }
        } else if (hotStart) {
            eventId = "hot_single_splash_spend_time";
        } else {
            eventId = "cold_single_splash_spend_time";
        }
        // Example: a cold single-splash close 3999 ms after requestStartTime logs
        // cold_single_splash_spend_time_close with 3, because the seconds are truncated.
        eventId += "_" + key;
        final long timeMillis = System.currentTimeMillis() - requestStartTime;
        final long seconds = TimeUnit.MILLISECONDS.toSeconds(timeMillis);
        Trace.i(TAG, "开屏流程耗费：" + eventId + " " + seconds + "秒");
        LogUtils.printLogSecondary(eventId, LogMessageBuilder.create("splash", String.valueOf(seconds)).build());
    }

    /**
     * @return int 开屏的logo区域高度，用于计算开屏广告位的高度
     * <p>
     * 开屏的广告位：屏幕高度-开屏的logo区域高度
     * 开屏的logo区域：高度=125dp
     */
    private static int getAdLogoHeight() {
        //开屏的logo区域：高度=125dp
        return DensityUtils.dp2px(125.0F);
    }

    private boolean isHot() {
        return hotStart;
    }

}
