// Stand-in for Tanx (Alibaba) ad SDK (not served): TanxAdSlot, one ad request: the ad position (pid).
package com.alimm.tanx.core.request;

public class TanxAdSlot {

    private final String pid;

    private TanxAdSlot(Builder builder) {
        pid = builder.pid;
    }

    public String getPid() {
        return pid;
    }

    public static class Builder {
        private String pid;

        public Builder pid(String pid) {
            this.pid = pid;
            return this;
        }

        public TanxAdSlot build() {
            return new TanxAdSlot(this);
        }
    }
}
