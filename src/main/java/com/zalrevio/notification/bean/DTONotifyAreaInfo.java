/*
 * Area that the notification weather belongs to. Only the name decides whether it is usable.
 */
package com.zalrevio.notification.bean;

import android.text.TextUtils;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 通知栏天气所属的地区
 */
public class DTONotifyAreaInfo extends DTOBaseModel {

    private static final long serialVersionUID = 1L;

    private int areaId;
    private int areaType;
    private String areaName;

    public int getAreaId() {
        return areaId;
    }

    public int getAreaType() {
        return areaType;
    }

    public String getAreaName() {
        return areaName;
    }

    @Override
    public boolean isAvailable() {
        // The ids aren't checked, so an area with a name but areaId 0 still counts as available.
        return !TextUtils.isEmpty(areaName);
    }
}
