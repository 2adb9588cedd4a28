/*
 * Builds the plain privacy dialog. BasePermissionDialog inflates the layout returned by
 * onCreateView, then onViewInitialized finds the views and calls bindConfig, which applies the
 * optional PermissionDialogConfig held in PrivacyConfig. Any text, color or background left unset
 * keeps the layout value or a fixed default. The agreement text gets clickable links routed to the
 * inherited mInnerConfirmClickListener, and the permission list is rebuilt from the config's
 * items. The config is read only during view setup, so setConfig has to come before the dialog is
 * shown.
 */
package com.galdetix.permissionsdk.ui.dialog;

import app.permission.model.PermissionDetail;
import app.permission.ui.model.PermissionDialogConfig;
import app.permission.ui.privacy.BasePermissionDialog;
import app.permission.util.DrawableUtils;
import app.permission.util.PrivacyTextBuilder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galdetix.epermission.R;
import com.galdetix.permissionsdk.bean.PrivacyConfig;

import java.util.List;

/**
 * 隐私政策弹窗：协议链接文案、应用使用的权限列表，“同意并继续”和“不同意”两个按钮
 */
public class PmsPrivacyDialog extends BasePermissionDialog {
    private TextView titleView;
    private TextView contentView;
    private TextView hintView;
    private LinearLayout permissionListView;
    private TextView positiveBtn;
    private TextView negativeBtn;
    /**
     * Read once in bindConfig; when null, no UI config is applied.
     */
    private PrivacyConfig privacyConfig;

    private void bindConfig() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // A null PrivacyConfig and a null privacyUIConfig both lead to the default appearance
        // below.
        PermissionDialogConfig uiConfig = privacyConfig != null ? privacyConfig.privacyUIConfig : null;
        // Without a UI config, the title, hint, text colors and permission list keep their layout
        // values.
        if (uiConfig != null) {
            if (!TextUtils.isEmpty(uiConfig.mainTitle)) {
                titleView.setText(uiConfig.mainTitle);
            }
            if (!TextUtils.isEmpty(uiConfig.hint)) {
                hintView.setText(uiConfig.hint);
                hintView.setVisibility(View.VISIBLE);
            }
            // A color of 0 counts as unset and leaves the layout's text color.
            if (uiConfig.positiveTextColor != 0) {
                positiveBtn.setTextColor(uiConfig.positiveTextColor);
            }
            if (uiConfig.negativeTextColor != 0) {
                negativeBtn.setTextColor(uiConfig.negativeTextColor);
            }
            bindPermissionItems(uiConfig.permissionItems);
        }
        // Runs even without a UI config, so the default backgrounds are still applied.
        bindButtonBackground(context, uiConfig);

        // Turns the string resource into a spannable whose link spans call back into
        // mInnerConfirmClickListener; uiConfig may be null here.
        SpannableStringBuilder builder = PrivacyTextBuilder.buildPrivacyText(context,
                R.string.pms_privacy_content, uiConfig, mInnerConfirmClickListener);
        // A transparent highlight stops a tapped link from being painted with the selection color.
        contentView.setHighlightColor(Color.TRANSPARENT);
        contentView.setText(builder);
        // Without LinkMovementMethod, the clickable spans in the text would not receive taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * A background resource wins over a color. With neither set, each button gets a drawable built
     * from a fixed default; e.g. negativeBgRes 0 and negativeBgColor 0 use the negative default
     * color.
     */
    private void bindButtonBackground(Context context, PermissionDialogConfig uiConfig) {
        int positiveBgRes = uiConfig != null ? uiConfig.positiveBgRes : 0;
        int negativeBgRes = uiConfig != null ? uiConfig.negativeBgRes : 0;
        if (positiveBgRes != 0) {
            DrawableUtils.setSafeTextBackground(positiveBtn, positiveBgRes);
        } else {
            int color = uiConfig != null && uiConfig.positiveBgColor != 0 ? uiConfig.positiveBgColor : Color.parseColor("#FF3097FD");
            Drawable drawable = DrawableUtils.createButtonBackground(context, color, 0, false);
            // A null drawable leaves the layout's background in place.
            if (drawable != null) {
                positiveBtn.setBackgroundDrawable(drawable);
            }
        }
        if (negativeBgRes != 0) {
            DrawableUtils.setSafeTextBackground(negativeBtn, negativeBgRes);
        } else {
            int color = uiConfig != null && uiConfig.negativeBgColor != 0 ? uiConfig.negativeBgColor : Color.parseColor("#FFFFFFFF");
            Drawable drawable = DrawableUtils.createButtonBackground(context, color, 0, true);
            if (drawable != null) {
                negativeBtn.setBackgroundDrawable(drawable);
            }
        }
    }

    /**
     * 每个权限一行：图标、名称和用途
     */
    private void bindPermissionItems(List<PermissionDetail> items) {
        // Cleared first so that binding again does not stack duplicate rows.
        permissionListView.removeAllViews();
        // An absent or empty list hides the whole section.
        if (items == null || items.isEmpty()) {
            permissionListView.setVisibility(View.GONE);
            return;
        }
        permissionListView.setVisibility(View.VISIBLE);
        LayoutInflater inflater = LayoutInflater.from(permissionListView.getContext());
        for (PermissionDetail item : items) {
            // Null entries are skipped; the remaining rows keep list order.
            if (item == null) {
                continue;
            }
            View row = inflater.inflate(R.layout.pms_item_permission, permissionListView, false);
            ImageView iconView = row.findViewById(R.id.pms_item_icon_iv);
            TextView itemTitleView = row.findViewById(R.id.pms_item_title_tv);
            TextView itemDescView = row.findViewById(R.id.pms_item_desc_tv);
            // Rows without an icon hide the icon view instead of leaving an empty slot.
            if (item.getIcon() != null) {
                iconView.setImageDrawable(item.getIcon());
            } else {
                iconView.setVisibility(View.GONE);
            }
            itemTitleView.setText(item.getTitle());
            itemDescView.setText(item.getDescription());
            permissionListView.addView(row);
        }
    }

    /**
     * 必须在弹窗展示前设置
     */
    public void setConfig(PrivacyConfig config) {
        this.privacyConfig = config;
    }

    @Override
    public int onCreateView() {
        return R.layout.pms_dialog_privacy;
    }

    @Override
    public void onViewInitialized(@NonNull View v, @Nullable Bundle savedInstanceState) {
        titleView = v.findViewById(R.id.pms_privacy_title_tv);
        contentView = v.findViewById(R.id.pms_privacy_content_tv);
        hintView = v.findViewById(R.id.pms_privacy_hint_tv);
        permissionListView = v.findViewById(R.id.pms_permission_list_ll);
        positiveBtn = v.findViewById(R.id.pms_positive_btn);
        negativeBtn = v.findViewById(R.id.pms_negative_btn);
        // Must run after every view is found, since bindConfig writes to all of them.
        bindConfig();
    }

    @Override
    public View getPositiveBtn() {
        return positiveBtn;
    }

    @Override
    public View getNegativeBtn() {
        return negativeBtn;
    }
}
