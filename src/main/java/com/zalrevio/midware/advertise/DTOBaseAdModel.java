/*
 * In-house ad sent by cloud config: an image plus click-target fields exposed through IBaseAd.
 * Exposure and close are reported under the position a subclass supplies, and the ad is usable
 * only when it has an image.
 */
package com.zalrevio.midware.advertise;

import android.text.TextUtils;

import ad.tracking.AdReporter;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 云控下发的自营广告：图片和点击跳转信息（由 AdHelper 处理点击），展示、关闭按广告位上报
 */
public abstract class DTOBaseAdModel extends DTOBaseModel implements IBaseAd {

    private String img;
    private String clickType;
    private String link;
    private String deeplink;
    private String targetPage;
    private String webTitle;
    /**
     * Backs needShowToast.
     */
    private boolean showToast;

    /**
     * 广告来源，如自营接口为 2345api
     */
    public abstract String getAdSource();

    /**
     * 广告位，统计和关闭记录按它区分
     */
    public abstract String getAdPosition();

    public String getImg() {
        return img;
    }

    @Override
    public String getClickType() {
        return clickType;
    }

    @Override
    public boolean needShowToast() {
        return showToast;
    }

    @Override
    public String getLink() {
        return link;
    }

    @Override
    public String getDeeplink() {
        return deeplink;
    }

    @Override
    public String getTargetPage() {
        return targetPage;
    }

    @Override
    public String getWebTitle() {
        return webTitle;
    }

    /**
     * Reports a show under getAdPosition; the caller decides when exposure has happened.
     */
    public void onExposure() {
        AdReporter.reportShow(getAdPosition());
    }

    public void onClose() {
        AdReporter.reportEvent("close", getAdPosition());
    }

    /**
     * 没有点击类型的广告只展示不跳转，也算可用；有图片才能展示
     */
    @Override
    public boolean isAvailable() {
        return !TextUtils.isEmpty(img);
    }
}
