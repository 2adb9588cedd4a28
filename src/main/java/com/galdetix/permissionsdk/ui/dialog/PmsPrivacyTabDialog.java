/*
 * Builds the tabbed privacy dialog, with a privacy page and a permission page switched by two tab
 * labels. onViewInitialized finds the views, wires both tabs to selectTab and then calls
 * bindConfig. bindConfig applies the optional PermissionDialogConfig, sets button backgrounds,
 * builds the linked agreement text and fills the permission rows from infoItems. The permission
 * tab is hidden when there are no info items, and binding ends by selecting the privacy page. The
 * config is read only at that point, so setConfig must be called before the dialog is shown.
 */
package com.galdetix.permissionsdk.ui.dialog;

import app.permission.model.PermissionInfo;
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
 * 标签页样式的隐私弹窗：“隐私政策”页是协议链接文案，“权限说明”页列出必要和可选权限
 */
public class PmsPrivacyTabDialog extends BasePermissionDialog {
    /**
     * Tab ids understood by selectTab; any value other than TAB_PRIVACY shows the permission page.
     */
    private static final int TAB_PRIVACY = 0;
    private static final int TAB_PERMISSION = 1;
    /**
     * Text colors for the selected and the unselected tab label.
     */
    private static final int COLOR_TAB_SELECTED = Color.parseColor("#FF3097FD");
    private static final int COLOR_TAB_NORMAL = Color.parseColor("#FF999999");

    private TextView titleView;
    private TextView privacyTab;
    private TextView permissionTab;
    private View privacyPage;
    private View permissionPage;
    private TextView contentView;
    private TextView hintView;
    private LinearLayout permissionListView;
    private TextView positiveBtn;
    private TextView negativeBtn;
    private PrivacyConfig privacyConfig;

    private void bindConfig() {
        Context context = getContext();
        // Without a context nothing is bound and no tab is selected, so both pages keep their
        // layout visibility.
        if (context == null) {
            return;
        }
        PermissionDialogConfig uiConfig = privacyConfig != null ? privacyConfig.privacyUIConfig : null;
        // Stays null without a UI config, which hides the permission tab below.
        List<PermissionInfo> infoItems = null;
        if (uiConfig != null) {
            if (!TextUtils.isEmpty(uiConfig.mainTitle)) {
                titleView.setText(uiConfig.mainTitle);
            }
            if (!TextUtils.isEmpty(uiConfig.hint)) {
                hintView.setText(uiConfig.hint);
                hintView.setVisibility(View.VISIBLE);
            }
            // A text color of 0 counts as unset and keeps the layout color.
            if (uiConfig.positiveTextColor != 0) {
                positiveBtn.setTextColor(uiConfig.positiveTextColor);
            }
            if (uiConfig.negativeTextColor != 0) {
                negativeBtn.setTextColor(uiConfig.negativeTextColor);
            }
            infoItems = uiConfig.infoItems;
        }
        // Colors are resolved up front, and a config color of 0 falls back to a fixed default;
        // they are used only when no background resource is set.
        int positiveColor = uiConfig != null && uiConfig.positiveBgColor != 0 ? uiConfig.positiveBgColor : Color.parseColor("#FF3097FD");
        int negativeColor = uiConfig != null && uiConfig.negativeBgColor != 0 ? uiConfig.negativeBgColor : Color.parseColor("#FFFFFFFF");
        // A background resource takes priority over the resolved color.
        if (uiConfig != null && uiConfig.positiveBgRes != 0) {
            DrawableUtils.setSafeTextBackground(positiveBtn, uiConfig.positiveBgRes);
        } else {
            Drawable drawable = DrawableUtils.createButtonBackground(context, positiveColor, 0, false);
            // A null drawable leaves the layout background in place.
            if (drawable != null) {
                positiveBtn.setBackgroundDrawable(drawable);
            }
        }
        if (uiConfig != null && uiConfig.negativeBgRes != 0) {
            DrawableUtils.setSafeTextBackground(negativeBtn, uiConfig.negativeBgRes);
        } else {
            Drawable drawable = DrawableUtils.createButtonBackground(context, negativeColor, 0, true);
            if (drawable != null) {
                negativeBtn.setBackgroundDrawable(drawable);
            }
        }

        // Link spans in the agreement text call back into the inherited
        // mInnerConfirmClickListener; a null uiConfig is passed through as is.
        SpannableStringBuilder builder = PrivacyTextBuilder.buildPrivacyText(context,
                R.string.pms_privacy_content, uiConfig, mInnerConfirmClickListener);
        // A transparent highlight keeps tapped links from being tinted, and LinkMovementMethod
        // lets the spans receive taps.
        contentView.setHighlightColor(Color.TRANSPARENT);
        contentView.setText(builder);
        contentView.setMovementMethod(LinkMovementMethod.getInstance());

        bindInfoItems(infoItems);
        // 没有权限说明时只保留隐私政策页
        permissionTab.setVisibility(infoItems == null || infoItems.isEmpty() ? View.GONE : View.VISIBLE);
        // Binding always resets to the privacy page, so the agreement text is what shows first.
        selectTab(TAB_PRIVACY);
    }

    /**
     * 每个权限一行：图标、名称（必要权限加标记）、用途和补充说明
     */
    private void bindInfoItems(List<PermissionInfo> items) {
        // Cleared first so a second bind does not duplicate rows; a null list leaves the page
        // empty.
        permissionListView.removeAllViews();
        if (items == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(permissionListView.getContext());
        for (PermissionInfo item : items) {
            // Null entries are skipped without affecting the other rows.
            if (item == null) {
                continue;
            }
            View row = inflater.inflate(R.layout.pms_item_permission, permissionListView, false);
            ImageView iconView = row.findViewById(R.id.pms_item_icon_iv);
            TextView itemTitleView = row.findViewById(R.id.pms_item_title_tv);
            TextView itemDescView = row.findViewById(R.id.pms_item_desc_tv);
            TextView itemTipView = row.findViewById(R.id.pms_item_tip_tv);
            if (item.icon != null) {
                iconView.setImageDrawable(item.icon);
            } else {
                iconView.setVisibility(View.GONE);
            }
            // A null title would concatenate as the text "null", so it becomes an empty string
            // first; e.g. a required item with a null title shows only the required mark.
            String title = item.title == null ? "" : item.title;
            itemTitleView.setText(item.required ? title + getString(R.string.pms_required_mark) : title);
            itemDescView.setText(item.description);
            // The tip line appears only for a non-empty tip; otherwise it keeps its layout
            // visibility.
            if (!TextUtils.isEmpty(item.tip)) {
                itemTipView.setText(item.tip);
                itemTipView.setVisibility(View.VISIBLE);
            }
            permissionListView.addView(row);
        }
    }

    /**
     * Shows one page and colors the matching label as selected; e.g. TAB_PERMISSION hides the
     * privacy page and gives the permission label COLOR_TAB_SELECTED.
     */
    private void selectTab(int tab) {
        boolean privacy = tab == TAB_PRIVACY;
        privacyPage.setVisibility(privacy ? View.VISIBLE : View.GONE);
        permissionPage.setVisibility(privacy ? View.GONE : View.VISIBLE);
        privacyTab.setTextColor(privacy ? COLOR_TAB_SELECTED : COLOR_TAB_NORMAL);
        permissionTab.setTextColor(privacy ? COLOR_TAB_NORMAL : COLOR_TAB_SELECTED);
    }

    /**
     * 必须在弹窗展示前设置
     */
    public void setConfig(PrivacyConfig config) {
        this.privacyConfig = config;
    }

    @Override
    public int onCreateView() {
        return R.layout.pms_dialog_privacy_tab;
    }

    @Override
    public void onViewInitialized(@NonNull View v, @Nullable Bundle savedInstanceState) {
        titleView = v.findViewById(R.id.pms_privacy_title_tv);
        privacyTab = v.findViewById(R.id.pms_tab_privacy_tv);
        permissionTab = v.findViewById(R.id.pms_tab_permission_tv);
        privacyPage = v.findViewById(R.id.pms_privacy_page);
        permissionPage = v.findViewById(R.id.pms_permission_page);
        contentView = v.findViewById(R.id.pms_privacy_content_tv);
        hintView = v.findViewById(R.id.pms_privacy_hint_tv);
        permissionListView = v.findViewById(R.id.pms_permission_list_ll);
        positiveBtn = v.findViewById(R.id.pms_positive_btn);
        negativeBtn = v.findViewById(R.id.pms_negative_btn);
        // Listeners are attached before bindConfig, which may hide the permission tab; a GONE tab
        // receives no taps.
        privacyTab.setOnClickListener(view -> selectTab(TAB_PRIVACY));
        permissionTab.setOnClickListener(view -> selectTab(TAB_PERMISSION));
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
