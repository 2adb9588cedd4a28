/*
 * Holds the SDK start-up options an app supplies: the application, a debug flag, app id, channel,
 * app key, a consent flag and an initialization callback. Builder.build() is the only way to
 * create one, because the constructor is private. The constructor copies each field through the
 * Builder's static accessors, and the config then exposes only getters, so later builder changes
 * do not reach configs already built.
 */
package adsdk.facade;

import android.app.Application;

import com.zalbevan.shell.sdk.CloudSdk;

public class SdkConfig {

    private Application application;
    private boolean debug;
    private String appId;
    private String channel;
    private String appKey;
    /**
     * This is false unless setConsentGiven(true) was called on the builder.
     */
    private boolean consentGiven;

    private CloudSdk.InitializeCallBack initCallback;

    /**
     * No value is checked here: a field the builder never set comes through as null, or as false
     * for debug and consentGiven. For example, new Builder().setAppId("a").build() gives
     * getApplication() null, getChannel() null and isConsentGiven() false.
     */
    private SdkConfig(Builder builder) {
        this.application = Builder.getApplication(builder);
        this.debug = Builder.isDebug(builder);
        this.appId = Builder.getAppId(builder);
        this.channel = Builder.getChannel(builder);
        this.appKey = Builder.getAppKey(builder);
        this.consentGiven = Builder.isConsentGiven(builder);
        this.initCallback = Builder.getInitCallback(builder);
    }

    public String getAppId() {
        return appId;
    }

    public CloudSdk.InitializeCallBack getInitCallback() {
        return initCallback;
    }

    public Application getApplication() {
        return application;
    }

    public String getAppKey() {
        return appKey;
    }

    public boolean isConsentGiven() {
        return consentGiven;
    }

    public String getChannel() {
        return channel;
    }

    public boolean isDebug() {
        return debug;
    }

    public static class Builder {

        private Application application;
        private boolean debug;
        private String appId;
        private String channel;

        private String appKey;
        private boolean consentGiven;
        private CloudSdk.InitializeCallBack initCallback;

        public Builder() {

        }

        /**
         * These static accessors read a given builder's fields for the SdkConfig constructor. They
         * are public, so any caller holding a builder can read them too.
         */
        public static boolean isDebug(Builder builder) {
            return builder.debug;
        }

        public static String getAppId(Builder builder) {
            return builder.appId;
        }

        public static String getChannel(Builder builder) {
            return builder.channel;
        }

        public static boolean isConsentGiven(Builder builder) {
            return builder.consentGiven;
        }

        public static String getAppKey(Builder builder) {
            return builder.appKey;
        }

        public static Application getApplication(Builder builder) {
            return builder.application;
        }

        public static CloudSdk.InitializeCallBack getInitCallback(Builder builder) {
            return builder.initCallback;
        }

        /**
         * Each setter returns this so calls can be chained; calling a setter twice keeps the last
         * value.
         */
        public Builder setApplication(Application application) {
            this.application = application;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }


        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }


        public Builder setConsentGiven(boolean consentGiven) {
            this.consentGiven = consentGiven;
            return this;
        }

        public Builder setInitCallback(CloudSdk.InitializeCallBack initCallback) {
            this.initCallback = initCallback;
            return this;
        }

        /**
         * Each call makes a new SdkConfig from the builder's current values, so one builder can
         * produce several configs.
         */
        public SdkConfig build() {
            return new SdkConfig(this);
        }
    }

}
