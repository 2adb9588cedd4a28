/*
 * Fills a calendar card from a date string, the day's calendar data, and optionally the first
 * day's weather. setData decides the visibility of every row on each call, so the card can be
 * rebound for another day without leftover rows. Rows without text are hidden through setLine
 * rather than left empty.
 */
package com.zalrevio.module.weather.lifeindex;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.core.common.utils.DateUtils2;

import com.melvinex.core.framework.DTOBaseModel;
import com.zalrevio.R;
import com.zalrevio.data.remote.model.weather.compat.OneDayWeather;
import com.zalrevio.module.weather.fifteendays.dto.DTODailyCalendar;

import java.util.Date;

/**
 * 生活指数卡片里的万年历：公历日期、农历和干支、当日宜忌；首页还带今天的天气。
 * 独立成卡时带"万年历"标题
 */
public class LifeIndexCalendarView extends FrameLayout {

    private final TextView titleView;
    private final TextView dateView;
    private final TextView lunarView;
    private final TextView suitView;
    private final TextView avoidView;
    private final TextView weatherView;

    public LifeIndexCalendarView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_life_index_calendar, this, true);
        titleView = findViewById(R.id.tv_calendar_title);
        dateView = findViewById(R.id.tv_calendar_date);
        lunarView = findViewById(R.id.tv_calendar_lunar);
        suitView = findViewById(R.id.tv_calendar_suit);
        avoidView = findViewById(R.id.tv_calendar_avoid);
        weatherView = findViewById(R.id.tv_calendar_weather);
    }

    /**
     * @param standalone 独立成卡（不与生活指数合在一起）时展示标题
     * @param date       日历所属的那一天
     */
    public void setData(OneDayWeather firstDayWeather, DTODailyCalendar calendar, boolean isHomePage, boolean standalone,
                        String date) {
        // The title is only shown in the standalone case, and is hidden otherwise.
        titleView.setVisibility(standalone ? VISIBLE : GONE);
        // 日历所属的那一天（15 日页的 yyyyMMdd）；首页没有日期，为今天
        Date day = DateUtils2.parseDate(date, "yyyyMMdd");
        // When parseDate returns null, the current time is used instead of a fixed date.
        long time = day != null ? day.getTime() : System.currentTimeMillis();
        // Shows month and day followed by the weekday of the same instant.
        dateView.setText(DateUtils2.formatMillis(time, "MM月dd日") + " " + DateUtils2.formatWeekday(time));
        // Without valid calendar data the lunar text is cleared and both the suit and avoid rows
        // are hidden, so values from a previous day cannot remain visible.
        if (DTOBaseModel.isValidate(calendar)) {
            // The ganzhi is appended after a space only when it is non-empty.
            lunarView.setText(TextUtils.isEmpty(calendar.getGanZhi()) ? calendar.getLunarDate()
                    : calendar.getLunarDate() + " " + calendar.getGanZhi());
            setLine(suitView, "宜 ", calendar.getSuit());
            setLine(avoidView, "忌 ", calendar.getAvoid());
        } else {
            lunarView.setText("");
            suitView.setVisibility(GONE);
            avoidView.setVisibility(GONE);
        }
        // The weather row needs both the home-page flag and valid weather. The line reads
        // conditions, then night-to-day temperature, for example "晴 12~20°".
        if (isHomePage && DTOBaseModel.isValidate(firstDayWeather)) {
            setLine(weatherView, "", firstDayWeather.getWholeWea() + " "
                    + firstDayWeather.getNightTemp() + "~" + firstDayWeather.getDayTemp() + "°");
        } else {
            weatherView.setVisibility(GONE);
        }
    }

    /**
     * Hides the view for empty text instead of showing only the prefix. The old text stays set but
     * is not visible.
     */
    private static void setLine(TextView view, String prefix, String text) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(prefix + text);
        }
    }
}
