/*
 * Checks whether the app may post notifications, with a method that depends on the API level,
 * records each check and its result through PermissionPrefs, opens the app's notification or
 * app-details settings page, and reports the outcome to a PermissionListener. createRequest builds
 * a NotificationRequest and starts it at once.
 */
package permission.core.settings;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import permission.core.request.SettingsRequester;
import permission.core.callback.PermissionListener;
import lib.permission.core.util.AppOpsUtils;
import app.permission.util.PermissionPrefs;

public class NotificationRequester extends SettingsRequester<NotificationRequest> {
    public NotificationRequester(Context context) {
        super(context);
    }

    @Override
    public boolean isGranted() {
        boolean hasPermission;
        // The check is recorded before the context is tested, so it runs even when the context is
        // null.
        PermissionPrefs.recordNotificationCheck(context);
        // On API 24+ NotificationManager reports the state directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationManager notificationManager = null;
            if (context != null) {
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }

            if (notificationManager != null) {
                hasPermission = notificationManager.areNotificationsEnabled();
            } else {
                // A null context or a missing service counts as not granted here, while the
                // listener requester treats a null context as granted.
                hasPermission = false;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On API 19 to 23 the check is passed to AppOpsUtils, with the operation named by a
            // string.
            hasPermission = AppOpsUtils.checkOp(context, "OP_POST_NOTIFICATION");
        } else {
            // 4.4 以下没有这个权限，默认是允许的
            hasPermission = true;
        }

        // Every branch ends here, so each call records either enabled or disabled.
        if (hasPermission) {
            PermissionPrefs.recordNotificationEnabled(context);
        } else {
            PermissionPrefs.recordNotificationDisabled(context);
        }
        return hasPermission;
    }

    @Override
    public void request(PermissionListener listener) {
        if (listener == null) {
            return;
        }
        // isGranted records a fresh check before the request result is recorded.
        if (isGranted()) {
            // If recording the grant throws, onDenied() is called instead of onGranted(), so
            // one listener receives only one callback.
            try {
                PermissionPrefs.recordNotificationRequestGranted(context);
            } catch (Exception e) {
                listener.onDenied();
                return;
            }
            listener.onGranted();
        } else {
            // If recording the denial throws, the exception escapes and onDenied is not called.
            PermissionPrefs.recordNotificationRequestDenied(context);
            listener.onDenied();
        }
    }

    @Override
    public NotificationRequest createRequest(PermissionListener listener) {
        NotificationRequest request = new NotificationRequest(this);
        request.setListener(listener);
        request.performRequest();
        return request;
    }

    @Override
    public void openSettings(Activity activity, int requestCode) {
        // The activity and request-code checks sit outside the try block. Either one returns
        // quietly with no page opened.
        if (activity == null) {
            return;
        }
        if (requestCode < 0) {
            return;
        }
        try {
            // On API 26+ the app's own notification settings page opens, keyed by the package name
            // from the context.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                activity.startActivityForResult(intent, requestCode);
            } else {
                // Before API 26 the app-details page opens instead, with a package URI built from
                // the activity's package name.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                intent.setData(uri);
                activity.startActivityForResult(intent, requestCode);
            }
        } catch (Exception e) {
        }
    }
}
