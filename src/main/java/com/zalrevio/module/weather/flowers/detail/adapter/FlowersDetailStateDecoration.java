/*
 * Sets the horizontal gaps between flower-stage cards: 10dp before the first card, 8dp before each
 * other card and 10dp after the last.
 */
package com.zalrevio.module.weather.flowers.detail.adapter;

import common.core.base.utils.DensityUtils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 花期卡片间距：首项左侧 10dp，其余每项左侧 8dp，末项右侧 10dp（与适配器里算卡片宽度用的边距一致）
 */
public class FlowersDetailStateDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view being removed or not yet bound has no adapter position and keeps zero offsets.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int count = state.getItemCount();
        outRect.left = position == 0 ? DensityUtils.dp2px(10.0F) : DensityUtils.dp2px(8.0F);
        // A single item is both first and last and gets 10dp on each side.
        outRect.right = position == count - 1 ? DensityUtils.dp2px(10.0F) : 0;
    }
}
