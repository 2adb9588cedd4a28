/*
 * Exit confirmation for the home back key: shouldShowQuitAd decides whether the quit ad may
 * appear, and show builds a dialog whose confirm button closes it and finishes the activity while
 * cancel only closes it.
 */
package com.zalrevio.midware.advertise.quit;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import app.user.manager.UserManager;

import com.zalrevio.R;

/**
 * 首页返回键的退出确认弹窗（退出广告位）
 */
public class QuitDialog {

    /**
     * Shown once per page, and never to members with the no-ad function.
     */
    public static boolean shouldShowQuitAd(boolean alreadyShown) {
        return !alreadyShown && !UserManager.getInstance().hasMemberFunction("noAd");
    }

    public void show(final Activity activity) {
        // A null or finishing activity gets no dialog, since a dialog can't be shown on a window
        // that is going away.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_quit);
        dialog.findViewById(R.id.tv_quit_confirm).setOnClickListener((View v) -> {
            // Dismiss before finishing so the dialog is not left attached to the closing activity.
            dialog.dismiss();
            activity.finish();
        });
        dialog.findViewById(R.id.tv_quit_cancel).setOnClickListener((View v) -> dialog.dismiss());
        dialog.show();
    }
}
