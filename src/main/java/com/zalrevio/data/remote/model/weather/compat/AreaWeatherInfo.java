/*
 * Stores one city's weather for the screens, built by DTOWeather.transformToAreaWeatherInfo from a
 * response plus the city id and name. The core weather parts arrive through the constructor. Life
 * indices, minute rain and A/B configs are attached by setters afterwards and stay null until set.
 * getDays7 cuts a fresh list from the 15 days, shouldShowSk decides whether live temperature can
 * be shown, and isAvailable needs only today.
 */
package com.zalrevio.data.remote.model.weather.compat;

import com.zalrevio.midware.config.DTOAbTestConfig;
import android.text.TextUtils;

import com.melvinex.core.framework.DTOBaseModel;
import com.zalrevio.data.remote.model.weather.DTOPrecipitation;
import com.zalrevio.module.weather.lifeindex.dto.DTOLifeIndexItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个城市的天气（首页及各页面读取的格式），由天气接口的 DTOWeather 转换而来，按城市缓存
 */
public class AreaWeatherInfo extends DTOBaseModel {

    private static final long serialVersionUID = 1L;

    /**
     * Upper bound for getDays7; lists shorter than this are returned whole.
     */
    private static final int DAYS_7 = 7;

    /**
     * 城市菜单里的 areaId
     */
    private String cityId;
    private String cityName;
    /**
     * 数据取回的时间，毫秒
     */
    private long dataVersion;
    private RealTimeWeather sk;
    private SkWeather sk_weather;
    private OneDayWeather yesterday;
    private OneDayWeather today;
    /**
     * 从今天起的 15 天
     */
    private List<OneDayWeather> days15;
    private UsaAqi usaAqi;
    private WeatherMap weatherMapNew;
    /**
     * 今天的生活指数
     */
    private List<DTOLifeIndexItem> lifeIndex;
    /**
     * 分钟级降水
     */
    private DTOPrecipitation minuteRain;

    /**
     * Stores every argument as given, with no null checks or copies, so callers share the lists
     * and objects they pass in.
     */
    public AreaWeatherInfo(String cityId, String cityName, long dataVersion, RealTimeWeather sk, SkWeather skWeather,
                           OneDayWeather yesterday, OneDayWeather today, List<OneDayWeather> days15,
                           UsaAqi usaAqi, WeatherMap weatherMapNew) {
        this.cityId = cityId;
        this.cityName = cityName;
        this.dataVersion = dataVersion;
        this.sk = sk;
        this.sk_weather = skWeather;
        this.yesterday = yesterday;
        this.today = today;
        this.days15 = days15;
        this.usaAqi = usaAqi;
        this.weatherMapNew = weatherMapNew;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public long getDataVersion() {
        return dataVersion;
    }

    public RealTimeWeather getSk() {
        return sk;
    }

    public SkWeather getSk_weather() {
        return sk_weather;
    }

    public OneDayWeather getYesterday() {
        return yesterday;
    }

    public OneDayWeather getToday() {
        return today;
    }

    public List<OneDayWeather> getDays15() {
        return days15;
    }

    /**
     * 15 天里的前 7 天
     */
    public List<OneDayWeather> getDays7() {
        // A missing list gives null rather than an empty list, so callers must check the result.
        if (days15 == null) {
            return null;
        }
        // Math.min keeps subList in range: with 15 days this returns days 0 to 6, and with 4 days
        // it returns all 4. Copying into a new ArrayList detaches the result, so adding to or
        // removing from it does not change days15.
        return new ArrayList<>(days15.subList(0, Math.min(DAYS_7, days15.size())));
    }

    public UsaAqi getUsaAqi() {
        return usaAqi;
    }

    public WeatherMap getWeatherMapNew() {
        return weatherMapNew;
    }

    public List<DTOLifeIndexItem> getLifeIndex() {
        return lifeIndex;
    }

    public void setLifeIndex(List<DTOLifeIndexItem> lifeIndex) {
        this.lifeIndex = lifeIndex;
    }

    public DTOPrecipitation getMinuteRain() {
        return minuteRain;
    }

    public void setMinuteRain(DTOPrecipitation minuteRain) {
        this.minuteRain = minuteRain;
    }

    /**
     * 有实况温度时才展示实况，否则用当天预报
     */
    public boolean shouldShowSk() {
        // Delegates to DTOBaseModel.isValidate on sk. RealTimeWeather treats a temperature as
        // usable only when it is non-empty, not "null" and does not contain "暂无".
        return DTOBaseModel.isValidate(sk);
    }

    @Override
    public boolean isAvailable() {
        // A missing today makes the whole city entry unusable, whatever else is present.
        return today != null;
    }

    /**
     * 美国标准的空气质量指数
     */
    public static class UsaAqi extends DTOBaseModel {

        private static final long serialVersionUID = 1L;

        private int aqiValue;

        public int getAqiValue() {
            return aqiValue;
        }
    }

    /**
     * 首页降水地图入口，url 为地图 H5 地址
     */
    public static class WeatherMap extends DTOBaseModel {

        private static final long serialVersionUID = 1L;

        private String url;

        public String getUrl() {
            return url;
        }

        @Override
        public boolean isAvailable() {
            // A null or empty url makes the map entry unusable.
            return !TextUtils.isEmpty(url);
        }
    }

    private List<DTOAbTestConfig> abTestConfigList;

    public List<DTOAbTestConfig> getAbTestConfigList() {
        return abTestConfigList;
    }

    public void setAbTestConfigList(List<DTOAbTestConfig> abTestConfigList) {
        this.abTestConfigList = abTestConfigList;
    }
}
