/*
 * Dialog fragment that asks for consent before location service is used. Agree and disagree are
 * passed to an optional listener, and the dialog is not cancelable, so only one of the two buttons
 * closes it.
 */
package com.zalrevio.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * 使用定位服务前征求用户同意的弹窗
 */
public class LocationServiceDialog extends DialogFragment {
    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // This is set on the fragment before the dialog is built, so the back key and outside
        // touches do nothing.
        setCancelable(false);
        return new AlertDialog.Builder(requireActivity())
                .setTitle("使用定位服务")
                .setMessage("我们将使用您的位置信息，自动添加所在城市并提供当地天气")
                .setPositiveButton("同意", (dialog, which) -> {
                    if (onClickListener != null) {
                        onClickListener.onAgree();
                    }
                })
                .setNegativeButton("不同意", (dialog, which) -> {
                    if (onClickListener != null) {
                        onClickListener.onDisagree();
                    }
                })
                .create();
    }

    /**
     * Unlike LocationHintDialog, there is no dismiss callback, and a null listener makes either
     * button just close the dialog.
     */
    public interface OnClickListener {
        void onAgree();

        void onDisagree();
    }
}
