/*
 * Shows the year-over-year comparison banner from a forty-day response, starting hidden. bindData
 * hides the whole view unless DTOBaseModel.isValidate accepts the banner. A null response leads to
 * a null banner that goes through the same check. The description line is hidden on its own when
 * empty, leaving the title alone.
 */
package com.zalrevio.module.weather.fortydays.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvinex.core.framework.DTOBaseModel;
import com.zalrevio.R;
import com.zalrevio.module.weather.fortydays.dto.DTOFortyWeather;

/**
 * 与去年同期对比的横幅；接口没有给对比数据时隐藏
 */
public class FortyWeatherCompareBannerView extends LinearLayout {

    private final TextView titleView;
    private final TextView descView;

    public FortyWeatherCompareBannerView(Context context) {
        this(context, null);
    }

    public FortyWeatherCompareBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.forty_weather_compare_banner_view, this, true);
        titleView = findViewById(R.id.tv_forty_compare_title);
        descView = findViewById(R.id.tv_forty_compare_desc);
        setVisibility(GONE);
    }

    public void bindData(DTOFortyWeather weather) {
        DTOFortyWeather.CompareBanner banner = weather == null ? null : weather.getCompareBanner();
        if (!DTOBaseModel.isValidate(banner)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        titleView.setText(banner.getTitle());
        descView.setVisibility(TextUtils.isEmpty(banner.getDesc()) ? GONE : VISIBLE);
        // Text is set even when the line is hidden, so no earlier description lingers.
        descView.setText(banner.getDesc());
    }
}
