/*
 * Gives promotion dialogs a shared window setup and one listener for confirm and close events.
 * Subclasses inflate their layout and wire their views to onConfirmClick and onCloseClick. The
 * base forwards those to the OnVipClickListener set by the host, and reports a back-key cancel as
 * a close too.
 */
package com.zalrevio.view.member;

import common.core.base.utils.StatusBarUtil;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.melvinex.core.framework.BaseDialogFragment;

/**
 * 会员推广类弹窗的基类：全屏透明窗口，关闭（含返回键）时回调 onClose，确认交给监听者处理
 */
public abstract class MemberDialog extends BaseDialogFragment {

    private OnVipClickListener vipClickListener;

    public void setOnVipClickListener(OnVipClickListener listener) {
        this.vipClickListener = listener;
    }

    @Override
    public void onInitializeView() {
        setCancelable(true);// 返回键可关闭
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Touches outside the content do not close the dialog; only the back key or an
            // explicit button does.
            dialog.setCanceledOnTouchOutside(false);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setDimAmount(0.5f);
                // Removing the decor padding and using MATCH_PARENT lets the transparent window
                // cover the whole screen, dimmed by half.
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams params = window.getAttributes();
                params.gravity = Gravity.CENTER;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(params);
                StatusBarUtil.setTransparentStatus(window);
            }
        }
    }

    /**
     * 确认按钮：弹窗由监听者关闭
     */
    protected void onConfirmClick(boolean needStatisticClick, boolean isSupportSkuId) {
        if (vipClickListener != null) {
            vipClickListener.onConfirm(needStatisticClick, isSupportSkuId);
        }
    }

    /**
     * 关闭按钮：先关闭弹窗再通知
     */
    protected void onCloseClick() {
        // Dismissing does not go through onCancel, so the listener's onClose fires once here and
        // not again.
        dismissAllowingStateLoss();
        if (vipClickListener != null) {
            vipClickListener.onClose();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The listener hears the close before the framework finishes the cancel.
        if (vipClickListener != null) {
            vipClickListener.onClose();
        }
        super.onCancel(dialog);
    }

    public interface OnVipClickListener {
        void onConfirm(boolean needStatisticClick, boolean isSupportSkuId);

        void onClose();
    }
}
