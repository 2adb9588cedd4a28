/*
 * Spaces the time-period tabs of a horizontal list by setting only the left and right item
 * offsets.
 */
package com.zalrevio.module.weather.map.view.timearea;

import common.core.base.utils.DensityUtils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 时间段标签的间距：标签之间 8dp，首尾各留 12dp
 */
public class WeatherMapTimeAreaDecoration extends RecyclerView.ItemDecoration {

    private final int space = DensityUtils.dp2px(8.0F);
    private final int edge = DensityUtils.dp2px(12.0F);

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // Neighbouring tabs each give half the gap, so 4dp plus 4dp makes 8dp between them. A lone
        // tab is both first and last and gets 12dp on both sides.
        outRect.left = position == 0 ? edge : space / 2;
        outRect.right = position == count - 1 ? edge : space / 2;
    }
}
