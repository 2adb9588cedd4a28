package app.core.base.component;

import android.content.Context;
import android.content.Intent;

/**
 * 启动服务；后台限制等导致的启动失败只打印异常
 */
public class SafeStarter {

    public static void start(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        try {
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
