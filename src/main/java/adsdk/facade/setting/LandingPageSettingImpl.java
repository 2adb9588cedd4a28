/*
 * Immutable title-bar style for the ad landing page, filled through the nested Builder and exposed
 * through the ILandingPageSetting getters. Colours are kept as the strings passed in, with no
 * parsing, and the title bar height is a pixel value. build() copies the Builder's current values,
 * so later setter calls do not affect an object already built.
 */
package adsdk.facade.setting;

import com.zalbevan.protocol.sdk.setting.ILandingPageSetting;

/**
 * 广告落地页标题栏样式
 */
public class LandingPageSettingImpl implements ILandingPageSetting {

    private final String titleBarBackgroundColor;
    private final String titleBarButtonColor;
    private final String progressBarColor;
    private final int titleBarHeight;

    private LandingPageSettingImpl(Builder builder) {
        this.titleBarBackgroundColor = builder.titleBarBackgroundColor;
        this.titleBarButtonColor = builder.titleBarButtonColor;
        this.progressBarColor = builder.progressBarColor;
        this.titleBarHeight = builder.titleBarHeight;
    }

    @Override
    public String getTitleBarBackgroundColor() {
        return titleBarBackgroundColor;
    }

    @Override
    public String getTitleBarButtonColor() {
        return titleBarButtonColor;
    }

    @Override
    public String getProgressBarColor() {
        return progressBarColor;
    }

    @Override
    public int getTitleBarHeight() {
        return titleBarHeight;
    }

    /**
     * Unset colours stay null and an unset height stays 0; nothing is validated, so an invalid
     * colour string is passed through unchanged to whatever reads the getters.
     */
    public static class Builder {
        private String titleBarBackgroundColor;
        private String titleBarButtonColor;
        private String progressBarColor;
        private int titleBarHeight;

        public Builder setTitleBarBackgroundColor(String color) {
            this.titleBarBackgroundColor = color;
            return this;
        }

        public Builder setTitleBarButtonColor(String color) {
            this.titleBarButtonColor = color;
            return this;
        }

        public Builder setProgressBarColor(String color) {
            this.progressBarColor = color;
            return this;
        }

        /**
         * 像素
         */
        public Builder setTitleBarHeight(int height) {
            this.titleBarHeight = height;
            return this;
        }

        /**
         * Each call creates a new object, so one Builder can be reused after changing some
         * setters.
         */
        public LandingPageSettingImpl build() {
            return new LandingPageSettingImpl(this);
        }
    }
}
