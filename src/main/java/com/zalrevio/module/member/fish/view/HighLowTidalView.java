/*
 * Shows tide events as equal-width columns that are rebuilt from scratch on every setData call.
 * Passing null clears the view. Events that fail DTOBaseModel.isValidate are skipped without
 * leaving a gap.
 */
package com.zalrevio.module.member.fish.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvinex.core.framework.DTOBaseModel;
import com.zalrevio.module.member.fish.bean.DTOTidalEvent;

import app.core.common.utils.StringUtils;
import app.core.config.utils.ColorParser;
import common.core.base.utils.DensityUtils;

import java.util.List;

/**
 * 当天的高潮、低潮：每个事件一列，依次为名称、时间和潮高
 */
public class HighLowTidalView extends LinearLayout {

    public HighLowTidalView(Context context) {
        this(context, null);
    }

    public HighLowTidalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setData(List<DTOTidalEvent> events) {
        // Clearing first keeps repeated calls from stacking new columns on top of those from
        // earlier data.
        removeAllViews();
        if (events == null) {
            return;
        }
        for (DTOTidalEvent event : events) {
            if (!DTOBaseModel.isValidate(event)) {
                continue;
            }
            LinearLayout column = new LinearLayout(getContext());
            column.setOrientation(VERTICAL);
            column.setGravity(Gravity.CENTER);
            column.setPadding(0, DensityUtils.dp2px(8f), 0, DensityUtils.dp2px(8f));
            column.addView(createText(StringUtils.isNotEmpty(event.getEventName()) ? event.getEventName() : "--",
                    "#222222", 14f));
            column.addView(createText(event.getTimeTxt(), "#666666", 12f));
            // Math.round on a double returns a long, so a height of 152.5 shows as "153cm" and
            // -0.4 shows as "0cm".
            column.addView(createText(Math.round(event.getValue()) + "cm", "#666666", 12f));
            addView(column, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    private TextView createText(String text, String color, float sizeDp) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        // Colors are given as hex strings and parsed by ColorParser on every call.
        textView.setTextColor(ColorParser.parseColor(color));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }
}
