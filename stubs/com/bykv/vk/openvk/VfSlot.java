// Stand-in for Pangle (CSJ) ad SDK (not served): VfSlot, the description of one ad request: the code id and the accepted image size in pixels.
package com.bykv.vk.openvk;

public class VfSlot {

    private final String codeId;
    private final int imgAcceptedWidth;
    private final int imgAcceptedHeight;

    private VfSlot(Builder builder) {
        codeId = builder.codeId;
        imgAcceptedWidth = builder.imgAcceptedWidth;
        imgAcceptedHeight = builder.imgAcceptedHeight;
    }

    public String getCodeId() {
        return codeId;
    }

    public int getImgAcceptedWidth() {
        return imgAcceptedWidth;
    }

    public int getImgAcceptedHeight() {
        return imgAcceptedHeight;
    }

    public static class Builder {
        private String codeId;
        private int imgAcceptedWidth;
        private int imgAcceptedHeight;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            imgAcceptedWidth = width;
            imgAcceptedHeight = height;
            return this;
        }

        public VfSlot build() {
            return new VfSlot(this);
        }
    }
}
