/*
 * Immutable splash request whose fields are copied once from the Builder when build runs. It
 * carries the Activity and views a splash is shown in, plus size, timing and start-type settings,
 * and each getter returns its field unchanged. Only startType has a non-zero default, COLD. Sizes
 * and timeouts left unset stay 0, and the double-splash flag stays false.
 */
package com.zalbevan.shell.sdk.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.zalbevan.protocol.sdk.splash.ISplashRequestParam;

/**
 * 开屏请求参数，容器宽高为像素，超时为毫秒
 */
public class SplashRequestParam implements ISplashRequestParam {

    /**
     * COLD and HOT are the two start-type constants here; setStartType accepts any int, so other
     * values pass through unchecked.
     */
    public static final int COLD = 1;

    public static final int HOT = 2;

    private final String adSenseId;
    private final Activity activity;
    private final ViewGroup adContainer;
    private final ViewGroup skipContainer;
    private final int containerWidth;
    private final int containerHeight;
    private final int startType;
    private final int requestTimeout;
    private final int renderTimeout;
    private final boolean doubleSplashEnable;

    /**
     * Copies every builder field, so later setter calls on the same builder affect only params
     * built afterwards.
     */
    private SplashRequestParam(Builder builder) {
        this.adSenseId = builder.adSenseId;
        this.activity = builder.activity;
        this.adContainer = builder.adContainer;
        this.skipContainer = builder.skipContainer;
        this.containerWidth = builder.containerWidth;
        this.containerHeight = builder.containerHeight;
        this.startType = builder.startType;
        this.requestTimeout = builder.requestTimeout;
        this.renderTimeout = builder.renderTimeout;
        this.doubleSplashEnable = builder.doubleSplashEnable;
    }

    @Override
    public String getAdSenseId() {
        return adSenseId;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public ViewGroup getAdContainer() {
        return adContainer;
    }

    @Override
    public ViewGroup getSkipContainer() {
        return skipContainer;
    }

    @Override
    public int getContainerWidth() {
        return containerWidth;
    }

    @Override
    public int getContainerHeight() {
        return containerHeight;
    }

    @Override
    public int getStartType() {
        return startType;
    }

    @Override
    public int getRequestTimeout() {
        return requestTimeout;
    }

    @Override
    public int getRenderTimeout() {
        return renderTimeout;
    }

    @Override
    public boolean isDoubleSplashEnable() {
        return doubleSplashEnable;
    }

    public static class Builder {
        private String adSenseId;
        private Activity activity;
        private ViewGroup adContainer;
        private ViewGroup skipContainer;
        private int containerWidth;
        private int containerHeight;
        /**
         * Defaults to COLD, so a request that never calls setStartType reports a cold start.
         */
        private int startType = COLD;
        private int requestTimeout;
        private int renderTimeout;
        private boolean doubleSplashEnable;

        public Builder setAdSenseId(String adSenseId) {
            this.adSenseId = adSenseId;
            return this;
        }

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setAdContainer(ViewGroup adContainer) {
            this.adContainer = adContainer;
            return this;
        }

        public Builder setSkipContainer(ViewGroup skipContainer) {
            this.skipContainer = skipContainer;
            return this;
        }

        /**
         * Sets width and height together, in pixels; e.g. setAdSize(1080, 1920) gives
         * getContainerWidth 1080 and getContainerHeight 1920, and if this is never called both
         * stay 0.
         */
        public Builder setAdSize(int width, int height) {
            this.containerWidth = width;
            this.containerHeight = height;
            return this;
        }

        public Builder setStartType(int startType) {
            this.startType = startType;
            return this;
        }

        /**
         * Stored in milliseconds exactly as given; the default 0 is passed on unchanged, and
         * whatever 0 means is up to the code that reads it.
         */
        public Builder setRequestTimeout(int requestTimeout) {
            this.requestTimeout = requestTimeout;
            return this;
        }

        public Builder setRenderTimeout(int renderTimeout) {
            this.renderTimeout = renderTimeout;
            return this;
        }

        public Builder setDoubleSplashEnable(boolean doubleSplashEnable) {
            this.doubleSplashEnable = doubleSplashEnable;
            return this;
        }

        /**
         * Each build returns a new instance with no checks, so a null activity or null containers
         * reach the getters as null.
         */
        public SplashRequestParam build() {
            return new SplashRequestParam(this);
        }
    }
}
