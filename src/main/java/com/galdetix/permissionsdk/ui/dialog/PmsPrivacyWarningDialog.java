/*
 * Privacy notice dialog whose title, button texts, colors and backgrounds come from an optional
 * PermissionDialogConfig given through setConfig. onViewInitialized looks up the four views and
 * calls bindConfig, which applies each configured value and builds the content text with clickable
 * handling. The button views are exposed through getPositiveBtn and getNegativeBtn. setConfig has
 * to be called before the view is initialized for its values to take effect.
 */
package com.galdetix.permissionsdk.ui.dialog;

import app.permission.ui.privacy.BasePermissionDialog;
import app.permission.ui.model.PermissionDialogConfig;
import app.permission.util.DrawableUtils;
import app.permission.util.PrivacyTextBuilder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galdetix.epermission.R;

/*
 * 隐私国标弹窗
 */

public class PmsPrivacyWarningDialog extends BasePermissionDialog {
    public static final String TAG = "PmsPrivacyWarningDialog";
    private TextView titleView;
    private TextView contentView;
    private TextView positiveBtn;
    private TextView negativeBtn;
    /**
     * Caller-owned config; bindConfig writes default background colors back into it.
     */
    private PermissionDialogConfig pmsDialogConfig;

    private void bindConfig() {
        if (pmsDialogConfig != null) {
            // Empty texts and zero colors or resource ids count as unset and keep the layout's
            // values.
            if (!TextUtils.isEmpty(pmsDialogConfig.mainTitle)) {
                titleView.setText(pmsDialogConfig.mainTitle);
            }
            if (!TextUtils.isEmpty(pmsDialogConfig.positiveText)) {
                positiveBtn.setText(pmsDialogConfig.positiveText);
            }
            if (pmsDialogConfig.positiveTextColor != 0) {
                positiveBtn.setTextColor(pmsDialogConfig.positiveTextColor);
            }
            if (!TextUtils.isEmpty(pmsDialogConfig.negativeText)) {
                negativeBtn.setText(pmsDialogConfig.negativeText);
            }
            if (pmsDialogConfig.negativeTextColor != 0) {
                negativeBtn.setTextColor(pmsDialogConfig.negativeTextColor);
            }
            // A background resource wins over colors; without one, a drawable is built from the
            // fill and stroke colors.
            if (pmsDialogConfig.positiveBgRes != 0) {
                DrawableUtils.setSafeTextBackground(positiveBtn, pmsDialogConfig.positiveBgRes);
            } else {
                if (pmsDialogConfig.positiveBgColor == 0) {
                    // A zero fill is replaced by a fixed default and stored in the config, so
                    // later binds reuse it.
                    pmsDialogConfig.positiveBgColor = Color.parseColor("#FF3097FD");
                }
                Context context = getContext();
                // Passes false as the final flag, where the negative button passes true; a null
                // drawable leaves the existing background in place.
                Drawable drawable = DrawableUtils.createButtonBackground(context, pmsDialogConfig.positiveBgColor, pmsDialogConfig.positiveStrokeColor, false);
                if (drawable != null) {
                    positiveBtn.setBackgroundDrawable(drawable);
                }
            }
            if (pmsDialogConfig.negativeBgRes != 0) {
                DrawableUtils.setSafeTextBackground(negativeBtn, pmsDialogConfig.negativeBgRes);
            } else {
                if (pmsDialogConfig.negativeBgColor == 0) {
                    pmsDialogConfig.negativeBgColor = Color.parseColor("#FFFFFFFF");
                }
                Context context = getContext();
                Drawable drawable = DrawableUtils.createButtonBackground(context, pmsDialogConfig.negativeBgColor, pmsDialogConfig.negativeStrokeColor, true);
                if (drawable != null) {
                    negativeBtn.setBackgroundDrawable(drawable);
                }
            }
        }
        // Built even when pmsDialogConfig is null, from the content string resource, the config
        // and the inherited mInnerConfirmClickListener.
        SpannableStringBuilder builder = PrivacyTextBuilder.buildPrivacyText(getContext(),
                R.string.pms_privacy_warning_content,
                pmsDialogConfig,
                mInnerConfirmClickListener);
        // A transparent highlight hides the press color on any clickable spans, and
        // LinkMovementMethod below is what lets those spans respond to taps.
        contentView.setHighlightColor(Color.TRANSPARENT);
        contentView.setText(builder);
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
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
        return R.layout.pms_dialog_privacy_warning;
    }

    @Override
    public void onViewInitialized(@NonNull View v, @Nullable Bundle savedInstanceState) {
        // The fields are assigned here, so bindConfig and the button getters see null before this
        // call.
        titleView = v.findViewById(R.id.pms_privacy_warning_title_tv);
        contentView = v.findViewById(R.id.pms_privacy_warning_content_tv);
        positiveBtn = v.findViewById(R.id.pms_positive_btn);
        negativeBtn = v.findViewById(R.id.pms_negative_btn);
        bindConfig();
    }

    /**
     * Read only when the view is initialized, so a config set afterwards does not change views
     * already shown.
     */
    public void setConfig(PermissionDialogConfig config) {
        this.pmsDialogConfig = config;
    }
}
