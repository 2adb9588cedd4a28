/*
 * Request for permission to post notifications. It records that the settings page was opened, then
 * opens the app's notification settings through its requester.
 */
package permission.core.settings;

import android.app.Activity;

import permission.core.request.SpecialPermissionRequest;
import app.permission.util.PermissionPrefs;

public class NotificationRequest extends SpecialPermissionRequest<NotificationRequester> {

    public NotificationRequest(NotificationRequester requester) {
        super(requester);
    }

    @Override
    public void requestPermission(Activity activity) {
        // Records the visit before calling openSettings, so it is logged even if no page opens.
        PermissionPrefs.recordNotificationSettingsOpened(context);
        requester.openSettings(activity, REQUEST_CODE);
    }
}
