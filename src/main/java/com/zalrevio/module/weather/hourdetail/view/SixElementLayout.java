/*
 * Lays out a list of short texts as a grid of equal-width centred cells, three per row.
 * setElements discards all earlier rows and builds the grid again from the list it is given.
 */
package com.zalrevio.module.weather.hourdetail.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 实况六要素（风、体感、湿度、气压、紫外线、能见度）：每行三格，每格两行字
 */
public class SixElementLayout extends LinearLayout {

    private static final int COLUMNS = 3;

    public SixElementLayout(Context context) {
        this(context, null);
    }

    public SixElementLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Each call rebuilds everything, and a null list just leaves the layout empty.
     */
    public void setElements(List<CharSequence> elements) {
        removeAllViews();
        if (elements == null) {
            return;
        }
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        LinearLayout row = null;
        for (int i = 0; i < elements.size(); i++) {
            // A new horizontal row starts at indexes 0, 3, 6 and so on, and the cells that follow
            // go into it.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(Color.WHITE);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            cell.setPadding(0, padding, 0, padding);
            cell.setText(elements.get(i));
            // Width 0 with weight 1 gives every cell in a row an equal share of the width.
            row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        // row stays null for an empty list, and then no filler cells are added.
        if (row != null) {
            // Blank cells fill up the last row so its real cells keep one third of the width. Five
            // elements leave 5 % 3 = 2 cells in that row, so one blank is added. Six elements give
            // 0, and the loop does not run.
            for (int i = elements.size() % COLUMNS; i != 0 && i < COLUMNS; i++) {
                row.addView(new TextView(getContext()), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
        }
    }
}
