/*
 * Title-bar native ad view built entirely in code: this view holds an inner container, which holds
 * a horizontal row of a 20dp icon, a single-line title capped at 120dp and a close mark.
 * getCustomAdContainer and getCustomAdView expose the container and the row to callers, bindEntity
 * fills the title and icon, and setOnCloseClickListener wires the close mark. setThemeColor
 * recolors the title and close mark together, starting from white.
 */
package com.zalrevio.midware.advertise.titleAd;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvinex.core.cache.ImageService;
import com.zalbevan.protocol.core.ICloudNative;

import common.core.base.utils.DensityUtils;

/**
 * 首页标题栏的自渲染广告：图标、一行标题和关闭按钮，文字随主题色变化
 */
public class HomeTitleSelfRenderNativeAdView extends FrameLayout {

    private final FrameLayout adContainer;
    private final LinearLayout adView;
    private final ImageView iconView;
    private final TextView titleView;
    private final TextView closeView;

    public HomeTitleSelfRenderNativeAdView(Context context) {
        super(context);
        adContainer = new FrameLayout(context);
        adView = new LinearLayout(context);
        adView.setOrientation(LinearLayout.HORIZONTAL);
        adView.setGravity(Gravity.CENTER_VERTICAL);
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The icon is a fixed 20dp square, center-cropped so an image of any ratio fills it.
        adView.addView(iconView, new LinearLayout.LayoutParams(DensityUtils.dp(20), DensityUtils.dp(20)));
        titleView = new TextView(context);
        titleView.setSingleLine(true);
        // Titles wider than 120dp are cut with an ellipsis at the end.
        titleView.setEllipsize(TruncateAt.END);
        titleView.setMaxWidth(DensityUtils.dp(120));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        titleView.setPadding(DensityUtils.dp(4), 0, DensityUtils.dp(4), 0);
        adView.addView(titleView);
        closeView = new TextView(context);
        // The close mark is plain text, so setThemeColor recolors it along with the title; the
        // content description gives screen readers a label.
        closeView.setText("×");
        closeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        closeView.setContentDescription("关闭");
        adView.addView(closeView);
        adContainer.addView(adView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(adContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // White is the starting color until bindEntity or a caller applies another.
        setThemeColor(Color.WHITE);
    }

    public ViewGroup getCustomAdContainer() {
        return adContainer;
    }

    public View getCustomAdView() {
        return adView;
    }

    public void setOnCloseClickListener(View.OnClickListener listener) {
        closeView.setOnClickListener(listener);
    }

    /**
     * 图标取应用图标，没有时取第一张图；主题色为 0 时保持当前颜色
     */
    public void bindEntity(ICloudNative cloudNative, int themeColor) {
        if (cloudNative == null) {
            return;
        }
        // Falls back to the description when the title is empty or null.
        titleView.setText(TextUtils.isEmpty(cloudNative.getTitle()) ? cloudNative.getDescription() : cloudNative.getTitle());
        String icon = cloudNative.getAppIcon();
        // Example: no app icon and images [a, b] loads a; with no app icon and no images nothing
        // is loaded and the icon view keeps what it showed before.
        if (TextUtils.isEmpty(icon) && cloudNative.getImageList() != null && !cloudNative.getImageList().isEmpty()) {
            icon = cloudNative.getImageList().get(0);
        }
        if (!TextUtils.isEmpty(icon)) {
            ImageService.loadUrl(iconView, icon);
        }
        // 0 means no theme color was given, so fully transparent black can't be applied through
        // this method.
        if (themeColor != 0) {
            setThemeColor(themeColor);
        }
    }

    public void setThemeColor(int themeColor) {
        titleView.setTextColor(themeColor);
        closeView.setTextColor(themeColor);
    }
}
