// Stand-in for Honor ad SDK (not served): AdSlot, the ad position and render/load type of one request.
package com.hihonor.adsdk.base;

public class AdSlot {

    private final String slotId;
    private final int renderType;
    private final int loadType;

    private AdSlot(Builder builder) {
        slotId = builder.slotId;
        renderType = builder.renderType;
        loadType = builder.loadType;
    }

    public String getSlotId() {
        return slotId;
    }


    public static class Builder {
        private String slotId;
        private int renderType;
        private int loadType;

        public Builder setSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public Builder setRenderType(int renderType) {
            this.renderType = renderType;
            return this;
        }

        public Builder setLoadType(int loadType) {
            this.loadType = loadType;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
