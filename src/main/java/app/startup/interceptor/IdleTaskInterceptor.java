/*
 * Startup interceptor that waits until the current thread's message queue next goes idle. It then
 * registers the route table on that thread and sends the launch-ad load and a silent update check
 * through TaskRunner, recording each phase with LaunchSpeedHelper.
 */
package app.startup.interceptor;

import app.core.config.context.AppContextHolder;
import app.core.config.util.AppContext;
import app.core.base.utils.TaskRunner;
import app.weather.remote.ad.launch.AdLaunchLoader;
import app.ads.settings.UpgradeHelper;
import app.weather.settings.RouterHelper;

import android.app.Activity;
import android.os.Looper;

import com.zalrevio.appstart.LaunchSpeedHelper;
import com.zalrevio.module.flow.BaseInterceptor;

/**
 * Looper事件拦截器
 * 在Looper队列空闲时执行：
 * - 同步：路由注册
 * - 异步：拉取启动广告、检测新版本
 */
public class IdleTaskInterceptor extends BaseInterceptor {
    private static final String idleTag = "Idle_";

    public IdleTaskInterceptor(Activity context, BaseInterceptor.ProceedListener listener) {
        super(context, listener);
    }

    @Override
    public void start() {
        prepare();
        // Looper.myQueue() is the queue of the thread calling start, so start has to run on a
        // thread with a Looper. The idle handler fires once that queue has no pending work.
        LaunchSpeedHelper.record(idleTag + "触发");
        // 在消息队列空闲时，执行一些操作
        Looper.myQueue().addIdleHandler(this::runIdleTask);
    }

    private boolean runIdleTask() {
        LaunchSpeedHelper.record(idleTag + "执行");
        // 1. 同步任务
        runIdleSyncTasks();
        // 2. 异步任务
        TaskRunner.execute(this::runIdleAsyncTasks);
        // Returning false drops the idle handler after one run, so these tasks run once per start.
        return false;
    }

    /**
     * 同步任务
     */
    private void runIdleSyncTasks() {
        LaunchSpeedHelper.record(idleTag + "同步执行");
        // 1. 注册路由表
        RouterHelper.init(getActivity());
    }

    /**
     * 异步任务
     */
    private void runIdleAsyncTasks() {
        LaunchSpeedHelper.record(idleTag + "异步执行");
        // 1. 拉取启动广告
        AdLaunchLoader.getInstance().loadLaunchAds("app start");
        // 2. 检查更新应用版本
        UpgradeHelper.checkUpdateSilently(AppContext.getApplication());
    }

}
