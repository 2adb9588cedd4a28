/*
 * Checks whether this app is an enabled notification listener, opens the system page where the
 * user can turn that on, and reports the outcome to a PermissionListener. Every check made with a
 * context on API 18+ records the result through PermissionPrefs. createRequest builds a
 * NotificationListenerRequest and starts it at once.
 */
package permission.core.settings;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import permission.core.request.SettingsRequester;
import permission.core.callback.PermissionListener;
import app.permission.util.PermissionPrefs;

public class NotificationListenerRequester extends SettingsRequester<NotificationListenerRequest> {
    public NotificationListenerRequester(Context context) {
        super(context);
    }

    @Override
    public boolean isGranted() {
        // Treated as granted when there is no context or the system has no listener settings
        boolean hasPermission = true;

        // With no context, or below API 18, the check returns true and records nothing.
        if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            hasPermission = false;
            // The check is recorded before the settings value is read, so it is logged whatever
            // the outcome.
            PermissionPrefs.recordListenerCheck(context);

            String enabledListeners = Settings.Secure.getString(context.getContentResolver(),
                    "enabled_notification_listeners");
            if (!TextUtils.isEmpty(enabledListeners)) {
                // The secure setting is a colon-separated list of flattened component names. For
                // example, "com.example.app/.Listener:org.other/org.other.L" gives two entries.
                String[] components = enabledListeners.split(":");
                String packageName = context.getPackageName();
                for (String s : components) {
                    // Entries that cannot be parsed give null and are skipped, not treated as a
                    // match.
                    ComponentName componentName = ComponentName.unflattenFromString(s);
                    if (componentName != null) {
                        // Only the package is compared, so any enabled listener service in this
                        // app grants access. In the example above, "com.example.app/.Listener"
                        // matches the package com.example.app.
                        if (TextUtils.equals(packageName, componentName.getPackageName())) {
                            hasPermission = true;
                            break;
                        }
                    }
                }
            }

            if (hasPermission) {
                PermissionPrefs.recordListenerEnabled(context);
            } else {
                PermissionPrefs.recordListenerDisabled(context);
            }
        }

        return hasPermission;
    }

    @Override
    public void request(PermissionListener listener) {
        // With no listener there is nothing to notify, so the method returns before checking or
        // recording anything.
        if (listener == null) {
            return;
        }
        // isGranted runs again here and records its own check before the request result is
        // recorded.
        if (isGranted()) {
            // If recording the grant throws, onDenied() is called instead of onGranted(), so
            // one listener receives only one callback.
            try {
                PermissionPrefs.recordListenerRequestGranted(context);
            } catch (Exception e) {
                listener.onDenied();
                return;
            }
            listener.onGranted();
        } else {
            // A denial is recorded first. If recording throws, the exception propagates and
            // onDenied is never called.
            PermissionPrefs.recordListenerRequestDenied(context);
            listener.onDenied();
        }
    }

    @Override
    public NotificationListenerRequest createRequest(PermissionListener listener) {
        NotificationListenerRequest request = new NotificationListenerRequest(this);
        request.setListener(listener);
        request.performRequest();
        return request;
    }

    @Override
    public void openSettings(Activity activity, int requestCode) {
        // The whole method sits in the try block, so a failure to start the activity is swallowed.
        // No page opens and no callback happens.
        try {
            if (activity == null) {
                return;
            }
            // A negative request code means the caller expects no result, so nothing is opened.
            if (requestCode < 0) {
                // 不支持页面回调
                return;
            }
            // Below API 18 the method returns without opening anything.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                activity.startActivityForResult(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"),
                        requestCode);
            }
        } catch (Exception e) {
        }
    }
}
