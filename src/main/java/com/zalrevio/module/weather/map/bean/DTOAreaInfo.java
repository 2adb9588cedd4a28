/*
 * A plain response model for an area's coordinates, its name and an optional display name. Only
 * getShowName adds logic.
 */
package com.zalrevio.module.weather.map.bean;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 气泡和周边景点接口返回的所在地区：名称和经纬度
 */
public class DTOAreaInfo extends DTOBaseModel {

    private double lat;
    private double lon;
    private String name;
    private String showName;

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public String getName() {
        return name;
    }

    /**
     * 气泡标题用的名称，没有时用地区名
     */
    public String getShowName() {
        // Both null and an empty string count as missing here.
        return showName != null && !showName.isEmpty() ? showName : name;
    }
}
