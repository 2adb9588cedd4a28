/*
 * Forwards each asyncCall to the wrapped RequestExecutor; with a null delegate the call is dropped
 * and the callback never runs.
 */
package app.track.request;

import com.tanx.exposer.framework.net.RequestCallback;
import com.tanx.exposer.framework.net.RequestExecutor;

public class CallbackWrapper implements com.tanx.exposer.framework.tanxc_if.tanxc_do {

    private RequestExecutor delegate;

    public CallbackWrapper(RequestExecutor delegate) {
        this.delegate = delegate;
    }

    @Override
    public void asyncCall(AdRequest request, RequestCallback callback) {
        if (delegate != null) {
            delegate.asyncCall(request, callback);
        }
    }
}
