/*
 * Holds one process-wide pair of share image type and content; setShareImg replaces both together,
 * and the getters return the last values set, or null and zero before any set.
 */
package app.share.image;

public class ShareImageInfo {
    private static ShareImageInfo instance;
    private String shareImgContent;
    private int shareImgType;

    private ShareImageInfo() {
    }

    public static ShareImageInfo getInstance() {
        if (instance == null) {
            synchronized (ShareImageInfo.class) {
                if (instance == null) {
                    instance = new ShareImageInfo();
                }
            }
        }
        return instance;
    }

    public String getShareImgContent() {
        return shareImgContent;
    }

    public int getShareImgType() {
        return shareImgType;
    }

    public void setShareImg(int shareImgType, String shareImgContent) {
        this.shareImgType = shareImgType;
        this.shareImgContent = shareImgContent;
    }
}
