/*
 * Plain dialog that takes its confirm and cancel views from a layout. Confirm calls onConfirmClick
 * and then closes, cancel just closes, and every close reports onDismiss to the optional listener.
 */
package com.zalrevio.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.zalrevio.R;

/**
 * 开启通知权限的引导弹窗：去开启 / 暂不
 */
public class NotificationPermissionDialog extends Dialog {

    private final Listener mListener;

    public NotificationPermissionDialog(@NonNull Context context, Listener listener) {
        super(context);
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_notification_permission);
        // Outside touches do not close the dialog, but the back key still can, and that path also
        // ends in onDismiss.
        setCanceledOnTouchOutside(false);
        findViewById(R.id.tv_notification_permission_confirm).setOnClickListener((View v) -> {
            if (mListener != null) {
                // This is called before dismiss, so onConfirmClick always comes before onDismiss.
                mListener.onConfirmClick();
            }
            dismiss();
        });
        findViewById(R.id.tv_notification_permission_cancel).setOnClickListener((View v) -> dismiss());
        setOnDismissListener(dialog -> {
            if (mListener != null) {
                mListener.onDismiss();
            }
        });
    }

    public interface Listener {
        void onDismiss();

        void onConfirmClick();
    }
}
