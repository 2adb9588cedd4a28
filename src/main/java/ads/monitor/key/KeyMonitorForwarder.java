/*
 * Logs each tanxc_do call and then passes it unchanged to an optional delegate; with no delegate
 * set, the call is only logged. InstanceHolder holds a shared instance that is created when the
 * holder class is first loaded.
 */
package ads.monitor.key;

import app.exposer.util.ExposerLogger;

import com.tanx.exposer.framework.tanxc_do.tanxc_do;

public class KeyMonitorForwarder implements tanxc_do {


    // Holds the shared instance.
    public static class InstanceHolder {
        public static KeyMonitorForwarder instance = new KeyMonitorForwarder();
    }

    public tanxc_do delegate;

    @Override
    public void tanxc_do(String imp, String currentClk, String ttmClk) {
        ExposerLogger.debugArray("KeyMonitor", imp, currentClk, ttmClk);
        tanxc_do target = delegate;
        if (target != null)
            target.tanxc_do(imp, currentClk, ttmClk);
    }

    @Override
    public void tanxc_do(String imp, String currentClk, String ttmClk, String eventType, String eventPlace) {
        // No "KeyMonitor" string is passed here; the five values are logged exactly as given.
        ExposerLogger.debugArray(imp, currentClk, ttmClk, eventType, eventPlace);
        tanxc_do target = delegate;
        if (target != null)
            target.tanxc_do(imp, currentClk, ttmClk, eventType, eventPlace);
    }
}
