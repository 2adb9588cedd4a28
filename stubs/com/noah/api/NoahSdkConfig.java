// Stand-in for Noah (Huichuan) ad SDK (not served): NoahSdkConfig, the app key and the host's device-id settings given to NoahSdk.init.
package com.noah.api;

/**
 * A builder-made config holding an app key and outer settings; those settings default to null
 * OAIDs and granted permission.
 */
public class NoahSdkConfig {

    private final String appKey;
    private final NoahOuterSettings outerSettings;

    private NoahSdkConfig(Builder builder) {
        appKey = builder.appKey;
        outerSettings = builder.outerSettings;
    }

    public static abstract class NoahOuterSettings {

        public String getOAID() {
            return null;
        }

        public String getOAID2() {
            return null;
        }

        public boolean grantOaidPermission() {
            return true;
        }
    }

    public static class Builder {
        private String appKey;
        private NoahOuterSettings outerSettings;

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setOuterSettings(NoahOuterSettings outerSettings) {
            this.outerSettings = outerSettings;
            return this;
        }

        public NoahSdkConfig build() {
            return new NoahSdkConfig(this);
        }
    }
}
