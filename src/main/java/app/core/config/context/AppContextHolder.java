/*
 * Process-wide singleton that holds run-time flags: the build type from init, debuggability read
 * from the Application that AppContext holds, and the privacy-consent state in its nested Config.
 * init must run before isTestBuild, isForceAbEnabled or getEnv mean anything; until then testBuild
 * is false and env is null. Every static Context getter returns AppContext's Application, so each
 * is null before AppContext.init. The mutable fields are volatile, so a value written on one
 * thread is seen on others without locking.
 */
package app.core.config.context;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import app.core.config.util.AppContext;

import com.melvinex.core.ModuleBridge;

/**
 * 应用运行信息：构建类型、服务环境和隐私协议状态；Context 取自 AppContext。
 */
public class AppContextHolder {

    /**
     * Created eagerly at class load; getInstance and getCommunicate both return this same object.
     */
    private static final AppContextHolder instance = new AppContextHolder();

    private final Config config = new Config();

    private volatile boolean testBuild;

    private volatile String env;

    private AppContextHolder() {
    }

    public static AppContextHolder getInstance() {
        return instance;
    }

    /**
     * Application 启动时调用一次：是否测试包，以及测试包默认使用的服务环境（online、st1、pre 等）
     */
    public static void init(boolean testBuild, String env) {
        instance.testBuild = testBuild;
        instance.env = env;
    }

    public static Context getContext() {
        return AppContext.getContext();
    }

    public static Context get() {
        return AppContext.getContext();
    }

    public static Context getAppContext() {
        return AppContext.getContext();
    }

    // 可调试的包即为 debug 包
    public boolean isDebugBuild() {
        // Before AppContext.init there is no Application, so the build is reported as not
        // debuggable.
        Context context = AppContext.getContext();
        if (context == null) {
            return false;
        }
        ApplicationInfo info = context.getApplicationInfo();
        // The flag comes from the installed package's debuggable attribute, not from the value
        // passed to init.
        return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public boolean isDebug() {
        return isDebugBuild();
    }

    public boolean isDebugMode() {
        return isDebugBuild();
    }

    public boolean isTestBuild() {
        return testBuild;
    }

    public boolean isTestMode() {
        return testBuild;
    }

    public String getEnv() {
        return env;
    }

    // 强制 AB 分组只在 debug 包和测试包中生效
    public boolean isForceAbEnabled() {
        return isDebugBuild() || isTestBuild();
    }

    // 已同意隐私协议，需要把授权同步给各 SDK
    public boolean needsConsentUpdate() {
        // Reads agreePolicy directly; this check and hasPendingConsent stay false until the Config
        // setters are called.
        return config.isAgreePolicy();
    }

    // 游客模式：尚未同意隐私协议，授权仍待定
    public boolean hasPendingConsent() {
        return config.isTourist();
    }

    public Config getConfig() {
        return config;
    }

    /**
     * 隐私协议状态，由隐私弹窗的结果写入
     */
    public static class Config {

        private volatile boolean agreePolicy;

        private volatile boolean tourist;

        public boolean isAgreePolicy() {
            return agreePolicy;
        }

        public void setAgreePolicy(boolean agreePolicy) {
            this.agreePolicy = agreePolicy;
        }

        public boolean isTourist() {
            return tourist;
        }

        public void setTourist(boolean tourist) {
            this.tourist = tourist;
        }
    }

    private volatile ModuleBridge moduleBridge;

    /**
     * The holder through which the base module reaches what the app hands it.
     */
    public static AppContextHolder getCommunicate() {
        return instance;
    }

    /**
     * Null until the app has set one.
     */
    public ModuleBridge getModuleBridge() {
        return moduleBridge;
    }

    public void setModuleBridge(ModuleBridge moduleBridge) {
        this.moduleBridge = moduleBridge;
    }
}
