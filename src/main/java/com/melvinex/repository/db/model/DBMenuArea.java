/*
 * Room entity for one entry in the user's city menu. It is built from a county row, an
 * international city, a located AreaInfo or a chosen point of interest. The getReal* methods swap
 * the stored netAreaId and netAreaType for the area the weather service resolved, but only for the
 * located entry with a valid resolved area. Display names, getAreaFlag and isEqualsArea all treat
 * an aoiId of null, "" or "0" as no point of interest, the same rule MenuAreaDao applies.
 */
package com.melvinex.repository.db.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import app.core.data.model.area.AreaInfo;

import java.io.Serializable;

/**
 * 用户添加的城市（城市菜单）。netAreaType：1 国际城市，2 国内区县，3 乡镇片区。
 * 定位城市的 locationInfo 里存有天气接口解析出的区域，getReal* 优先取它。
 */
@Entity(tableName = "menu_area")
public class DBMenuArea implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int AREA_TYPE_INTERNATIONAL = 1;
    public static final int AREA_TYPE_COUNTY = 2;
    public static final int AREA_TYPE_TOWN = 3;

    /**
     * Room generates the id on insert; it stays 0 on objects not yet saved.
     */
    @PrimaryKey(autoGenerate = true)
    private long id;
    /**
     * Kept as text, while getRealNetAreaId parses netAreaId to an int; each constructor here sets
     * both ids to the same value.
     */
    private String areaId;
    private String areaName;
    private String fullName;
    private String netAreaId;
    private int netAreaType;
    private String aoiId;
    private String aoiName;
    private double longitude;
    private double latitude;
    private boolean location;
    private boolean isDefault;
    /**
     * Stored as JSON text through AreaTypeConverters.
     */
    private LocationInfo locationInfo;

    public DBMenuArea() {
    }

    @Ignore
    public DBMenuArea(DBChinaCounty county) {
        this.areaId = String.valueOf(county.getAreaId());
        this.netAreaId = this.areaId;
        // Copies the county's areaType as netAreaType, so it relies on the county table using the
        // same numbers as the AREA_TYPE constants.
        this.netAreaType = county.getAreaType();
        this.areaName = county.getName();
        this.fullName = county.getFullName();
    }

    @Ignore
    public DBMenuArea(DBInternationalCity city) {
        this.areaId = String.valueOf(city.getAreaId());
        this.netAreaId = this.areaId;
        this.netAreaType = AREA_TYPE_INTERNATIONAL;
        this.areaName = city.getName();
        this.fullName = city.getName();
    }

    /**
     * 定位成功的区域
     */
    @Ignore
    public DBMenuArea(AreaInfo areaInfo) {
        // Starts from the county copy, then replaces fullName and marks the entry as the located
        // city; areaInfo.getCounty() must be non-null because the county constructor dereferences
        // it.
        this(areaInfo.getCounty());
        this.fullName = areaInfo.getFullName();
        this.location = true;
        this.locationInfo = areaInfo.getLocationInfo();
        // Without LocationInfo the coordinates stay 0.
        if (locationInfo != null) {
            this.longitude = locationInfo.getLongitude();
            this.latitude = locationInfo.getLatitude();
        }
    }

    /**
     * 搜索选中的兴趣点，由接口解析出所在区域
     */
    @Ignore
    public DBMenuArea(int areaId, int areaType, String areaName, String fullName, String aoiId, String aoiName,
                      double longitude, double latitude) {
        this.areaId = String.valueOf(areaId);
        this.netAreaId = this.areaId;
        this.netAreaType = areaType;
        this.areaName = areaName;
        this.fullName = fullName;
        this.aoiId = aoiId;
        this.aoiName = aoiName;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getNetAreaId() {
        return netAreaId;
    }

    public void setNetAreaId(String netAreaId) {
        this.netAreaId = netAreaId;
    }

    public int getNetAreaType() {
        return netAreaType;
    }

    public void setNetAreaType(int netAreaType) {
        this.netAreaType = netAreaType;
    }

    public String getAoiId() {
        return aoiId;
    }

    public void setAoiId(String aoiId) {
        this.aoiId = aoiId;
    }

    public String getAoiName() {
        return aoiName;
    }

    public void setAoiName(String aoiName) {
        this.aoiName = aoiName;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public boolean isLocation() {
        return location;
    }

    public void setLocation(boolean location) {
        this.location = location;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public LocationInfo getLocationInfo() {
        return locationInfo;
    }

    public void setLocationInfo(LocationInfo locationInfo) {
        this.locationInfo = locationInfo;
    }

    public boolean isInternational() {
        return netAreaType == AREA_TYPE_INTERNATIONAL;
    }

    public boolean isTown() {
        return netAreaType == AREA_TYPE_TOWN;
    }

    // 选的是兴趣点（无兴趣点时 aoiId 为空，小部件里存为 "0"）
    private boolean hasAoi() {
        return !TextUtils.isEmpty(aoiId) && !"0".equals(aoiId);
    }

    // 定位城市以天气接口解析出的区域为准
    private DTOLocationArea getResolvedArea() {
        // All three checks matter. A manually added copy of the same city is never redirected, and
        // a resolved area that fails isValidate falls back to the stored ids.
        if (location && locationInfo != null && DTOLocationArea.isValidate(locationInfo.getLocationArea())) {
            return locationInfo.getLocationArea();
        }
        return null;
    }

    public int getRealNetAreaId() {
        DTOLocationArea resolved = getResolvedArea();
        if (resolved != null) {
            return resolved.getNetAreaId();
        }
        // A null or non-numeric netAreaId yields 0, which isValiate treats as invalid.
        try {
            return Integer.parseInt(netAreaId);
        } catch (Exception e) {
            return 0;
        }
    }

    public int getRealNetAreaType() {
        DTOLocationArea resolved = getResolvedArea();
        return resolved != null ? resolved.getNetAreaType() : netAreaType;
    }

    public String getRealAreaName() {
        DTOLocationArea resolved = getResolvedArea();
        // An empty resolved name falls back to the stored areaName even while the resolved id is
        // in use.
        if (resolved != null && !TextUtils.isEmpty(resolved.getNetAreaName())) {
            return resolved.getNetAreaName();
        }
        return areaName;
    }

    public String getAreaTypeName() {
        // Uses the real type, so a located entry shows its resolved type; any value other than 1
        // or 3, including 2 and 0, gets the county label.
        switch (getRealNetAreaType()) {
            case AREA_TYPE_INTERNATIONAL:
                return "国际";
            case AREA_TYPE_TOWN:
                return "乡镇";
            default:
                return "区县";
        }
    }

    public String getDisplayedName() {
        // Returns the point-of-interest name when one was chosen, else the city name; the located
        // street name is not used here.
        return hasAoi() ? aoiName : areaName;
    }

    public String getDisplayedFullAreaName() {
        if (hasAoi()) {
            return aoiName;
        }
        // Falls back to areaName when fullName is null or empty.
        return TextUtils.isEmpty(fullName) ? areaName : fullName;
    }

    // 小部件上定位城市显示定位到的街道
    public String getWidgetDisplayedName() {
        // A chosen point of interest wins over the located street name, and entries that are not
        // located always use getDisplayedName.
        if (!hasAoi() && location && locationInfo != null && !TextUtils.isEmpty(locationInfo.getAoiName())) {
            return locationInfo.getAoiName();
        }
        return getDisplayedName();
    }

    /**
     * 区分菜单里每个城市：地址码 + 兴趣点，定位城市另加标记（手动添加的同一城市与之不同）
     */
    public String getAreaFlag() {
        // E.g. areaId "123" with aoi "x9" gives "123_x9", without aoi "123_", and the located copy
        // without aoi "123__location".
        return areaId + "_" + (hasAoi() ? aoiId : "") + (location ? "_location" : "");
    }

    public String getHomeFragCacheKey() {
        // Uses the same key as getAreaFlag, so cached home pages follow the same identity rules.
        return getAreaFlag();
    }

    public boolean isValiate() {
        // Needs both the stored areaId text and a positive real id; a located entry can pass on
        // its resolved id even when netAreaId is unparsable.
        return !TextUtils.isEmpty(areaId) && getRealNetAreaId() > 0;
    }

    /**
     * 同一地区：实际地址码、类型和兴趣点都相同
     */
    public boolean isEqualsArea(DBMenuArea other) {
        if (other == null) {
            return false;
        }
        // Compares real ids and types, not stored strings or the location flag, so a located entry
        // equals a manual copy of the same area; a missing aoi on either side compares as "".
        return getRealNetAreaId() == other.getRealNetAreaId()
                && getRealNetAreaType() == other.getRealNetAreaType()
                && TextUtils.equals(hasAoi() ? aoiId : "", other.hasAoi() ? other.aoiId : "");
    }

    @NonNull
    @Override
    public String toString() {
        return "DBMenuArea{" + getAreaFlag() + "," + areaName + ",net=" + netAreaId + "/" + netAreaType
                + (isDefault ? ",default" : "") + "}";
    }
}
