/*
 * Starts the push message display activity, looked up by a class-name string, in a new task and
 * passes the optional bundle under a fixed extra key. A null context is ignored, and any launch
 * failure, such as the class not being found, is only logged.
 */
package push.statistic.core;

import push.statistic.util.PushLogger;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * @describe 启动透传消息展示 ${see MPushActivity}
 */
public class PushActivityHelper {

    private static final String LOG_TAG = "PushActivityHelper";

    public static void startMPushActivity(Context context, Bundle bundle) {
        if (context == null) {
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setClassName(context, "com.galdetix.pushlibrary.ui.MPushActivity");
            // The new-task flag is needed because the context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (bundle != null) {
                intent.putExtra("m_push_activity_bundle", bundle);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            PushLogger.debug(LOG_TAG + ", startMPushActivity error: " + e.toString());
        }
    }

}
