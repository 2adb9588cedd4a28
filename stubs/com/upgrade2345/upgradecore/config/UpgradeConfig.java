// Stand-in for the maker's upgrade SDK com.upgrade2345 (not served): what the host registers for update checks (app key, channel, minimum interval between automatic checks, dialog).
package com.upgrade2345.upgradecore.config;

import com.upgrade2345.upgradeui.widget.dialog.DefaultUpgradeDialogMaker;

public class UpgradeConfig {

    public final String appkey;
    public final boolean needReportIgnoreTime;
    public final DefaultUpgradeDialogMaker dialogMaker;
    public final long intervalRequestTime;
    public final String channel;

    private UpgradeConfig(UpgradeConfigBuilder builder) {
        appkey = builder.appkey;
        needReportIgnoreTime = builder.needReportIgnoreTime;
        dialogMaker = builder.dialogMaker == null ? new DefaultUpgradeDialogMaker() : builder.dialogMaker;
        intervalRequestTime = builder.intervalRequestTime;
        channel = builder.channel;
    }

    public static class UpgradeConfigBuilder {
        private String appkey;
        private boolean needReportIgnoreTime;
        private DefaultUpgradeDialogMaker dialogMaker;
        private long intervalRequestTime;
        private String channel;

        public UpgradeConfigBuilder setAppkey(String appkey) {
            this.appkey = appkey;
            return this;
        }

        public UpgradeConfigBuilder setNeedReportIgnoreTime(boolean needReportIgnoreTime) {
            this.needReportIgnoreTime = needReportIgnoreTime;
            return this;
        }

        public UpgradeConfigBuilder setUpgradeDialogMaker(DefaultUpgradeDialogMaker dialogMaker) {
            this.dialogMaker = dialogMaker;
            return this;
        }

        /** Milliseconds. */
        public UpgradeConfigBuilder setIntervalRequestTim(long intervalRequestTime) {
            this.intervalRequestTime = intervalRequestTime;
            return this;
        }

        public UpgradeConfigBuilder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public UpgradeConfig build() {
            return new UpgradeConfig(this);
        }
    }
}
