/*
 * Feeds a list of daily detail fragments to a ViewPager. The adapter keeps its own copy of the
 * list, and setFragments replaces that copy and notifies the pager. Because every page reports
 * POSITION_NONE, a notify makes the pager drop all pages and fetch them again through getItem.
 * saveState returns null, so no fragment state is saved.
 */
package com.zalrevio.module.member.fish.adapter;

import app.core.common.utils.CollectionUtils;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zalrevio.module.weather.fifteendays.BaseDailyDetailWeatherFrag;

import java.util.ArrayList;
import java.util.List;

public class FishIndexDailyAdapter extends FragmentStatePagerAdapter {

    /**
     * Only the constructor and setFragments fill this list, each by copying elements from the
     * caller's list.
     */
    private List<BaseDailyDetailWeatherFrag> fragments = new ArrayList<>();

    public FishIndexDailyAdapter(FragmentManager fm, List<BaseDailyDetailWeatherFrag> fragments) {
        super(fm);
        // A null or empty list leaves the adapter with zero pages.
        if (CollectionUtils.isNotEmpty(fragments)) {
            this.fragments.clear();
            this.fragments.addAll(fragments);
        }
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    public void release(){
        fragments.clear();
        fragments = null;
    }

    public void setFragments(List<BaseDailyDetailWeatherFrag> newFragments) {
        // A null or empty list is ignored: the current pages stay and the pager is not notified.
        if (CollectionUtils.isNotEmpty(newFragments)) {
            this.fragments.clear();
            this.fragments.addAll(newFragments);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting no position for every object makes notifyDataSetChanged rebuild all pages.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int i) {
        // An index past the end of the list returns null instead of throwing.
        if (i > fragments.size() - 1) {
            return null;
        }
        return fragments.get(i);
    }
}
