/*
 * Tracks app background and foreground transitions and decides, on each return to the foreground,
 * whether to try a hot splash ad, post a fallback event or do nothing. onBecameBackground stamps
 * the time. onBecameForeground runs a fixed series of early exits, then measures the background
 * stay, which SplashAdController reads through getStayMillis during its hot check. markInvokeTime
 * and markWarmLaunchTime let other code suppress foreground handling for a while, and
 * clearInvokeTime lifts the invoke suppression. getIgnoreActivityNames overrides the adapter's
 * list of activity class names to ignore.
 */
package app.splash.ads;

import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;
import app.core.common.base.EventBus;
import app.core.config.util.AppContext;
import app.service.TttqServiceBridge;
import app.user.manager.UserManager;
import app.widget.helper.ThirdPartyActivityList;

import android.app.Activity;

import com.melvinex.core.framework.AppStateMonitor;
import com.melvinex.core.utils.Trace;
import com.zalbevan.shell.sdk.CloudSdkManager;
import com.zalrevio.activity.CoveryActivity;
import com.zalrevio.activity.NewMainActivity;
import com.zalrevio.event.EventHub;
import com.zalrevio.homepage.city.SelectCityActivity;
import com.zalrevio.homepage.city.SelectCityActivity;
import com.zalrevio.homepage.city.recommend.SelectRecommendCityActivity;
import com.zalrevio.midware.advertise.selfScreenAd.InterstitialAdHelper;
import com.zalrevio.module.floatwindow.CommonFloatWindowDialogActivity;
import com.zalrevio.module.user.page.UserWebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class SplashAdObserver extends AppStateMonitor.StatusCallbackAdapter {

    private static final String TAG = "SplashAdObserver";
    /**
     * The time of the last markInvokeTime, with 0 meaning unset. A foreground return within 60 s
     * of it is skipped.
     */
    private long lastInvokeTime;
    /**
     * NewMainActivity coming to the foreground within 2 s of this mark is ignored entirely.
     */
    private long lastWarmLaunchTime;
    private static volatile SplashAdObserver instance;
    private long lastBackgroundTime;
    /**
     * The stay measured by the last foreground return that reached the splash attempt. It is reset
     * to 0 on every background.
     */
    private long stayMillis;
    private long lastVisibleTime;
    private List<String> ignoreActivityNames = new ArrayList<>();

    public static SplashAdObserver getInstance() {
        if (instance == null) {
            synchronized (SplashAdObserver.class) {
                if (instance == null) {
                    instance = new SplashAdObserver();
                }
            }
        }
        return instance;
    }

    public long getStayMillis() {
        return stayMillis;
    }

    public void clearInvokeTime() {
        lastInvokeTime = 0;
    }

    public void markWarmLaunchTime() {
        lastWarmLaunchTime = System.currentTimeMillis();
    }

    public void markInvokeTime() {
        lastInvokeTime = System.currentTimeMillis();
    }

    @Override
    public List<String> getIgnoreActivityNames() {
        // The list is built once. After the first call the fixed entries make it non-empty, so
        // later calls return it unchanged and read the three external sources only on that first
        // call.
        if (ignoreActivityNames == null) {
            ignoreActivityNames = new ArrayList<>();
        } else if (!ignoreActivityNames.isEmpty()) {
            return ignoreActivityNames;
        }

        ignoreActivityNames.add(CoveryActivity.class.getName());
        ignoreActivityNames.add(SelectCityActivity.class.getName());
        ignoreActivityNames.add(SelectCityActivity.class.getName());
        ignoreActivityNames.add(SelectRecommendCityActivity.class.getName());
        ignoreActivityNames.add(CommonFloatWindowDialogActivity.class.getName());
        ignoreActivityNames.add("com.tencent.connect.common.AssistActivity");
        ignoreActivityNames.add(AppContext.getAppContext().getPackageName() + ".wxapi.WXEntryActivity");
        ignoreActivityNames.add("com.mob.id.MobIDSYActivity");

        // Each external list is appended only when it is non-null and non-empty.
        List<String> ignoreActivityNamesFromTttq = TttqServiceBridge.getIgnoreActivityNames();
        if (ignoreActivityNamesFromTttq != null && !ignoreActivityNamesFromTttq.isEmpty()) {
            ignoreActivityNames.addAll(ignoreActivityNamesFromTttq);
        }

        List<String> thirdPartyActivities = ThirdPartyActivityList.getActivityNames();
        if (thirdPartyActivities != null && !thirdPartyActivities.isEmpty()) {
            ignoreActivityNames.addAll(thirdPartyActivities);
        }

        List<String> cloudIgnoreActivityList = CloudSdkManager.getWhiteActivityList();
        if (cloudIgnoreActivityList != null && !cloudIgnoreActivityList.isEmpty()) {
            ignoreActivityNames.addAll(cloudIgnoreActivityList);
        }

        // 个人中心web页
        ignoreActivityNames.add(UserWebViewActivity.class.getName());

        return ignoreActivityNames;
    }

    @Override
    public void onBecameBackground() {
        super.onBecameBackground();
        // Because the stay is zeroed here, a foreground return that exits before the measurement
        // leaves it at 0.
        stayMillis = 0;
        lastBackgroundTime = System.currentTimeMillis();
    }

    @Override
    public void onBecameForeground(boolean isFirst, Activity activity) {
        String activityName = "null";
        if (activity != null) {
            activityName = activity.getClass().getName();
        }
        // This check runs before the analytics event and the debounce stamp. An ignored warm
        // launch therefore neither tracks an event nor refreshes lastVisibleTime.
        boolean isWarmLaunchMainPage = activity instanceof NewMainActivity
                && System.currentTimeMillis() - lastWarmLaunchTime < 2000;
        if (isWarmLaunchMainPage) {
            Trace.info(TAG, "warm launch app，" + activityName + "，ignore");
            return;
        }
        Trace.info(TAG, "onBecameForeground，" + activityName);
        // Reports milliseconds since the last splash show and since the last interstitial show, as
        // strings.
        AnalyticsTracker.track(new EventBuilder().withAction("show").withTrigger("foreground").withPage(activityName)
            // 距上次展示开屏的时间
            .withSinceCoveryTime(String.valueOf(System.currentTimeMillis() - SplashAdController.getLastShowCoveryTime()))
            // 距上次展示插全屏广告的时间
            .withSinceInterstitialTime(String.valueOf(System.currentTimeMillis() - InterstitialAdHelper.getLastWarmInsertShowTime()))
        );

        // 5秒内重复回到前台时忽略
        long lastVisibleTimeCache = lastVisibleTime;
        // The stamp is refreshed before the comparison, so ignored returns also extend the window.
        // Example: returns at 0 s, 3 s and 7 s are all ignored after the first, because 7 s is
        // only 4 s after 3 s.
        lastVisibleTime = System.currentTimeMillis();
        if (System.currentTimeMillis() - lastVisibleTimeCache < 5000) {
            Trace.info(TAG, "onBecameVisible：ignore, last visible time < 5s");
            return;
        }

        // 会员Tab回到前台，不播放热启动开屏
        if (activity instanceof NewMainActivity && NewMainActivity.currentTabType == 21) {
            // No splash is tried on this tab. A SplashEvent is posted only when the user center is
            // available.
            Trace.info(TAG, "show hot splash suspend，main member tab isn't allow show splash");
            if (UserManager.getInstance().isUserCenterAvailable()) {
                EventBus.getInstance().post(new EventHub.SplashEvent());
            }
            return;
        }

        // 个人中心Web页不展示全屏广告
        if (activity instanceof UserWebViewActivity) {
            Trace.info(TAG, "show hot splash suspend，UserWebViewActivity isn't allow show splash");
            return;
        }

        // Within 60 s of the mark the return is skipped and the mark is kept. Once the mark is
        // older it is cleared, so it blocks only one window.
        if (lastInvokeTime > 0) {
            if (System.currentTimeMillis() - lastInvokeTime < 60 * 1000) {
                Trace.info(TAG, "show hot splash suspend，invoke page time interval < 60000ms");
                return;
            } else {
                clearInvokeTime();
            }
        }

        if (SplashAdController.isSplashShowing()) {
            Trace.info(TAG, "show hot ad suspend, splash ad is showing");
            return;
        }

        if (InterstitialAdHelper.isScreenAdShowing()) {
            Trace.info(TAG, "show hot ad suspend, interstitial ad is showing");
            return;
        }

        // The stay is measured here, after all early exits and just before the hot check reads it.
        // abs keeps it non-negative if the stored background time is later than now.
        stayMillis = Math.abs(System.currentTimeMillis() - lastBackgroundTime);

        // 尝试展示热启动开屏，未展示时再走插全屏逻辑
        boolean tryShowSplashAd = SplashAdController.showHotSplashAd(activity);
        if (tryShowSplashAd) {
            Trace.info(TAG, "show hot splash ad");
            return;
        }

        // When no hot splash started, a SplashEvent is posted if the user center is available, and
        // an InterstitialEvent otherwise.
        Trace.info(TAG, "try show interstitialAd ad");
        if (UserManager.getInstance().isUserCenterAvailable()) {
            EventBus.getInstance().post(new EventHub.SplashEvent());
        } else {
            // 触发插全屏广告
            EventBus.getInstance().post(new EventHub.InterstitialEvent());
        }
    }

    @Override
    public void onIgnoreFirstActivity(Activity activity) {
        super.onIgnoreFirstActivity(activity);
        Trace.debug("SplashAdObserver", "onIgnoreFirstActivity，" + (activity == null ? "null" : activity.getClass().getName()) + "，is first");
    }

    @Override
    public void onIgnoreForegroundActivity(boolean isFirst, Activity activity) {
        super.onIgnoreForegroundActivity(isFirst, activity);
        Trace.debug("SplashAdObserver", "onIgnoreForegroundActivity，" + (activity == null ? "null" : activity.getClass().getName()) + "，is first");
    }
}
