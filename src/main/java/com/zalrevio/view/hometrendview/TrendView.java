/*
 * Feeds a minute precipitation DTO into the inherited bubble trend chart, always passing the
 * display's full pixel width as the chart width.
 */
package com.zalrevio.view.hometrendview;

import android.content.Context;
import android.util.AttributeSet;

import com.zalrevio.data.remote.model.weather.DTOPrecipitation;
import com.zalrevio.module.weather.map.view.bubble.WeatherMapTrendView;

/**
 * 首页公告下的分钟降水趋势，与雷达图气泡中的趋势图相同，宽度为整屏
 */
public class TrendView extends WeatherMapTrendView {

    public TrendView(Context context) {
        super(context);
    }

    public TrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMinuteRainData(DTOPrecipitation dtoPrecipitation) {
        setPrecipitationData(dtoPrecipitation, getResources().getDisplayMetrics().widthPixels);
    }
}
