/*
 * Response bean for red-leaf spots near a location. It holds a list of leaf-and-POI pairs, popup
 * info, area info, a search-radius title, a default-data flag and the server time. The outer
 * object is available only when the list has entries. Each PoiInfo inherits its coordinates and
 * distance text from DTOBasePoiLocation. PopInfo builds its best-viewing line from
 * DTOBestViewInfo.
 */
package com.zalrevio.module.weather.map.bean;

import app.core.common.utils.CollectionUtils;

import com.melvinex.core.framework.DTOBaseModel;
import com.zalrevio.module.weather.redleaf.detail.bean.DTORedLeafDetail.DTOLeafInfo;

import java.util.List;

public class DTORedLeafNearbyPois extends DTOBaseModel {

    private DTOAreaInfo areaInfo;
    private boolean isDefaultData;
    private List<NearbyPois> list;
    private PopInfo pop;
    private String redLeafId;
    private String searchRadiusTitle;
    private long serverTime;

    public DTOAreaInfo getAreaInfo() {
        return areaInfo;
    }

    public List<NearbyPois> getList() {
        return list;
    }

    public PopInfo getPop() {
        return pop;
    }

    public String getRedLeafId() {
        return redLeafId;
    }

    public String getSearchRadiusTitle() {
        return searchRadiusTitle;
    }

    public long getServerTime() {
        return serverTime;
    }

    /**
     * Available only when CollectionUtils.isNotEmpty accepts the list. An object holding only
     * popup or area data still counts as unavailable.
     */
    @Override
    public boolean isAvailable() {
        return CollectionUtils.isNotEmpty(list);
    }

    public boolean isDefaultData() {
        return isDefaultData;
    }

    /**
     * redLeafId is the only field with a setter, so it can be attached after the bean has been
     * filled.
     */
    public void setRedLeafId(String redLeafId) {
        this.redLeafId = redLeafId;
    }

    /**
     * Pairs the leaf details with the POI for one nearby spot. Either part may be null, because
     * isAvailable is always true.
     */
    public static class NearbyPois extends DTOBaseModel {
        private DTOLeafInfo leaf;
        private PoiInfo poi;

        public DTOLeafInfo getLeaf() {
            return leaf;
        }

        public PoiInfo getPoi() {
            return poi;
        }

        @Override
        public boolean isAvailable() {
            return true;
        }
    }

    /**
     * Inherits lat, lng, getDistanceDesc and the always-true isAvailable from DTOBasePoiLocation,
     * and adds name, ids, tree types and best-view info.
     */
    public static class PoiInfo extends DTOBasePoiLocation {
        private DTOBestViewInfo bestViewInfo;
        private int cityId;
        private int id;
        private String name;
        private List<String> treeType;

        public DTOBestViewInfo getBestViewInfo() {
            return bestViewInfo;
        }

        public int getCityId() {
            return cityId;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<String> getTreeType() {
            return treeType;
        }
    }

    public static class PopInfo extends DTOBaseModel {
        private DTOBestViewInfo bestViewInfo;
        private String content;

        /**
         * Returns "" when bestViewInfo fails isValidate. Otherwise it returns prefix, a full-width
         * colon and date, each already null-safe. For example, prefix "A" and an empty date give
         * "A：".
         */
        public String getBestInfoDesc() {
            if (!isValidate(bestViewInfo)) {
                return "";
            }
            return bestViewInfo.getPrefix() + "：" + bestViewInfo.getDate();
        }

        public String getContent() {
            return content;
        }

        @Override
        public boolean isAvailable() {
            return true;
        }
    }
}
