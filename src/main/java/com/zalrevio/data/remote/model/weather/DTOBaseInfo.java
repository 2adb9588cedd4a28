/*
 * Carries the area the weather service actually used, with its network id, type and name. Only a
 * positive network id makes it usable; an unset id reads as 0 and fails.
 */
package com.zalrevio.data.remote.model.weather;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 天气接口返回的区域信息：服务端实际使用的地址码、类型和名称（定位城市按经纬度解析）
 */
public class DTOBaseInfo extends DTOBaseModel {

    private static final long serialVersionUID = 1L;

    private int netAreaId;
    private int netAreaType;
    private String areaName;

    public int getNetAreaId() {
        return netAreaId;
    }

    public int getNetAreaType() {
        return netAreaType;
    }

    public String getAreaName() {
        return areaName;
    }

    @Override
    public boolean isAvailable() {
        return netAreaId > 0;
    }
}
