/*
 * Shows one day of the forty-day forecast's calendar details: an optional festival label, an
 * optional solar-term label, and the solar and lunar date text. BaseFrameLayout inflates the
 * layout from getInflatedLayout. The four TextViews are filled in by the generated binding and
 * then populated in setCalendarData.
 */
package com.zalrevio.module.weather.fortydays.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.melvinex.core.framework.BaseFrameLayout;
import com.zalrevio.R;
import com.zalrevio.module.weather.fortydays.dto.DTOFortyDayItem;

public class FortyDetailCalendarView extends BaseFrameLayout {

    /**
     * These fields must stay non-private, because the binding class assigns them directly.
     */
    @BindView(R.id.forty_detail_calendar_festival)
    public TextView mFortyDetailCalendarFestival;
    @BindView(R.id.forty_detail_calendar_solar)
    public TextView mFortyDetailCalendarSolar;
    @BindView(R.id.forty_detail_calendar_data1)
    public TextView mFortyDetailCalendarData1;
    @BindView(R.id.forty_detail_calendar_data2)
    public TextView mFortyDetailCalendarData2;

    public FortyDetailCalendarView(Context context) {
        super(context);
    }

    public FortyDetailCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FortyDetailCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getInflatedLayout() {
        return R.layout.forty_weather_detail_calendar_view;
    }

    @Override
    public void onInitializeCompleted(View view) {

    }

    /**
     * The item must be non-null, and the views must already be bound. Each label is hidden when
     * its text is empty.
     */
    public void setCalendarData(DTOFortyDayItem fortyDayItem) {
        String festival = fortyDayItem.getFestival();

        if (TextUtils.isEmpty(festival)) {
            mFortyDetailCalendarFestival.setVisibility(GONE);
        } else {
            mFortyDetailCalendarFestival.setVisibility(VISIBLE);
            // Labels longer than three characters are cut short. A five-character festival shows
            // its first three characters plus "...", while a three-character one is shown
            // unchanged.
            String text = festival.length() > 3 ? festival.substring(0, 3) + "..." : festival;
            mFortyDetailCalendarFestival.setText(text);
        }

        String solarTerm = fortyDayItem.getSolarTerm();
        if (TextUtils.isEmpty(solarTerm)) {
            mFortyDetailCalendarSolar.setVisibility(GONE);
        } else {
            mFortyDetailCalendarSolar.setVisibility(VISIBLE);
            String text = solarTerm.length() > 3 ? solarTerm.substring(0, 3) + "..." : solarTerm;
            mFortyDetailCalendarSolar.setText(text);
        }

        // The date texts are set without an emptiness check, so these two views always stay
        // visible.
        mFortyDetailCalendarData1.setText(fortyDayItem.getSolarCalendar());
        mFortyDetailCalendarData2.setText(fortyDayItem.getLunarCalendar());
    }
}
