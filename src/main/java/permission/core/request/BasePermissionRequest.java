/*
 * Base class for a permission request. The request serves as the listener for PermissionActivity
 * results and as the executor that starts that activity. Subclasses supply performRequest and
 * onDenied.
 */
package permission.core.request;

import android.content.Context;

import com.galdetix.epermission.PermissionActivity;
import com.galdetix.epermission.callback.PermissionExecutor;
import com.galdetix.epermission.callback.RequestListener;

public abstract class BasePermissionRequest implements RequestListener, PermissionExecutor {

    /**
     * Request code that subclasses pass when they open settings pages for a result.
     */
    public static final int REQUEST_CODE = 1;

    public Context context;

    public BasePermissionRequest(Context context) {
        this.context = context;
    }

    @Override
    public void cancel() {
        // Cancelling counts as a denial, so the listener still gets one outcome.
        onDenied();
    }

    @Override
    public void execute() {
        // Hands this request to PermissionActivity, which then reports back through the
        // RequestListener methods.
        PermissionActivity.start(context, this);
    }

    public abstract void performRequest();

    public abstract void onDenied();
}
