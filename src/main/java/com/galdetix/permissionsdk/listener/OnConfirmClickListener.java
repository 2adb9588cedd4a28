/*
 * Callback pair for a dialog's confirm and cancel buttons, each given the clicked View.
 */
package com.galdetix.permissionsdk.listener;

import android.view.View;

/**
 * 弹窗确定/取消按钮的点击回调
 */
public interface OnConfirmClickListener {

    void onPositiveClick(View v);

    void onNegativeClick(View v);
}
