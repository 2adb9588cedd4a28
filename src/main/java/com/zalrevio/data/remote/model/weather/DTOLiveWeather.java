/*
 * Groups a live-weather response's three parts: real-time conditions, minute precipitation and air
 * quality. The response counts as usable when at least one part is non-null.
 */
package com.zalrevio.data.remote.model.weather;

import com.melvinex.core.framework.DTOBaseModel;

/**
 * 实况天气接口返回：实况、分钟级降水和空气质量
 */
public class DTOLiveWeather extends DTOBaseModel {

    private static final long serialVersionUID = 1L;

    public DTOLiveWeatherRealTime realTime;
    public DTOPrecipitation minuteRain;
    public DTOLiveWeatherAqi aqiInfo;

    @Override
    public boolean isAvailable() {
        return realTime != null || minuteRain != null || aqiInfo != null;
    }
}
