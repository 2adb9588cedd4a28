/*
 * Holds the cloud-configured title-bar ad: a style key that chooses how the ad is rendered and,
 * for the self-served style, its ad data. It counts as available only when the style is non-empty.
 */
package com.zalrevio.midware.advertise.titleAd;

import android.text.TextUtils;

import com.melvinex.core.framework.DTOBaseModel;
import com.zalrevio.midware.advertise.DTOBaseAdModel;

public class DTONewTitleBarAd extends DTOBaseModel {

    private String adStyle;
    private DTOSelfRenderTitleAd adInfo;

    public DTOSelfRenderTitleAd getAdInfo() {
        return adInfo;
    }

    public String getAdStyle() {
        return adStyle;
    }

    @Override
    public boolean isAvailable() {
        return !TextUtils.isEmpty(adStyle);
    }

    public void setAdInfo(DTOSelfRenderTitleAd adInfo) {
        this.adInfo = adInfo;
    }

    public void setAdStyle(String adStyle) {
        this.adStyle = adStyle;
    }

    public class DTOSelfRenderTitleAd extends DTOBaseAdModel {

        @Override
        public String getAdSource() {
            return "2345api";
        }

        @Override
        public String getAdPosition() {
            return "title_bar";
        }
    }

    /**
     * Values that HomeTitleAdView matches against adStyle to choose a loading path. A style
     * outside this set loads nothing.
     */
    public interface Style {

        String CLOUD_AD_TEMPLATE = "businessSDKIcon";

        String CLOUD_AD_SELF_RENDER = "businessSDKText";

        String SELF = "selfAd";
    }
}
