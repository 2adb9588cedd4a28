// Stand-in for AnyThink (Taku) ad SDK (not served): ATNativeMaterial, what a self-render ad shows; a placeholder is a picture ad titled 广告 with no pictures, icon or ad-choice logo.
package com.anythink.nativead.api;

import java.util.ArrayList;
import java.util.List;

public class ATNativeMaterial {

    public String getTitle() {
        return "广告";
    }

    public String getDescriptionText() {
        return null;
    }

    public String getIconImageUrl() {
        return null;
    }

    public String getMainImageUrl() {
        return null;
    }

    public List<String> getImageUrlList() {
        return new ArrayList<>();
    }

    public String getAdChoiceIconUrl() {
        return null;
    }
}
