/*
 * Supplies the date tabs of a pager title bar from a list of CustomTabEntity. getCount and
 * getTitleView read that list. setTabs refills the list in place and tells the navigator to
 * rebuild. A tap on a tab is passed to OnTabClickListener with its index.
 */
package com.zalrevio.module.member.fish.adapter;

import app.core.config.utils.ColorParser;
import common.core.base.utils.DensityUtils;
import weather.fish.model.DateTabEntity;

import android.content.Context;
import android.view.View;

import com.zalrevio.module.member.fish.view.FishIndexTabView;
import com.zalrevio.module.weather.fifteendays.entity.CustomTabEntity;
import com.zalrevio.module.weather.fifteendays.view.FifteenTabWrapPagerIndicator;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class FishIndexDailyTabAdapter extends CommonNavigatorAdapter {

    private List<CustomTabEntity> tabs;

    public FishIndexDailyTabAdapter(List<CustomTabEntity> tabs) {
        this.tabs = tabs;
    }

    @Override
    public int getCount() {
        // A null list is counted as zero tabs instead of throwing.
        return tabs == null ? 0 : tabs.size();
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        // One rounded indicator with a translucent white fill and a thin translucent stroke, sized
        // in dp through DensityUtils.
        FifteenTabWrapPagerIndicator indicator = new FifteenTabWrapPagerIndicator(context);
        indicator.setRoundRadius(DensityUtils.dipToPixels(context, 12.0F));
        indicator.setFillColor(ColorParser.parseColor("#2bffffff"));
        indicator.setStrokeColor(ColorParser.parseColor("#3bffffff"));
        indicator.setStrokeWidth(DensityUtils.dipToPixels(context, 0.5f));
        indicator.setHorizontalPadding(DensityUtils.dpToPx(1.0F));
        indicator.setVerticalPadding(DensityUtils.dpToPx(1.0F));
        return indicator;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        CustomTabEntity entity = tabs.get(index);
        FishIndexTabView fishIndexTabView = new FishIndexTabView(context);
        fishIndexTabView.setTitle(entity.getTabTitle());
        fishIndexTabView.setSubTitle(entity.getTabSubTitle());
        // Only DateTabEntity carries a level, so other tab types show no level.
        if (entity instanceof DateTabEntity) {
            fishIndexTabView.setLevel(((DateTabEntity) entity).getLevel());
        }
        // index is captured per view, so each tab reports its own position.
        fishIndexTabView.setOnClickListener(view -> dispatchTabClick(index, view));
        return fishIndexTabView;
    }

    private void dispatchTabClick(int index, View view) {
        if (tabClickListener != null) {
            tabClickListener.onClick(view, index);
        }
    }

    public void setTabs(List<CustomTabEntity> tabs) {
        // The contents are copied into the list the adapter holds. A null or empty argument leaves
        // the bar with zero tabs.
        if (this.tabs == null) {
            this.tabs = new ArrayList<>();
        } else {
            this.tabs.clear();
        }
        if (tabs != null && !tabs.isEmpty()) {
            this.tabs.addAll(tabs);
        }
        notifyDataSetChanged();
    }

    private OnTabClickListener tabClickListener;

    public void setOnTabClickListener(OnTabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    public interface OnTabClickListener {
        void onClick(View view, int position);
    }
}
