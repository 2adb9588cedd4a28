/*
 * Decides whether and when to show the interstitial screen ad from the cloud ad SDK, and keeps the
 * preference records that limit how often it appears. tryShowAd runs the gates in canShowAd and
 * then requestAndShow, which either loads an ad at once or waits a configured time for a preload
 * started by preRequestNextAd; whichever comes first, the preload callback or the timer, triggers
 * the actual load. All state is static and shared: the preload status, the wait timer, the showing
 * status and a pending intent that the next source check consumes. Display counts and timestamps
 * are keyed per ad id in PreferenceStore and written when the SDK reports the ad as shown.
 */
package com.zalrevio.midware.advertise.selfScreenAd;

import app.core.base.component.EventDispatcher;
import com.melvinex.core.log.LogMessageBuilder;
import app.analytics.LogUtils;
import app.base.common.storage.prefs.PreferenceStore;
import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;
import app.core.common.utils.CollectionUtils;
import app.core.common.utils.StringUtils;
import app.core.config.util.AppContext;
import base.core.common.utils.ScreenUtil;
import app.core.common.utils.DateUtils2;
import app.splash.ads.SplashAdController;
import app.splash.ads.SplashAdObserver;
import app.user.manager.UserManager;
import app.routing.UserActionUtils;
import ad.launch.cloud.CloudAdManager2;
import ads.config.AppConfigManager;
import app.settings.center.AdConfigCenter;

import android.app.Activity;
import android.content.Intent;

import com.melvinex.core.framework.AppStateMonitor;
import com.melvinex.core.framework.DTOBaseModel;
import com.melvinex.core.utils.Trace;
import com.zalbevan.protocol.core.CloudError;
import com.zalbevan.protocol.core.CloudInterstitial;
import com.zalbevan.protocol.sdk.interstitial.InterstitialLoadListener;
import com.zalbevan.protocol.sdk.interstitial.InterstitialPreloadListener;
import com.zalrevio.activity.NewMainActivity;
import com.zalrevio.event.EventHub;
import com.zalrevio.homepage.splash.IntentDispatcher;
import com.zalrevio.midware.advertise.launchads.DTOAdList;
import com.zalrevio.module.user.page.UserWebViewActivity;
import com.zalrevio.privacy.PrivacyStateManager;
import com.talrelin.ads.CloudAdManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 插屏广告帮助类
 *
 */
public class InterstitialAdHelper extends AppStateMonitor.StatusCallbackAdapter {
    private static final String TAG = InterstitialAdHelper.class.getSimpleName();

    /**
     * Null until preRequestNextAd first runs, so with no preload requestAndShow neither waits nor
     * reports the load as a pre-request; INIT means a preload is in flight, SUCCESS or FAILED is
     * its outcome.
     */
    private static ScreenAdPreloadStatus preloadStatus;
    /**
     * Timer started by requestAndShow while waiting for a preload; the preload's onLoaded cancels
     * it while it is live, and the timer disposes it itself on expiry, so only one of the two
     * paths goes on to load the ad.
     */
    private static Disposable waitDisposable;
    /**
     * SHOWING from the SDK's onShow until a click, close, error, or the app going to background
     * with the screen on; read by isScreenAdShowing.
     */
    private static ScreenAd screenAdStatus = ScreenAd.GONE;
    /**
     * Set from outside and read once by checkIntentSource, which clears it, so it gates only the
     * next display attempt.
     */
    private static Intent pendingIntent;
    /**
     * Set to true at the start of every requestAndShow call.
     */
    public static boolean isShowingAd = false;

    public enum ScreenAd {
        GONE,
        SHOWING
    }

    public enum ScreenAdPreloadStatus {
        INIT,
        SUCCESS,
        FAILED
    }

    /**
     * 判断今天是否可以展示
     *
     * @param showIntervalDay 展示间隔
     * @param showCountOneDay 一天展示次数
     * @return boolean 是否可以
     */
    private static boolean canShowToday(int id, int showIntervalDay, int showCountOneDay) {
        // Per-id keys: the timestamp and count are written together by recordAdShown, and a
        // missing timestamp reads as 0.
        long lastShowTime = PreferenceStore.getInstance().getLong("last_show_self_screen_ad_dialog_time_" + id, 0);

        int todayShowCount = PreferenceStore.getInstance().getInt("today_show_self_screen_ad_dialog_count_" + id, 0);

        // Same day as the last show: only the daily cap matters, e.g. showCountOneDay 3 with a
        // stored count of 2 passes and a count of 3 fails.
        if (DateUtils2.isToday(lastShowTime)) {
            return todayShowCount < showCountOneDay;
        } else {
            // A new day: the stored count is reset to 0 so the cap starts fresh, and the ad must
            // also be at least showIntervalDay days past its last show, e.g. interval 2 with the
            // last show 1 day ago fails. The reset happens even when the interval check then
            // fails.
            PreferenceStore.getInstance().saveInt("today_show_self_screen_ad_dialog_count_" + id, 0);
            return DateUtils2.getDaysFromNow(new Date(lastShowTime)) >= showIntervalDay;
        }
    }

    /**
     * Applies the daily first-show rule: the first time in a day that neither this id nor any ad
     * has shown, it allows the show only if the ad permits a first show for new users on their
     * first open day, or for old users otherwise.
     */
    private static boolean checkFirstShowToday(int id, DTOSelfScreenAd selfScreenAd) {
        boolean isCurrentDayShown = DateUtils2.isToday(
                PreferenceStore.getInstance().getLong("last_show_self_screen_ad_dialog_time_" + id));
        boolean isCurrentDayShowAny = DateUtils2.isToday(
                PreferenceStore.getInstance().getLong("last_show_self_screen_ad_dialog_time_"));
        if (!isCurrentDayShown && !isCurrentDayShowAny) {
            // Written before the decision, so a rejected first attempt still counts as the day's
            // first, and later calls that day take the else branch and return true.
            PreferenceStore.getInstance().saveLong("last_show_self_screen_ad_dialog_time_", System.currentTimeMillis());
            boolean isCurrentFirstOpenDay = UserActionUtils.isFirstOpenDay();
            if ((isCurrentFirstOpenDay && selfScreenAd.isShowForTheFirstTime()) ||
                    !isCurrentFirstOpenDay && selfScreenAd.isOldUserShowForTheFirstTime()) {
                Trace.i(TAG, "showInterstitialAd first check pass，" + (isCurrentFirstOpenDay ? "new user" : "old user") +
                        " allow daily first show");
                return true;
            } else {
                Trace.w(TAG, "showInterstitialAd first check fail，" + (isCurrentFirstOpenDay ? "new user" : "old user") +
                        " isn't allow daily first show");
                return false;
            }
        } else {
            Trace.i(TAG, "showInterstitialAd first show check pass，isn't daily first");
            return true;
        }
    }

    /**
     * 根据历史数据判断当前展示条件是否满足
     *
     * @return boolean
     */
    private static boolean canShowAd(Activity activity, boolean isFromWarm, DTOSelfScreenAd selfScreenAd) {
        // 游客模式
        if (PrivacyStateManager.isTouristMode()) {
            Trace.w(TAG, "showInterstitialAd suspend，is tourists");
            return false;
        }
        // 会员
        if (!UserManager.getInstance().shouldShowLoginDialog()) {
            Trace.w(TAG, "showInterstitialAd suspend，ad disable with member");
            return false;
        }
        // A null or finishing activity is rejected after the account checks but before any gate
        // that changes state.
        if (activity == null || activity.isFinishing()) {
            Trace.w(TAG, "showInterstitialAd suspend，activity invalid");
            return false;
        }
        // 用户网页、会员中心tab不展示
        if (AppStateMonitor.getInstance().isCurrentActivity(UserWebViewActivity.class)) {
            Trace.w(TAG, "showInterstitialAd suspend，UserWebViewActivity isn't allow show ad");
            return false;
        }
        if (activity instanceof NewMainActivity && NewMainActivity.currentTabType == 21) {
            Trace.w(TAG, "showInterstitialAd suspend，main member tab isn't allow show ad");
            return false;
        }
        // 总开关控制
        if (!CloudAdManager2.getInstance().isAdPositionEnabled("screen")) {
            Trace.w(TAG, "screenAd switch close");
            return false;
        }
        // 来源校验
        if (!checkIntentSource()) {
            Trace.w(TAG, "showInterstitialAd suspend，intentFrom not support");
            return false;
        }
        //正在展示开屏
        if (SplashAdController.isSplashShowing()) {
            // By this point checkIntentSource has already cleared pendingIntent, so a failure in
            // this or any later gate still uses up the intent check.
            Trace.w(TAG, "showInterstitialAd suspend，splash is show");
            return false;
        }
        // selfScreenAd null
        if (selfScreenAd == null) {
            Trace.w(TAG, "showInterstitialAd suspend，screenAd is null");
            return false;
        }
        // Warm starts alone face two extra gates: a minimum time the app must have stayed in
        // background, and a minimum gap since the last warm request stamped by
        // saveWarmRequestTime.
        if (isFromWarm) {
            // 后台停留时间控制
            if (isWithinWarmStayLimit()) {
                Trace.w(TAG, "showInterstitialAd suspend，from warn and in background stay time limit");
                return false;
            }
            // 请求间隔时间控制
            if (isWithinWarmRequestLimit(selfScreenAd.getWarmRequestShowLimit())) {
                Trace.w(TAG, "showInterstitialAd suspend，from warn and in request limit");
                return false;
            }
        }
        // 静默时段检测
        if (selfScreenAd.isInSilentPeriod()) {
            Trace.w(TAG, "showInterstitialAd suspend，in silent period");
            return false;
        }
        // 首次展示规则
        if (!checkFirstShowToday(selfScreenAd.getId(), selfScreenAd)) {
            // checkFirstShowToday may write the shared daily marker, and canShowToday below may
            // reset the per-id count, so both run only after every gate that has no side effects.
            return false;
        }
        // 展示次数控制
        if (!canShowToday(selfScreenAd.getId(), selfScreenAd.getShowInterval(), selfScreenAd.getShowCount())) {
            Trace.w(TAG, "showInterstitialAd suspend，today can't show");
            return false;
        }
        return true;
    }

    /**
     * 判断后台停留时长是否在限制内
     *
     * @return boolean true：在时间内
     */
    private static boolean isWithinWarmStayLimit() {
        // Reads the first ad again rather than taking the caller's; with no ad the stay limit
        // never blocks.
        DTOSelfScreenAd selfScreenAd = getFirstScreenAd();
        if (selfScreenAd == null) {
            return false;
        }
        // 持续在后台时长
        long duration = SplashAdObserver.getInstance().getStayMillis();
        // The limit is in minutes: a limit of 5 gives 300000 ms, so a background stay of 120000 ms
        // returns true and the warm show is suppressed.
        return duration < TimeUnit.MINUTES.toMillis(selfScreenAd.getWarmInterstitialShowLimit());
    }

    /**
     * 判断是否在请求限制时间内
     *
     * @return boolean true：在时间内
     */
    private static boolean isWithinWarmRequestLimit(long warmRequestShowLimitMillis) {
        // Compares against the last warm request, stamped when the load is issued, not the last
        // show; a missing value reads as 0.
        long lastColdInsertShowTime = PreferenceStore.getInstance().getLong("last_request_warm_insert_ad_time", 0);
        // The argument is compared directly with a millisecond difference, e.g. a limit of 60000
        // with a request 30000 ms ago returns true.
        return System.currentTimeMillis() - lastColdInsertShowTime < warmRequestShowLimitMillis;
    }

    /**
     * 记录最后一次show时间和当天展示次数
     */
    public static void recordAdShown(DTOSelfScreenAd selfScreenAd) {
        // Called from the SDK's onShow; increments the per-id count and stamps its time, which
        // canShowToday and getTodayShowCount read back.
        if (selfScreenAd != null) {
            PreferenceStore.getInstance().saveLong("last_show_self_screen_ad_dialog_time_" + selfScreenAd.getId(), System.currentTimeMillis());
            int todayShowCount = PreferenceStore.getInstance().getInt("today_show_self_screen_ad_dialog_count_" + selfScreenAd.getId(), 0);
            PreferenceStore.getInstance().saveInt("today_show_self_screen_ad_dialog_count_" + selfScreenAd.getId(),
                    todayShowCount + 1);
        }
        // Written even when the ad is null; getLastWarmInsertShowTime exposes it.
        PreferenceStore.getInstance().saveLong("last_show_warm_insert_ad_time", System.currentTimeMillis());
    }

    /**
     * 记录请求间隔时间
     */
    private static void saveWarmRequestTime() {
        // Stamped by requestAndShow for warm ads when the load is issued, whether or not the ad
        // later shows.
        PreferenceStore.getInstance().saveLong("last_request_warm_insert_ad_time", System.currentTimeMillis());
    }

    /**
     * 提前请求下一个广告
     *
     * @param from 调用来源
     */
    public static void preRequestNextAd(String from) {
        // The gates are looser than canShowAd: no activity, intent, splash, warm-start or
        // first-show checks.
        DTOSelfScreenAd screenAd = getFirstScreenAd();
        if (canPreRequest(screenAd)) {
            Trace.i(TAG, "preRequest next interstitialAd，from:" + from);
            String slotId = getScreenSlotId();
            // Marks a preload as in flight so a requestAndShow call made meanwhile will wait for
            // it.
            setPreloadStatus(ScreenAdPreloadStatus.INIT);
            CloudAdManager.preloadInterstitial(slotId, new InterstitialPreloadListener() {
                @Override
                public void onError(CloudError cloudError) {
                    Trace.i(TAG, "preRequest onError");
                    // FAILED is not INIT, so a later requestAndShow loads directly without
                    // waiting; a wait already running is left to reach its timeout.
                    setPreloadStatus(ScreenAdPreloadStatus.FAILED);
                    LogUtils.printLog("ad_interstitial",
                            cloudError != null ? LogMessageBuilder.create("req_error，isPreRequest：true", cloudError.getCode(), cloudError.getMessage())
                                    : "req_error，isPreRequest：true");
                }

                @Override
                public void onLoaded(boolean b) {
                    // Success is recorded first so that the showInterstitial call below sees
                    // SUCCESS and reports the load as a pre-request.
                    setPreloadStatus(ScreenAdPreloadStatus.SUCCESS);
                    // A live timer means a show is waiting on this preload; cancelling it before
                    // showing stops the timeout path from loading a second time. If the timer
                    // already fired and disposed itself, nothing is shown here.
                    if (getWaitDisposable() != null && !getWaitDisposable().isDisposed()) {
                        Trace.i(TAG, "preRequest onLoaded, cancel wait and show");
                        getWaitDisposable().dispose();
                        setWaitDisposable(null);
                        // Passes false so requestAndShow loads at once instead of starting another
                        // wait.
                        showInterstitial(screenAd, false);
                    } else {
                        Trace.i(TAG, "preRequest onLoaded, isn't need to show");
                    }
                }
            });
        }
    }

    /**
     * 判断是否可以预请求广告
     *
     * @return boolean 是否可以
     */
    private static boolean canPreRequest(DTOSelfScreenAd selfScreenAd) {
        // 游客模式
        if (PrivacyStateManager.isTouristMode()) {
            Trace.w(TAG, "preRequestInterstitialAd suspend，is tourists");
            return false;
        }
        // 会员
        if (!UserManager.getInstance().shouldShowLoginDialog()) {
            Trace.w(TAG, "preRequestInterstitialAd suspend，ad disable with member");
            return false;
        }
        // 插屏预请求开关
        if (!AppConfigManager.getInstance().getAppConfig().isInterstitialPreRequest()) {
            Trace.w(TAG, "preRequestInterstitialAd suspend，preRequest switch close");
            return false;
        }
        // 是否有缓存数据
        if (selfScreenAd == null) {
            Trace.w(TAG, "preRequestInterstitialAd suspend，screenAd is null");
            return false;
        }
        // 总开关控制
        if (!CloudAdManager2.getInstance().isAdPositionEnabled("screen")) {
            Trace.w(TAG, "preRequestInterstitialAd suspend，screenAd switch close");
            return false;
        }
        // 静默时段检测
        if (selfScreenAd.isInSilentPeriod()) {
            Trace.w(TAG, "preRequestInterstitialAd suspend，in silent period");
            return false;
        }
        // 展示次数控制
        if (!canShowToday(selfScreenAd.getId(), selfScreenAd.getShowInterval(), selfScreenAd.getShowCount())) {
            Trace.w(TAG, "preRequestInterstitialAd suspend，today can't show");
            return false;
        }
        Trace.i(TAG, "preRequestInterstitialAd check pass");
        return true;
    }

    /**
     * 获取插屏广告槽位id
     *
     * @return String InterstitialAd槽位id
     */
    private static String getScreenSlotId() {
        // The cloud ad-sense id for the screen position wins; the config center id is used only
        // when it is empty.
        return StringUtils.firstNotEmpty(CloudAdManager2.getInstance().getAdSenseId("screen")
                , AdConfigCenter.getInstance().getInterstitialAd());
    }

    /**
     * Builds the SDK callbacks for one load; the flags are captured so every analytics event from
     * this ad reports the same request type and start mode.
     */
    private static InterstitialLoadListener createLoadListener(DTOSelfScreenAd selfScreenAd, boolean isPreRequest, boolean isWarm) {
        String tag = isPreRequest ? "preRequest" : "normal";
        return new InterstitialLoadListener() {
            @Override
            public void onLoaded(CloudInterstitial cloudInterstitial) {
                Trace.i(TAG, tag + " onLoaded with CloudInterstitial");
            }

            @Override
            public void onLoaded(boolean b) {
                Trace.i(TAG, tag + " onLoaded");
                // Only this boolean variant reports success; the CloudInterstitial variant just
                // logs.
                reportInterstitialAction("requestSuccess", isPreRequest, isWarm);
            }

            @Override
            public void onShow() {
                Trace.i(TAG, tag + " onShow");
                // Showing status and the show record change only when the SDK actually displays
                // the ad, so failed loads never count toward the daily cap.
                setScreenAdStatus(ScreenAd.SHOWING);
                recordAdShown(selfScreenAd);
                reportInterstitialAction("show", isPreRequest, isWarm);
                LogUtils.printLogSecondary("ad_interstitial", "ad_result_show");
            }

            @Override
            public void onClick() {
                Trace.i(TAG, tag + " onClick");
                setScreenAdStatus(ScreenAd.GONE);
                reportInterstitialAction("click", isPreRequest, isWarm);
                // Click, close and error all clear the showing status and post the home guide
                // event, so whatever waits on that event proceeds however the ad ends.
                EventDispatcher.getInstance().post(new EventHub.ShowHomeGuideDialogEvent());
            }

            @Override
            public void onClose() {
                Trace.i(TAG, tag + " onClose");
                setScreenAdStatus(ScreenAd.GONE);
                reportInterstitialAction("close", isPreRequest, isWarm);
                EventDispatcher.getInstance().post(new EventHub.ShowHomeGuideDialogEvent());
            }

            @Override
            public void onError(CloudError cloudError) {
                Trace.i(TAG, tag + " onError");
                // Errors go only to the log, not to the analytics tracker.
                setScreenAdStatus(ScreenAd.GONE);
                EventDispatcher.getInstance().post(new EventHub.ShowHomeGuideDialogEvent());
                String logText = "req_error，isPreRequest：" + isPreRequest;
                LogUtils.printLog("ad_interstitial",
                        cloudError != null ? LogMessageBuilder.create(logText, cloudError.getCode(), cloudError.getMessage()) : logText
                );
            }
        };
    }

    /**
     * Public entry; waitPreRequest true lets it wait for an in-flight preload instead of loading
     * at once.
     */
    public static void showInterstitial(DTOSelfScreenAd screenAd, boolean waitPreRequest) {
        requestAndShow(screenAd, waitPreRequest);
    }

    public static void reportInterstitialAction(String action, boolean isPreRequest, boolean isWarm) {
        reportAdEvent(action, isPreRequest, isWarm);
    }

    /**
     * Every event uses the same module and source; isPreRequest and isWarm choose the request type
     * and start mode.
     */
    private static void reportAdEvent(String action, boolean isPreRequest, boolean isWarm) {
        AnalyticsTracker.track(new EventBuilder().setAction(action)
                .setModule("zycpAd").setSource("syhSDK")
                .setRequestType(isPreRequest ? "preRequest" : "normal")
                .setStartMode(isWarm ? "warm" : "cold"));
    }

    /**
     * Entry point for a cold or warm start: it marks the first ad with the start mode, then shows
     * only if every gate in canShowAd passes.
     */
    public static void tryShowAd(Activity activity, boolean isFromWarm) {
        Trace.i(TAG, "ready show，isFromWarm：" + isFromWarm);
        DTOSelfScreenAd screenAd = getFirstScreenAd();
        if (screenAd != null) {
            // Set before canShowAd so requestAndShow and the load listener can read the mode from
            // screenAd.isWarm() even though they receive only the ad.
            screenAd.setWarm(isFromWarm);
        }
        if (canShowAd(activity, isFromWarm, screenAd)) {
            Trace.i(TAG, "show ad check pass，isFromWarm：" + isFromWarm);
            showInterstitial(screenAd, true);
        }
    }

    /**
     * Unlike canShowToday it reads the timestamp only and resets no count.
     */
    public static int daysSinceLastShow(int id) {
        long lastShowTime = PreferenceStore.getInstance()
                .getLong("last_show_self_screen_ad_dialog_time_" + id, Long.valueOf(0L));
        return DateUtils2.getDaysFromNow(new Date(lastShowTime));
    }

    public static long getLastWarmInsertShowTime() {
        return PreferenceStore.getInstance().getLong("last_show_warm_insert_ad_time", 0L);
    }

    /**
     * Returns 0 when the last show was not today, without clearing the stale count the way
     * canShowToday does.
     */
    public static int getTodayShowCount(int id) {
        int count = PreferenceStore.getInstance().getInt("today_show_self_screen_ad_dialog_count_" + id, 0);
        if (DateUtils2.isToday(PreferenceStore.getInstance().getLong("last_show_self_screen_ad_dialog_time_" + id, 0L))) {
            return count;
        }
        return 0;
    }

    public static void setPendingIntent(Intent intent) {
        pendingIntent = intent;
    }

    /**
     * Only the first entry of the screen list is used; if it is invalid the method returns null
     * rather than trying later entries.
     */
    public static DTOSelfScreenAd getFirstScreenAd() {
        DTOAdList adList = CloudAdManager2.getInstance().getAdList();
        if (DTOBaseModel.isValidate(adList)) {
            List<DTOSelfScreenAd> screenAdList = adList.getScreen();
            if (CollectionUtils.isNotEmpty(screenAdList)) {
                DTOSelfScreenAd screenAd = screenAdList.get(0);
                if (DTOBaseModel.isValidate(screenAd)) {
                    return screenAd;
                }
            }
        }
        return null;
    }

    /**
     * A null pending intent passes. A set one is checked once and then cleared whatever the
     * result, so the next call passes unless a new intent is set.
     */
    private static boolean checkIntentSource() {
        if (pendingIntent != null) {
            boolean result = IntentDispatcher.isIntentSupported(pendingIntent);
            pendingIntent = null;
            if (!result) {
                Trace.w(TAG, "checkIntentFrom fail");
                return false;
            }
        }
        Trace.i(TAG, "checkIntentFrom pass");
        return true;
    }

    /**
     * 请求并展示插屏广告
     */
    private static void requestAndShow(DTOSelfScreenAd screenAd, boolean waitPreRequest) {
        // Precondition: screenAd is non-null, which tryShowAd and preRequestNextAd ensure before
        // any call reaches here.
        isShowingAd = true;
        long waitDuration = AppConfigManager.getInstance().getAppConfig().getWaitPreRequestInterstitialAdTime();
        boolean needWait = waitPreRequest;
        // Waiting is dropped when preloads are switched off in config or when the configured wait
        // is negative.
        if (waitPreRequest && !AppConfigManager.getInstance().getAppConfig().isInterstitialPreRequest()) {
            Trace.i(TAG, "preRequest cloud switch close, don't wait");
            needWait = false;
        }
        if (needWait && waitDuration < 0) {
            Trace.i(TAG, "cloud config waitPreRequestInterstitialAdTime < 0, don't wait");
            needWait = false;
        }
        // Waits only while a preload is in flight; with status null, SUCCESS or FAILED it loads at
        // once. E.g. a wait of 1500 with status INIT starts a 1500 ms timer, and if the preload
        // lands first its onLoaded cancels the timer and shows.
        if ((preloadStatus == ScreenAdPreloadStatus.INIT) && needWait) {
            Trace.i(TAG, "wait preRequest result " + waitDuration + "ms");
            waitDisposable = Observable.timer(waitDuration, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> {
                        // Disposing here, without nulling, lets the preload's onLoaded see a
                        // disposed timer and skip its own show.
                        if (waitDisposable != null) {
                            waitDisposable.dispose();
                        }
                        Trace.i(TAG, "wait preRequest result timeout");
                        // Retries with waiting off so the status check cannot start another timer.
                        requestAndShow(screenAd, false);
                    });
        } else {
            // SUCCESS means the SDK already holds a preloaded ad, so this load is reported as a
            // pre-request.
            boolean isPreRequest = (preloadStatus == ScreenAdPreloadStatus.SUCCESS);
            if (isPreRequest) {
                Trace.i(TAG, "show cached preRequest ad");
            } else {
                Trace.i(TAG, "request ad to show");
            }
            reportAdEvent("request", isPreRequest, screenAd.isWarm());
            LogUtils.printLogSecondary("ad_interstitial", "req_total");
            String slotId = getScreenSlotId();
            if (screenAd.isWarm()) {
                // Stamped before the load is issued, feeding isWithinWarmRequestLimit on the next
                // warm start.
                saveWarmRequestTime();
            }
            CloudAdManager.loadInterstitial(slotId, createLoadListener(screenAd, isPreRequest, screenAd.isWarm()));
        }
    }

    public static Disposable getWaitDisposable() {
        return waitDisposable;
    }

    public static Disposable setWaitDisposable(Disposable waitDisposable) {
        InterstitialAdHelper.waitDisposable = waitDisposable;
        return InterstitialAdHelper.waitDisposable;
    }

    public static ScreenAd setScreenAdStatus(ScreenAd status) {
        screenAdStatus = status;
        return screenAdStatus;
    }

    public static boolean isScreenAdShowing() {
        return (screenAdStatus == ScreenAd.SHOWING);
    }

    public static String getTag() {
        return TAG;
    }

    @Override
    public void onBecameBackground() {
        // Clears the showing status when the app goes to background with the screen on; with the
        // screen off the status is left unchanged.
        if (ScreenUtil.isScreenOn(AppContext.getContext())) {
            InterstitialAdHelper.setScreenAdStatus(ScreenAd.GONE);
        }
    }

    /**
     * Called by preRequestNextAd and its callbacks; the value drives requestAndShow's choice to
     * wait and its pre-request flag.
     */
    public static ScreenAdPreloadStatus setPreloadStatus(ScreenAdPreloadStatus preloadStatus) {
        InterstitialAdHelper.preloadStatus = preloadStatus;
        return InterstitialAdHelper.preloadStatus;
    }
}
