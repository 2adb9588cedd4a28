/*
 * Settings-screen step of the overlay request: it logs the settings request, then has the owning
 * OverlayPermissionRequest open overlay settings with request code 1.
 */
package app.permission.overlay;

import android.app.Activity;

import app.permission.util.PermissionPrefs;
import permission.core.request.SpecialPermissionRequest;

public class OverlayRequest extends SpecialPermissionRequest<OverlayPermissionRequest> {

    public OverlayRequest(OverlayPermissionRequest requester) {
        super(requester);
    }

    /**
     * 请求权限方法，重写父类方法以记录请求日志并打开相应的设置界面。
     *
     * @param activity 请求权限的Activity。
     */
    @Override
    public void requestPermission(Activity activity) {
        PermissionPrefs.recordSettingsRequest(context);
        requester.openSettings(activity, 1);
    }

}
