// Stand-in for Noah (Huichuan) ad SDK (not served): GlobalConfig, the SDK-wide options given to NoahSdk.init (the app sets none).
package com.noah.api;

public class GlobalConfig {

    private GlobalConfig() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        public GlobalConfig build() {
            return new GlobalConfig();
        }
    }
}
