package com.zalrevio.midware.config;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 云控的气象地图类型，工具栏按下发顺序展示；配了 deeplink 或 url 的类型点击后跳转，不在地图上绘制
 */
public class DTOWeatherMapTypeConfig extends DTOBaseModel {

    /**
     * 类型，如 mapRain、mapTemperature
     */
    private String type;
    /**
     * 工具栏上显示的名称
     */
    private String name;
    /**
     * 跳转的 H5 地址
     */
    private String url;
    /**
     * H5 页面标题
     */
    private String urlTitle;
    /**
     * 跳转的 deeplink，优先于 url
     */
    private String deeplink;

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlTitle() {
        return urlTitle;
    }

    public String getDeeplink() {
        return deeplink;
    }
}
