/*
 * Response bean for ski resorts near a location. It holds a list of SkiingInfo entries, popup
 * texts, area info, a search-radius title, a default-data flag and the server time. It mirrors
 * DTORedLeafNearbyPois: it is available only when the list has entries, and its one settable field
 * is an id. Each SkiingInfo inherits coordinates and distance text from DTOBasePoiLocation.
 */
package com.zalrevio.module.weather.map.bean;

import app.core.common.utils.CollectionUtils;
import app.core.common.utils.StringUtils;

import com.melvinex.core.framework.DTOBaseModel;

import java.util.List;

public class DTOSkiingNearbyPois extends DTOBaseModel {

    private DTOAreaInfo areaInfo;
    private boolean isDefaultData;
    private List<SkiingInfo> list;
    private PopInfo pop;
    private String searchRadiusTitle;
    private long serverTime;
    private String skiId;

    public DTOAreaInfo getAreaInfo() {
        return areaInfo;
    }

    public List<SkiingInfo> getList() {
        return list;
    }

    public PopInfo getPop() {
        return pop;
    }

    public String getSearchRadiusTitle() {
        return searchRadiusTitle;
    }

    public long getServerTime() {
        return serverTime;
    }

    public String getSkiId() {
        return skiId;
    }

    /**
     * Available only when CollectionUtils.isNotEmpty accepts the list, whatever the popup or area
     * data hold.
     */
    @Override
    public boolean isAvailable() {
        return CollectionUtils.isNotEmpty(list);
    }

    public boolean isDefaultData() {
        return isDefaultData;
    }

    /**
     * skiId is the only field with a setter, so it can be attached after the bean has been filled.
     */
    public void setSkiId(String skiId) {
        this.skiId = skiId;
    }

    /**
     * Popup texts: a title, two content lines and a trial content string. The getters return them
     * as stored, which may be null.
     */
    public static class PopInfo extends DTOBaseModel {
        private String content1;
        private String content2;
        private String contentTrial;
        private String title;

        public String getContent1() {
            return content1;
        }

        public String getContent2() {
            return content2;
        }

        public String getContentTrial() {
            return contentTrial;
        }

        public String getTitle() {
            return title;
        }

        @Override
        public boolean isAvailable() {
            return true;
        }
    }

    /**
     * A nearby ski resort. Its id is a String, unlike the int ids of the other POI beans. It
     * inherits lat, lng, getDistanceDesc and the always-true isAvailable from DTOBasePoiLocation.
     */
    public static class SkiingInfo extends DTOBasePoiLocation {
        private int cityId;
        private String id;
        private String name;
        private int skiLevel;
        private String skiLevelDesc;
        private int snowLevel;

        public int getCityId() {
            return cityId;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getSkiLevel() {
            return skiLevel;
        }

        public String getSkiLevelDesc() {
            return skiLevelDesc;
        }

        /**
         * Falls back to a fixed Chinese placeholder when skiLevelDesc is null or empty.
         * getSkiLevelDesc still returns the raw value.
         */
        public String getSkiLevelDescDisplay() {
            if (StringUtils.isNotEmpty(skiLevelDesc)) {
                return skiLevelDesc;
            }
            return "暂无数据";
        }

        public int getSnowLevel() {
            return snowLevel;
        }
    }
}
