/*
 * Describes the area an IP lookup resolved to, with its id, type, level and full names. Only a
 * positive areaId makes the result usable.
 */
package com.zalrevio.data.remote.model;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * IP 定位到的区域。level：1 城市，2 区县
 */
public class DTOAreaInfoByIp extends DTOBaseModel {

    private static final long serialVersionUID = 1L;

    private int areaId;
    private int areaType;
    private int level;
    private String fullName;
    private String parentFullName;

    public int getAreaId() {
        return areaId;
    }

    public int getAreaType() {
        return areaType;
    }

    public int getLevel() {
        return level;
    }

    public String getFullName() {
        return fullName;
    }

    public String getParentFullName() {
        return parentFullName;
    }

    @Override
    public boolean isAvailable() {
        // An unset int areaId reads as 0 and fails this check, as does a negative id, whatever the
        // names hold.
        return areaId > 0;
    }
}
