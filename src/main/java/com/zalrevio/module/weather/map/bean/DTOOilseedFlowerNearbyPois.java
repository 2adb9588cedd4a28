/*
 * Response model for oilseed-flower spots near a place. Callers write the tapped spot's ID with
 * setOilseedFlowerId before the request. isAvailable judges the result on the list alone, so a
 * response with an area and a popup but no spots counts as unusable.
 */
package com.zalrevio.module.weather.map.bean;

import app.core.common.utils.CollectionUtils;

import com.melvinex.core.framework.DTOBaseModel;

import java.util.List;

/**
 * 周边油菜花景区。列表非空才可用；areaInfo 和 pop 可能为空
 */
public class DTOOilseedFlowerNearbyPois extends DTOBaseModel {

    private DTOAreaInfo areaInfo;
    private boolean isDefaultData;
    private List<OilseedFlowerInfo> list;
    private PopInfo pop;
    private String searchRadiusTitle;
    private String oilseedFlowerId;

    public DTOAreaInfo getAreaInfo() {
        return areaInfo;
    }

    /**
     * 附近没有景区时返回的是热门景区
     */
    public boolean isDefaultData() {
        return isDefaultData;
    }

    public List<OilseedFlowerInfo> getList() {
        return list;
    }

    public PopInfo getPop() {
        return pop;
    }

    public String getSearchRadiusTitle() {
        return searchRadiusTitle;
    }

    /**
     * 点选的景区 ID，请求时由调用方写入
     */
    public String getOilseedFlowerId() {
        return oilseedFlowerId;
    }

    public void setOilseedFlowerId(String oilseedFlowerId) {
        this.oilseedFlowerId = oilseedFlowerId;
    }

    @Override
    public boolean isAvailable() {
        // Only the list counts here; areaInfo, pop and the other fields are not checked.
        return CollectionUtils.isNotEmpty(list);
    }

    /**
     * Name, icon and forecast come from the response. Position and the distance text that
     * NearbyPoisAdapter reads come from DTOBasePoiLocation.
     */
    public static class OilseedFlowerInfo extends DTOBasePoiLocation {
        private long id;
        private String name;
        private String icon;
        private DTOForecastInfo forecast;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public DTOForecastInfo getForecast() {
            return forecast;
        }
    }

    public static class PopInfo extends DTOBaseModel {
        private DTOBestViewInfo bestViewInfo;
        private String content;

        public String getContent() {
            return content;
        }

        /**
         * 最佳观赏期，如“最佳观赏期：3月20日”；没有时为空串
         */
        public String getBestInfoDesc() {
            // A bestViewInfo that fails the inherited isValidate check yields "". Callers can
            // therefore test for an empty string instead of null.
            if (!isValidate(bestViewInfo)) {
                return "";
            }
            // The prefix and date are joined with a full-width colon, and neither part is checked
            // separately.
            return bestViewInfo.getPrefix() + "：" + bestViewInfo.getDate();
        }
    }
}
