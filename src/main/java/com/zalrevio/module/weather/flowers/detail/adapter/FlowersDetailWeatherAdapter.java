/*
 * Binds each daily forecast entry to a row with a weekday label, a formatted date, a weather icon
 * and a temperature range. The icon is looked up from the day weather code, and a missing weekday
 * label shows "--".
 */
package com.zalrevio.module.weather.flowers.detail.adapter;

import app.core.common.utils.DateUtils2;
import app.core.common.utils.StringUtils;

import androidx.annotation.NonNull;

import com.melvinex.core.framework.DTOBaseModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrevio.R;
import com.zalrevio.homepage.model.WeatherIconHelper;
import com.zalrevio.module.weather.map.bean.DTOFlowersDetail;

public class FlowersDetailWeatherAdapter extends BaseQuickAdapter<DTOFlowersDetail.DTODailyWeather,BaseViewHolder> {
    public FlowersDetailWeatherAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, DTOFlowersDetail.DTODailyWeather item) {
        // Invalid entries are left unbound, so the row keeps any earlier content.
        if (!DTOBaseModel.isValidate(item)) {
            return;
        }
        helper.setText(R.id.tv_week, StringUtils.isNotEmpty(item.getTimeTxt()) ? item.getTimeTxt() : "--");
        helper.setText(R.id.tv_date, DateUtils2.formatDate(item.getTimeMillions()));
        // The numeric day weather code is turned into a string because the icon lookup takes a
        // string key.
        helper.setImageResource(R.id.iv_icon, WeatherIconHelper.getWeatherIconResId(String.valueOf(item.getDayWeatherCode()), false));
        // The night value comes first as the low end. For example, night 12 and day 20 give
        // "12~20°".
        helper.setText(R.id.tv_whole_temp, item.getNightTemp() + "~" + item.getDayTemp() + "°");
    }
}
