/*
 * Sets up main-screen work that runs once per process. runDelayedInit registers five app-state
 * callbacks on AppStateMonitor. It then runs the news, share and fastH5 initialisations at once if
 * privacy consent is already given, or otherwise from a one-time listener for the privacy-agree
 * event. The static initialized flag is the only guard against repeated calls.
 */
package app.startup;

import app.core.base.utils.TaskRunner;
import app.core.common.base.EventBus;
import app.core.config.context.AppContextHolder;
import app.core.config.util.AppContext;
import app.splash.ads.ForegroundSplashTrigger;
import app.splash.ads.SplashAdObserver;
import app.weather.settings.FastH5ConfigHelper;
import app.ads.settings.NewsHelper;
import ad.launch.cloud.CloudAdManager2;
import ads.config.AppConfigManager;
import app.weather.thirdparty.share.ShareHelper;

import com.melvinex.core.framework.AppStateMonitor;
import com.zalrevio.appstart.LaunchSpeedHelper;
import com.zalrevio.event.EventHub;
import com.zalrevio.midware.advertise.selfScreenAd.InterstitialAdHelper;
import com.zalrevio.privacy.PrivacyStateManager;

/**
 * 主界面延迟初始化管理器
 */
public class MainDelayInitializer {

    /**
     * Set before any registration, so a second call adds no duplicate callbacks.
     */
    private static boolean initialized = false;
    private static final String delayTaskPrefix = "MainDelay_";


    /**
     * 执行延迟初始化任务，只执行一次
     */
    public static void runDelayedInit() {
        if (initialized) {
            return;
        }
        initialized = true;
        // 注册应用状态监听
        AppStateMonitor.getInstance().addStatusCallback(SplashAdObserver.getInstance());
        // 注册插屏广告监听
        AppStateMonitor.getInstance().addStatusCallback(new InterstitialAdHelper());
        // 注册云图广告监听
        AppStateMonitor.getInstance().addStatusCallback(CloudAdManager2.getInstance());
        // 注册配置中心监听
        AppStateMonitor.getInstance().addStatusCallback(AppConfigManager.getInstance());
        // 注册冷启闪屏
        AppStateMonitor.getInstance().addStatusCallback(ForegroundSplashTrigger.getInstance());

        // The state callbacks above are registered regardless of consent; only these SDK inits
        // require it, and run once when the user agrees later in this process.
        if (PrivacyStateManager.isAgreed()) {
            runAgreedInit();
        } else {
            EventBus.getInstance().subscribe(MainDelayInitializer.class, EventHub.PrivacyAgreeEvent.class, event -> {
                // Unregistering before the work keeps a repeated agree event from starting the
                // inits twice. The work then goes through TaskRunner instead of running inline in
                // the event callback.
                EventBus.unregister(MainDelayInitializer.class);
                TaskRunner.execute(MainDelayInitializer::runAgreedInit);
            });
        }
    }

    /**
     * Runs the three consent-gated initialisations in a fixed order: news feed, share SDK, then
     * fastH5 config, each timed under the MainDelay_ prefix.
     */
    private static void runAgreedInit() {
            // 信息流初始化
            LaunchSpeedHelper.trace(delayTaskPrefix + "信息流初始化", () -> NewsHelper.init(AppContext.getApplication()));
            // 分享SDK初始化
            LaunchSpeedHelper.trace(delayTaskPrefix + "分享SDK初始化", () -> ShareHelper.init());
            // fastH5配置
            LaunchSpeedHelper.trace(delayTaskPrefix + "fastH5配置", () -> FastH5ConfigHelper.init(AppContext.getContext()));
    }

}
