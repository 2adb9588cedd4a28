/*
 * Startup task for work that needs no UI. It applies the SSL handshake setup, then refreshes the
 * location privacy consent when the app context reports that consent needs an update or is
 * pending. It has no dependencies, runs in any process, is not waited on, and overrides priority.
 */
package app.startup;

import app.core.config.context.AppContextHolder;
import app.core.config.ssl.SslHandshakeHelper;
import app.core.config.util.AppContext;
import app.startup.task.StartupTask;
import app.locate.permission.LocationUtils;
import app.startup.task.TimedAppStartTask;

import com.zalrevio.appstart.LaunchSpeedHelper;

import java.util.List;

/**
 * 不依赖UI的初始化任务
 */
public class NonUiInitTask extends TimedAppStartTask {

    private static final String taskNamePrefix = "NonUITask_";


    @Override
    public void runTask() {
        // 网络相关设置
        LaunchSpeedHelper.trace(taskNamePrefix + "handleSSLHandshake", () -> SslHandshakeHelper.handleSslHandshake());
        // Either flag is enough; when both are false, the consent update is skipped.
        if (AppContextHolder.getInstance().needsConsentUpdate() || AppContextHolder.getInstance().hasPendingConsent()) {
            LocationUtils.updatePrivacyConsent(AppContext.getContext());
        }
    }

    @Override
    public boolean isMainProcessOnly() {
        return false;
    }

    /**
     * 声明依赖的任务列表
     *
     * @return 依赖的任务列表，可为null
     */
    @Override
    public List<Class<? extends StartupTask>> getDependsTaskList() {
        return null;
    }

    @Override
    public boolean needWait() {
        return false;
    }

    @Override
    public int priority() {
        return 10;
    }
}
