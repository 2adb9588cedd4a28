/*
 * Opens the overlay permission screen for this package, and falls back to the app details screen
 * when the first intent cannot be started. The result returns to the activity under requestCode.
 */
package app.permission.overlay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * 打开悬浮窗权限设置页；6.0 以下没有单独的页面，打开应用详情
 */
public class OverlaySettings {

    public static void openSettings(Activity activity, int requestCode) {
        if (activity == null) {
            return;
        }
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        try {
            Intent intent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri);
            } else {
                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
            }
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            // The second attempt targets the app details screen; if that also fails, the call does
            // nothing and no result arrives.
            try {
                activity.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri), requestCode);
            } catch (Exception ignored) {
            }
        }
    }
}
