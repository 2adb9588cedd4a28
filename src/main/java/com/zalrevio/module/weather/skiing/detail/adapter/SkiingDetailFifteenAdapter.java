/*
 * Binds one day of the 15-day ski-resort forecast per column. convert fills the week, date, day
 * and night icons and the day weather text. It then shows or hides the ski-index row according to
 * layoutType, which the screen sets through setLayoutType.
 */
package com.zalrevio.module.weather.skiing.detail.adapter;

import app.core.common.utils.StringUtils;
import app.main.module.map.skiing.format.SkiingLevelFormatter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melvinex.core.framework.DTOBaseModel;
import com.zalrevio.R;
import com.zalrevio.homepage.model.WeatherIconHelper;
import com.zalrevio.module.weather.skiing.detail.bean.DTOSkiingDetail;

/**
 * 滑雪详情 15 日：每列星期、日期、白天天气；BOTH 时下面再排滑雪指数，夜间天气排在温度曲线下方
 */
public class SkiingDetailFifteenAdapter extends BaseQuickAdapter<DTOSkiingDetail.DTODayWeather, BaseViewHolder> {

    public enum LayoutType {
        BOTH, WEATHER_ONLY, NONE
    }

    /**
     * The default is WEATHER_ONLY. convert handles NONE the same way as WEATHER_ONLY.
     */
    private LayoutType layoutType = LayoutType.WEATHER_ONLY;

    public SkiingDetailFifteenAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void setLayoutType(LayoutType layoutType) {
        // This does not refresh the list, so only columns bound after the call use the new type.
        this.layoutType = layoutType;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, DTOSkiingDetail.DTODayWeather item) {
        if (!DTOBaseModel.isValidate(item)) {
            // An invalid item returns before any view is touched, so a recycled column keeps its
            // previous contents.
            return;
        }
        helper.setText(R.id.tv_week, StringUtils.isNotEmpty(item.getWeekText()) ? item.getWeekText() : "--");
        helper.setText(R.id.tv_date, StringUtils.isNotEmpty(item.getDateText()) ? item.getDateText() : "--");
        helper.setImageResource(R.id.iv_day_icon,
                WeatherIconHelper.getWeatherIconResId(String.valueOf(item.getDayWeatherCode()), false));
        helper.setText(R.id.tv_day_weather, StringUtils.isNotEmpty(item.getDayWeather()) ? item.getDayWeather() : "--");
        helper.setImageResource(R.id.iv_night_icon,
                WeatherIconHelper.getWeatherIconResId(String.valueOf(item.getNightWeatherCode()), true));
        if (layoutType == LayoutType.BOTH) {
            // The ski-index row is toggled with setGone: true under BOTH and false otherwise. Only
            // BOTH fills the row's icon and text.
            helper.setGone(R.id.ll_ski_level, true);
            helper.setImageResource(R.id.iv_ski, SkiingLevelFormatter.getSkiLevelIcon(item.getSkiLevel()));
            helper.setText(R.id.tv_ski, StringUtils.isNotEmpty(item.getSkiLevelDesc()) ? item.getSkiLevelDesc() : "--");
        } else {
            helper.setGone(R.id.ll_ski_level, false);
        }
    }
}
