/*
 * Draws thin grey separators between items of the map-type list. getItemOffsets opens a gap above
 * every item after the first, and onDraw fills exactly that gap above each visible child.
 */
package com.zalrevio.module.weather.map.view.toolsview;

import common.core.base.utils.DensityUtils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 地图类型列表的分隔线：相邻类型之间一条 0.5dp 的浅灰线，左右各缩进 8dp
 */
public class WeatherMapTypeDivider extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The height is at least 1px, so the line still shows on screens where 0.5dp rounds down to 0.
     */
    private final int height = Math.max(1, DensityUtils.dp2px(0.5F));
    private final int inset = DensityUtils.dp2px(8.0F);

    public WeatherMapTypeDivider() {
        paint.setColor(Color.parseColor("#EEEEEE"));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) > 0) {
            // Only items after the first get a gap, so no line appears above the top item.
            outRect.top = height;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Skips the first item, which has no gap, and any child whose adapter position is
            // unknown (-1).
            if (parent.getChildAdapterPosition(child) <= 0) {
                continue;
            }
            int bottom = child.getTop();
            // The line spans the child's width minus the inset on each side and ends at the
            // child's top edge.
            c.drawRect(child.getLeft() + inset, bottom - height, child.getRight() - inset, bottom, paint);
        }
    }
}
