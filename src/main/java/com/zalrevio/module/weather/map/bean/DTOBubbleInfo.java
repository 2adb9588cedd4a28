/*
 * Read-only bean for a map bubble. It carries the area info, the map-type and time-area codes,
 * minute-level precipitation, a summary and a list of timestamped text entries. Every field is
 * exposed only through a getter, and availability never depends on any of them.
 */
package com.zalrevio.module.weather.map.bean;

import com.melvinex.core.framework.DTOBaseModel;
import com.zalrevio.data.remote.model.weather.DTOPrecipitation;

import java.util.List;

public class DTOBubbleInfo extends DTOBaseModel {

    private DTOAreaInfo areaInfo;
    private String mapTypeCode;
    private DTOPrecipitation minuteRain;
    /**
     * May be null. The getter hands back the same list reference, so changes made through it
     * change this bean.
     */
    private List<DTOPointContent> pointContent;
    private long serverTime;
    private String summary;
    private String timeAreaCode;

    public DTOAreaInfo getAreaInfo() {
        return areaInfo;
    }

    public String getMapTypeCode() {
        return mapTypeCode;
    }

    public DTOPrecipitation getMinuteRain() {
        return minuteRain;
    }

    public List<DTOPointContent> getPointContent() {
        return pointContent;
    }

    public long getServerTime() {
        return serverTime;
    }

    public String getSummary() {
        return summary;
    }

    public String getTimeAreaCode() {
        return timeAreaCode;
    }

    /**
     * Always true, even when every field is null, so callers must check the individual fields
     * themselves.
     */
    @Override
    public boolean isAvailable() {
        return true;
    }

    /**
     * One timestamped text entry. Unlike the outer class, it is filled through its constructor,
     * which takes the timestamp before the content.
     */
    public static class DTOPointContent extends DTOBaseModel {
        private String content;
        private long timestamp;

        public DTOPointContent(long timestamp, String content) {
            this.timestamp = timestamp;
            this.content = content;
        }

        public String getContent() {
            return content;
        }

        public long getTimestamp() {
            return timestamp;
        }

        @Override
        public boolean isAvailable() {
            return true;
        }
    }
}
