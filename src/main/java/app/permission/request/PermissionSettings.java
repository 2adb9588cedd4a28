/*
 * Tries this app's details screen first and then the general settings screen. If both fail, the
 * call returns quietly and the activity gets no result.
 */
package app.permission.request;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 打开本应用的系统设置页（应用详情），返回时 Activity 收到 requestCode 对应的结果
 */
public class PermissionSettings {

    public static void openSettings(Activity activity, int requestCode) {
        if (activity == null) {
            return;
        }
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The package URI selects this app's own details page rather than a list of all apps.
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            // 个别系统没有应用详情页，退到系统设置首页
            try {
                activity.startActivityForResult(new Intent(Settings.ACTION_SETTINGS), requestCode);
            } catch (Exception ignored) {
            }
        }
    }
}
