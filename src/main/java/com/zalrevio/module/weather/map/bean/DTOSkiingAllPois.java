/*
 * Response bean for every skiing POI on the map, plus an optional ad and the server time. Its
 * nested entry has the same shape as DTOCommonAllPois.DTOPoiInfo: int ids, coordinates exposed as
 * an AMap LatLng, a map show level and a name that falls back to "".
 */
package com.zalrevio.module.weather.map.bean;

import app.core.common.utils.CollectionUtils;
import app.core.common.utils.StringUtils;

import com.amap.api.maps.model.LatLng;
import com.melvinex.core.framework.DTOBaseModel;
import com.zalrevio.data.remote.model.DTOCommonFuncAd;

import java.util.List;

public class DTOSkiingAllPois extends DTOBaseModel {
    private DTOCommonFuncAd ad;
    private List<DTOSkiingAllPoi> list;
    private long serverTime;

    public DTOCommonFuncAd getAd() {
        return ad;
    }

    public List<DTOSkiingAllPoi> getList() {
        return list;
    }

    public long getServerTime() {
        return serverTime;
    }

    /**
     * Available only when CollectionUtils.isNotEmpty accepts the list. The ad alone does not make
     * the response usable.
     */
    @Override
    public boolean isAvailable() {
        return CollectionUtils.isNotEmpty(list);
    }

    /**
     * One skiing POI on the map. Its raw latitude and longitude are reachable only through
     * getLatLng.
     */
    public static class DTOSkiingAllPoi extends DTOBaseModel {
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
         * Returns a new LatLng, latitude first, on every call, so results must be compared by
         * value.
         */
        public LatLng getLatLng() {
            return new LatLng(lat, lng);
        }

        public int getMapShowLevel() {
            return mapShowLevel;
        }

        /**
         * A null or empty name becomes "".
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
