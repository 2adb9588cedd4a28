/*
 * Receives the outcome of a forty-day weather load; the cache callback's value may be null, and
 * the failure callback carries no error detail.
 */
package com.zalrevio.module.weather.fortydays.data;

import com.zalrevio.module.weather.fortydays.dto.DTOFortyWeather;

/**
 * 40日天气加载回调：先给缓存（可能为 null），缓存不够新时再给网络结果或失败
 */
public interface FortyWeatherFetchCallback {

    void onWeatherFetchCacheSuccess(DTOFortyWeather cache);

    void onWeatherFetchSuccess(DTOFortyWeather weather);

    void onWeatherFetchFailed();
}
