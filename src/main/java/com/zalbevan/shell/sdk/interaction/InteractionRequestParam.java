/*
 * Immutable request holding an ad sense id and an accepted view width and height. All three values
 * are copied from the Builder when build runs, so later builder changes never reach a param
 * already built.
 */
package com.zalbevan.shell.sdk.interaction;

import com.zalbevan.protocol.sdk.interaction.IInteractionParam;

/**
 * 互动广告请求参数，宽高为 dp
 */
public class InteractionRequestParam implements IInteractionParam {

    private final String adSenseId;
    private final int acceptedViewWidth;
    private final int acceptedViewHeight;

    private InteractionRequestParam(Builder builder) {
        this.adSenseId = builder.adSenseId;
        this.acceptedViewWidth = builder.acceptedViewWidth;
        this.acceptedViewHeight = builder.acceptedViewHeight;
    }

    @Override
    public String getAdSenseId() {
        return adSenseId;
    }

    @Override
    public int getAcceptedViewWidth() {
        return acceptedViewWidth;
    }

    @Override
    public int getAcceptedViewHeight() {
        return acceptedViewHeight;
    }

    /**
     * Each build creates a new param from the builder's current fields, so one builder can produce
     * several params with different settings.
     */
    public static class Builder {
        private String adSenseId;
        private int acceptedViewWidth;
        private int acceptedViewHeight;

        public Builder setAdSenseId(String adSenseId) {
            this.adSenseId = adSenseId;
            return this;
        }

        /**
         * Width and height are always set together; a size that was never set stays 0 by 0, and no
         * range is checked, so negative values pass through.
         */
        public Builder setAcceptedViewSize(int width, int height) {
            this.acceptedViewWidth = width;
            this.acceptedViewHeight = height;
            return this;
        }

        public InteractionRequestParam build() {
            return new InteractionRequestParam(this);
        }
    }
}
