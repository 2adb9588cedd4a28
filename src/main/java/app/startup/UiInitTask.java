/*
 * Main-process startup task for UI-related SDKs. runTask runs the seven SDK steps in
 * runAgreedSteps at once when privacy consent is given; otherwise it subscribes to the
 * privacy-agree event and runs them later. The upgrade step always runs inline. The task runs on
 * the executor from TaskExecutorManager, declares no dependencies, and needWait returns true.
 */
package app.startup;

import analytics.getui.GeTuiHelper;
import analytics.umeng.UmengHelper;
import app.core.common.base.EventBus;
import app.core.config.util.AppContext;
import app.startup.executor.TaskExecutorManager;
import app.startup.task.StartupTask;
import app.user.manager.UserManager;
import app.ads.settings.ByteDanceConvertManager;
import app.ads.settings.CloudAdInitializer;
import app.ads.settings.SdkInitHelper;
import app.ads.settings.SeldaNorManager;
import app.ads.settings.PushHelper;
import app.weather.settings.UmengCrashHandler;
import app.ads.settings.UpgradeHelper;
import app.config.sdk.SdkConfigHolder;
import app.startup.task.TimedAppStartTask;

import com.zalrevio.appstart.LaunchSpeedHelper;
import com.zalrevio.event.EventHub;
import com.zalrevio.privacy.PrivacyStateManager;

import java.util.List;
import java.util.concurrent.Executor;

/**
 * UI相关初始化任务
 */
public class UiInitTask extends TimedAppStartTask {

    private static final String taskNamePrefix = "UITask_";


    @Override
    public void runTask() {
        // Steps 1 to 7 start third-party SDKs and run only after privacy consent: now, or once
        // when the user agrees later in this process. Step 8 below runs either way.
        if (PrivacyStateManager.isAgreed()) {
            runAgreedSteps();
        } else {
            // The task instance is the subscription key, so unregister(this) drops this listener,
            // and doing it first keeps a repeated agree event from running the steps twice.
            // SdkInitHelper is marked agreed before the steps are queued on the same executor this
            // task uses.
            EventBus.getInstance().subscribe(this, EventHub.PrivacyAgreeEvent.class, event -> {
                EventBus.unregister(this);
                SdkInitHelper.setAgreed(true);
                runOnExecutor().execute(UiInitTask::runAgreedSteps);
            });
        }
        // 8. 升级SDK初始化
        LaunchSpeedHelper.trace(taskNamePrefix + "升级初始化", () -> UpgradeHelper.init(AppContext.getApplication()));

    }

    /**
     * Static so the deferred path can pass it as a method reference. The order is Umeng, the
     * ByteDance launch event, GeTui, cloud ads, config center, push, then the login-state
     * listener.
     */
    private static void runAgreedSteps() {
            // 1. 友盟初始化
            LaunchSpeedHelper.trace(taskNamePrefix + "友盟初始化",
                    () -> UmengHelper.init(AppContext.getApplication(),
                            SdkConfigHolder.getInstance().getUmAppKey(), false, UmengCrashHandler::onCrash));
            // 2. 巨量引擎转化sdk初始化
            LaunchSpeedHelper.trace(taskNamePrefix + "巨量引擎转化sdk初始化",
                    () -> ByteDanceConvertManager.sendLaunchEvent("init"));
            // 3. 个推初始化
            LaunchSpeedHelper.trace(taskNamePrefix + "个推初始化", () -> GeTuiHelper.init2(AppContext.getContext()));
            // 4. 云图广告初始化
            LaunchSpeedHelper.trace(taskNamePrefix + "云图广告初始化", () -> CloudAdInitializer.getInstance().init(AppContext.getApplication()));
            // 5. 配置中心初始化
            LaunchSpeedHelper.trace(taskNamePrefix + "配置中心初始化", SeldaNorManager::init);
            // 6. 推送相关初始化
            LaunchSpeedHelper.trace(taskNamePrefix + "推送初始化", () -> PushHelper.init(AppContext.getApplication()));
            // 7. 用户中心配置
            LaunchSpeedHelper.trace(taskNamePrefix + "用户中心配置", () -> UserManager.getInstance().registerLoginStateListener());
    }


    @Override
    public Executor runOnExecutor() {
        return TaskExecutorManager.getInstance().getExecutor();
    }


    @Override
    public boolean isMainProcessOnly() {
        return true;
    }

    /**
     * 声明依赖的任务列表 无
     *
     * @return 依赖的任务列表，可为null
     */
    @Override
    public List<Class<? extends StartupTask>> getDependsTaskList() {
        return null;
    }

    @Override
    public boolean needWait() {
        return true;
    }

}
