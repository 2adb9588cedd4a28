/*
 * Draws the entry button for a forty-day trend guide pop-up, sizing and styling it from a type
 * string and the member function status. Callers set the type and increaseDistance first, then
 * call updateConfig. That call hands the dialog mode and config to the base class, then runs
 * setTypeView to pick the label, show or hide the logo and content rows, pick the mask image and
 * clamp the button width. Clicks on ll_confirm reach onConfirm, which forwards them to the
 * inherited listener; onShow and onClose only toggle this view's visibility.
 */
package com.zalrevio.module.user.member.view;

import app.core.config.util.ClickUtils;
import common.core.base.utils.DensityUtils;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalrevio.R;
import com.zalrevio.midware.config.DTOMemberFuncConfig;
import com.zalrevio.module.user.member.MemberFuncManager;
import com.zalrevio.view.SafeShadowLayout;

/**
 * 功能：40天趋势弹窗入口
 **/
public class FortyTrendFuncGuideView extends BaseMemberFuncGuideView {
    public static final String TYPE_FORTY_TEMP_RAIN = "fortyTempRain";
    public static final String TYPE_FORT_RAIN = "fortRain";
    public static final String TYPE_HOME_RAIN = "homeRain";
    public static final String TYPE_FORTY_TEMP = "fortyTemp";
    /**
     * Pixel bounds, computed once when the class loads, that clamp the confirm button width in
     * setTypeView.
     */
    public static final int MIN_WIDTH = DensityUtils.dpToPx(157f);
    public static final int MAX_WIDTH = DensityUtils.dpToPx(180f);

    @BindView(R.id.tv_confirm)
    public TextView confirmTv;
    @BindView(R.id.ll_confirm)
    public LinearLayout confirmLl;
    @BindView(R.id.iv_btn_vip_logo)
    public ImageView mBtnVipLogoIv;
    @BindView(R.id.ll_content)
    public LinearLayout mContentLl;
    @BindView(R.id.iv_content_vip_logo)
    public ImageView mContentVipLogoIv;
    @BindView(R.id.gradient_view)
    public View mGradientView;
    @BindView(R.id.iv_mask)
    public ImageView mMaskIv;
    @BindView(R.id.ssl_confirm)
    public SafeShadowLayout mConfirmSsl;

    private float increaseDistance;
    private String type;

    public FortyTrendFuncGuideView(Context context) {
        super(context);
    }

    public FortyTrendFuncGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs for any type not matched in setTypeView. It replaces the label after the width was
     * measured, and in that branch the width falls back to MIN_WIDTH.
     */
    private void applyTrialStyle() {
        confirmTv.setText("立即体验");
        mContentLl.setVisibility(GONE);
        mBtnVipLogoIv.setVisibility(GONE);
    }

    /**
     * Uses a fresh paint that copies only the text size from the view; a null view gives 0.
     */
    private float measureTextWidth(TextView textView) {
        if (textView == null) return 0f;
        TextPaint paint = new TextPaint();
        paint.setTextSize(textView.getTextSize());
        return paint.measureText(String.valueOf(textView.getText()));
    }

    /**
     * ENABLE_WITH_TRY sets the trial label whatever the type. For an unknown type, applyTrialStyle
     * later overwrites the label either way.
     */
    private void setTypeView(MemberFuncManager.MemberFuncStatus memberFuncStatus) {
        if (memberFuncStatus == MemberFuncManager.MemberFuncStatus.ENABLE_WITH_TRY) {
            confirmTv.setText("免费试用30天");
        } else if (TextUtils.equals(type, TYPE_FORTY_TEMP_RAIN)) {
            confirmTv.setText("查看全部");
        } else if (TextUtils.equals(type, TYPE_FORTY_TEMP)) {
            confirmTv.setText("查看全部温度趋势");
        } else if (TextUtils.equals(type, TYPE_FORT_RAIN) || TextUtils.equals(type, TYPE_HOME_RAIN)) {
            confirmTv.setText("查看全部降水日期");
        }

        float baseWidth = measureTextWidth(confirmTv);

        // These casts need confirmLl inside a FrameLayout and confirmTv inside a LinearLayout.
        // Below, mGradientView must sit inside a RelativeLayout and mConfirmSsl inside a
        // LinearLayout; any other parent throws ClassCastException.
        FrameLayout.LayoutParams confirmParams = (FrameLayout.LayoutParams) confirmLl.getLayoutParams();
        LinearLayout.LayoutParams confirmTvParams = (LinearLayout.LayoutParams) confirmTv.getLayoutParams();
        confirmTvParams.leftMargin = TextUtils.equals(type, TYPE_FORTY_TEMP_RAIN)
                ? DensityUtils.dpToPx(2f) : DensityUtils.dpToPx(0f);
        confirmTv.setLayoutParams(confirmTvParams);

        RelativeLayout.LayoutParams gradientParams = (RelativeLayout.LayoutParams) mGradientView.getLayoutParams();
        // Twice increaseDistance, so setIncreaseDistance must run before updateConfig, or the
        // gradient gets width 0.
        gradientParams.width = (int) (increaseDistance * 2);
        mGradientView.setLayoutParams(gradientParams);

        int baseMargin = DensityUtils.dpToPx(16f);
        int vipLogoSize = DensityUtils.dpToPx(34f);
        int extraPadding = DensityUtils.dpToPx(8f);
        // Unknown types keep 0 here, so the button falls back to the minimum width
        float totalWidth = 0f;

        if (TextUtils.equals(type, TYPE_FORTY_TEMP_RAIN)) {
            mContentLl.setVisibility(VISIBLE);
            mContentVipLogoIv.setVisibility(VISIBLE);
            mBtnVipLogoIv.setVisibility(GONE);
            // No logo term here, because the button logo is hidden and the logo inside the content
            // row is shown instead.
            totalWidth = baseWidth + baseMargin + extraPadding * 2;
            mMaskIv.setImageResource(R.drawable.forty_vip_mask);
        } else if (TextUtils.equals(type, TYPE_FORTY_TEMP)) {
            mContentLl.setVisibility(VISIBLE);
            mContentVipLogoIv.setVisibility(GONE);
            mBtnVipLogoIv.setVisibility(VISIBLE);
            totalWidth = vipLogoSize + baseWidth + baseMargin + extraPadding * 2;
            mMaskIv.setImageResource(R.drawable.forty_vip_mask);
        } else if (TextUtils.equals(type, TYPE_FORT_RAIN) || TextUtils.equals(type, TYPE_HOME_RAIN)) {
            mContentLl.setVisibility(GONE);
            mBtnVipLogoIv.setVisibility(VISIBLE);
            totalWidth = vipLogoSize + baseWidth + baseMargin + extraPadding * 2;
            mMaskIv.setImageResource(R.drawable.forty_vip_mask_low);
        } else {
            applyTrialStyle();
        }

        // Clamps the width between MIN_WIDTH and MAX_WIDTH. Where 1dp is 1px and the label
        // measures 100px, fortyTemp gives 34+100+16+16=166, which is kept. fortyTempRain gives
        // 100+16+16=132, raised to 157. A 150px rain label gives 216, cut to 180.
        confirmParams.width = (int) Math.max(MIN_WIDTH, Math.min(MAX_WIDTH, totalWidth));

        // Only the rain types set this top margin; other types leave the shadow layout's margin as
        // it already is.
        if (TextUtils.equals(type, TYPE_FORT_RAIN) || TextUtils.equals(type, TYPE_HOME_RAIN)) {
            LinearLayout.LayoutParams shadowParams = (LinearLayout.LayoutParams) mConfirmSsl.getLayoutParams();
            shadowParams.topMargin = DensityUtils.dpToPx(10f);
            mConfirmSsl.setLayoutParams(shadowParams);
        }

        // Reassigning the params requests a new layout with the clamped width.
        confirmLl.setLayoutParams(confirmParams);
    }

    @OnClick(R.id.ll_confirm)
    public void onConfirm() {
        // Drops a click that follows the previous one too quickly.
        if (ClickUtils.isFastDoubleClick()) return;
        // Reads the inherited listener once into a local, so the null check and the call use the
        // same reference.
        MemberFuncGuideView.MemberListener listener = this.listener;
        if (listener != null) listener.onConfirm();
    }

    @Override
    public void onClose(boolean isUserClickClose) {
        setVisibility(GONE);
    }

    @Override
    public void onShow(String flag) {
        setVisibility(VISIBLE);
    }

    @Override
    public void onInitializeCompleted(View root) {}

    @Override
    public int getInflatedLayout() {
        return R.layout.layout_member_func_guide_pop_forty;
    }

    public void updateConfig(boolean isDialog, MemberFuncManager.MemberFuncStatus memberFuncStatus,
                             DTOMemberFuncConfig config) {
        setDialogMode(isDialog, config);
        setTypeView(memberFuncStatus);
    }

    public void setIncreaseDistance(float increaseDistance) {
        this.increaseDistance = increaseDistance;
    }

    public void setType(String type) {
        this.type = type;
    }
}
