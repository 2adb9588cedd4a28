/*
 * Sends runnables to the main thread through one shared handler. runOnThread may run at once on
 * the caller's stack; runOnUiThread always defers, so the choice depends on whether the caller
 * must return first.
 */
package app.permission.core.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程调度：权限结果回调都在主线程执行
 */
public class ThreadUtils {

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    // 已在主线程时立即执行，否则切到主线程
    public static void runOnThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }

    // 总是投递到主线程消息队列，在当前调用返回后执行
    public static void runOnUiThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        MAIN_HANDLER.post(runnable);
    }
}
