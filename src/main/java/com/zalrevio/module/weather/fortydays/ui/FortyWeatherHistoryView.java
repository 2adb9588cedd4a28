/*
 * Shows the same-period history entry under the forty-day forecast. The caller pushes one entrance
 * object through setHistoryViewData, and the view hides itself or fills its three text rows from
 * that object.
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
 * 历史同期天气：标题、说明和历史同期的最高/最低温度；没有数据时隐藏
 */
public class FortyWeatherHistoryView extends LinearLayout {

    private final TextView titleView;
    private final TextView descView;
    private final TextView tempView;

    public FortyWeatherHistoryView(Context context) {
        this(context, null);
    }

    public FortyWeatherHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.forty_weather_history_view, this, true);
        titleView = findViewById(R.id.tv_forty_history_title);
        descView = findViewById(R.id.tv_forty_history_desc);
        tempView = findViewById(R.id.tv_forty_history_temp);
    }

    /**
     * Each call rebinds all three rows from this entrance, so the view never mixes values from an
     * earlier call.
     */
    public void setHistoryViewData(DTOFortyWeather.HistoryEntrance entrance) {
        // When the entrance fails DTOBaseModel.isValidate, the whole card collapses and the text
        // views keep their old contents.
        if (!DTOBaseModel.isValidate(entrance)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        titleView.setText(entrance.getTitle());
        // The description row is hidden for a null or empty string, so the layout leaves no blank
        // line.
        descView.setVisibility(TextUtils.isEmpty(entrance.getDesc()) ? GONE : VISIBLE);
        descView.setText(entrance.getDesc());
        // The temperature line needs both values. For example, max "30" with an empty min hides
        // the line instead of formatting a half-filled string.
        if (TextUtils.isEmpty(entrance.getMaxTemp()) || TextUtils.isEmpty(entrance.getMinTemp())) {
            tempView.setVisibility(GONE);
        } else {
            tempView.setVisibility(VISIBLE);
            tempView.setText(getContext().getString(R.string.forty_history_temp, entrance.getMaxTemp(),
                    entrance.getMinTemp()));
        }
    }
}
