/*
 * Carries one failure callback's arguments to the handler's thread and replays them there on the
 * dispatcher's current delegate through tanxc_if.
 */
package ads.callback.mainthread;

import app.exposer.util.TrackArgs;

import com.tanx.exposer.achieve.AdMonitorType;
import com.tanx.exposer.achieve.tanxc_do.tanxc_do;

public class FailureRunnable implements Runnable {

    public final MainThreadCallbackDispatcher outer;

    public final int errorCode;

    public final String errorMsg;

    public final String instanceName;

    public final AdMonitorType type;

    public final TrackArgs args;

    public FailureRunnable(MainThreadCallbackDispatcher outer, int errorCode, String errorMsg, String instanceName, AdMonitorType type, TrackArgs args) {
        this.outer = outer;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.instanceName = instanceName;
        this.type = type;
        this.args = args;
    }

    @Override
    public void run() {
        // The delegate is read when the task runs, not when it was posted, so a delegate cleared
        // in between drops the callback instead of throwing.
        tanxc_do delegate = outer.delegate;
        if (delegate != null) {
            delegate.tanxc_if(errorCode, errorMsg, instanceName, type, args);
        }
    }
}
