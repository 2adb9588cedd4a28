/*
 * Startup task that prepares local storage. It ensures the weather directory, converts an old
 * notification preference, records install and start data, and checks whether area setup is
 * needed, timing each step under the IOTask_ prefix. It declares IoWaitInitTask as its dependency,
 * so the router init and preference cache migration there come first. It runs in any process and
 * is not waited on.
 */
package app.startup;

import app.core.config.context.AppContextHolder;
import app.base.common.storage.prefs.PreferenceStore;
import app.core.config.util.AppContext;
import app.cache.util.FileUtils;
import app.startup.task.StartupTask;
import app.routing.UserActionUtils;
import app.startup.task.TimedAppStartTask;

import android.text.TextUtils;

import com.zalrevio.appstart.LaunchSpeedHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class IoInitTask extends TimedAppStartTask {
    private static final String taskNamePrefix = "IOTask_";

    private void updateNotificationConfig() {
        migrateNotificationSetting();
    }

    private void makeWeatherDirectory() {
        FileUtils.ensureWeatherDirectory(AppContextHolder.getContext());
    }

    private void createWeatherFolder() {
        makeWeatherDirectory();
    }

    /**
     * Converts the old string key to the boolean notification_master: "no" gives false, and any
     * other non-empty value, such as "yes", gives true. A missing or empty value returns with
     * nothing written.
     */
    private void migrateNotificationSetting() {
        String value = PreferenceStore.getInstance().getString("notification");
        if (TextUtils.isEmpty(value)) {
            return;
        }
        if (value.equals("no")) {
            PreferenceStore.getInstance().saveBoolean("notification_master", false);
        } else {
            PreferenceStore.getInstance().saveBoolean("notification_master", true);
        }
        // Removing the old key makes the conversion happen once; on later starts the value is
        // empty and the method returns early.
        PreferenceStore.getInstance().remove("notification");
    }

    @Override
    public void runTask() {
        //创建天气文件夹
        LaunchSpeedHelper.trace(taskNamePrefix + "创建天气文件夹", () -> createWeatherFolder());
        //调整通知提示配置
        LaunchSpeedHelper.trace(taskNamePrefix + "更新通知配置", () -> updateNotificationConfig());
        // 更新版本记录
        LaunchSpeedHelper.trace(taskNamePrefix + "更新版本记录", () -> {
            UserActionUtils.saveFirstInstallVersion();
            UserActionUtils.recordAppStart(AppContext.getContext());
        });
        // 初始化城市数据库
        LaunchSpeedHelper.trace(taskNamePrefix + "初始化城市数据库", () -> MainPresenter.needsAreaSetup(AppContext.getContext()));
    }

    @Override
    public List<Class<? extends StartupTask>> getDependsTaskList() {
        List<Class<? extends StartupTask>> list = new ArrayList<>();
        list.add(IoWaitInitTask.class);
        return list;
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
    public boolean needWait() {
        return false;
    }
}
