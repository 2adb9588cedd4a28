/*
 * Contract for a permission that is granted on a system settings page and not through a runtime
 * dialog. It checks the current state, opens that page, reports the result to a
 * PermissionListener, and creates its request object.
 */
package permission.core.request;

import android.app.Activity;
import android.content.Context;

import permission.core.callback.PermissionListener;

public abstract class SettingsRequester<T> {

    public Context context;

    public SettingsRequester(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Builds the request object, sets the listener on it, and in the implementations shown here
     * also starts the request.
     */
    public abstract T createRequest(PermissionListener listener);

    public abstract void openSettings(Activity activity, int requestCode);

    /**
     * Reads the current grant state without showing any UI.
     */
    public abstract boolean isGranted();

    public abstract void request(PermissionListener listener);
}
