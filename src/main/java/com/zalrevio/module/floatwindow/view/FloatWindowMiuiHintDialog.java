/*
 * Overlay dialog that tells the user where in system settings to find this app's permission entry,
 * inserting the app name into the hint text. Its one button dismisses the dialog and then calls
 * the optional listener.
 */
package com.zalrevio.module.floatwindow.view;

import app.core.config.utils.AppInfo;
import lib.core.base.utils.WindowTypeUtils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalrevio.R;

public class FloatWindowMiuiHintDialog extends Dialog {

    private OnConfirmClickListener confirmClickListener;

    public FloatWindowMiuiHintDialog(Context context) {
        super(context);
    }

    /**
     * Dismisses first, then notifies; a null listener just closes the dialog.
     */
    private void onCancelClick(View view) {
        dismiss();
        if (confirmClickListener != null) {
            confirmClickListener.onClick();
        }
    }

    public void setOnConfirmClickListener(OnConfirmClickListener confirmClickListener) {
        this.confirmClickListener = confirmClickListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_float_window_miui_hint);
        // Uses the overlay window type from WindowTypeUtils so the dialog can show as an overlay
        // window.
        getWindow().setType(WindowTypeUtils.getOverlayWindowType());
        // Transparent window background so only the layout's own drawing is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        findViewById(R.id.popup_button_cancel).setOnClickListener(view -> onCancelClick(view));

        TextView tvDesc = findViewById(R.id.tv_bg_start_activity_desc);
        tvDesc.setText("在手机设置页，搜索“应用权限管理”，找到并点击“" + AppInfo.getAppName(getContext()) + "”。");
    }

    public interface OnConfirmClickListener {

        void onClick();

    }
}
