/*
 * Lays out six labelled values in a grid built in code: a vertical container of horizontal rows,
 * each cell holding a value above its title. The constructor stores the value TextViews in
 * valueViews in TITLES order, and setData writes them by index, so both arrays must stay in the
 * same order. A detail that fails the validity check resets every value to "--".
 */
package com.zalrevio.module.member.fish.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvinex.core.framework.DTOBaseModel;
import com.zalrevio.module.member.fish.bean.DTOFishDailyDetail;

import app.core.common.utils.StringUtils;
import common.core.base.utils.DensityUtils;

/**
 * 钓鱼六要素：天气、温度、气压、湿度、风力、紫外线，两行三列
 */
public class FishSixElementView extends LinearLayout {

    private static final String[] TITLES = {"天气", "温度", "气压", "湿度", "风力", "紫外线"};

    private final TextView[] valueViews = new TextView[TITLES.length];

    public FishSixElementView(Context context) {
        this(context, null);
    }

    public FishSixElementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int columns = 3;
        LinearLayout row = null;
        for (int i = 0; i < TITLES.length; i++) {
            // Starts a new row every three cells, so indices 0 to 2 fill the first row and 3 to 5
            // the second. row is never null when used, because i = 0 always opens one.
            if (i % columns == 0) {
                row = new LinearLayout(context);
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(VERTICAL);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(0, DensityUtils.dp2px(10f), 0, DensityUtils.dp2px(10f));
            TextView valueView = new TextView(context);
            valueView.setTextColor(Color.WHITE);
            valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
            valueView.setText("--");
            TextView titleView = new TextView(context);
            titleView.setTextColor(0x99FFFFFF);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
            titleView.setText(TITLES[i]);
            cell.addView(valueView);
            cell.addView(titleView);
            // Width 0 with weight 1 splits each row into equal columns.
            row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            valueViews[i] = valueView;
        }
    }

    public void setData(DTOFishDailyDetail.DailyWeatherDetail detail) {
        if (!DTOBaseModel.isValidate(detail)) {
            for (TextView valueView : valueViews) {
                valueView.setText("--");
            }
            return;
        }
        valueViews[0].setText(StringUtils.isNotEmpty(detail.getWeather()) ? detail.getWeather() : "--");
        // The numeric values print as they are, with no no-data check. Low 12 and high 20 give
        // "12~20°", and unset ints give "0~0°".
        valueViews[1].setText(detail.getLowTemp() + "~" + detail.getHighTemp() + "°");
        valueViews[2].setText(detail.getPressure() + "hPa");
        valueViews[3].setText(detail.getHumidity() + "%");
        // Wind level 0 shows a text label instead of a number. Level 3 with a direction gives the
        // direction followed by "3级".
        String wind = detail.getWindLevel() == 0 ? "微风" : detail.getWindLevel() + "级";
        valueViews[4].setText(StringUtils.isNotEmpty(detail.getWindDirection()) ? detail.getWindDirection() + wind : wind);
        valueViews[5].setText(StringUtils.isNotEmpty(detail.getUltraviolet()) ? detail.getUltraviolet() : "--");
    }
}
