/*
 * Subclass of BasePermissionDialog that supplies its layout, fills in texts held in fields, and
 * exposes its two button views to the base class. The setters only store strings, and
 * onViewInitialized copies them into the views once the layout is inflated.
 */
package com.zalrevio.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.permission.ui.privacy.BasePermissionDialog;

import com.zalrevio.R;

/**
 * 权限被永久拒绝后的去设置提示框：说明、内容和确定/取消两个按钮。确定交给权限 SDK 打开设置页，取消关闭弹窗。
 * 文案须在弹窗显示前设置。
 */
public class PermissionSettingDialog extends BasePermissionDialog {

    private String mSubTitle;
    private String mContent;
    private String mPositiveText;
    private String mNegativeText;

    /**
     * The buttons are kept as fields because the base class fetches them through getPositiveBtn
     * and getNegativeBtn.
     */
    private TextView mPositiveBtn;
    private TextView mNegativeBtn;

    public void setSubTitleText(String subTitle) {
        mSubTitle = subTitle;
    }

    public void setContentText(String content) {
        mContent = content;
    }

    public void setPositiveText(String text) {
        mPositiveText = text;
    }

    public void setNegativeTest(String text) {
        mNegativeText = text;
    }

    @Override
    public int onCreateView() {
        return R.layout.dialog_permission_setting;
    }

    @Override
    public void onViewInitialized(@NonNull View view, @Nullable Bundle savedInstanceState) {
        TextView subTitleView = view.findViewById(R.id.tv_permission_setting_subtitle);
        TextView contentView = view.findViewById(R.id.tv_permission_setting_content);
        mPositiveBtn = view.findViewById(R.id.tv_permission_setting_positive);
        mNegativeBtn = view.findViewById(R.id.tv_permission_setting_negative);
        // An empty or null subtitle or button text leaves the layout's own text in place, whereas
        // empty content hides the content view altogether.
        if (!TextUtils.isEmpty(mSubTitle)) {
            subTitleView.setText(mSubTitle);
        }
        contentView.setText(mContent);
        contentView.setVisibility(TextUtils.isEmpty(mContent) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(mPositiveText)) {
            mPositiveBtn.setText(mPositiveText);
        }
        if (!TextUtils.isEmpty(mNegativeText)) {
            mNegativeBtn.setText(mNegativeText);
        }
    }

    @Override
    public View getPositiveBtn() {
        // This returns null, and so does getNegativeBtn, until onViewInitialized has run.
        return mPositiveBtn;
    }

    @Override
    public View getNegativeBtn() {
        return mNegativeBtn;
    }
}
