/*
 * Sets up the global context, the debug flag and the module bridge on every onCreate, then runs
 * the start-up tasks only once per process. The debug flag comes from the manifest's debuggable
 * bit and feeds both AppContextHolder and the dispatcher's logging. The five tasks are added to
 * AppStartTaskDispatcher in order and started, and only the main process then calls await() on it.
 */
package com.zalrevio;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import app.core.config.context.AppContextHolder;
import app.core.config.util.AppContext;
import app.startup.EmptyInitTask;
import app.startup.IoInitTask;
import app.startup.IoWaitInitTask;
import app.startup.NonUiInitTask;
import app.startup.UiInitTask;
import app.startup.dispatcher.AppStartTaskDispatcher;
import app.system.util.ProcessUtils;

import com.melvinex.core.framework.AppStateMonitor;

/**
 * 应用入口：设置全局 Context，按依赖顺序执行启动任务（各任务自行判断隐私协议是否已同意）
 */
public class WeatherApplication extends Application {

    /**
     * The start-up tasks run once per process (a test host may create the Application again).
     */
    private static boolean tasksStarted;

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.init(this);
        // FLAG_DEBUGGABLE is set only when the installed package is marked debuggable, so a
        // release build gives false here.
        boolean debuggable = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        AppContextHolder.init(debuggable, "online");
        // Runs before the tasksStarted check, so a re-created Application still gets a bridge even
        // though the tasks are skipped.
        AppContextHolder.getInstance().setModuleBridge(new AppModuleBridge());
        if (tasksStarted) {
            return;
        }
        tasksStarted = true;
        // Created on the main thread, where it can observe the process lifecycle
        AppStateMonitor.getInstance();
        boolean mainProcess = ProcessUtils.isMainProcess(this);
        AppStartTaskDispatcher dispatcher = AppStartTaskDispatcher.getInstance()
                .setContextWithMainProgress(this, mainProcess)
                .setShowLog(debuggable)
                .addAppStartTask(new NonUiInitTask())
                .addAppStartTask(new UiInitTask())
                .addAppStartTask(new IoInitTask())
                .addAppStartTask(new IoWaitInitTask())
                .addAppStartTask(new EmptyInitTask())
                .start();
        // Other processes return at once, so their onCreate is not held by the dispatcher.
        if (mainProcess) {
            dispatcher.await();
        }
    }
}
