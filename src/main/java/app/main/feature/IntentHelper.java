package app.main.feature;

import android.content.Intent;

/**
 * 启动 Intent 的判断
 */
public class IntentHelper {

    /**
     * An intent relaunched from the recent-tasks list was already handled when first delivered.
     * A pushed message's target page sets the flag on its own intent (NotificationHandler) and is
     * still to be opened.
     */
    public static boolean isHandled(Intent intent) {
        return intent != null
                && (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0
                && !intent.getBooleanExtra("isPush", false);
    }
}
