/*
 * Daily card filled by setData. Until setData runs, the texts and the title hold only their empty
 * parts, e.g. the title reads just "今天，".
 */
package com.zalrevio.midware.share.view;

import android.content.Context;

import com.zalrevio.data.remote.model.weather.DTOWeather;

/**
 * 每日天气分享卡片：今天的全天天气和温度范围
 */
public class DayWeatherShareView extends BaseShareView {

    public DayWeatherShareView(Context context) {
        super(context);
    }

    public void setData(DTOWeather weather) {
        bindWeather(weather, true);
        mTempView.setText(getTempRange());
        mDescView.setText(getWholeWeather());
    }

    /**
     * e.g. "北京今天多云转晴，15~25°".
     */
    @Override
    public String getShareTitle() {
        return mCityName + "今天" + getWholeWeather() + "，" + getTempRange();
    }
}
