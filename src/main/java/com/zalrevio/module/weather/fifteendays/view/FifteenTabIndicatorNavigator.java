/*
 * Lays out adapter-supplied tab views in a horizontal scroll view, keeps one of them selected, and
 * forwards pager events to an optional indicator drawn behind the tabs. init rebuilds the whole
 * view tree whenever the adapter is set, its data changes or the navigator is attached.
 * selectedIndex survives rebuilds and is reapplied to the new tabs. Selection changes arrive from
 * onPageSelected or setClickSelectedIndex, and both go through select, which marks the tabs and
 * scrolls the chosen one toward the center.
 */
package com.zalrevio.module.weather.fifteendays.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

/**
 * 日期条：横向滚动的一排等宽 Tab，选中的 Tab 滚到中间；Tab 视图和指示器由 adapter 提供
 */
public class FifteenTabIndicatorNavigator extends FrameLayout implements IPagerNavigator {

    private HorizontalScrollView scrollView;
    private LinearLayout titleContainer;
    private FrameLayout indicatorContainer;
    private IPagerIndicator indicator;
    private CommonNavigatorAdapter adapter;
    /**
     * Zero or less means each tab wraps its content; a change takes effect only at the next init.
     */
    private int tabWidth;
    private boolean smoothScroll;
    private int selectedIndex;
    /**
     * Tab bounds from the last layout pass, handed to the indicator; empty until then.
     */
    private final List<PositionData> positionDataList = new ArrayList<>();

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Clamps the selection into the new range before rebuilding. For example, index 14
            // with the count shrunk to 7 becomes 6, and an empty adapter gives 0.
            if (selectedIndex >= getCount()) {
                selectedIndex = Math.max(0, getCount() - 1);
            }
            init();
        }
    };

    public FifteenTabIndicatorNavigator(Context context) {
        super(context);
    }

    public void setTabWidth(int tabWidth) {
        this.tabWidth = tabWidth;
    }

    public void setSmoothScroll(boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        // Setting the same adapter again returns early, so the selection is not reset and nothing
        // is rebuilt.
        if (this.adapter == adapter) {
            return;
        }
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        selectedIndex = 0;
        init();
    }

    /**
     * 点击 Tab 时立即选中，不等 ViewPager 翻页回调
     */
    public void setClickSelectedIndex(int index) {
        select(index);
    }

    private int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    private void init() {
        // Discards every previous view, including the old tab views and the indicator, and builds
        // fresh ones.
        removeAllViews();
        scrollView = new HorizontalScrollView(getContext());
        scrollView.setHorizontalScrollBarEnabled(false);
        // fillViewport stretches the content to the scroll view's width when the tabs are narrower
        // than it.
        scrollView.setFillViewport(true);
        FrameLayout content = new FrameLayout(getContext());
        indicatorContainer = new FrameLayout(getContext());
        titleContainer = new LinearLayout(getContext());
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        // The indicator container is added first, so it draws beneath the titles.
        content.addView(indicatorContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        content.addView(titleContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        scrollView.addView(content, new HorizontalScrollView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        int count = getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView titleView = adapter.getTitleView(getContext(), i);
            // Title views that are not Views are skipped and get no slot.
            if (titleView instanceof View) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        tabWidth > 0 ? tabWidth : ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                titleContainer.addView((View) titleView, lp);
            }
        }
        indicator = adapter == null ? null : adapter.getIndicator(getContext());
        if (indicator instanceof View) {
            indicatorContainer.addView((View) indicator, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Reapplies the kept selection to the freshly created tabs.
        updateTitleStates();
    }

    private void updateTitleStates() {
        if (titleContainer == null) {
            return;
        }
        int count = titleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = titleContainer.getChildAt(i);
            if (child instanceof IPagerTitleView) {
                if (i == selectedIndex) {
                    ((IPagerTitleView) child).onSelected(i, count);
                } else {
                    ((IPagerTitleView) child).onDeselected(i, count);
                }
            }
        }
    }

    private void select(int index) {
        if (index < 0 || index >= getCount()) {
            return;
        }
        selectedIndex = index;
        updateTitleStates();
        if (indicator != null) {
            indicator.onPageSelected(index);
        }
        // Uses the smoothScroll setting. Before the first layout the tab positions are zero, and
        // onLayout scrolls again when the bounds change.
        scrollToSelected(smoothScroll);
    }

    /**
     * 选中的 Tab 尽量停在中间
     */
    private void scrollToSelected(boolean smooth) {
        if (scrollView == null || titleContainer == null || selectedIndex >= titleContainer.getChildCount()) {
            return;
        }
        View tab = titleContainer.getChildAt(selectedIndex);
        // Centers the tab. A tab at left 300 with width 100 in a 400px scroll view gives 300 + 50
        // - 200 = 150; the first tab, at 0 with width 100, gives -150, which is clamped to 0.
        int target = tab.getLeft() + tab.getWidth() / 2 - scrollView.getWidth() / 2;
        if (smooth) {
            scrollView.smoothScrollTo(Math.max(0, target), 0);
        } else {
            scrollView.scrollTo(Math.max(0, target), 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (titleContainer == null) {
            return;
        }
        positionDataList.clear();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View child = titleContainer.getChildAt(i);
            PositionData data = new PositionData();
            data.mLeft = child.getLeft();
            data.mTop = child.getTop();
            data.mRight = child.getRight();
            data.mBottom = child.getBottom();
            positionDataList.add(data);
        }
        if (indicator != null) {
            indicator.onPositionDataProvide(positionDataList);
            // Re-sends the selection after the new bounds so the indicator can place itself on the
            // selected tab.
            indicator.onPageSelected(selectedIndex);
        }
        // Scrolls without animation only when the bounds changed, such as the first layout after
        // init, when the tab positions become real.
        if (changed) {
            scrollToSelected(false);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        select(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onAttachToMagicIndicator() {
        // Attaching builds the views even if no adapter is set yet, giving an empty scroll view.
        init();
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }
}
