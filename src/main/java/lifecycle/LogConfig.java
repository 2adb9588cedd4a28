/*
 * Holds SDK-wide settings in static fields: the debug flag that gates the d and e helpers, and two
 * volatile slots for a privacy configuration and a recovery callback, each null until set.
 */
package lifecycle;

import android.util.Log;

import com.galdetix.bigdatalog.log2345.Log2345RecoveryCallback;
import com.galdetix.bigdatalog.log2345.internal.bean.BeanPrivacy;

/**
 * SDK 日志开关，debug 为 true 时才输出
 */
public class LogConfig {

    /**
     * Defaults to false, so nothing is logged until a caller sets it.
     */
    public static boolean debug;

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (debug) {
            Log.e(tag, msg);
        }
    }

    /**
     * volatile so a value set on one thread is seen by readers on other threads without locking.
     */
    private static volatile BeanPrivacy privacy;

    private static volatile Log2345RecoveryCallback recoveryCallback;

    /**
     * 日志 SDK 读设备信息前要看的隐私弹窗配置，没设置时为 null
     */
    public static BeanPrivacy getPrivacy() {
        return privacy;
    }

    public static void setPrivacy(BeanPrivacy beanPrivacy) {
        privacy = beanPrivacy;
    }

    /**
     * 崩溃修复页清理完成后的回调，没设置时为 null
     */
    public static Log2345RecoveryCallback getRecoveryCallback() {
        return recoveryCallback;
    }

    public static void setRecoveryCallback(Log2345RecoveryCallback callback) {
        recoveryCallback = callback;
    }
}
