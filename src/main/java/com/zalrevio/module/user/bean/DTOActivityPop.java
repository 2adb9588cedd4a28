/*
 * Data model for one membership campaign popup: pop type, frequency limits, texts, images, the
 * promoted product, and the kinds of app start it may appear on. isAvailable only requires a pop
 * type. isCustomPopValid also needs an image and at least one of cold or hot start. All fields are
 * read through getters; the class has no setters.
 */
package com.zalrevio.module.user.bean;

import android.text.TextUtils;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 会员活动弹窗配置中的一条弹窗
 */
public class DTOActivityPop extends DTOBaseModel {

    private String popType;
    /**
     * Frequency limits are carried as given; this class does not check them. Like every int field
     * here, they are 0 when never set.
     */
    private int intervalDaysAfterClose;
    private int showTimesPerDay;
    private int maxShowTimes;
    private String title;
    private String content;
    private String subContent;
    private SkuInfo skuInfo;
    private String btnTxt;
    private String closeBtnTxt;
    private String img;
    private String bgImg;
    private String lottie;
    private int autoCloseDelaySeconds;
    private String materialId;
    private String activitySuffix;
    private boolean fullScreen;
    private boolean supportColdStart;
    private boolean supportHotStart;

    /**
     * 没有弹窗类型的数据无法判断该由谁展示
     */
    @Override
    public boolean isAvailable() {
        return !TextUtils.isEmpty(popType);
    }

    /**
     * 自定义弹窗至少要有图片才能展示，且冷、热启动至少支持一种
     */
    public boolean isCustomPopValid() {
        // Example: img set, cold start false, hot start true gives valid. An empty img gives
        // invalid, whatever the start flags are.
        return !TextUtils.isEmpty(img) && (supportColdStart || supportHotStart);
    }

    public boolean isFullCustomPop() {
        return fullScreen;
    }

    public boolean isSupportColdStart() {
        return supportColdStart;
    }

    public boolean isSupportHotStart() {
        return supportHotStart;
    }

    public String getPopType() {
        return popType;
    }

    public int getIntervalDaysAfterClose() {
        return intervalDaysAfterClose;
    }

    public int getShowTimesPerDay() {
        return showTimesPerDay;
    }

    public int getMaxShowTimes() {
        return maxShowTimes;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getSubContent() {
        return subContent;
    }

    public SkuInfo getSkuInfo() {
        return skuInfo;
    }

    /**
     * Returns null when no product info is attached, instead of making callers check skuInfo
     * first.
     */
    public String getSkuId() {
        return skuInfo != null ? skuInfo.getSkuId() : null;
    }

    public String getBtnTxt() {
        return btnTxt;
    }

    public String getCloseBtnTxt() {
        return closeBtnTxt;
    }

    public String getImg() {
        return img;
    }

    public String getBgImg() {
        return bgImg;
    }

    public String getLottie() {
        return lottie;
    }

    public int getAutoCloseDelaySeconds() {
        return autoCloseDelaySeconds;
    }

    public String getMaterialId() {
        return materialId;
    }

    public String getActivitySuffix() {
        return activitySuffix;
    }

    /**
     * 弹窗推广的会员商品
     */
    public static class SkuInfo extends DTOBaseModel {
        private String skuId;

        public String getSkuId() {
            return skuId;
        }
    }
}
