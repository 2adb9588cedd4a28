/*
 * Builds a grid of pollutant cells, three per row, from WeatherDetailItem data. setItems rebuilds
 * the grid each time. Each cell shows the item's texts and a colour bar for its level. Clicks go
 * to a single listener that can be replaced at any time.
 */
package com.zalrevio.module.weather.live;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.main.module.live.aqi.AqiLevelHelper;
import app.weather.live.model.WeatherDetailItem;

import com.zalrevio.R;

import java.util.List;

/**
 * 六项污染物：每行三格，每格为数值、名称（如 PM2.5）和中文名，底部色条为该项等级的颜色；点一格回调它的下标和数值
 */
public class PollutionView extends LinearLayout {

    private static final int COLUMNS = 3;

    /**
     * Receives the tapped cell, its position in the list passed to setItems, and its value text.
     */
    public interface OnItemClickListener {
        void onItemClick(View itemView, int index, String value);
    }

    /**
     * May stay null, in which case clicks do nothing.
     */
    private OnItemClickListener onItemClickListener;

    public PollutionView(Context context) {
        this(context, null);
    }

    public PollutionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Each call removes all rows and rebuilds them, and a null list leaves the view empty.
     */
    public void setItems(List<WeatherDetailItem> items) {
        removeAllViews();
        if (items == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        float density = getResources().getDisplayMetrics().density;
        LinearLayout row = null;
        for (int i = 0; i < items.size(); i++) {
            WeatherDetailItem item = items.get(i);
            // A new row starts at every multiple of three. No blank cells are added, so a last row
            // with two items splits the width in halves.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            View cell = inflater.inflate(R.layout.item_pollution, row, false);
            ((TextView) cell.findViewById(R.id.tv_pollution_value)).setText(item.value);
            ((TextView) cell.findViewById(R.id.tv_pollution_name)).setText(item.name);
            ((TextView) cell.findViewById(R.id.tv_pollution_sub_name)).setText(item.subName);
            GradientDrawable bar = new GradientDrawable();
            bar.setCornerRadius(2 * density);
            // A level of zero or below gives a transparent bar that still takes up space, which
            // keeps cell heights equal. Positive levels use AqiLevelHelper's colour.
            bar.setColor(item.level > 0 ? AqiLevelHelper.getLevelColor(item.level) : Color.TRANSPARENT);
            cell.findViewById(R.id.v_pollution_level).setBackground(bar);
            // A final copy of the loop index for the click lambda.
            final int index = i;
            // The listener is read when the click happens, so one set after setItems still
            // receives clicks.
            cell.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, index, item.value);
                }
            });
            // Width 0 with weight 1 gives the cells in a row equal widths.
            row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }
}
