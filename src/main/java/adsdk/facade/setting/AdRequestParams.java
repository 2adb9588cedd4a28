/*
 * Immutable request settings for a native express ad, built through the nested Builder and read
 * back through the INativeExpressSetting getters. They hold the ad slot id, accepted view width
 * and height, whether a close button is allowed, and the template text colours and flip-text size.
 * The constructor copies the Builder's values once at build(), so later setter calls on the same
 * Builder do not change an object already built.
 */
package adsdk.facade.setting;

import com.zalbevan.protocol.sdk.setting.INativeExpressSetting;

/**
 * 信息流模板广告的请求参数：广告位、可接受的宽高（dp）、是否可关闭，以及模板文字颜色
 */
public class AdRequestParams implements INativeExpressSetting {

    private final String adSenseId;
    private final boolean supportClose;
    private final String titleColor;
    private final String subTitleColor;
    private final String flipTextColor;
    private final int flipTextSize;
    private final int acceptedWidth;
    private final int acceptedHeight;

    private AdRequestParams(Builder builder) {
        this.adSenseId = builder.adSenseId;
        this.supportClose = builder.supportClose;
        this.titleColor = builder.titleColor;
        this.subTitleColor = builder.subTitleColor;
        this.flipTextColor = builder.flipTextColor;
        this.flipTextSize = builder.flipTextSize;
        this.acceptedWidth = builder.acceptedWidth;
        this.acceptedHeight = builder.acceptedHeight;
    }

    @Override
    public String getAdSenseId() {
        return adSenseId;
    }

    @Override
    public int getExpressViewAcceptedWidth() {
        return acceptedWidth;
    }

    @Override
    public int getExpressViewAcceptedHeight() {
        return acceptedHeight;
    }

    @Override
    public boolean isSupportClose() {
        return supportClose;
    }

    @Override
    public String getTitleColor() {
        return titleColor;
    }

    @Override
    public String getSubTitleColor() {
        return subTitleColor;
    }

    @Override
    public String getFlipTextColor() {
        return flipTextColor;
    }

    @Override
    public int getFlipTextSize() {
        return flipTextSize;
    }

    /**
     * Fields left unset keep Java defaults: null for the id and colours, false for supportClose
     * and 0 for sizes and flipTextSize. Neither the setters nor build() check any value.
     */
    public static class Builder {
        private String adSenseId;
        private boolean supportClose;
        private String titleColor;
        private String subTitleColor;
        private String flipTextColor;
        private int flipTextSize;
        private int acceptedWidth;
        private int acceptedHeight;

        public Builder setAdSenseId(String adSenseId) {
            this.adSenseId = adSenseId;
            return this;
        }

        public Builder setSupportClose(boolean supportClose) {
            this.supportClose = supportClose;
            return this;
        }

        public Builder setTitleColor(String titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public Builder setSubTitleColor(String subTitleColor) {
            this.subTitleColor = subTitleColor;
            return this;
        }

        public Builder setFlipTextColor(String flipTextColor) {
            this.flipTextColor = flipTextColor;
            return this;
        }

        public Builder setFlipTextSize(int flipTextSize) {
            this.flipTextSize = flipTextSize;
            return this;
        }

        /**
         * 宽高为 dp，高可为 WRAP_CONTENT
         */
        public Builder setSize(int width, int height) {
            // Width and height are stored as given with no range check, and setting size again
            // replaces both.
            this.acceptedWidth = width;
            this.acceptedHeight = height;
            return this;
        }

        /**
         * Each call returns a new object from the Builder's current values, so one Builder can
         * produce several objects with different settings.
         */
        public AdRequestParams build() {
            return new AdRequestParams(this);
        }
    }
}
