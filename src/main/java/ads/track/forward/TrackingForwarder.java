/*
 * Forwards track calls to a static delegate, catching and printing any Exception so it does not
 * reach the caller.
 */
package ads.track.forward;

import com.tanx.exposer.framework.tanxc_for.tanxc_do;

import java.util.Map;

public class TrackingForwarder  implements tanxc_do {
    public static tanxc_do delegate;

    /**
     * Each construction replaces the static delegate for every instance.
     */
    public TrackingForwarder(tanxc_do delegate){
        TrackingForwarder.delegate = delegate;
    }

    @Override
    public void track(String adType, int code, Object i, Object j, Object l, Map<String, Object> map) {
        try {
            tanxc_do target = delegate;
            if (target != null) {
                target.track(adType, code, i, j, l, map);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
