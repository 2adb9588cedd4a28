/*
 * Supplies the date strip's tab views to a CommonNavigator-style navigator. Each entry becomes a
 * two-line view with the tab title above the subtitle, and clicks go to an optional listener with
 * the tab's index. Selection is not tracked here: the navigator calls onSelected and onDeselected
 * on each view, which switch its rounded translucent background, its opacity and the title's
 * weight.
 */
package com.zalrevio.module.weather.fifteendays.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrevio.module.weather.fifteendays.entity.CustomTabEntity;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 每日天气顶部日期条的 Tab：上面是"今天""周四"，下面是"01/16"，选中的 Tab 加圆角底色
 */
public class FifteenDailyTabAdapter extends CommonNavigatorAdapter {

    /**
     * Own copy of the entries; setItems replaces it and notifies observers, so the navigator
     * rebuilds every tab view.
     */
    private final List<CustomTabEntity> items = new ArrayList<>();
    private OnTabClickListener onTabClickListener;

    public interface OnTabClickListener {
        void onTabClick(View view, int position);
    }

    public FifteenDailyTabAdapter(List<CustomTabEntity> items) {
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public void setItems(List<CustomTabEntity> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.onTabClickListener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        CustomTabEntity entity = items.get(index);
        DateTabView tabView = new DateTabView(context);
        tabView.title.setText(entity.getTabTitle());
        tabView.subTitle.setText(entity.getTabSubTitle());
        // The index is captured when the view is built, so it stays correct only while views are
        // rebuilt after each setItems; with a null listener, clicks do nothing.
        tabView.setOnClickListener(v -> {
            if (onTabClickListener != null) {
                onTabClickListener.onTabClick(v, index);
            }
        });
        return tabView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        // No indicator: each tab's own background shows the selection, and the navigator adds no
        // indicator view for null.
        return null;
    }

    private static class DateTabView extends LinearLayout implements IPagerTitleView {

        private final TextView title;
        private final TextView subTitle;
        private final GradientDrawable selectedBackground = new GradientDrawable();

        DateTabView(Context context) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            title = new TextView(context);
            title.setTextColor(Color.WHITE);
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            subTitle = new TextView(context);
            subTitle.setTextColor(Color.WHITE);
            subTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            addView(title);
            addView(subTitle);
            // Dimensions are dp scaled by density. The corner is 12dp, and the stroke is 0.5dp
            // truncated to whole pixels but at least 1px: at density 1.5, 0.75 truncates to 0 and
            // becomes 1px; at density 3, 1.5 truncates to 1.
            float density = context.getResources().getDisplayMetrics().density;
            selectedBackground.setCornerRadius(12 * density);
            selectedBackground.setColor(0x2BFFFFFF);
            selectedBackground.setStroke(Math.max(1, (int) (0.5f * density)), 0x3BFFFFFF);
        }

        @Override
        public void onSelected(int index, int totalCount) {
            setBackground(selectedBackground);
            setAlpha(1f);
            title.setTypeface(null, Typeface.BOLD);
        }

        @Override
        public void onDeselected(int index, int totalCount) {
            setBackground(null);
            setAlpha(0.7f);
            title.setTypeface(null, Typeface.NORMAL);
        }
    }
}
