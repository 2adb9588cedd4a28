/*
 * Detail card for the day picked in the forty-day calendar, starting hidden. showDay fills the
 * date part through FortyDetailCalendarView and the rest from the item's fields, or hides the card
 * on null. The close button hides the card the same way and then notifies the listener.
 */
package com.zalrevio.module.weather.fortydays.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevio.R;
import com.zalrevio.homepage.model.WeatherIconHelper;
import com.zalrevio.module.weather.fortydays.dto.DTOFortyDayItem;

/**
 * 日历下方选中那一天的详情卡片：农历与节日、天气、温度和风；关闭后回调 OnViewCloseListener
 */
public class FortyWeatherDetailView extends LinearLayout {

    public interface OnViewCloseListener {
        void onViewClose();
    }

    private final FortyDetailCalendarView calendarView;
    private final ImageView iconView;
    private final TextView weatherView;
    private final TextView tempView;
    private final TextView windView;
    private OnViewCloseListener onViewCloseListener;

    public FortyWeatherDetailView(Context context) {
        this(context, null);
    }

    public FortyWeatherDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.forty_weather_detail_view, this, true);
        calendarView = findViewById(R.id.forty_detail_calendar_view);
        iconView = findViewById(R.id.iv_forty_detail_icon);
        weatherView = findViewById(R.id.tv_forty_detail_weather);
        tempView = findViewById(R.id.tv_forty_detail_temp);
        windView = findViewById(R.id.tv_forty_detail_wind);
        findViewById(R.id.iv_forty_detail_close).setOnClickListener(v -> {
            // Hides the card first, so the listener sees it already gone.
            showDay(null);
            if (onViewCloseListener != null) {
                onViewCloseListener.onViewClose();
            }
        });
        setVisibility(GONE);
    }

    public void setOnViewCloseListener(OnViewCloseListener listener) {
        this.onViewCloseListener = listener;
    }

    /**
     * null 时收起卡片
     */
    public void showDay(DTOFortyDayItem day) {
        if (day == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Only the visible case updates child views; a hidden card keeps the last day's contents
        // until the next showDay.
        calendarView.setCalendarData(day);
        iconView.setImageResource(WeatherIconHelper.getWeatherIconResId(day.getWeatherCode(), false));
        weatherView.setText(day.getWeather());
        // Minimum comes first: min 3 and max 12 give "3~12°".
        tempView.setText(day.getMinTemp() + "~" + day.getMaxTemp() + "°");
        // No wind text hides that line rather than leaving it blank.
        if (TextUtils.isEmpty(day.getWind())) {
            windView.setVisibility(GONE);
        } else {
            windView.setVisibility(VISIBLE);
            windView.setText(day.getWind());
        }
    }
}
