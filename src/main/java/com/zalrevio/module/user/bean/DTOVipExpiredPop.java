/*
 * Data model for the membership expired or about-to-expire popup: frequency limits, texts, the
 * promoted product and the number of days remaining. Unlike DTOActivityPop it has setters, so it
 * can be filled field by field, and it reuses DTOActivityPop.SkuInfo for the product.
 * isAboutExpired tells the two cases apart, and vipRemainingDays has only a getter.
 */
package com.zalrevio.module.user.bean;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 会员已过期 / 即将过期弹窗的数据
 */
public class DTOVipExpiredPop extends DTOBaseModel {

    private String popType;
    private int intervalDaysAfterClose;
    private int showTimesPerDay;
    private String title;
    private String content;
    private String subContent;
    private DTOActivityPop.SkuInfo skuInfo;
    private String btnText;
    /**
     * Because of the is prefix, the accessor is isAboutExpired and the setter is
     * setIsAboutExpired.
     */
    private boolean isAboutExpired;
    private int vipRemainingDays;

    public String getPopType() {
        return popType;
    }

    public void setPopType(String popType) {
        this.popType = popType;
    }

    public int getIntervalDaysAfterClose() {
        return intervalDaysAfterClose;
    }

    public void setIntervalDaysAfterClose(int intervalDaysAfterClose) {
        this.intervalDaysAfterClose = intervalDaysAfterClose;
    }

    public int getShowTimesPerDay() {
        return showTimesPerDay;
    }

    public void setShowTimesPerDay(int showTimesPerDay) {
        this.showTimesPerDay = showTimesPerDay;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSubContent() {
        return subContent;
    }

    public void setSubContent(String subContent) {
        this.subContent = subContent;
    }

    /**
     * The product object has only a setter; callers read it through getSkuId, which returns null
     * when no product is set.
     */
    public void setSkuInfo(DTOActivityPop.SkuInfo skuInfo) {
        this.skuInfo = skuInfo;
    }

    public String getSkuId() {
        return skuInfo != null ? skuInfo.getSkuId() : null;
    }

    public String getBtnText() {
        return btnText;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    public boolean isAboutExpired() {
        return isAboutExpired;
    }

    public void setIsAboutExpired(boolean isAboutExpired) {
        this.isAboutExpired = isAboutExpired;
    }

    public int getVipRemainingDays() {
        return vipRemainingDays;
    }
}
