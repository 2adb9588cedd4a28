/*
 * Forty-day card bound in the constructor with day artwork. The big text is today's range, while
 * the title names only the city.
 */
package com.zalrevio.midware.share.view;

import android.content.Context;

import com.zalrevio.data.remote.model.weather.DTOWeather;

/**
 * 40 日天气分享卡片：城市和今天的天气背景，引导查看未来 40 天趋势
 */
public class FortyDayShareView extends BaseShareView {

    public FortyDayShareView(Context context, DTOWeather weather) {
        super(context);
        bindWeather(weather, true);
        mTempView.setText(getTempRange());
        mDescView.setText("未来40天天气趋势");
    }

    @Override
    public String getShareTitle() {
        return mCityName + "未来40天天气预报";
    }
}
