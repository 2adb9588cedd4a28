// Stand-in for Honor ad SDK (not served): HnAdConfig, the app id, key, name and privacy controller given to HnAds.init.
package com.hihonor.adsdk.base.init;

public class HnAdConfig {

    private final String appId;
    private final String appKey;
    private final String appName;
    private final boolean supportMultiProcess;
    private final HnCustomController customController;

    /**
     * In this stub the values are only stored: nothing reads them, so the id, key, name and
     * privacy controller change no load.
     */
    private HnAdConfig(Builder builder) {
        appId = builder.appId;
        appKey = builder.appKey;
        appName = builder.appName;
        supportMultiProcess = builder.supportMultiProcess;
        customController = builder.customController;
    }

    public static class Builder {
        private String appId;
        private String appKey;
        private String appName;
        private boolean supportMultiProcess;
        private HnCustomController customController;

        public Builder setSupportMultiProcess(boolean supportMultiProcess) {
            this.supportMultiProcess = supportMultiProcess;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setCustomController(HnCustomController customController) {
            this.customController = customController;
            return this;
        }

        public HnAdConfig build() {
            return new HnAdConfig(this);
        }
    }
}
