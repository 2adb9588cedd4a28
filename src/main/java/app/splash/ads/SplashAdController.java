/*
 * Decides whether a splash ad may be preloaded or shown on cold and hot starts, and hosts the
 * splash view. checkSplashAd and checkPreload chain the private checks, which read network state,
 * cloud ad switches, the splash config and stored preferences. Some of these checks also write
 * preferences or consume the pending intent. showHotSplashAd runs the hot check and opens the
 * splash activity. An instance's showSplashAd attaches a full-screen SplashAdView and sets the
 * shared showing flag, which destroy clears. Daily limits rest on three preference keys: the day's
 * show count, the last show time and the daily first-show marker.
 */
package app.splash.ads;

import ad.launch.cloud.CloudAdManager2;
import app.routing.UserActionUtils;
import app.user.manager.UserManager;
import app.base.common.storage.prefs.PreferenceStore;
import app.core.config.util.AppContext;
import app.core.common.utils.DateUtils2;
import app.base.common.utils.NetworkUtils;
import app.core.config.utils.ViewUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.melvinex.core.utils.Trace;
import com.zalbevan.shell.sdk.splash.SplashRequestParam;
import com.zalrevio.activity.CoveryActivity;
import com.zalrevio.homepage.splash.IntentDispatcher;
import com.zalrevio.homepage.splash.SplashAdView;
import com.zalrevio.midware.advertise.launchads.DTOSplashAd;
import com.zalrevio.privacy.PrivacyStateManager;
import com.talrelin.ads.CloudAdManager;

import java.util.concurrent.TimeUnit;

public class SplashAdController {

    public static final String TAG = "o00Oo0";
    /**
     * Shared across instances and set while a splash loads or shows. checkShow and the observer
     * read it to block a second hot splash.
     */
    private static boolean splashShowing;
    private SplashAdView splashView;
    /**
     * Set by setPendingIntent and consumed by the next hot check.
     */
    private static Intent pendingIntent;

    public static long getLastShowCoveryTime() {
        return PreferenceStore.getInstance().getLong("last_show_covery_time", 0);
    }

    private static boolean checkOpenScreenSwitch() {
        boolean isAdPositionOn = CloudAdManager2.getInstance().isAdPositionEnabled("openScreen");
        if (isAdPositionOn) {
            Trace.info(TAG, "openScreenAd switch open");
        } else {
            Trace.warn(TAG, "openScreenAd switch close");
        }
        return isAdPositionOn;
    }

    /**
     * Compares the background stay, as last measured by the observer, with the config limit in
     * minutes. Example: a limit of 3 gives 180000 ms, so a stay of 120000 ms fails and 200000 ms
     * passes. A null config passes.
     */
    private static boolean checkBackgroundStayTime(DTOSplashAd ad) {
        if (ad == null) {
            Trace.info(TAG, "checkBackgroundStayTime pass，config is null");
            return true;
        }
        long lastBackgroundTime = SplashAdObserver.getInstance().getStayMillis();
        long showLimitTime = TimeUnit.MINUTES.toMillis(ad.getWarmLaunchShowLimit());
        boolean showAllow = lastBackgroundTime >= showLimitTime;
        return showAllow;
    }

    /**
     * A null pending intent passes. A set intent is cleared whether it passes or fails, so each
     * intent is judged by one hot check only.
     */
    private static boolean checkFrom() {
        if (pendingIntent != null) {
            boolean isFromAuthFrom = IntentDispatcher.isFromValidSource(pendingIntent);
            pendingIntent = null;
            if (!isFromAuthFrom) {
                Trace.warn(TAG, "checkFrom fail");
                return false;
            }
        }
        Trace.info(TAG, "checkFrom pass");
        return true;
    }

    /**
     * Fails with no connection or on a 2G connection; any other connected network passes.
     */
    private static boolean checkNet() {
        if (NetworkUtils.isNetworkConnected(AppContext.getAppContext())) {
            if (NetworkUtils.isNetwork2G(AppContext.getAppContext())) {
                Trace.warn(TAG, "checkNet fail，net is 2g");
                return false;
            }
        } else {
            Trace.warn(TAG, "checkNet fail，net isn't connected");
            return false;
        }
        Trace.info(TAG, "checkNet pass");
        return true;
    }

    /**
     * 老用户，每天第一次启动播放开屏
     */
    private static boolean checkOldUserFirstShow(DTOSplashAd config) {
        if (config == null) {
            Trace.info(TAG, "checkOldUserFirstShow pass，config is null");
            return true;
        }

        final long currentTime = System.currentTimeMillis();
        final long firstInstallTime = UserActionUtils.getFirstOpenTime();
        // A user whose first open falls on the current day passes without touching the daily
        // marker.
        if (DateUtils2.isSameDay(firstInstallTime, currentTime)) {
            Trace.info(TAG, "checkOldUserFirstShow pass，is new user");
            return true;
        }

        // Once the marker holds a time from today, every later check that day passes.
        // recordShowTime also sets this marker.
        if (DateUtils2.isToday(PreferenceStore.getInstance().getLong("record_ad_count_time"))) {
            Trace.info(TAG, "checkOldUserFirstShow pass，isn't daily first");
            return true;
        }

        // This is the first check of the day for an old user. The marker is written before the
        // config decides, so even a failure uses up the day's first check, and the next check
        // passes.
        Trace.info(TAG, "update first show timestamp");
        PreferenceStore.getInstance().saveLong("record_ad_count_time", currentTime);

        if (config.isShowForTheFirstTimePerDay()) {
            Trace.info(TAG, "checkOldUserFirstShow pass，allow daily first show");
            return true;
        }
        Trace.warn(TAG, "checkOldUserFirstShow fail，isn't allow daily first show");
        return false;
    }

    /**
     * 新用户，安装的第一次启动不播放开屏
     */
    private static boolean checkNewUserFirst() {
        // The flag defaults to true when never stored. The first call ever therefore returns false
        // and flips the flag, and every later call returns true.
        boolean isNewUser = PreferenceStore.getInstance().getBoolean("is_new_user", true);
        if (isNewUser) {
            Trace.warn(TAG, "checkNewUserFirst fail，is new user first");
            PreferenceStore.getInstance().saveBoolean("is_new_user", false);
        } else {
            Trace.info(TAG, "checkNewUserFirst pass，isn't new user first");
        }
        return !isNewUser;
    }

    private static boolean checkShow() {
        if (splashShowing) {
            Trace.warn(TAG, "checkShow fail");
            return false;
        }
        Trace.info(TAG, "checkShow pass");
        return true;
    }

    private static boolean checkShowCount(DTOSplashAd config) {
        if (config == null) {
            Trace.info(TAG, "checkShowCount pass，config is null");
            return true;
        }
        int currentCount = getCurrentShowCount();
        int limitCount = config.getShowLimitCount();
        // Example: a limit of 3 allows a show while the day's count is 0, 1 or 2, and fails at 3.
        if (currentCount < limitCount) {
            Trace.info(TAG, "checkShowCount pass，limit：" + limitCount + "，count:" + currentCount);
            return true;
        } else {
            Trace.warn(TAG, "checkShowCount fail，limit：" + limitCount + "，count:" + currentCount);
            return false;
        }
    }

    /**
     * The stored count counts as today's only while the last show time falls on the current day.
     * Otherwise this returns 0, which resets the count each day without clearing the key.
     */
    public static int getCurrentShowCount() {
        long lastCoveryTime = getLastShowCoveryTime();
        long currentTime = System.currentTimeMillis();
        if (DateUtils2.isSameDay(lastCoveryTime, currentTime)) {
            return PreferenceStore.getInstance().getInt("current_ad_show_count", 0);
        }
        return 0;
    }

    private static boolean checkPreload(Context context) {
        Trace.info(TAG, "preload splash ad check start");
        boolean isTourist = PrivacyStateManager.isTourist();
        if (isTourist) {
            Trace.warn(TAG, "preload splash ad check fail，is tourists");
            return false;
        }

        // Preloading stops whenever shouldShowLoginDialog returns false.
        boolean allowShow = UserManager.getInstance().shouldShowLoginDialog();
        if (!allowShow) {
            Trace.warn(TAG, "preload splash ad check fail，ad disable with member");
            return false;
        }

        if (!AppContext.isActivityValid(context)) {
            Trace.warn(TAG, "preload splash ad check fail，activity invalid");
            return false;
        }

        // The chain short-circuits from left to right, so checks after the first failure neither
        // run nor log. The pre-request switch logs nothing of its own.
        boolean allow = checkNet() && checkOpenScreenSwitch() && CloudAdManager2.getInstance().isScreenAdPreRequestOn()
                && checkShowCount(DTOSplashAd.getConfig());
        if (!allow) {
            Trace.warn(TAG, "preload splash ad check fail");
            return false;
        }

        Trace.info(TAG, "preload splash ad check pass");
        return true;
    }

    public static boolean checkSplashAd(boolean isHot) {
        Trace.info(TAG, (isHot ? "hot" : "cold") + " splash ad check start");

        boolean isTourist = PrivacyStateManager.isTourist();
        if (isTourist) {
            Trace.warn(TAG, (isHot ? "hot" : "cold") + " splash ad check fail，is tourists");
            return false;
        }

        boolean allowShow = UserManager.getInstance().shouldShowLoginDialog();
        if (!allowShow) {
            Trace.warn(TAG, (isHot ? "hot" : "cold") + " splash ad check fail，ad disable with member");
            return false;
        }

        DTOSplashAd config = DTOSplashAd.getConfig();
        boolean fromValid = true;
        if (isHot) { // 热启动才需要校验来源
            fromValid = checkFrom();
        }
        // Both user checks run before the combined condition. Their preference writes therefore
        // happen on every call that gets past the tourist and member checks, even when the switch
        // or the network fails later.
        boolean newUserFirst = checkNewUserFirst();
        boolean oldUserFirst = checkOldUserFirstShow(config);
        allowShow = checkOpenScreenSwitch() && fromValid && newUserFirst && oldUserFirst && checkNet()
                && checkShowCount(config);
        // Hot starts add two more gates: no splash may already be showing, and the background stay
        // must be long enough.
        if (isHot) {
            allowShow = allowShow && checkShow() && checkBackgroundStayTime(config);
        }

        if (allowShow) {
            Trace.info(TAG, (isHot ? "hot" : "cold") + " splash ad check pass");
        } else {
            Trace.warn(TAG, (isHot ? "hot" : "cold") + " splash ad check fail");
        }
        return allowShow;
    }

    public static boolean isSplashShowing() {
        return splashShowing;
    }

    /**
     * 预请求开屏广告
     */
    public static void preloadSplashAd(Context context) {
        if (checkPreload(context)) {
            // 开屏请求
            SplashRequestParam.Builder builder = new SplashRequestParam.Builder();
            // Requests a cold-start splash sized to the view's width and computed height. The
            // context is cast to Activity, so callers must pass an Activity.
            int width = SplashAdView.getAdWidth();
            int height = SplashAdView.computeSplashHeight(null);
            builder.setAdSize(width, height).setStartType(SplashRequestParam.COLD)
                .setRequestTimeout(DTOSplashAd.getRequestTime()).setActivity((Activity) context);

            String openScreenSiteId = CloudAdManager2.getInstance().getAdSenseId("openScreen");
            // The ad sense id is set only when the cloud config returns a non-empty one.
            if (!TextUtils.isEmpty(openScreenSiteId)) {
                builder.setAdSenseId(openScreenSiteId);
            }
            // The preload passes a null listener, so no callback reports its result here.
            CloudAdManager.preloadSplash(builder.build(), null);

            Trace.info(TAG, "preload splash ad start");
        }
    }

    public static void setPendingIntent(Intent pendingIntent) {
        SplashAdController.pendingIntent = pendingIntent;
    }

    public static void increaseShowCount() {
        // Builds on getCurrentShowCount, so on a new day this writes 1. The count is read back
        // only once recordShowTime has moved the last show time to today.
        PreferenceStore.getInstance().saveInt("current_ad_show_count", getCurrentShowCount() + 1);
    }

    public static boolean showHotSplashAd(Activity currentActivity) {
        // Returns true only when the hot splash activity was started. The extra marks that start
        // as a hot splash.
        if (!AppContext.isActivityValid(currentActivity) || !checkSplashAd(true)) {
            return false;
        }
        Intent intent = new Intent(currentActivity, CoveryActivity.class);
        intent.putExtra("intent_key_hot_splash_ad", true);
        currentActivity.startActivity(intent);
        return true;
    }

    public static void setSplashShowing(boolean splashShowing) {
        SplashAdController.splashShowing = splashShowing;
    }

    /**
     * Writes one current time to both the daily first-show marker and the last show time that the
     * daily count depends on.
     */
    public static void recordShowTime() {
        PreferenceStore.getInstance().saveLong("record_ad_count_time", System.currentTimeMillis());
        PreferenceStore.getInstance().saveLong("last_show_covery_time", System.currentTimeMillis());
    }

    public boolean isSplashViewVisible() {
        return splashView != null && splashView.getVisibility() == View.VISIBLE;
    }

    /**
     * Clears the shared showing flag even when no view exists. It then destroys and detaches the
     * view, so the next showSplashAd builds a new one.
     */
    public void destroy() {
        setSplashShowing(false);
        if (splashView != null) {
            splashView.onDestroy();
            ViewUtils.removeFromParent(splashView);
            splashView = null;
        }
    }

    public void pause() {
        if (splashView != null) {
            splashView.onPause();
        }
    }

    public void resume() {
        if (splashView != null) {
            splashView.onResume();
        }
    }

    public void showSplashAd(Activity context, boolean adAllowShow, boolean isHot, final SplashAdView.ISplashAdListener listener) {
        String tag = isHot ? "hot" : "cold";
        // A null listener returns with no callback. The two rejections below call onSplashAdHide
        // and then onSplashDestroy, so the caller can still move on.
        if (listener == null) {
            Trace.warn(TAG, tag + " splash ad show suspend，listener is null");
            return;
        }

        if (!AppContext.isActivityValid(context)) {
            Trace.warn(TAG, tag + " splash ad show suspend，activity is invalid");
            listener.onSplashAdHide();
            listener.onSplashDestroy();
            return;
        }

        if (!adAllowShow) {
            Trace.warn(TAG, tag + " splash ad show suspend，isn't allow show");
            listener.onSplashAdHide();
            listener.onSplashDestroy();
            return;
        }

        Trace.info(TAG, tag + " splash ad execute");
        // Each controller creates the view once and lays it over the activity's content with both
        // sizes at -1, which is MATCH_PARENT. Later calls reuse that view.
        if (splashView == null) {
            splashView = new SplashAdView(context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
            context.addContentView(splashView, params);
        }
        // The flag is set before loading, so hot checks fail until destroy or
        // setSplashShowing(false) clears it.
        setSplashShowing(true);
        splashView.loadSplashAd(listener, isHot);
    }
}
