/*
 * Builds a feed ad card in code from a self-render ad. The card has the title on top, a video or
 * image area sized from the accepted width, and a bottom row with logo, ad tag, description,
 * action text and an optional close button. Text colors come from the request setting with fixed
 * fallbacks. The finished view tree is registered with the ad, which receives the interaction
 * listener for show and click. setThemeColor affects nothing until build has created the title and
 * description views.
 */
package com.zalbevan.shell.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalbevan.common.util.LogUtil;
import com.zalbevan.protocol.core.ICloudNative;
import com.zalbevan.protocol.sdk.setting.INativeExpressSetting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 中间件的信息流模板：把自渲染广告的标题、图片（或视频）、描述和行动按钮排成一张卡片，
 * 文字颜色取请求设置，再交给渠道注册展示与点击。
 */
final class NativeTemplateView {

    private static final String TAG = "NativeTemplateView";

    private static final String DEFAULT_TITLE_COLOR = "#222222";

    private static final String DEFAULT_SUB_TITLE_COLOR = "#999999";

    private static final String DEFAULT_FLIP_TEXT_COLOR = "#3097FD";

    private static final int DEFAULT_FLIP_TEXT_SIZE = 12;

    private final Activity activity;
    private final INativeExpressSetting setting;
    private final ICloudNative ad;

    /**
     * Kept after build so setThemeColor can recolor them; null until build runs.
     */
    private TextView titleView;
    private TextView descView;

    NativeTemplateView(Activity activity, INativeExpressSetting setting, ICloudNative ad) {
        this.activity = activity;
        this.setting = setting;
        this.ad = ad;
    }

    /**
     * 搭建视图并向渠道注册，返回放进广告位的根视图
     */
    ViewGroup build(boolean slideEnable, ICloudNative.CloudNativeInteractionListener listener, final Runnable onClose) {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(12);
        content.setPadding(padding, padding, padding, padding);

        titleView = new TextView(activity);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setMaxLines(2);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextColor(parseColor(setting.getTitleColor(), DEFAULT_TITLE_COLOR));
        titleView.setText(ad.getTitle());
        content.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        View media = createMedia();
        // Media height is 9/16 of the content width minus the horizontal padding, with a floor of
        // 90 dp. Example: an accepted width of 360 dp at density 3.0 gives 1080 px; minus 72 px of
        // padding that is 1008, so the height is 567 px against a floor of 270 px.
        int mediaWidth = contentWidth() - 2 * padding;
        LinearLayout.LayoutParams mediaParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.max(mediaWidth * 9 / 16, dp(90)));
        mediaParams.topMargin = dp(8);
        content.addView(media, mediaParams);

        LinearLayout bottom = new LinearLayout(activity);
        bottom.setOrientation(LinearLayout.HORIZONTAL);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        // A resource id of 0 means the ad supplies no logo, so none is added.
        if (ad.getClientAdLogoResId() != 0) {
            ImageView logo = new ImageView(activity);
            logo.setImageResource(ad.getClientAdLogoResId());
            bottom.addView(logo, new LinearLayout.LayoutParams(dp(24), dp(12)));
        }
        TextView adTag = new TextView(activity);
        adTag.setText("广告");
        adTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        adTag.setTextColor(parseColor(null, DEFAULT_SUB_TITLE_COLOR));
        bottom.addView(adTag, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        descView = new TextView(activity);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        descView.setSingleLine(true);
        descView.setEllipsize(TextUtils.TruncateAt.END);
        descView.setTextColor(parseColor(setting.getSubTitleColor(), DEFAULT_SUB_TITLE_COLOR));
        descView.setText(ad.getDescription());
        // Zero width with weight 1 lets the description take the row width left between the tag
        // and the action text, with an ellipsis when it is too long.
        LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        descParams.leftMargin = dp(6);
        bottom.addView(descView, descParams);

        TextView flipView = new TextView(activity);
        boolean download = ad.getInteractionType() == ICloudNative.INTERACTION_TYPE_DOWNLOAD;
        flipView.setText(download ? "立即下载" : "查看详情");
        // Sizes ≤ 0 fall back to 12 sp.
        flipView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                setting.getFlipTextSize() > 0 ? setting.getFlipTextSize() : DEFAULT_FLIP_TEXT_SIZE);
        flipView.setTextColor(parseColor(setting.getFlipTextColor(), DEFAULT_FLIP_TEXT_COLOR));
        bottom.addView(flipView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // The close button appears only when the setting allows it. It just runs onClose, which in
        // bindTemplate guards against repeats.
        if (setting.isSupportClose()) {
            TextView closeView = new TextView(activity);
            closeView.setText("✕");
            closeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            closeView.setTextColor(parseColor(null, DEFAULT_SUB_TITLE_COLOR));
            closeView.setPadding(dp(8), 0, 0, 0);
            closeView.setOnClickListener(v -> onClose.run());
            bottom.addView(closeView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomParams.topMargin = dp(8);
        content.addView(bottom, bottomParams);

        // The channel may wrap content in its own container. When it returns null, a plain
        // FrameLayout holds the content instead; that root is what gets registered and returned.
        ViewGroup root = ad.wrapThirdAdContainer(activity, content);
        if (root == null) {
            root = new FrameLayout(activity);
            root.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Title and media are the creative views, the whole content is the click area, and the
        // action text is a direct view. slide_enable passes the slide setting given to build to
        // the channel.
        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(titleView);
        creativeViews.add(media);
        List<View> clickViews = new ArrayList<>();
        clickViews.add(content);
        List<View> directViews = new ArrayList<>();
        directViews.add(flipView);
        Map<String, Object> extras = new HashMap<>();
        extras.put("slide_enable", slideEnable);
        ad.registerViewForInteraction(root, creativeViews, null, listener, clickViews, directViews, extras);
        return root;
    }

    /**
     * 主题色改标题颜色，描述用同色的 60% 透明度
     */
    void setThemeColor(int color) {
        if (titleView != null) {
            titleView.setTextColor(color);
        }
        if (descView != null) {
            // Alpha 0x99 is 153 of 255. Only the RGB channels come from the theme color, so any
            // alpha it carried is replaced.
            descView.setTextColor(Color.argb(0x99, Color.red(color), Color.green(color), Color.blue(color)));
        }
    }

    private View createMedia() {
        // A video ad without a video view falls back to an image like any other ad.
        if (ad.isVideo()) {
            View video = ad.getVideoView(activity);
            if (video != null) {
                return video;
            }
        }
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        List<String> images = ad.getImageList();
        // Uses the first image, or the app icon when the list is null or empty. An empty URL
        // leaves the ImageView blank.
        String url = images == null || images.isEmpty() ? ad.getAppIcon() : images.get(0);
        if (!TextUtils.isEmpty(url)) {
            try {
                Glide.with(activity).load(url).into(image);
            } catch (Throwable e) {
                LogUtil.e(TAG, "load image failed: " + e);
            }
        }
        return image;
    }

    /**
     * Returns pixels either way: the accepted width converted from dp, or the full screen width.
     */
    private int contentWidth() {
        int widthDp = setting.getExpressViewAcceptedWidth();
        if (widthDp > 0) {
            return dp(widthDp);
        }
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    private int dp(float value) {
        // The cast truncates; for example, 12 dp at density 2.75 gives 33 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }

    private static int parseColor(String color, String fallback) {
        // Empty or unparseable colors fall back to the given constant, which is parsed the same
        // way.
        if (!TextUtils.isEmpty(color)) {
            try {
                return Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                LogUtil.e(TAG, "bad color " + color);
            }
        }
        return Color.parseColor(fallback);
    }
}
