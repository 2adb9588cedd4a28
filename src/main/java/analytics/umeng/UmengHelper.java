/*
 * Wraps the Umeng analytics and crash SDKs behind a static one-shot initialized flag. preInit only
 * needs an application and an app key. init also needs privacy-policy consent, and it sets the
 * flag before configuring crash capture, the identifier-collection switches, logging, automatic
 * page collection and finally UMConfigure.init. Every reporting method checks the flag and does
 * nothing until init has got past its guards.
 */
package analytics.umeng;

import app.core.config.context.AppContextHolder;
import app.core.config.utils.AppInfo;
import app.core.common.utils.StringUtils;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.melvinex.core.utils.Trace;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.umcrash.UMCrash;
import com.umeng.umcrash.UMCrashCallback;

import java.util.Map;

/**
 * 统计组件：友盟统计SDK
 */
public class UmengHelper {

    private static final String TAG = "OooO00o";

    /**
     * Becomes true only after the application, app key and consent checks all pass. It is never
     * reset, so init does its work once per process.
     */
    private static boolean initialized;

    /**
     * 预初始化
     * @param application app
     * @param appKey 友盟 appkey
     */
    public static void preInit(Application application, String appKey) {
        if (application != null && StringUtils.isNotEmpty(appKey)) {
            UMConfigure.preInit(application, appKey, AppInfo.getChannel(application));
        }
    }


    /**
     * @return umid string 友盟
     */
    public static String getUmid(Context context) {
        return UMConfigure.getUMIDString(context);
    }


    public static void init(Application application, String appKey, boolean isDebug, UMCrashCallback umCrashCallback) {
        if (application == null) {
            return;
        }
        if (TextUtils.isEmpty(appKey)) {
            Trace.debug(TAG, "init suspend，appKey is null");
            return;
        }
        // Returns without setting the flag, so a later init call after the user consents can still
        // succeed.
        if (!AppContextHolder.getInstance().getConfig().isAgreePolicy()) {
            Trace.debug(TAG, "init suspend，用户未同意隐私政策");
            return;
        }
        if (initialized) {
            return;
        }
        // Set before the SDK calls, so a repeated or re-entrant init returns at the check above
        // instead of configuring twice.
        initialized = true;

        // 友盟崩溃采集配置
        Bundle crashLogConfig = new Bundle();
        crashLogConfig.putBoolean("enableJavaLog", true); // Java 崩溃捕获开关
        crashLogConfig.putBoolean("enableNativeLog", true); // Native 崩溃捕获开关
        crashLogConfig.putBoolean("enableANRLog", true); // ANR 捕获开关
        crashLogConfig.putBoolean("enablePaLog", true); // 性能监控开关
        crashLogConfig.putBoolean("enableLaunchLog", true); // 应用启动时长监控开关
        crashLogConfig.putBoolean("enableNetLog", true); // App 网络请求监控开关
        crashLogConfig.putBoolean("enableMemLog", false); // App 内存监控开关
        crashLogConfig.putBoolean("enableH5PageLog", false); // H5 页面浏览性能数据采集开关

        // The crash configuration is handed to UMCrash before UMConfigure.init runs further down.
        UMCrash.initConfig(crashLogConfig);

        UMConfigure.enableImsiCollection(false);  // 禁用 IMSI 的采集
        UMConfigure.enableIccidCollection(false);  // 禁用 ICCID 的采集
        UMConfigure.enableImeiCollection(false); // 禁用 IMEI 的采集

        UMConfigure.setLogEnabled(isDebug); // umeng 日志开关
        UMCrash.registerUMCrashCallback(umCrashCallback); // 崩溃回调

        // 页面统计采集方式
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO); // 全部自动采集

        // Uses the same channel lookup as preInit, so both calls report the same channel.
        UMConfigure.init(application, appKey, AppInfo.getChannel(application), UMConfigure.DEVICE_TYPE_PHONE, null);

        Trace.info(TAG, "init success");
    }

    public static void onEventWithParams(String eventId, Map<String, String> value) {
        if (initialized) {
            // Uses the app-wide context from AppContextHolder rather than a caller-supplied one.
            MobclickAgent.onEvent(AppContextHolder.getContext(), eventId, value);
        }
    }

    public static void onKillProcess(Context context) {
        if (initialized) {
            MobclickAgent.onKillProcess(context);
        }
    }


    public static void onPageStart(String viewName) {
        if (initialized) {
            MobclickAgent.onPageStart(viewName);
        }
    }

    public static void onPageEnd(String viewName) {
        if (initialized) {
            MobclickAgent.onPageEnd(viewName);
        }
    }

    /**
     * 埋点
     * @param viewName 页面名（必要）
     */
    public static void endPage(String viewName) {
        // onPageEnd checks the flag again, so this outer check only saves the extra call;
        // startPage behaves the same way.
        if (initialized) {
            onPageEnd(viewName);
        }
    }

    public static void startPage(String viewName) {
        if (initialized) {
            onPageStart(viewName);
        }
    }

    /**
     * 埋点上报
     * @param id 埋点 id （必要）
     */
    public static void onEvent(String id) {
        if (initialized) {
            MobclickAgent.onEvent(AppContextHolder.getContext(), id);
        }
    }

}
