/*
 * Carries one five-argument tanxc_do call, with its monitor code, addition text and title, to the
 * handler's thread, then invokes the same call on the dispatcher's delegate.
 */
package ads.callback.mainthread;

import app.exposer.util.TrackArgs;

import com.tanx.exposer.achieve.AdMonitorType;
import com.tanx.exposer.achieve.tanxc_do.tanxc_do;

public class ReportRunnable implements Runnable {

    public final MainThreadCallbackDispatcher outer;

    public final int monitorCode;

    public final String monitorAddition;

    public final String title;

    public final AdMonitorType type;

    public final TrackArgs args;

    public ReportRunnable(MainThreadCallbackDispatcher outer, int monitorCode, String monitorAddition, String title, AdMonitorType type, TrackArgs args) {
        this.outer = outer;
        this.monitorCode = monitorCode;
        this.monitorAddition = monitorAddition;
        this.title = title;
        this.type = type;
        this.args = args;
    }

    @Override
    public void run() {
        // Reads the delegate at run time, so if it was set to null after posting, the call is
        // skipped without error.
        tanxc_do delegate = outer.delegate;
        if (delegate != null) {
            delegate.tanxc_do(monitorCode, monitorAddition, title, type, args);
        }
    }
}
