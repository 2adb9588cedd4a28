/*
 * A horizontally scrolling row of index cards. setData replaces all cards, and each card's click
 * hands its item, page flag and date to LifeIndexHelper.
 */
package com.zalrevio.module.weather.lifeindex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.weather.lifeindex.util.LifeIndexHelper;

import com.zalrevio.R;
import com.zalrevio.module.weather.lifeindex.dto.DTOLifeIndexItem;

import java.util.List;

/**
 * 横向滑动的生活指数：每项一张小卡片（等级、指数名），点击打开该指数
 */
public class LifeIndexSlideView extends HorizontalScrollView {

    private final LinearLayout container;

    public LifeIndexSlideView(Context context) {
        this(context, null);
    }

    public LifeIndexSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The child container wraps its content horizontally, so it can grow wider than the scroll
        // view, and that overflow is what scrolls.
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setData(List<DTOLifeIndexItem> items, boolean isHomePage, String date) {
        // Old cards are removed first, so a null list leaves the row empty.
        container.removeAllViews();
        if (items == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (DTOLifeIndexItem item : items) {
            // Null entries are skipped without leaving a gap.
            if (item == null) {
                continue;
            }
            // Inflating against the container without attaching it gives the card the container's
            // layout params. addView then attaches it once.
            View card = inflater.inflate(R.layout.item_life_index_cell, container, false);
            ((TextView) card.findViewById(R.id.tv_life_index_level)).setText(item.getLevel());
            ((TextView) card.findViewById(R.id.tv_life_index_name)).setText(item.getName());
            // Each listener captures its own item together with the page flag and date passed to
            // this call.
            card.setOnClickListener(v -> openIndex(item, isHomePage, date));
            container.addView(card);
        }
    }

    /**
     * 按指数类型打开：详情页、原生页面（登录后的钓鱼指数另开钓鱼页）或链接
     */
    private void openIndex(DTOLifeIndexItem item, boolean isHomePage, String date) {
        LifeIndexHelper.onIndexClick(getContext(), item, isHomePage, date);
    }
}
