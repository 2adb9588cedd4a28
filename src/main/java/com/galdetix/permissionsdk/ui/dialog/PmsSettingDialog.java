/*
 * Dialog that sends the user toward settings, with a layout chosen by scene. In the runtime scene
 * a negative button is shown and the positive button loses its side margins; otherwise only the
 * positive button shows, with 30dp margins. onViewInitialized first merges mDefaultUiConfig into
 * the config and then applies it in bindConfig. Values from setConfig and setScene are used at
 * that point, and configured button texts override the scene-specific positive label.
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
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galdetix.epermission.R;

public class PmsSettingDialog extends BasePermissionDialog {
    public static final String TAG = "PmsSettingDialog";
    private TextView titleView;
    private TextView foreverRejectTitleView;
    private TextView foreverRejectContentView;
    private TextView positiveBtn;
    private TextView negativeBtn;
    /**
     * Any value but SCENE_RUNTIME takes the single-button branch in bindConfig.
     */
    private int scene = SCENE_LAUNCH;
    /**
     * Null until setConfig; after merging it may refer to the default config object itself.
     */
    private DialogConfig config;

    public PmsSettingDialog() {
        config = null;
    }

    /**
     * 用默认外观配置补全未设置的字段，未传入配置时直接使用默认配置
     */
    private void mergeDefaultConfig() {
        if (mDefaultUiConfig != null) {
            // Only the five text fields are filled from defaults; colors and backgrounds stay as
            // given.
            if (config != null) {
                if (TextUtils.isEmpty(config.mainTitle)) {
                    config.mainTitle = mDefaultUiConfig.mainTitle;
                }
                if (TextUtils.isEmpty(config.title)) {
                    config.title = mDefaultUiConfig.title;
                }
                if (TextUtils.isEmpty(config.subtitle)) {
                    config.subtitle = mDefaultUiConfig.subtitle;
                }
                if (TextUtils.isEmpty(config.positiveText)) {
                    config.positiveText = mDefaultUiConfig.positiveText;
                }
                if (TextUtils.isEmpty(config.negativeText)) {
                    config.negativeText = mDefaultUiConfig.negativeText;
                }
            } else {
                // Without a config the default object is used directly, so writes made later in
                // bindConfig, such as default colors, land on mDefaultUiConfig.
                config = mDefaultUiConfig;
            }
        }
    }

    private void bindConfig() {
        Activity activity = getActivity();
        // An attached activity is needed for strings, dp conversion and drawables; without it or a
        // config, the views keep their layout state, including button visibility.
        if (config == null || activity == null) {
            return;
        }
        if (!TextUtils.isEmpty(config.mainTitle)) {
            titleView.setText(config.mainTitle);
        }
        if (!TextUtils.isEmpty(config.title)) {
            foreverRejectTitleView.setText(config.title);
        }
        if (!TextUtils.isEmpty(config.subtitle)) {
            foreverRejectContentView.setText(config.subtitle);
        }


        if (config.positiveTextColor != 0) {
            positiveBtn.setTextColor(config.positiveTextColor);
        }
        // A resource background wins over colors; a zero fill becomes a fixed default stored back
        // into config.
        if (config.positiveBgRes != 0) {
            DrawableUtils.setSafeTextBackground(positiveBtn, config.positiveBgRes);
        } else {
            if (config.positiveBgColor == 0) {
                config.positiveBgColor = Color.parseColor("#FF3097FD");
            }
            Drawable drawable = DrawableUtils.createButtonBackground(activity, config.positiveBgColor, config.positiveStrokeColor, false);
            if (drawable != null) {
                positiveBtn.setBackgroundDrawable(drawable);
            }
        }
        // Null params leave the margins untouched in both scene branches.
        ViewGroup.MarginLayoutParams positiveLayoutParams = ((ViewGroup.MarginLayoutParams) positiveBtn.getLayoutParams());
        // Runtime scene: the positive button drops its horizontal margins and the negative button
        // is shown and styled.
        if (scene == SCENE_RUNTIME) {
            negativeBtn.setVisibility(View.VISIBLE);
            positiveBtn.setText(activity.getString(R.string.go_setting_right_now));
            if (positiveLayoutParams != null) {
                positiveLayoutParams.leftMargin = 0;
                positiveLayoutParams.rightMargin = 0;
                positiveBtn.setLayoutParams(positiveLayoutParams);
            }
            if (config.negativeTextColor != 0) {
                negativeBtn.setTextColor(config.negativeTextColor);
            }
            if (config.negativeBgRes != 0) {
                DrawableUtils.setSafeTextBackground(negativeBtn, config.negativeBgRes);
            } else {
                if (config.negativeBgColor == 0) {
                    config.negativeBgColor = Color.parseColor("#FFFFFFFF");
                }
                Drawable drawable = DrawableUtils.createButtonBackground(activity, config.negativeBgColor, config.negativeStrokeColor, true);
                if (drawable != null) {
                    negativeBtn.setBackgroundDrawable(drawable);
                }
            }
        } else {
            // The negative button is hidden, so its colors and background are not applied in this
            // scene.
            negativeBtn.setVisibility(View.GONE);
            positiveBtn.setText(activity.getString(R.string.pms_go_setting));
            if (positiveLayoutParams != null) {
                positiveLayoutParams.leftMargin = DrawableUtils.dpToPx(activity, 30f);
                positiveLayoutParams.rightMargin = DrawableUtils.dpToPx(activity, 30f);
                positiveBtn.setLayoutParams(positiveLayoutParams);
            }
        }

        // Runs after the scene branch, so a configured text replaces the scene label; e.g. in the
        // runtime scene with positiveText set, that text shows instead of go_setting_right_now.
        if (!TextUtils.isEmpty(config.positiveText)) {
            positiveBtn.setText(config.positiveText);
        }
        if (!TextUtils.isEmpty(config.negativeText)) {
            negativeBtn.setText(config.negativeText);
        }
    }

    /**
     * Read only in bindConfig, so it must be set before the view is initialized.
     */
    public void setScene(int scene) {
        this.scene = scene;
    }

    @Override
    public View getNegativeBtn() {
        return negativeBtn;
    }

    @Override
    public View getPositiveBtn() {
        return positiveBtn;
    }

    @Override
    public int onCreateView() {
        return R.layout.pms_dialog_setting;
    }

    @Override
    public void onViewInitialized(@NonNull View v, @Nullable Bundle savedInstanceState) {
        titleView = v.findViewById(R.id.pms_title_tv);
        foreverRejectTitleView = v.findViewById(R.id.pms_forever_reject_title_tv);
        foreverRejectContentView = v.findViewById(R.id.pms_forever_reject_content_tv);
        positiveBtn = v.findViewById(R.id.pms_positive_btn);
        negativeBtn = v.findViewById(R.id.pms_negative_btn);

        // The merge must come first because bindConfig reads only the merged config.
        mergeDefaultConfig();
        bindConfig();
    }

    public void setConfig(DialogConfig selectConfig) {
        this.config = selectConfig;
    }

}
