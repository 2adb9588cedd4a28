// Stand-in for the maker's upgrade SDK com.upgrade2345 (not served): the default upgrade dialog (new version and notes; on a mobile network a second confirm with the host's text before the download opens).
package com.upgrade2345.upgradeui.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.upgrade2345.commonlib.bean.UpgradeResponse;

public class DefaultUpgradeDialogMaker {

    public String getFreeFlowConfirmContent() {
        return "当前为非WiFi网络，是否继续下载？";
    }

    public AlertDialog show(final Activity activity, final UpgradeResponse response) {
        return new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + response.getVersionName())
                .setMessage(response.getContent())
                .setPositiveButton("立即升级", (dialog, which) -> {
                    if (isWifi(activity)) {
                        download(activity, response);
                    } else {
                        new AlertDialog.Builder(activity)
                                .setMessage(getFreeFlowConfirmContent())
                                .setPositiveButton("继续下载", (d, w) -> download(activity, response))
                                .setNegativeButton("取消", null)
                                .show();
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    private static void download(Activity activity, UpgradeResponse response) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(response.getDownloadUrl())));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isWifi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
