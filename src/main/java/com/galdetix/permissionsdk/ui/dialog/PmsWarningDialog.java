/*
 * Explains a permission in a dialog with a single button. onViewInitialized finds the views, then
 * mergeDefaultConfig fills gaps in the caller's DialogConfig from the inherited mDefaultUiConfig.
 * bindConfig then writes the texts, the images, and the button's label and background. The label
 * depends on scene, and both scene and config are read only at view creation, so setScene and
 * setConfig must be called before that.
 */
package com.galdetix.permissionsdk.ui.dialog;

import app.permission.ui.privacy.BasePermissionDialog;
import app.permission.ui.model.DialogConfig;
import app.permission.util.DrawableUtils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galdetix.epermission.R;

/**
 * 权限说明弹窗：系统弹窗被拒绝后说明权限用途，点击“我知道了”再次申请
 */
public class PmsWarningDialog extends BasePermissionDialog {
    private ImageView backgroundView;
    private ImageView iconView;
    private TextView mainTitleView;
    private TextView titleView;
    private TextView contentView;
    private TextView positiveBtn;
    /**
     * Defaults to the launch scene; only SCENE_RUNTIME changes the button label.
     */
    private int scene = SCENE_LAUNCH;
    private DialogConfig config;

    /**
     * 用默认配置补全未设置的文案和图标，未传入配置时直接使用默认配置
     */
    private void mergeDefaultConfig() {
        // Without defaults, the config is used as given, and a null config leaves the layout
        // untouched.
        if (mDefaultUiConfig == null) {
            return;
        }
        if (config == null) {
            // With no caller config, the default object itself is used, so later writes in
            // bindConfig land in that default object.
            config = mDefaultUiConfig;
            return;
        }
        // Only empty texts and null images are filled; fields the caller set are kept, and the
        // caller's object is changed in place.
        if (TextUtils.isEmpty(config.mainTitle)) {
            config.mainTitle = mDefaultUiConfig.mainTitle;
        }
        if (TextUtils.isEmpty(config.title)) {
            config.title = mDefaultUiConfig.title;
        }
        if (TextUtils.isEmpty(config.subtitle)) {
            config.subtitle = mDefaultUiConfig.subtitle;
        }
        if (config.icon == null) {
            config.icon = mDefaultUiConfig.icon;
        }
        if (config.backgroundIcon == null) {
            config.backgroundIcon = mDefaultUiConfig.backgroundIcon;
        }
    }

    private void bindConfig() {
        Activity activity = getActivity();
        // Returns when no config is left after merging or the dialog has no Activity.
        if (config == null || activity == null) {
            return;
        }
        if (!TextUtils.isEmpty(config.mainTitle)) {
            mainTitleView.setText(config.mainTitle);
        }
        if (!TextUtils.isEmpty(config.title)) {
            titleView.setText(config.title);
        }
        // An empty subtitle hides the content line rather than showing blank space.
        if (!TextUtils.isEmpty(config.subtitle)) {
            contentView.setText(config.subtitle);
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
        }
        setImage(iconView, config.icon);
        setImage(backgroundView, config.backgroundIcon);

        // 启动时申请只需告知用途，运行时申请引导用户去开启
        positiveBtn.setText(activity.getString(scene == SCENE_RUNTIME ? R.string.pms_go_open : R.string.pms_known));
        // A configured positiveText replaces the scene-based label.
        if (!TextUtils.isEmpty(config.positiveText)) {
            positiveBtn.setText(config.positiveText);
        }
        if (config.positiveTextColor != 0) {
            positiveBtn.setTextColor(config.positiveTextColor);
        }
        // A background resource wins; otherwise the color, defaulted when 0, builds the drawable.
        if (config.positiveBgRes != 0) {
            DrawableUtils.setSafeTextBackground(positiveBtn, config.positiveBgRes);
        } else {
            if (config.positiveBgColor == 0) {
                // Stored back into config, so the chosen default stays on that object.
                config.positiveBgColor = Color.parseColor("#FF3097FD");
            }
            Drawable drawable = DrawableUtils.createButtonBackground(activity, config.positiveBgColor, 0, false);
            if (drawable != null) {
                positiveBtn.setBackgroundDrawable(drawable);
            }
        }
    }

    private void setImage(ImageView imageView, Drawable drawable) {
        // A null drawable hides the view, so an absent icon or background takes no space.
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    /**
     * 必须在弹窗展示前设置，配置对象会被默认配置补全
     */
    public void setConfig(DialogConfig config) {
        this.config = config;
    }

    @Override
    public int onCreateView() {
        return R.layout.pms_dialog_warning;
    }

    @Override
    public void onViewInitialized(@NonNull View v, @Nullable Bundle savedInstanceState) {
        backgroundView = v.findViewById(R.id.pms_warning_bg_iv);
        iconView = v.findViewById(R.id.pms_warning_icon_iv);
        mainTitleView = v.findViewById(R.id.pms_title_tv);
        titleView = v.findViewById(R.id.pms_warning_title_tv);
        contentView = v.findViewById(R.id.pms_warning_content_tv);
        positiveBtn = v.findViewById(R.id.pms_positive_btn);

        // The merge runs before binding so the defaults are in place when the views are filled.
        mergeDefaultConfig();
        bindConfig();
    }

    @Override
    public View getPositiveBtn() {
        return positiveBtn;
    }

    /**
     * 只有“我知道了”一个按钮，点击后由监听继续申请
     */
    @Override
    public View getNegativeBtn() {
        return null;
    }
}
