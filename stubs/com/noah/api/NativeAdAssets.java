// Stand-in for Noah (Huichuan) ad SDK (not served): NativeAdAssets, what a native ad shows; a placeholder is a valid picture ad titled 广告, with no pictures, icon or app.
package com.noah.api;

import java.util.Collections;
import java.util.List;

public class NativeAdAssets {

    public boolean isAppAd() {
        return false;
    }

    public boolean isValid() {
        return true;
    }

    public boolean isVideo() {
        return false;
    }

    public List<Image> getCovers() {
        return Collections.emptyList();
    }

    public Image getCover() {
        return null;
    }

    public Image getIcon() {
        return null;
    }

    public String getTitle() {
        return "广告";
    }

    public String getDescription() {
        return null;
    }
}
