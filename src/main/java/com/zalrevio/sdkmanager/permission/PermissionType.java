/*
 * Holds the title and explanation shown above a location permission request. Both constants share
 * one title and differ only in the explanation.
 */
package com.zalrevio.sdkmanager.permission;

/**
 * 申请权限时顶部展示的用途说明
 */
public enum PermissionType {
    LOCATE("位置信息权限使用说明", "用于获取您所在城市的天气预报、预警等信息"),
    LOCATE_NEW("位置信息权限使用说明", "用于定位并添加您所在的城市，为您提供当地天气");

    public final String title;
    public final String description;

    PermissionType(String title, String description) {
        this.title = title;
        this.description = description;
    }
}
