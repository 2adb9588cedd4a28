/*
 * Builds a permission explanation dialog in code instead of inflating a layout. onCreateView reads
 * the text, image and listener fields once and stacks an optional image, a title, a description
 * and a row of two equal-width buttons. The two button getters decide which clicks the base class
 * handles, and several setter pairs write the same field.
 */
package com.melvinex.core.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.permission.ui.privacy.BasePermissionDialog;

/**
 * 权限说明弹窗：图片、标题、说明和两个按钮。确定按钮交给权限 SDK 继续申请；取消按钮先回调取消监听，再通知 SDK 并关闭。
 * 文案和监听须在弹窗显示前设置。
 */
public class PermissionWarningDialog extends BasePermissionDialog {

    /**
     * These fields are read only in onCreateView, so changes made after the views exist do not
     * reach the screen.
     */
    private String mTitle;
    private String mContent;
    private String mPositiveText;
    private String mNegativeText;
    private Drawable mImage;
    private View.OnClickListener mCancelListener;

    /**
     * Null until onCreateView runs, so getPositiveBtn returns null before then.
     */
    private TextView mPositiveBtn;

    public void setWarningTitle(String title) {
        mTitle = title;
    }

    /**
     * Alias of setWarningTitle. setDescription, setNegativeText, setIcon and
     * setNegativeClickListener are likewise aliases.
     */
    public void setTitle(String title) {
        setWarningTitle(title);
    }

    public void setWarningContent(String content) {
        mContent = content;
    }

    public void setDescription(String description) {
        setWarningContent(description);
    }

    public void setPositiveText(String text) {
        mPositiveText = text;
    }

    public void setNegativeButtonText(String text) {
        mNegativeText = text;
    }

    public void setNegativeText(String text) {
        setNegativeButtonText(text);
    }

    public void setWarningImage(Drawable image) {
        mImage = image;
    }

    public void setIcon(Drawable icon) {
        setWarningImage(icon);
    }

    public void setOnWarningCancelListener(View.OnClickListener listener) {
        mCancelListener = listener;
    }

    public void setNegativeClickListener(View.OnClickListener listener) {
        setOnWarningCancelListener(listener);
    }

    /**
     * The views are built in code (see onCreateView below), so there is no layout id.
     */
    @Override
    public int onCreateView() {
        return 0;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        // The padding of 20, 24, 20 and 20 dp goes through dp, so at density 3 the top inset is 72
        // px.
        root.setPadding(dp(20), dp(24), dp(20), dp(20));
        root.setBackground(roundRect(Color.WHITE, 12));

        // With no image set nothing is added here, so the title becomes the first child with no
        // gap above it.
        if (mImage != null) {
            ImageView imageView = new ImageView(context);
            imageView.setImageDrawable(mImage);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = dp(16);
            root.addView(imageView, params);
        }

        TextView titleView = new TextView(context);
        titleView.setTextColor(Color.parseColor("#222222"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(mTitle);
        // Set to GONE for a null or empty title, so it takes no space instead of leaving a blank
        // line.
        titleView.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
        root.addView(titleView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView contentView = new TextView(context);
        contentView.setTextColor(Color.parseColor("#666666"));
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        contentView.setGravity(Gravity.CENTER);
        contentView.setText(mContent);
        // The description follows the same rule, and when it is GONE its 10 dp top margin is
        // dropped too, because a gone view is not laid out.
        contentView.setVisibility(TextUtils.isEmpty(mContent) ? View.GONE : View.VISIBLE);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.topMargin = dp(10);
        root.addView(contentView, contentParams);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonsParams.topMargin = dp(20);
        root.addView(buttons, buttonsParams);

        // Null or empty text falls back to the built-in label, so the button never shows blank.
        TextView negativeBtn = button(context, TextUtils.isEmpty(mNegativeText) ? "取消" : mNegativeText,
                Color.parseColor("#666666"), Color.parseColor("#F2F2F2"));
        // Wired here instead of by the base class, because getNegativeBtn returns null.
        negativeBtn.setOnClickListener(this::onNegativeClick);
        // Width 0 with weight 1 on both buttons splits the row equally after the 12 dp gap, and
        // the height is 40 dp.
        LinearLayout.LayoutParams negativeParams = new LinearLayout.LayoutParams(0, dp(40), 1);
        negativeParams.rightMargin = dp(12);
        buttons.addView(negativeBtn, negativeParams);

        // Kept in a field so getPositiveBtn can hand it to the base class; no click listener is
        // set on it here.
        mPositiveBtn = button(context, TextUtils.isEmpty(mPositiveText) ? "确定" : mPositiveText,
                Color.WHITE, Color.parseColor("#3097FD"));
        buttons.addView(mPositiveBtn, new LinearLayout.LayoutParams(0, dp(40), 1));
        return root;
    }

    @Override
    public void onViewInitialized(@NonNull View view, @Nullable Bundle savedInstanceState) {
    }

    /**
     * The base class gives this button its click handling, which hands the click to the
     * permission SDK.
     */
    @Override
    public View getPositiveBtn() {
        return mPositiveBtn;
    }

    /**
     * Null so the base class leaves the negative button alone: it is handled in onNegativeClick,
     * which also runs the cancel listener.
     */
    @Override
    public View getNegativeBtn() {
        return null;
    }

    /**
     * Either listener may be absent; each one is skipped when null, and the dialog is still
     * dismissed.
     */
    private void onNegativeClick(View view) {
        if (mCancelListener != null) {
            mCancelListener.onClick(view);
        }
        if (mInnerConfirmClickListener != null) {
            mInnerConfirmClickListener.onNegativeClick(view);
        }
        // Dismissing while allowing state loss avoids an exception when the click lands after the
        // host has saved its state.
        dismissAllowingStateLoss();
    }

    /**
     * Creates a flat text button with 15 sp centered text on a rounded fill. With the 40 dp height
     * set by the callers, the 20 dp radius equals half the height, so both ends are fully round.
     */
    private TextView button(Context context, String text, int textColor, int backgroundColor) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(textColor);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setGravity(Gravity.CENTER);
        button.setBackground(roundRect(backgroundColor, 20));
        return button;
    }

    private GradientDrawable roundRect(int color, float radiusDp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dp(radiusDp));
        return drawable;
    }

    /**
     * Converts dp to pixels with the current display metrics and truncates the result. For
     * example, 16 dp at density 2.75 is 44.0, so 44, while 10 dp gives 27.5, so 27.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
