/*
 * Holds the red-leaf detail payload returned for one scenic spot: POI information, a list of daily
 * weather entries, leaf timing information and a server timestamp. Each part is its own nested
 * DTOBaseModel type, and every one of those types reports itself available unconditionally. The
 * detail views read the POI through getPoiInfo, mainly its description and its joined tree types.
 * getPoiName and getTreeType turn missing data into an empty string instead of returning null.
 */
package com.zalrevio.module.weather.redleaf.detail.bean;

import app.core.common.utils.CollectionUtils;
import app.core.common.utils.StringUtils;

import com.melvinex.core.framework.DTOBaseModel;
import com.zalrevio.module.weather.map.bean.DTOBestViewInfo;

import java.util.List;

/**
 * description: 红叶详情
 */
public class DTORedLeafDetail extends DTOBaseModel {
    /**
     * poi信息
     */
    private DTOPoiInfo poiInfo;
    /**
     * 每日天气信息
     */
    private List<DTODailyWeather> dailyWeather;
    /**
     * Leaf timing for the spot; only its state value is exposed through a getter.
     */
    private DTOLeafInfo leafInfo;
    /**
     * 服务端时间
     */
    private long serverTime;

    @Override
    public boolean isAvailable() {
        // Reports availability without checking any field, so an isValidate call on this object
        // does not fail because of its content.
        return true;
    }

    public List<DTODailyWeather> getDailyWeather() {
        return dailyWeather;
    }

    public DTOLeafInfo getLeafInfo() {
        return leafInfo;
    }

    public DTOPoiInfo getPoiInfo() {
        return poiInfo;
    }

    /**
     * Falls back to "" when poiInfo fails isValidate, so a missing POI gives an empty name instead
     * of a dereference. A present POI whose name is null still returns null.
     */
    public String getPoiName() {
        if (isValidate(poiInfo)) {
            return poiInfo.name;
        }
        return "";
    }

    public long getServerTime() {
        return serverTime;
    }

    /**
     * One day's forecast entry; getters expose the day and night temperatures, the day weather
     * code and the time values.
     */
    public static class DTODailyWeather extends DTOBaseModel {

        @Override
        public boolean isAvailable() {
            return true;
        }

        /**
         * 白天天气code
         */
        private int dayWeatherCode;
        /**
         * 是否是夜间
         */
        private boolean isNight;
        /**
         * 天气文字描述
         */
        private String wholeWea;
        /**
         * 温度描述
         */
        private String wholeTemp;
        /**
         * 日期时间文字描述
         */
        private String timeTxt;
        /**
         * 时间
         */
        private long time;
        /**
         * 白天温度
         */
        private int dayTemp;
        /**
         * 夜间温度
         */
        private int nightTemp;
        private int nightWeatherCode;

        public int getDayTemp() {
            return dayTemp;
        }

        public int getDayWeatherCode() {
            return dayWeatherCode;
        }

        public int getNightTemp() {
            return nightTemp;
        }

        public long getTime() {
            return time;
        }

        /**
         * Treats time as seconds and returns milliseconds. For example, 1,600,000 becomes
         * 1,600,000,000. The multiplication happens in long arithmetic because time is a long, so
         * it does not wrap at the int range.
         */
        public long getTimeMillions() {
            return time * 1000;
        }

        public String getTimeTxt() {
            return timeTxt;
        }
    }

    /**
     * Scenic-spot details: text, coordinates, routes, best viewing period, city and tree
     * varieties.
     */
    public static class DTOPoiInfo extends DTOBaseModel {
        @Override
        public boolean isAvailable() {
            return true;
        }

        private int id;
        /**
         * 名称
         */
        private String name;
        /**
         * 描述
         */
        private String desc;
        /**
         * 地址
         */
        private String address;
        /**
         * 经度
         */
        private float lng;
        /**
         * 纬度
         */
        private float lat;
        /**
         * 公交路线
         */
        private String trafficPub;
        /**
         * 自驾路线
         */
        private String trafficDrive;
        /**
         * 最佳观赏期
         */
        private DTOBestViewInfo bestViewInfo;
        /**
         * 城市id
         */
        private int cityId;
        /**
         * 树木品种
         */
        private List<String> treeType;

        public DTOBestViewInfo getBestViewInfo() {
            return bestViewInfo;
        }

        public String getDesc() {
            return desc;
        }

        public float getLat() {
            return lat;
        }

        public float getLng() {
            return lng;
        }

        public String getName() {
            return name;
        }

        public String getTrafficDrive() {
            return trafficDrive;
        }

        public String getTrafficPub() {
            return trafficPub;
        }

        /**
         * Joins the non-empty tree names with "、", skipping null or empty entries. For example,
         * ["A", "", "B"] builds "A、B、", which is trimmed to "A、B". A null or empty list, or a list
         * of only empty names, returns "".
         */
        public String getTreeType() {
            if (CollectionUtils.isNotEmpty(treeType)) {
                StringBuilder sb = new StringBuilder();
                for (String s : treeType) {
                    if (StringUtils.isNotEmpty(s)) {
                        sb.append(s + "、");
                    }
                }
                if (StringUtils.isNotEmpty(sb)) {
                    // Every appended name ends with the single separator character, so dropping
                    // the last character removes only the trailing separator.
                    return sb.substring(0, sb.length() - 1);
                }
            }
            return "";
        }
    }

    /**
     * Besides state, it holds three date strings that no getter here exposes.
     */
    public static class DTOLeafInfo extends DTOBaseModel {
        @Override
        public boolean isAvailable() {
            return true;
        }

        /**
         * 日期
         */
        private String leafFallDate;
        /**
         * 日期
         */
        private String bestDate;
        /**
         * 日期
         */
        private String coloringDate;
        /**
         * 状态
         */
        private int state;

        public int getState() {
            return state;
        }
    }

}
