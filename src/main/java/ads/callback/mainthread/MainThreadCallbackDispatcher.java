/*
 * Implements the tanxc_do callback interface by wrapping each incoming call in a Runnable and
 * posting it to a lazily built Handler, so the delegate receives the call on that handler's looper
 * thread. A call is dropped when no delegate is set at call time, and each runnable checks the
 * delegate again when it runs.
 */
package ads.callback.mainthread;

import app.exposer.util.TrackArgs;

import android.os.Handler;
import android.os.Looper;

import com.tanx.exposer.achieve.AdMonitorType;
import com.tanx.exposer.achieve.tanxc_do.tanxc_do;

public class MainThreadCallbackDispatcher implements tanxc_do {

    public tanxc_do delegate;

    public Handler handler;

    /**
     * Synchronized so that concurrent first calls build a single Handler; its looper is fixed at
     * that point, so a delegate set afterwards does not change the thread.
     */
    public final synchronized Handler getHandler() {
        if (handler == null)
            handler = new Handler(tanxc_do());
        return handler;
    }

    // Uses the delegate's looper when it has one, otherwise the calling thread's looper.
    @Override
    public Looper tanxc_do() {
        if (delegate == null || delegate.tanxc_do() == null)
            return Looper.myLooper();
        else
            return delegate.tanxc_do();
    }

    @Override
    public void tanxc_if(int errorCode, String errorMsg, String initMsg, AdMonitorType type, TrackArgs args) {
        if (delegate != null) {
            getHandler().post(new FailureRunnable(this, errorCode, errorMsg, initMsg, type, args));
        }
    }

    @Override
    public void tanxc_do(int monitorCode, String monitorAddition, String title, AdMonitorType type, TrackArgs args) {
        if (delegate != null) {
            getHandler().post(new ReportRunnable(this, monitorCode, monitorAddition, title, type, args));
        }
    }

    @Override
    public void tanxc_do(String monitorAddition, AdMonitorType type, TrackArgs args) {
        if (delegate != null) {
            getHandler().post(new StringEventRunnable(this, monitorAddition, type, args));
        }
    }
}
