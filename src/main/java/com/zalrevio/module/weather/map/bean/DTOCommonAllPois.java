/*
 * Response bean for the full list of map POIs. Each POI carries its ids, coordinates, a map show
 * level and a name. The outer object counts as available only when it has entries, while each
 * entry always reports itself available.
 */
package com.zalrevio.module.weather.map.bean;

import app.core.common.utils.CollectionUtils;
import app.core.common.utils.StringUtils;

import com.amap.api.maps.model.LatLng;
import com.melvinex.core.framework.DTOBaseModel;

import java.util.List;

public class DTOCommonAllPois extends DTOBaseModel {

    private List<DTOPoiInfo> list;
    private long serverTime;

    public List<DTOPoiInfo> getList() {
        return list;
    }

    public long getServerTime() {
        return serverTime;
    }

    /**
     * Available only when CollectionUtils.isNotEmpty accepts the list, so an empty result is
     * treated as unusable.
     */
    @Override
    public boolean isAvailable() {
        return CollectionUtils.isNotEmpty(list);
    }

    public static class DTOPoiInfo extends DTOBaseModel {
        private int cityId;
        private int id;
        private double lat;
        private double lng;
        private int mapShowLevel;
        private String name;

        public int getCityId() {
            return cityId;
        }

        public int getId() {
            return id;
        }

        /**
         * Builds a new LatLng on every call, with latitude before longitude. Callers that compare
         * results must compare values, not references.
         */
        public LatLng getLatLng() {
            return new LatLng(lat, lng);
        }

        public int getMapShowLevel() {
            return mapShowLevel;
        }

        /**
         * A null or empty name becomes "", so labels never show "null".
         */
        public String getName() {
            return StringUtils.isNotEmpty(name) ? name : "";
        }

        @Override
        public boolean isAvailable() {
            return true;
        }
    }
}
