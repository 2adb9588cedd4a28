/*
 * Makes a loading dialog that neither the back key nor an outside tap can close. It reuses the
 * parent's message arguments and view.
 */
package com.melvinex.core.widget;

import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * 不能被返回键或点击外部关闭的加载提示，只能由代码 dismiss
 */
public class CannotCancelLoadingDialogToast extends LoadingDialogToast {

    public static CannotCancelLoadingDialogToast newInstance(String message) {
        CannotCancelLoadingDialogToast dialog = new CannotCancelLoadingDialogToast();
        dialog.setArguments(messageArguments(message));
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come after super.onCreate so it is applied on top of the parent's setup.
        setCancelable(false);
    }
}
