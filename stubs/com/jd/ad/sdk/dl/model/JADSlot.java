// Stand-in for JD (JADYun) ad SDK (not served): JADSlot, one ad request: slot id, wait time, size in dp, skip time and whether the skip button shows.
package com.jd.ad.sdk.dl.model;

public class JADSlot {

    private final String slotID;
    private final int tolerateTime;
    private final int width;
    private final int height;
    private final int skipTime;
    private final boolean skipButtonHidden;

    private JADSlot(Builder builder) {
        slotID = builder.slotID;
        tolerateTime = builder.tolerateTime;
        width = builder.width;
        height = builder.height;
        skipTime = builder.skipTime;
        skipButtonHidden = builder.skipButtonHidden;
    }

    public String getSlotID() {
        return slotID;
    }

    /** Width in dp; 0 when the request gave none. */
    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getSkipTime() {
        return skipTime;
    }

    public boolean isSkipButtonHidden() {
        return skipButtonHidden;
    }

    public static class Builder {
        private String slotID;
        private int tolerateTime;
        private int width;
        private int height;
        private int skipTime = 5;
        private boolean skipButtonHidden;

        public Builder setSlotID(String slotID) {
            this.slotID = slotID;
            return this;
        }

        public Builder setTolerateTime(int tolerateTime) {
            this.tolerateTime = tolerateTime;
            return this;
        }

        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setSkipTime(int skipTime) {
            this.skipTime = skipTime;
            return this;
        }

        public Builder setSkipButtonHidden(boolean skipButtonHidden) {
            this.skipButtonHidden = skipButtonHidden;
            return this;
        }

        public JADSlot build() {
            return new JADSlot(this);
        }
    }
}
