/*
 * Room entity and Serializable value for one china_county row. It is keyed by areaId together with
 * areaType, so the same areaId can appear once per type. Rows are filled by Room or by the CSV
 * import through column names. The DAO filters on level, the three parent ids and popular.
 * DBMenuArea copies areaId, areaType, name and fullName from it.
 */
package com.melvinex.repository.db.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;

import java.io.Serializable;

/**
 * 国内区县表：省(level 0)、市(1)、区县(2)、乡镇片区(3)。市和区县的 cityId/countyId 指向自己，
 * 所以一个市也出现在它自己的区县列表里。
 */
@Entity(tableName = "china_county", primaryKeys = {"areaId", "areaType"})
public class DBChinaCounty implements Serializable {

    // A fixed version id keeps serialized copies readable while the fields stay compatible.
    private static final long serialVersionUID = 1L;

    private int areaId;
    private int areaType;
    private int level;
    // The empty default keeps a newly built object's name non-null, matching the @NonNull getter
    // and setter.
    @NonNull
    private String name = "";
    private String fullName;
    private String pinyin;
    // Together with cityId and countyId, this links a row to its ancestors; for a city or district
    // the matching id is its own areaId.
    private int provinceId;
    private int cityId;
    private int countyId;
    // 热门城市排序，0 为非热门
    private int popular;

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public int getAreaType() {
        return areaType;
    }

    public void setAreaType(int areaType) {
        this.areaType = areaType;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @NonNull
    public String getName() {
        return name;
    }

    public void setName(@NonNull String name) {
        this.name = name;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public int getCountyId() {
        return countyId;
    }

    public void setCountyId(int countyId) {
        this.countyId = countyId;
    }

    public int getPopular() {
        return popular;
    }

    public void setPopular(int popular) {
        this.popular = popular;
    }

    @NonNull
    @Override
    public String toString() {
        // Debug text only; fullName, pinyin and the parent ids are left out.
        return "DBChinaCounty{" + areaId + "," + areaType + "," + name + ",level=" + level + "}";
    }
}
