/*
 * Defers a one-time batch of post-page startup work. scheduleDelayed posts a shared trigger
 * runnable on the main handler after a delay. The trigger then asks HandlerUtil to run runTasks
 * when the thread goes idle, and runTasks initialises widgets, the floating window and the
 * resident notification, in that order. A later scheduleDelayed or cancelPending removes a trigger
 * that has not fired yet.
 */
package app.startup;

import app.weather.MainHandlerHolder;
import app.weather.feature.floating.FloatingWindowManager;
import app.module.notification.NotificationSupport;
import app.widget.helper.WidgetDataHelper;

import android.os.Handler;

import com.zalrevio.appstart.LaunchSpeedHelper;
import com.zalrevio.privacy.PrivacyStateManager;
import com.zalrevio.utils.HandlerUtil;
import com.zalrevio.widget.presenter.WidgetDataViewModel;

/**
 * 页面构建完成后任务
 */
public class AfterPageTasks {
    private static final String taskNamePrefix = "AfterPageTask_";

    /**
     * Set by the first run that gets past the guest-mode check and never cleared here, so every
     * later run stops at the first check.
     */
    private static boolean executing = false;
    public static Handler handler = MainHandlerHolder.mainHandler;
    /**
     * Kept as one stored instance because removeCallbacks matches by the same Runnable object; a
     * fresh lambda per call would leave earlier posts in the queue.
     */
    private static Runnable triggerTask = () -> trigger();

    public static void cancelPending() {
        handler.removeCallbacks(triggerTask);
    }


    private static void runTasks(boolean isProtectExecute) {
        if (executing) {
            LaunchSpeedHelper.log(taskNamePrefix + "再次执行中止");
            return;
        }
        // Guest mode returns before executing is set, so a later trigger can still run the tasks.
        if (PrivacyStateManager.isGuestMode()) {
            LaunchSpeedHelper.log(taskNamePrefix + "游客模式，执行中止");
            return;
        }

        executing = true;
        // isProtectExecute only changes the log label.
        LaunchSpeedHelper.log(taskNamePrefix + (isProtectExecute ? "保护执行" : "正常执行"));
        // 小组件初始化
        LaunchSpeedHelper.trace(taskNamePrefix + "小组件初始化",
                () -> {
                    WidgetDataViewModel.init();
                    WidgetDataHelper.refreshWidgetVisibility();
                });
        // 悬浮窗初始化
        LaunchSpeedHelper.trace(taskNamePrefix + "悬浮窗初始化", () -> {
            FloatingWindowManager.getInstance().start(10000L);
        });
        //常驻通知栏初始化
        LaunchSpeedHelper.trace(taskNamePrefix + "常驻通知栏初始化", () -> NotificationSupport.initResidentNotification());
    }

    private static void trigger() {
        LaunchSpeedHelper.log(taskNamePrefix + "触发");
        HandlerUtil.postOnIdle(AfterPageTasks::runTasks, 10000L);
    }

    public static void scheduleDelayed(long delay) {
        LaunchSpeedHelper.log(taskNamePrefix + "延迟" + delay + "毫秒异步执行");
        // Removing first keeps only the latest delay: calling with 3000 and then 5000 fires the
        // trigger once, 5000 ms after the second call.
        handler.removeCallbacks(triggerTask);
        handler.postDelayed(triggerTask, delay);
    }
}
