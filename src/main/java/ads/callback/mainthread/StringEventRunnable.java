/*
 * Carries the three-argument tanxc_do call, with its addition text, type and args, to the
 * handler's thread and replays it there on the dispatcher's delegate.
 */
package ads.callback.mainthread;

import app.exposer.util.TrackArgs;

import com.tanx.exposer.achieve.AdMonitorType;
import com.tanx.exposer.achieve.tanxc_do.tanxc_do;

public class StringEventRunnable implements Runnable {

    public final MainThreadCallbackDispatcher outer;
    public final String monitorAddition;
    public final AdMonitorType type;
    public final TrackArgs args;

    public StringEventRunnable(MainThreadCallbackDispatcher outer, String monitorAddition, AdMonitorType type, TrackArgs args) {
        this.outer = outer;
        this.monitorAddition = monitorAddition;
        this.type = type;
        this.args = args;
    }

    @Override
    public void run() {
        // If the delegate is null when the task runs, the call is skipped without error.
        tanxc_do delegate = outer.delegate;
        if (delegate != null) {
            delegate.tanxc_do(monitorAddition, type, args);
        }
    }
}
