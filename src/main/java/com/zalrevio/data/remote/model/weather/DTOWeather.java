/*
 * Holds a city weather response: base area info, live readings, yesterday, today, a 15-day list,
 * AQI, weather map, minute rain, life indices, home background, style settings, A/B configs and a
 * local receive time. transformToAreaWeatherInfo copies most of these into an AreaWeatherInfo for
 * per-city storage. dataVersion is copied at conversion time, so setting it afterwards does not
 * reach an object that was already converted.
 */
package com.zalrevio.data.remote.model.weather;

import com.zalrevio.midware.config.DTOAbTestConfig;
import com.zalrevio.midware.config.HomeStyleConfig;
import android.text.TextUtils;

import com.melvinex.core.framework.DTOBaseModel;
import com.zalrevio.bganim.home.DTOHomeBg;
import com.zalrevio.data.remote.model.weather.compat.AreaWeatherInfo;
import com.zalrevio.data.remote.model.weather.compat.OneDayWeather;
import com.zalrevio.data.remote.model.weather.compat.RealTimeWeather;
import com.zalrevio.data.remote.model.weather.compat.SkWeather;
import com.zalrevio.module.weather.lifeindex.dto.DTOLifeIndexItem;

import java.util.List;

/**
 * 城市天气接口返回：区域信息、实况、昨天/今天和 15 天预报等
 */
public class DTOWeather extends DTOBaseModel {

    private static final long serialVersionUID = 1L;

    private DTOBaseInfo baseInfo;
    private RealTimeWeather sk;
    private SkWeather skWeather;
    private OneDayWeather yesterday;
    private OneDayWeather today;
    private List<OneDayWeather> days15;
    private AreaWeatherInfo.UsaAqi usaAqi;
    private AreaWeatherInfo.WeatherMap weatherMapNew;
    /**
     * 分钟级降水
     */
    private DTOPrecipitation minuteRain;
    /**
     * 今天的生活指数
     */
    private List<DTOLifeIndexItem> lifeIndex;
    /**
     * 首页资讯开关，1 开 0 关
     */
    private int informationSwitch;
    /**
     * 首页动态背景
     */
    private DTOHomeBg homeBg;
    /**
     * 客户端收到数据的时间，毫秒
     */
    private long dataVersion;

    public DTOBaseInfo getBaseInfo() {
        return baseInfo;
    }

    public SkWeather getSkWeather() {
        return skWeather;
    }

    public DTOHomeBg getHomeBg() {
        return homeBg;
    }

    public int getInformationSwitch() {
        return informationSwitch;
    }

    public long getDataVersion() {
        return dataVersion;
    }

    public void setDataVersion(long dataVersion) {
        this.dataVersion = dataVersion;
    }

    /**
     * 转成按城市保存的 AreaWeatherInfo；城市名为空时用接口返回的区域名
     */
    public AreaWeatherInfo transformToAreaWeatherInfo(String areaId, String areaName) {
        // The caller's name wins. The response's area name replaces it only when the caller passes
        // null or empty and baseInfo exists; otherwise the passed value is kept.
        String cityName = areaName;
        if (TextUtils.isEmpty(cityName) && baseInfo != null) {
            cityName = baseInfo.getAreaName();
        }
        // The constructor receives references, not copies, so the new object shares its day, live
        // and list objects with this response. baseInfo, homeBg, informationSwitch and
        // homeStyleConfig are not carried over.
        AreaWeatherInfo info = new AreaWeatherInfo(areaId, cityName, dataVersion, sk, skWeather, yesterday, today, days15,
                usaAqi, weatherMapNew);
        info.setLifeIndex(lifeIndex);
        info.setMinuteRain(minuteRain);
        info.setAbTestConfigList(abTestConfigList);
        return info;
    }

    @Override
    public boolean isAvailable() {
        // Only today decides usability, so a response with today but no 15-day list still passes.
        return today != null;
    }

    private HomeStyleConfig homeStyleConfig;
    private List<DTOAbTestConfig> abTestConfigList;

    public HomeStyleConfig getHomeStyleConfig() {
        return homeStyleConfig;
    }
}
