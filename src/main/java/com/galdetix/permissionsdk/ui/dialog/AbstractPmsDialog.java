/*
 * Base DialogFragment for permission prompts that fixes the window's look and behaviour and wires
 * the two buttons, leaving layout and view binding to subclasses. Subclasses give a layout id
 * through onCreateView(), which the framework overload inflates. onViewCreated marks the dialog as
 * showing and hands the view to onViewInitialized, after which onActivityCreated styles the
 * window, makes it non-cancelable and attaches click handlers to the buttons the subclass returns.
 * Clicks go to the listener set by setOnConfirmClickListener and then to the deprecated inner
 * listener, and an instance rebuilt from saved state closes itself.
 */
package com.galdetix.permissionsdk.ui.dialog;

import app.permission.common.log.PermissionLog;
import app.permission.click.ThrottledClickListener;
import app.permission.ui.model.DialogConfig;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.galdetix.epermission.R;
import com.galdetix.permissionsdk.listener.OnConfirmClickListener;
import com.galdetix.permissionsdk.listener.OnLimitClickListener;

/**
 * 通用的dialog基类。减少一些模版代码
 *
 */

public abstract class AbstractPmsDialog extends DialogFragment {
    /**
     * Scene codes for subclasses; this class itself does not read them.
     */
    public static final int SCENE_LAUNCH = 0;
    public static final int SCENE_RUNTIME = 1;

    /**
     * Public second listener, called after mConfirmClickListener for both buttons; it stays null
     * unless assigned directly.
     */
    @Deprecated
    public OnConfirmClickListener mInnerConfirmClickListener = null;
    private OnConfirmClickListener mConfirmClickListener;

    /**
     * Default appearance config a subclass can fall back on; this class only stores it.
     */
    @Deprecated
    public DialogConfig mDefaultUiConfig = null;
    /**
     * True from onViewCreated until dismiss, dismissAllowingStateLoss or onDestroy; read through
     * isShowing().
     */
    private boolean showing = false;

    public AbstractPmsDialog() {
    }

    //是否可以取消
    private void setDialogCancelable(Dialog dialog) {
        // With both flags off, the buttons or explicit dismiss calls are the ways left to close
        // the dialog.
        if (dialog != null) {
            // 不能使用back键取消
            dialog.setCancelable(false);
            // 不能触摸空白区域取消
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    private void transparentDivider(Dialog dialog) {
        try {
            if (dialog != null && dialog.getContext() != null) {
                // getIdentifier is given a fully qualified name, so type and package are null; a
                // missing id gives no view, and a null view is skipped below.
                View titleDivider = dialog.findViewById(dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null));
                if (titleDivider != null) {
                    titleDivider.setBackgroundColor(android.graphics.Color.TRANSPARENT);
                }
            }
        } catch (Exception e) {
            // Any failure is only printed, so setDialogStyle goes on to style the window.
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cleared after the super call, so isShowing() turns false once dismissal has been
        // requested.
        showing = false;
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
        showing = false;
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * 布局id
     *
     * @return
     */
    public abstract int onCreateView();

    /**
     * 变更默认dialog 外观配置。 子类重写，实现外观改变
     *
     * @param dialog dialog
     */
    public void onChangeDialogStyle(@NonNull Dialog dialog) {
    }

    /**
     * view初始化
     * 子类重写，为view绑定数据，事件等初始化操作
     *
     * @param view
     * @param savedInstanceState
     */
    public abstract void onViewInitialized(@NonNull View view, @Nullable Bundle savedInstanceState);

    /**
     * 确定按钮
     *
     * @return
     */
    public abstract View getPositiveBtn();

    /**
     * 拒绝按钮
     *
     * @return
     */
    public abstract View getNegativeBtn();


    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflates the id from the abstract onCreateView(); attachToRoot is false because the
        // fragment adds the returned view itself.
        return inflater.inflate(onCreateView(), container, false);
    }

    /**
     * Final, so subclasses receive their view only through onViewInitialized.
     */
    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        showing = true;
        // dialog 展示时加上标记
        onViewInitialized(view, savedInstanceState);
    }

    @Override
    public final void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Order matters: base styling first, then subclass overrides in onChangeDialogStyle,
            // then the cancel flags last so they hold even if a subclass changed them.
            setDialogStyle(dialog);
            onChangeDialogStyle(dialog);
            setDialogCancelable(dialog);
        }
        // Runs after onViewCreated, so buttons the subclass looked up in onViewInitialized already
        // exist here.
        View positiveBtn = getPositiveBtn();
        View negativeBtn = getNegativeBtn();

        if (positiveBtn != null) {
            // A positive click notifies the listeners but leaves the dialog open; closing it is up
            // to the listener.
            positiveBtn.setOnClickListener(new ThrottledClickListener(new OnLimitClickListener() {
                @Override
                public void onClick(View v) {
                    if (mConfirmClickListener != null) {
                        mConfirmClickListener.onPositiveClick(v);
                    }
                    if (mInnerConfirmClickListener != null) {
                        mInnerConfirmClickListener.onPositiveClick(v);
                    }
                }
            }));
        }
        if (negativeBtn != null) {
            negativeBtn.setOnClickListener(new ThrottledClickListener(new OnLimitClickListener() {
                @Override
                public void onClick(View v) {
                    if (mConfirmClickListener != null) {
                        mConfirmClickListener.onNegativeClick(v);
                    }
                    if (mInnerConfirmClickListener != null) {
                        mInnerConfirmClickListener.onNegativeClick(v);
                    }
                    // A negative click dismisses the dialog after both listeners have run.
                    AbstractPmsDialog.this.dismiss();
                }
            }));
        }
    }

    /**
     * Public and final so the same base look can be applied from outside; a null dialog returns at
     * once, and a null window returns after the divider step.
     */
    public final void setDialogStyle(Dialog dialog) {
        if (null == dialog) {
            return;
        }
        // 隐藏header分隔线
        transparentDivider(dialog);

        Window window = dialog.getWindow();
        if (null == window) {
            return;
        }
        // 设置dialog的背景投影，默认0.5f
        window.setDimAmount(0.5f);
        // 设置dialog的window背景为透明
        Drawable drawable = new ColorDrawable(Color.TRANSPARENT);
        // The width set next is the pms_dialog_width dimension truncated to whole pixels, e.g.
        // 300.75 becomes 300, with the height wrapping content.
        window.setBackgroundDrawable(drawable);
        // 设置弹框的宽度
        window.setLayout((int) getResources().getDimension(R.dimen.pms_dialog_width), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Replaces any earlier listener; it must be set before a click for that click to be reported.
     */
    public void setOnConfirmClickListener(OnConfirmClickListener confirmClickListener) {
        this.mConfirmClickListener = confirmClickListener;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Marker written into every saved state so onViewStateRestored can tell a recreated
        // instance.
        outState.putBoolean("isRestored", true);
        super.onSaveInstanceState(outState);
        PermissionLog.log("onSaveInstanceState " + getClass().getSimpleName());
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // The marker means this instance was rebuilt from saved state, so it dismisses itself
        // instead of showing again; allowing state loss avoids the IllegalStateException a plain
        // dismiss can throw after state is saved.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isRestored")) {
            try {
                dismissAllowingStateLoss();
                PermissionLog.log("onViewStateRestored dismissAllowingStateLoss " + getClass().getSimpleName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also covers teardown that never went through dismiss(), such as the host being
        // destroyed.
        showing = false;
    }
}
