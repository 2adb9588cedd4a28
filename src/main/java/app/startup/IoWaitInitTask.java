/*
 * Startup task that initialises the router and then migrates the preference cache, timing both
 * steps under the IOWaitTask_ prefix. It has no dependencies and runs in any process. IoInitTask
 * lists it as a dependency, so that task's preference work follows this migration.
 */
package app.startup;

import app.core.config.context.AppContextHolder;
import app.base.common.storage.prefs.PreferenceStore;
import app.startup.task.StartupTask;
import app.weather.settings.RouterHelper;
import app.startup.task.TimedAppStartTask;

import com.zalrevio.appstart.LaunchSpeedHelper;

import java.util.List;
import java.util.concurrent.Executor;

public class IoWaitInitTask extends TimedAppStartTask {
    private static final String taskNamePrefix = "IOWaitTask_";

    @Override
    public void runTask() {

        LaunchSpeedHelper.trace(taskNamePrefix + "ARouter初始化", () -> RouterHelper.init(AppContextHolder.getContext()));


        LaunchSpeedHelper.trace(taskNamePrefix + "缓存迁移", () -> PreferenceStore.getInstance().migrateCache(AppContextHolder.getContext()));
    }

    @Override
    public Executor runOnExecutor() {
        return super.runOnExecutor();
    }

    @Override
    public boolean isMainProcessOnly() {
        return false;
    }

    @Override
    public List<Class<? extends StartupTask>> getDependsTaskList() {
        return null;
    }

    /**
     * Returns true; of the tasks here, only this one and UiInitTask do so.
     */
    @Override
    public boolean needWait() {
        return true;
    }
}
