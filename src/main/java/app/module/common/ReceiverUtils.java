/*
 * Registers a broadcast receiver at runtime; it returns false for any null argument or when
 * registration throws.
 */
package app.module.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

/**
 * 动态注册广播
 */
public class ReceiverUtils {

    /**
     * Android 13 起动态注册需声明是否导出；这里只收系统广播和本应用的广播，所以不导出。注册失败返回 false
     */
    public static boolean registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (context == null || receiver == null || filter == null) {
            return false;
        }
        try {
            // API level 33 is Android 13. Only there is the three-argument overload with
            // RECEIVER_NOT_EXPORTED called; older versions use the two-argument form.
            if (Build.VERSION.SDK_INT >= 33) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
