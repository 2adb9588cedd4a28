/*
 * Shows a centered loading indicator in a DialogFragment whose content view is built in code, not
 * inflated from a layout. newInstance stores the message in the arguments bundle. onCreateView
 * reads it back to decide whether a text line appears under the spinner. onStart then adjusts the
 * dialog and its window so the rounded box floats without a frame or dimming. The subclass builds
 * its arguments through messageArguments, so both share the same key.
 */
package com.melvinex.core.widget;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * 像 Toast 一样居中显示的加载提示：深色圆角背景上一个转圈和一行文字，不遮暗页面；返回键可关闭
 */
public class LoadingDialogToast extends DialogFragment {

    /**
     * Bundle key under which newInstance, here and in the subclass, stores the message that
     * onCreateView reads back.
     */
    private static final String KEY_MESSAGE = "loading_message";

    public static LoadingDialogToast newInstance(String message) {
        LoadingDialogToast dialog = new LoadingDialogToast();
        dialog.setArguments(messageArguments(message));
        return dialog;
    }

    /**
     * Package-private so the subclass factory builds identical arguments; a null message is stored
     * as is and later shows no text.
     */
    static Bundle messageArguments(String message) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_MESSAGE, message);
        return bundle;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 lets DialogFragment pick the default theme for the no-title style.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // With density 2.0, dp(20) gives 40 px of padding on each side and dp(120) a minimum width
        // of 240 px.
        int padding = dp(20);
        layout.setPadding(padding, padding, padding, padding);
        layout.setMinimumWidth(dp(120));
        GradientDrawable background = new GradientDrawable();
        // Alpha 0xCC is about 80% opaque, so the page shows faintly through the box.
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(dp(8));
        layout.setBackground(background);

        ProgressBar progressBar = new ProgressBar(getContext());
        layout.addView(progressBar, new LinearLayout.LayoutParams(dp(36), dp(36)));

        // Arguments are null when the fragment was made with the plain constructor instead of
        // newInstance; that case shows no text.
        String message = getArguments() != null ? getArguments().getString(KEY_MESSAGE) : null;
        // A null or empty message leaves only the spinner.
        if (!TextUtils.isEmpty(message)) {
            TextView textView = new TextView(getContext());
            textView.setText(message);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = dp(12);
            layout.addView(textView, params);
        }
        return layout;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // This blocks only outside taps; the back key still cancels unless
            // setCancelable(false) was called, as the subclass does.
            dialog.setCanceledOnTouchOutside(false);
            Window window = dialog.getWindow();
            if (window != null) {
                // A transparent window background leaves only the rounded drawable from
                // onCreateView visible.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Like a toast, the page behind is not dimmed.
                window.setDimAmount(0f);
            }
        }
    }

    /**
     * Converts dp to pixels by truncation, e.g. 8 dp at density 1.5 gives 12 px; getResources
     * needs the fragment to be attached.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
