/*
 * Refreshes user data on every return to the foreground, after the base adapter's own handling of
 * the event. It is used as one shared instance that is created lazily.
 */
package app.splash.ads;

import app.user.manager.UserManager;

import android.app.Activity;

import com.melvinex.core.framework.AppStateMonitor;
import com.melvinex.core.utils.Trace;

public class ForegroundSplashTrigger extends AppStateMonitor.StatusCallbackAdapter {

    private static final String TAG = "o00O0O";
    private static volatile ForegroundSplashTrigger instance;

    /**
     * Double-checked locking on the class, together with the volatile field, creates the instance
     * only once even when threads race.
     */
    public static ForegroundSplashTrigger getInstance() {
        if (instance == null) {
            synchronized (ForegroundSplashTrigger.class) {
                if (instance == null) {
                    instance = new ForegroundSplashTrigger();
                }
            }
        }
        return instance;
    }

    @Override
    public void onBecameForeground(boolean isFirst, Activity activity) {
        Trace.info(TAG, "onBecameForeground ... ");
        super.onBecameForeground(isFirst, activity);
        UserManager.getInstance().refreshOnHotStart();
    }
}
