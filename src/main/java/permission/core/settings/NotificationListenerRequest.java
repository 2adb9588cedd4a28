/*
 * Request for notification-listener access. It records that the settings page was opened, then
 * opens the listener settings through its requester.
 */
package permission.core.settings;

import android.app.Activity;

import permission.core.request.SpecialPermissionRequest;
import app.permission.util.PermissionPrefs;

public class NotificationListenerRequest extends SpecialPermissionRequest<NotificationListenerRequester> {

    public NotificationListenerRequest(NotificationListenerRequester requester) {
        super(requester);
    }

    @Override
    public void requestPermission(Activity activity) {
        // Records the visit before the settings page opens, so it is logged even if openSettings
        // then does nothing.
        PermissionPrefs.recordListenerSettingsOpened(context);
        requester.openSettings(activity, REQUEST_CODE);
    }
}
