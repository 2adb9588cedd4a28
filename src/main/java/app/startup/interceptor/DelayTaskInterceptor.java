/*
 * Startup interceptor that waits two seconds on the main looper and then, the next time the main
 * queue is idle, closes CoveryActivity and the two city-selection pages on that thread and runs
 * delayed initialisation through TaskRunner. The async part runs MainDelayInitializer, the area
 * cache, route registration, resident notification and notification channels, and the map config,
 * in that order. Each phase is recorded with LaunchSpeedHelper under the same tag prefix.
 */
package app.startup.interceptor;

import app.core.config.context.AppContextHolder;
import app.core.config.util.AppContext;
import app.core.base.utils.TaskRunner;
import app.weather.home.area.AreaCache;
import app.weather.module.radar.map.config.WeatherMapLoader;
import app.tracking.home.ResidentNotificationHelper;
import app.push.notification.NotificationChannelManager;
import app.startup.MainDelayInitializer;
import app.weather.settings.RouterHelper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.melvinex.core.framework.BaseActivity;
import com.zalrevio.activity.CoveryActivity;
import com.zalrevio.appstart.LaunchSpeedHelper;
import com.zalrevio.homepage.city.SelectCityActivity;
import com.zalrevio.homepage.city.recommend.SelectRecommendCityActivity;
import com.zalrevio.module.flow.BaseInterceptor;

/**
 * 延迟任务拦截器（Handler延迟2s后，在Looper队列空闲时触发）
 * 1. 同步执行 {@link #scheduleCloseLegacyPages}
 * - 关闭遗留activity
 * <p>
 * 2. 异步执行 {@link #scheduleAsyncTasks}
 * - 各组件延迟初始化
 */
public class DelayTaskInterceptor extends BaseInterceptor {
    private static final String delayTag = "DelayTask_";

    public DelayTaskInterceptor(Activity context, BaseInterceptor.ProceedListener listener) {
        super(context, listener);
    }

    @Override
    public void start() {
        prepare();
        // The handler is bound to the main looper, so message 0, delivered after 2000 ms, is
        // handled on the main thread whatever thread called start. There, Looper.myQueue() is the
        // main queue.
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                LaunchSpeedHelper.record(delayTag + "触发");
                // 延迟消息 -> 空闲事务触发
                Looper.myQueue().addIdleHandler(DelayTaskInterceptor.this::onIdle);
                super.handleMessage(msg);
            }
        }.sendEmptyMessageDelayed(0, 2000);
    }

    private boolean onIdle() {
        LaunchSpeedHelper.record(delayTag + "执行");
        // 1. 同步执行
        scheduleCloseLegacyPages(this);
        // 2. 异步执行
        TaskRunner.execute(() -> scheduleAsyncTasks(this));
        // Returning false removes the idle handler after its first run, so the cleanup and delayed
        // init happen once per start.
        return false;
    }

    public static void scheduleCloseLegacyPages(DelayTaskInterceptor onIdleExecutor) {
        onIdleExecutor.closeLegacyPages();
    }

    private void closeLegacyPages() {
        LaunchSpeedHelper.record(delayTag + "同步执行");
        // This runs synchronously on the main thread inside the idle callback, before the async
        // tasks are queued.
        BaseActivity.closePageIfExisted(getActivity(), CoveryActivity.class, SelectCityActivity.class, SelectRecommendCityActivity.class);
    }

    public static void scheduleAsyncTasks(DelayTaskInterceptor onIdleExecutor) {
        onIdleExecutor.runAsyncTasks();
    }

    private void runAsyncTasks() {
        LaunchSpeedHelper.record(delayTag + "异步执行");
        // 1. 延迟初始化
        MainDelayInitializer.runDelayedInit();
        // 2. 地区缓存
        AreaCache.init(AppContextHolder.getContext());
        // 3. 注册路由表
        RouterHelper.init(AppContextHolder.getContext());
        // 4. 模块初始化行为
        initModules();
        // 5. 初始化底图配置
        WeatherMapLoader.init(AppContextHolder.getContext());
    }

    /**
     * 模块初始化行为：常驻通知与通知渠道
     */
    private static void initModules() {
        ResidentNotificationHelper.initResidentNotification();
        NotificationChannelManager.getInstance().createChannels();
    }
}
