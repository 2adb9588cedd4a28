/*
 * Wraps the upgrade SDK: init configures it once after privacy consent, and both check methods
 * initialize on demand before asking the SDK for an update. A silent check stores its outcome as a
 * boolean preference that isNeedUpdate reads back, true on success and false on error. The static
 * initialized flag, written by synchronized init, is the shared state.
 */
package app.ads.settings;

import app.config.sdk.SdkConfigHolder;
import app.base.common.storage.prefs.PreferenceStore;
import app.core.config.utils.AppInfo;
import core.config.util.ResourceColors;

import android.app.Application;

import com.zalrevio.R;
import com.zalrevio.privacy.PrivacyStateManager;
import com.upgrade2345.commonlib.bean.UpgradeResponse;
import com.upgrade2345.commonlib.interfacz.ICheckUpdateCallback;
import com.upgrade2345.upgradecore.config.UpgradeConfig;
import com.upgrade2345.upgradecore.manager.UpgradeManager;
import com.upgrade2345.upgradeui.widget.dialog.DefaultUpgradeDialogMaker;

/**
 * 升级帮助类
 */
public class UpgradeHelper {

    /**
     * 3 * 60 * 1000 = 180000 ms, the request interval given to the upgrade config.
     */
    private static final int CHECK_INTERVAL_MS = 3 * 60 * 1000;

    private static boolean initialized;

    public static void setNeedUpdate(boolean isNeedUpdate) {
        storeNeedUpdateFlag(isNeedUpdate);
    }

    /**
     * Returns true if already initialized; otherwise tries init and reports whether it took, which
     * is false without privacy consent.
     */
    private static boolean ensureInitialized(Application app) {
        if (initialized) {
            return true;
        }
        init(app);
        return initialized;
    }

    public static void checkUpdateSilently(Application app) {
        if (app == null) {
            return;
        }
        if (ensureInitialized(app)) {
            // onResponse is empty, so only the success and error callbacks change the stored flag.
            UpgradeManager.onlyCheckUpdate(app, new ICheckUpdateCallback() {
                @Override
                public void onError(int errorCode, String errorMsg) {
                    setNeedUpdate(false);
                }

                @Override
                public void onResponse(UpgradeResponse upgradeResponse) {

                }

                @Override
                public void onSuccess(int successCode) {
                    setNeedUpdate(true);
                }
            });
        }
    }

    public static void checkUpdate(Application app, boolean isManual) {
        if (app == null) {
            return;
        }
        if (ensureInitialized(app)) {
            UpgradeManager.checkUpdate(app, isManual);
        }
    }

    /**
     * 读取是否需要更新的标志位
     */
    public static boolean isNeedUpdate() {
        // Defaults to false when no silent check has stored a value.
        return PreferenceStore.getInstance().getBoolean("is_need_update", false);
    }

    /**
     * 初始化升级
     */
    public synchronized static void init(Application application) {
        if (application == null)
            return;

        if (initialized)
            return;

        // Without consent init returns before setting initialized, so the next check tries again.
        if (!PrivacyStateManager.isPrivacyAgreed())
            return;

        // 使用默认样式
        DefaultUpgradeDialogMaker defaultUpgradeDialogMaker = new DefaultUpgradeDialogMaker() {
            @Override
            public String getFreeFlowConfirmContent() {
                return ResourceColors.getString(R.string.install_apk_without_flow);
            }
        };

        UpgradeConfig upgradeConfig = new UpgradeConfig.UpgradeConfigBuilder()
                .setAppkey(SdkConfigHolder.getInstance().get2345UpgradeAppKey())
                .setNeedReportIgnoreTime(true)
                .setUpgradeDialogMaker(defaultUpgradeDialogMaker)//默认样式
                .setIntervalRequestTim(CHECK_INTERVAL_MS)
                .setChannel(AppInfo.getChannel(application))
                .build();
        // initialized is set only after this call returns, so an exception here leaves it false.
        UpgradeManager.init(application, false, upgradeConfig);

        initialized = true;
    }

    /**
     * 存储是否需要更新的标志位
     */
    private static void storeNeedUpdateFlag(boolean enabled) {
        PreferenceStore.getInstance().saveBoolean("is_need_update", enabled);
    }
}
