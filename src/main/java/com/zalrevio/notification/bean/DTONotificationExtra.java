/*
 * Business parameters of a push message, filled from the extras JSON by deserialization, since
 * there are no setters. isAvailable decides whether a message can be handled at all.
 * getNotificationGroup maps the push type to the group the notification is shown under.
 */
package com.zalrevio.notification.bean;

import android.text.TextUtils;

import com.zalrevio.notification.constant.CustomNotificationGroup;

/**
 * 推送消息的业务参数（消息 extras 的 JSON）
 */
public class DTONotificationExtra {

    /**
     * daily、hourlyBigWind、abnormal、rain_day、rain_night、aqi、alert、web、ultraviolet
     */
    private String pushType;
    private String webUrl;
    private String webTitle;
    private String webType;
    private String areaId;
    private String areaType;
    private String statisticsCode;
    private boolean weatherPush;
    private boolean morningPush;
    private boolean supportGroup;

    /**
     * 有推送类型才是可处理的消息
     */
    public boolean isAvailable() {
        // Null or empty pushType means the message isn't handled.
        return !TextUtils.isEmpty(pushType);
    }

    public CustomNotificationGroup getNotificationGroup() {
        // Needed because a switch on a null String throws NullPointerException.
        if (pushType == null) {
            return CustomNotificationGroup.OTHER;
        }
        // Matching is exact and case-sensitive. For example "rain_day" gives WEATHER, while "web"
        // or "Alert" fall through to OTHER.
        switch (pushType) {
            case "alert":
                return CustomNotificationGroup.ALERT;
            case "aqi":
                return CustomNotificationGroup.AQI;
            case "daily":
            case "hourlyBigWind":
            case "abnormal":
            case "rain_day":
            case "rain_night":
            case "ultraviolet":
                return CustomNotificationGroup.WEATHER;
            default:
                return CustomNotificationGroup.OTHER;
        }
    }

    public String getPushType() {
        return pushType;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getWebTitle() {
        return webTitle;
    }

    public String getWebType() {
        return webType;
    }

    public String getAreaId() {
        return areaId;
    }

    public String getAreaType() {
        return areaType;
    }

    public String getStatisticsCode() {
        return statisticsCode;
    }

    public boolean isWeatherPush() {
        return weatherPush;
    }

    public boolean isMorningPush() {
        return morningPush;
    }

    public boolean isSupportGroup() {
        return supportGroup;
    }

    @Override
    public String toString() {
        // webTitle isn't included in this text.
        return "DTONotificationExtra{pushType='" + pushType + "', webUrl='" + webUrl + "', webType='" + webType
                + "', areaId='" + areaId + "', areaType='" + areaType + "', statisticsCode='" + statisticsCode
                + "', weatherPush=" + weatherPush + ", morningPush=" + morningPush + ", supportGroup=" + supportGroup + "}";
    }
}
