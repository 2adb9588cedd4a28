/*
 * Binds one hour of the ski-resort forecast: time text, weather icon, temperature and wind.
 * Missing texts show as "--".
 */
package com.zalrevio.module.weather.skiing.detail.adapter;

import app.core.common.utils.StringUtils;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melvinex.core.framework.DTOBaseModel;
import com.zalrevio.R;
import com.zalrevio.homepage.model.WeatherIconHelper;
import com.zalrevio.module.weather.skiing.detail.bean.DTOSkiingDetail;

/**
 * 滑雪详情逐小时天气：时间、天气图标、温度和风力
 */
public class SkiingDetailHourAdapter extends BaseQuickAdapter<DTOSkiingDetail.DTOHourWeather, BaseViewHolder> {

    public SkiingDetailHourAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, DTOSkiingDetail.DTOHourWeather item) {
        if (!DTOBaseModel.isValidate(item)) {
            // An invalid item returns early and leaves the recycled row's views as they were.
            return;
        }
        helper.setText(R.id.tv_time, StringUtils.isNotEmpty(item.getTimeText()) ? item.getTimeText() : "--");
        helper.setImageResource(R.id.iv_icon,
                WeatherIconHelper.getWeatherIconResId(String.valueOf(item.getWeatherCode()), item.isNight()));
        // temp is an int with no missing value, so 0 is shown as "0°" rather than "--".
        helper.setText(R.id.tv_temp, item.getTemp() + "°");
        helper.setText(R.id.tv_wind, StringUtils.isNotEmpty(item.getWind()) ? item.getWind() : "--");
    }
}
