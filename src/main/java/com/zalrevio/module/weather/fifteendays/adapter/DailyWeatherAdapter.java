/*
 * Serves one page fragment per day to a pager and keeps its own copy of the list. setFragments
 * records each current fragment's index, swaps in the new list and calls notifyDataSetChanged.
 * getItemPosition then compares those recorded indices with the new ones, so the pager keeps only
 * the fragments that stay in place.
 */
package com.zalrevio.module.weather.fifteendays.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zalrevio.module.weather.fifteendays.BaseDailyDetailWeatherFrag;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * 每日天气的分页：每个日期一页。页面可见时收到 setUserVisibleHint(true)
 */
public class DailyWeatherAdapter extends FragmentStatePagerAdapter {

    /**
     * Backing list, never null; a null list given to the constructor or to setFragments leaves it
     * empty.
     */
    private final List<BaseDailyDetailWeatherFrag> fragments = new ArrayList<>();
    /**
     * Positions of the pages before the last setFragments. A page that keeps its position is kept
     * by the pager; a moved or dropped page is destroyed and added again.
     */
    private final Map<Object, Integer> oldPositions = new IdentityHashMap<>();

    @SuppressWarnings("deprecation")
    public DailyWeatherAdapter(FragmentManager fm, List<BaseDailyDetailWeatherFrag> fragments) {
        super(fm);
        if (fragments != null) {
            this.fragments.addAll(fragments);
        }
    }

    /**
     * 换成新的页面列表；列表里仍在的页面保留，其余重建
     */
    public void setFragments(List<BaseDailyDetailWeatherFrag> newFragments) {
        oldPositions.clear();
        for (int i = 0; i < fragments.size(); i++) {
            oldPositions.put(fragments.get(i), i);
        }
        fragments.clear();
        if (newFragments != null) {
            fragments.addAll(newFragments);
        }
        notifyDataSetChanged();
    }

    public void release() {
        fragments.clear();
        oldPositions.clear();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        int index = fragments.indexOf(object);
        Integer oldPosition = oldPositions.get(object);
        // Example: old [A, B, C] and new [A, C]. A is at 0 before and after, so it is kept. C
        // moved from 2 to 1 and B is gone, so both get POSITION_NONE.
        return index >= 0 && oldPosition != null && oldPosition == index ? POSITION_UNCHANGED : POSITION_NONE;
    }
}
