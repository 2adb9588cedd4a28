/*
 * Value object for the area the weather service resolved for the located city. It travels inside
 * LocationInfo and is serialized with it, and DBMenuArea reads its id, type and name in place of
 * its own stored values.
 */
package com.melvinex.repository.db.model;

import androidx.annotation.NonNull;

import com.melvinex.core.framework.DTOBaseModel;

import java.util.Objects;

/**
 * 天气接口为定位城市解析出的区域（baseInfo 里的地址码、类型和名称）。
 */
public class DTOLocationArea extends DTOBaseModel {

    private static final long serialVersionUID = 1L;

    private int netAreaId;
    private int netAreaType;
    private String netAreaName;

    public int getNetAreaId() {
        return netAreaId;
    }

    public void setNetAreaId(int netAreaId) {
        this.netAreaId = netAreaId;
    }

    public int getNetAreaType() {
        return netAreaType;
    }

    public void setNetAreaType(int netAreaType) {
        this.netAreaType = netAreaType;
    }

    public String getNetAreaName() {
        return netAreaName;
    }

    public void setNetAreaName(String netAreaName) {
        this.netAreaName = netAreaName;
    }

    @Override
    public boolean isAvailable() {
        // Any positive id counts as available; the type and name are not checked.
        return netAreaId > 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DTOLocationArea)) {
            return false;
        }
        DTOLocationArea that = (DTOLocationArea) o;
        // All three fields take part, so the same id with a different name is a different area.
        // hashCode uses the same fields to stay consistent.
        return netAreaId == that.netAreaId && netAreaType == that.netAreaType
                && Objects.equals(netAreaName, that.netAreaName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(netAreaId, netAreaType, netAreaName);
    }

    @NonNull
    @Override
    public String toString() {
        return "定位区域：" + netAreaName + "(" + netAreaId + "," + netAreaType + ")";
    }
}
