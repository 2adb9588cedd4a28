/*
 * Dialog fragment that builds a platform AlertDialog asking the user to turn on location. The
 * positive button, the negative button and every dismissal are forwarded to an optional
 * OnClickListener.
 */
package com.zalrevio.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * 提示用户开启精确定位的弹窗
 */
public class LocationHintDialog extends DialogFragment {
    /**
     * This is a plain field, so a fragment recreated by the system starts with it null; until it
     * is set again, clicks and dismissals are not reported.
     */
    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity())
                .setTitle("开启定位")
                .setMessage("开启位置信息权限，为您提供所在地的精准天气")
                .setPositiveButton("精确定位", (dialog, which) -> {
                    if (onClickListener != null) {
                        onClickListener.onExactLocation();
                    }
                })
                .setNegativeButton("取消", (dialog, which) -> {
                    if (onClickListener != null) {
                        onClickListener.onCancel();
                    }
                })
                .create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // This also runs after either button is pressed, because AlertDialog buttons dismiss the
        // dialog. A listener therefore sees onExactLocation or onCancel, followed by onDismiss.
        super.onDismiss(dialog);
        if (onClickListener != null) {
            onClickListener.onDismiss();
        }
    }

    public interface OnClickListener {
        void onExactLocation();

        void onCancel();

        void onDismiss();
    }
}
