/*
 * Home card filled by setData. It binds with useDayImg false, unlike the other cards, and shows
 * the current temperature large, with the whole-day weather and range below.
 */
package com.zalrevio.midware.share.view;

import android.content.Context;

import com.zalrevio.data.remote.model.weather.DTOWeather;

/**
 * 首页天气分享卡片：有实况时展示实况温度，否则展示今天的温度范围；图片跟随当前昼夜
 */
public class HomeWeatherShareView extends BaseShareView {

    public HomeWeatherShareView(Context context) {
        super(context);
    }

    public void setData(DTOWeather weather) {
        bindWeather(weather, false);
        mTempView.setText(getCurrentTemp());
        mDescView.setText(getWholeWeather() + "  " + getTempRange());
    }

    private String getCurrentTemp() {
        // When shouldShowSk is false the range stands in, so the title may read 北京现在15~25°，多云转晴.
        if (mWeatherInfo != null && mWeatherInfo.shouldShowSk()) {
            return mWeatherInfo.getSk().getSk_temp() + "°";
        }
        return getTempRange();
    }

    /**
     * e.g. "北京现在18°，多云转晴".
     */
    @Override
    public String getShareTitle() {
        return mCityName + "现在" + getCurrentTemp() + "，" + getWholeWeather();
    }
}
