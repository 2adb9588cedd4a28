/*
 * Room entity for one international city, keyed by areaId alone. continent and country are plain
 * text that the DAO groups on, so cities share a group only when spellings match exactly.
 */
package com.melvinex.repository.db.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * 国际城市表：按大洲、国家分组。
 */
@Entity(tableName = "international_city")
public class DBInternationalCity implements Serializable {

    private static final long serialVersionUID = 1L;

    @PrimaryKey
    private int areaId;
    /**
     * The empty default keeps name non-null; DBMenuArea copies it into both areaName and fullName.
     */
    @NonNull
    private String name = "";
    private String country;
    private String continent;

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    @NonNull
    public String getName() {
        return name;
    }

    public void setName(@NonNull String name) {
        this.name = name;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getContinent() {
        return continent;
    }

    public void setContinent(String continent) {
        this.continent = continent;
    }
}
