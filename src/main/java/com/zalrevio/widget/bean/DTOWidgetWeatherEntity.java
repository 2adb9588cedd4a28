/*
 * Holds one city's widget weather: server area info, realtime conditions, today's forecast, a list
 * of days and a local timestamp. It is available when area info exists and at least one of
 * realtime or today is valid, which matches how the binder falls back from realtime to today.
 */
package com.zalrevio.widget.bean;

import com.melvinex.core.framework.DTOBaseModel;

import java.util.List;

/**
 * 一个城市的挂件天气：实况、今天和之后几天的预报；按城市缓存，timeStamp 为收到数据的时间
 */
public class DTOWidgetWeatherEntity extends DTOBaseModel {

    private static final long serialVersionUID = 1L;

    private AreaInfo areaInfo;
    private DTOWidgetWeatherInfo realtime;
    private DTOWidgetWeatherInfo today;
    private List<DTOWidgetWeatherInfo> days;
    /**
     * Zero means not yet stamped. The binder's city lookup sets it to the current time on first
     * use and then saves the entity to the cache.
     */
    private long timeStamp;

    public AreaInfo getAreaInfo() {
        return areaInfo;
    }

    public DTOWidgetWeatherInfo getRealtime() {
        return realtime;
    }

    public DTOWidgetWeatherInfo getToday() {
        return today;
    }

    public List<DTOWidgetWeatherInfo> getDays() {
        return days;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public boolean isAvailable() {
        return areaInfo != null && (DTOBaseModel.isValidate(realtime) || DTOBaseModel.isValidate(today));
    }

    /**
     * 服务端的地区编号与类型（DBMenuArea.getRealNetAreaId / getRealNetAreaType）
     */
    public static class AreaInfo extends DTOBaseModel {

        private static final long serialVersionUID = 1L;

        /**
         * When the binder matches entities to cities, this is compared as an int against the
         * city's server id.
         */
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
    }
}
