/*
 * Immutable request holding only the ad sense id, copied from the Builder when build runs, so
 * later setter calls on the same Builder do not change a param already built. An id that was never
 * set stays null.
 */
package com.zalbevan.shell.sdk.flow;

import com.zalbevan.protocol.sdk.flow.INativeParam;

/**
 * 自渲染信息流请求参数
 */
public class NativeRequestParam implements INativeParam {

    private final String adSenseId;

    private NativeRequestParam(Builder builder) {
        this.adSenseId = builder.adSenseId;
    }

    @Override
    public String getAdSenseId() {
        return adSenseId;
    }

    public static class Builder {
        private String adSenseId;

        public Builder setAdSenseId(String adSenseId) {
            this.adSenseId = adSenseId;
            return this;
        }

        public NativeRequestParam build() {
            return new NativeRequestParam(this);
        }
    }
}
