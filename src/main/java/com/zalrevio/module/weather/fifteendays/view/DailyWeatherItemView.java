/*
 * Fills the day-detail header from a DTODailyDetail and a yyyyMMdd date string. The date line
 * comes from the date argument alone, so it shows even when the detail is missing. With no
 * WeatherDetail, the icon and texts are cleared and the wind, humidity and air-quality rows are
 * hidden; otherwise each row is shown or hidden by whether its text is empty.
 */
package com.zalrevio.module.weather.fifteendays.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.common.utils.DateUtils2;

import com.zalrevio.R;
import com.zalrevio.homepage.model.WeatherIconHelper;
import com.zalrevio.module.weather.fifteendays.dto.DTODailyDetail;

import java.util.Date;

/**
 * 每日详情顶部的当天天气：日期、天气图标、温度范围、天气文字、风、湿度和空气质量
 */
public class DailyWeatherItemView extends LinearLayout {

    private final TextView dateView;
    private final ImageView iconView;
    private final TextView tempView;
    private final TextView weatherView;
    private final TextView windView;
    private final TextView humidityView;
    private final TextView aqiView;

    public DailyWeatherItemView(Context context) {
        this(context, null);
    }

    public DailyWeatherItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflated with attachToRoot true, so the layout's views become children of this view and
        // the findViewById calls below resolve; the layout must contain every id bound here.
        LayoutInflater.from(context).inflate(R.layout.view_daily_weather_item, this, true);
        dateView = findViewById(R.id.tv_daily_item_date);
        iconView = findViewById(R.id.iv_daily_item_icon);
        tempView = findViewById(R.id.tv_daily_item_temp);
        weatherView = findViewById(R.id.tv_daily_item_weather);
        windView = findViewById(R.id.tv_daily_item_wind);
        humidityView = findViewById(R.id.tv_daily_item_humidity);
        aqiView = findViewById(R.id.tv_daily_item_aqi);
    }

    /**
     * @param date yyyyMMdd
     */
    public void setData(DTODailyDetail dailyDetail, String date) {
        // When parsing yields null, the date line is set empty rather than left with an old value.
        Date day = DateUtils2.parseDate(date, "yyyyMMdd");
        dateView.setText(day == null ? "" : DateUtils2.formatMillis(day.getTime(), "MM月dd日") + " "
                + DateUtils2.formatWeekday(day.getTime()));
        DTODailyDetail.WeatherDetail detail = dailyDetail == null ? null : dailyDetail.getWeatherDetail();
        if (detail == null) {
            iconView.setImageDrawable(null);
            tempView.setText("--");
            weatherView.setText("");
            windView.setVisibility(GONE);
            humidityView.setVisibility(GONE);
            aqiView.setVisibility(GONE);
            // Returning here leaves the rows hidden. The full path below sets each row's
            // visibility again, so a reused view recovers from an earlier empty call.
            return;
        }
        iconView.setImageResource(WeatherIconHelper.getWeatherIconResId(detail.getDayWeatherCode(), false));
        // The minimum goes in before the maximum; each missing temperature becomes "--".
        tempView.setText(getContext().getString(R.string.daily_detail_temp_range,
                textOrDash(detail.getMinTemp()), textOrDash(detail.getMaxTemp())));
        weatherView.setText(detail.getWeather());
        // Direction and level are joined without a separator; if both are null the text is empty
        // and the row is hidden.
        String wind = (detail.getWindDirection() == null ? "" : detail.getWindDirection())
                + (detail.getWindLevel() == null ? "" : detail.getWindLevel());
        showText(windView, wind);
        showText(humidityView, TextUtils.isEmpty(detail.getHumidity()) ? null
                : getContext().getString(R.string.daily_detail_humidity, detail.getHumidity()));
        // An aqiValue of 0 or below is treated as no data and hides the row; a present value with
        // a missing level shows "--" for the level.
        showText(aqiView, detail.getAqiValue() <= 0 ? null
                : getContext().getString(R.string.daily_detail_aqi, detail.getAqiValue(),
                textOrDash(detail.getAqiLevel())));
    }

    private static String textOrDash(String text) {
        return TextUtils.isEmpty(text) ? "--" : text;
    }

    private static void showText(TextView view, String text) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
        }
    }
}
