/*
 * Holds the immutable settings of the exposure SDK, which are filled in through a nested builder.
 * Callers create ExposerConfigBuilder with the two helpers, chain its setters, then call build().
 * The constructor copies each builder field through the builder's static accessors. Building also
 * writes two process-wide statics, the logger's enabled flag and ConfigDefaults.maxRetries, so the
 * last config built decides logging and the retry default for later builders.
 */
package app.exposer.util;

import ads.track.forward.ConfigDefaults;
import ads.track.forward.TrackingForwarder;

import app.track.request.CallbackWrapper;

import com.tanx.exposer.achieve.AdMonitorType;
import com.tanx.exposer.framework.tanxc_do.tanxc_do;

import java.util.Arrays;
import java.util.List;

public final class ExposerConfig {
    private final CallbackWrapper requestHelper;
    private final TrackingForwarder eventTracker;
    private final int maxRetries;
    private final boolean cacheEnabled;
    private final int sampleRate;
    private final boolean reportEnabled;
    private boolean debugMode;
    private final List<AdMonitorType> monitorTypes;
    private final tanxc_do callback;
    private final String appId;
    private final String slotId;

    public ExposerConfig(ExposerConfigBuilder builder) {
        maxRetries = ExposerConfigBuilder.getMaxRetries(builder);
        cacheEnabled = ExposerConfigBuilder.isCacheEnabled(builder);
        reportEnabled = ExposerConfigBuilder.isReportEnabled(builder);
        sampleRate = ExposerConfigBuilder.getSampleRate(builder);
        monitorTypes = ExposerConfigBuilder.getMonitorTypes(builder);
        // The helpers from the builder are wrapped here, so the getters return the CallbackWrapper
        // and TrackingForwarder instances rather than the objects the builder received.
        requestHelper = new CallbackWrapper(ExposerConfigBuilder.getRequestHelper(builder));
        eventTracker = new TrackingForwarder(ExposerConfigBuilder.getEventTracker(builder));
        callback = ExposerConfigBuilder.getCallback(builder);
        debugMode = ExposerConfigBuilder.isDebugMode(builder);
        appId = ExposerConfigBuilder.getAppId(builder);
        slotId = ExposerConfigBuilder.getSlotId(builder);
        // This is a global side effect: logging turns on or off for every ExposerLogger call in
        // the process, not just for users of this config.
        ExposerLogger.enabled = ExposerConfigBuilder.isLoggingEnabled(builder);
        // Writing the retry count back makes it the default for the next builder, because builders
        // read ConfigDefaults.maxRetries when they are constructed; for example, setMaxRetries(3)
        // then build() makes a fresh builder start at 3 as well.
        ConfigDefaults.maxRetries = maxRetries;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public boolean isReportEnabled() {
        return reportEnabled;
    }

    public String getAppId() {
        return appId;
    }

    public String getSlotId() {
        return slotId;
    }

    public TrackingForwarder getEventTracker() {
        return eventTracker;
    }

    public tanxc_do getCallback() {
        return callback;
    }

    public List<AdMonitorType> getMonitorTypes() {
        return monitorTypes;
    }

    /**
     * Returns the CallbackWrapper created in the constructor, typed as the interface the builder
     * accepted.
     */
    public com.tanx.exposer.framework.tanxc_if.tanxc_do getRequestHelper() {
        return requestHelper;
    }

    /**
     * Mutable collector of settings; each setter returns the same builder for chaining, and
     * nothing is validated before build().
     */
    public static class ExposerConfigBuilder {
        private final com.tanx.exposer.framework.tanxc_if.tanxc_do requestHelper;
        private final com.tanx.exposer.framework.tanxc_for.tanxc_do eventTracker;
        /**
         * Read once when the builder is created, so a later change to ConfigDefaults.maxRetries
         * does not reach a builder that already exists.
         */
        private int maxRetries = ConfigDefaults.maxRetries;
        private boolean cacheEnabled = true;
        private boolean reportEnabled = true;
        private int sampleRate = 5;
        private boolean loggingEnabled;
        /**
         * Arrays.asList gives a fixed-size list, and the config hands out this same list, so
         * adding or removing types through getMonitorTypes throws UnsupportedOperationException.
         */
        private List<AdMonitorType> monitorTypes =  Arrays.asList(AdMonitorType.CLICK, AdMonitorType.EXPOSE,AdMonitorType.INTERACT);
        private boolean debugMode = false;
        private tanxc_do callback;
        private String appId;
        private String slotId;

        public ExposerConfigBuilder(com.tanx.exposer.framework.tanxc_if.tanxc_do requestHelper,
                                    com.tanx.exposer.framework.tanxc_for.tanxc_do eventTracker) {
            this.requestHelper = requestHelper;
            this.eventTracker = eventTracker;
        }

        /**
         * When these are left null or empty, ExposerUtils.getUserAgent substitutes the app's
         * package name and version name.
         */
        public ExposerConfigBuilder setAppAndSlot(String appId, String sloId) {
            this.appId = appId;
            this.slotId = sloId;
            return this;
        }

        public ExposerConfigBuilder setMaxRetries(int maxRetries) {
            this.maxRetries = maxRetries;
            return this;
        }

        public ExposerConfigBuilder setCacheEnabled(boolean cacheEnabled) {
            this.cacheEnabled = cacheEnabled;
            return this;
        }

        /**
         * This is copied into the static ExposerLogger.enabled only when build() runs, not when
         * this setter is called.
         */
        public ExposerConfigBuilder setLoggingEnabled(boolean loggingEnabled) {
            this.loggingEnabled = loggingEnabled;
            return this;
        }

        public ExposerConfigBuilder setReportEnabled(boolean reportEnabled){
            this.reportEnabled= reportEnabled;
            return this;
        }

        public ExposerConfig build() {
            return new ExposerConfig(this);
        }


        /**
         * These static accessors let the ExposerConfig constructor read the builder's private
         * fields one by one; they do no copying or checking.
         */
        public static int getMaxRetries(ExposerConfigBuilder builder) {
            return builder.maxRetries;
        }

        public static boolean isCacheEnabled(ExposerConfigBuilder builder) {
            return builder.cacheEnabled;
        }

        public static com.tanx.exposer.framework.tanxc_if.tanxc_do getRequestHelper(ExposerConfigBuilder builder) {
            return builder.requestHelper;
        }

        public static com.tanx.exposer.framework.tanxc_for.tanxc_do getEventTracker(ExposerConfigBuilder builder) {
            return builder.eventTracker;
        }

        public static boolean isLoggingEnabled(ExposerConfigBuilder builder) {
            return builder.loggingEnabled;
        }

        public static boolean isReportEnabled(ExposerConfigBuilder builder){
            return builder.reportEnabled;
        }

        public static boolean isDebugMode(ExposerConfigBuilder builder) {
            return builder.debugMode;
        }

        public static tanxc_do getCallback(ExposerConfigBuilder builder) {
            return builder.callback;
        }

        public static int getSampleRate(ExposerConfigBuilder builder) {
            return builder.sampleRate;
        }

        public static List getMonitorTypes(ExposerConfigBuilder builder) {
            return builder.monitorTypes;
        }

        public static String getAppId(ExposerConfigBuilder builder) {
            return builder.appId;
        }

        public static String getSlotId(ExposerConfigBuilder builder) {
            return builder.slotId;
        }


    }
}
