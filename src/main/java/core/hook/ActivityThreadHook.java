/*
 * Puts an ActivityThreadHandlerCallback in as the mCallback of the ActivityThread's mH handler. It
 * keeps the callback that was there before and the given message callback. Any missing object or
 * reflection error leaves the handler as it was.
 */
package core.hook;

import android.app.Application;

import core.hook.activitythread.ActivityThreadCompat;
import app.base.core.reflect.ReflectUtils;

import com.melvinex.core.hook.ActivityThreadHandlerCallback;
import com.melvinex.core.utils.Trace;

public class ActivityThreadHook {
    private static final String TAG = "HookMasterActivityThread";

    public static void hookApplication(Application context, ActivityThreadHandlerCallback.MessageCallBack messageCallBack) {
        try {
            // Returns early, changing nothing, when no ActivityThread can be found.
            Object activityThread = ActivityThreadCompat.getActivityThread(context);
            if (activityThread == null) {
                return;
            }

            Object mH = ReflectUtils.getFieldValue(activityThread, "mH");
            if (mH == null) {
                return;
            }

            ActivityThreadHandlerCallback activityThreadHandlerCallback = new ActivityThreadHandlerCallback(context);
            // The existing callback must be read and passed to the new wrapper before the field is
            // overwritten. Otherwise it would be lost.
            Object mCallback = ReflectUtils.getFieldValue(mH, "mCallback");
            activityThreadHandlerCallback.setOriginalCallback(mCallback);

            activityThreadHandlerCallback.setMessageCallBack(messageCallBack);
            ReflectUtils.setFieldValue(mH, "mCallback", activityThreadHandlerCallback);
        } catch (Throwable e) {
            Trace.e(TAG, "hookApplication exception:" + e);
        }
    }
}
