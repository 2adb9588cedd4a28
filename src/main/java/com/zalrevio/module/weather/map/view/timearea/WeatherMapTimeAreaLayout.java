/*
 * Hosts the horizontal strip of time-range tabs and scrolls a chosen tab to the centre of the
 * strip. onInitializeCompleted must run before loadTabs or scrollToTab, because it creates the
 * layout manager, decoration and adapter they use. loadTabs pulls the tab list from
 * WeatherMapManager and hands it, with the listener, to the adapter. It then reports the tab
 * already marked selected, so the caller can sync its state without a click.
 */
package com.zalrevio.module.weather.map.view.timearea;

import app.weather.map.WeatherMapManager;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.melvinex.core.framework.BaseFrameLayout;
import com.zalrevio.R;

import java.util.List;

public class WeatherMapTimeAreaLayout extends BaseFrameLayout {

    @BindView(R.id.rv_weather_time_area_type_tab)
    public RecyclerView mRvWeatherTimeAreaTab;
    private WeatherMapTimeAreaAdapter tabAdapter;

    public WeatherMapTimeAreaLayout(Context context) {
        super(context);
    }

    public WeatherMapTimeAreaLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeatherMapTimeAreaLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getInflatedLayout() {
        return R.layout.layout_weather_map_type_tab;
    }

    @Override
    public void onInitializeCompleted(View rootView) {
        // The custom manager makes smoothScrollToPosition centre the target tab instead of merely
        // bringing it into view.
        mRvWeatherTimeAreaTab.setLayoutManager(new WeatherMapTimeAreaLayout.CenteringLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mRvWeatherTimeAreaTab.addItemDecoration(new WeatherMapTimeAreaDecoration());
        tabAdapter = new WeatherMapTimeAreaAdapter();
        mRvWeatherTimeAreaTab.setAdapter(tabAdapter);
    }

    public void scrollToTab(int position) {
        mRvWeatherTimeAreaTab.smoothScrollToPosition(position);
    }

    public void loadTabs(WeatherMapTimeAreaAdapter.OnTabSelectedListener listener) {
        List<WeatherMapTimeAreaTabBean> tabs = WeatherMapManager.getInstance().getTimeAreaTabs();
        // A null list keeps the adapter's previous tabs, and the listener is not called.
        if (tabs == null) {
            return;
        }
        tabAdapter.setTabs(tabs, listener);

        // notify the listener of the initially selected tab
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i) != null && tabs.get(i).isSelected()) {
                if (listener != null) {
                    listener.onTabSelected(false, i, tabs.get(i));
                }
                break;
            }
        }
    }


    public class CenteringLinearLayoutManager extends LinearLayoutManager {

        public CenteringLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            CenterSmoothScroller centerSmoothScroller = new CenterSmoothScroller(recyclerView.getContext());
            centerSmoothScroller.setTargetPosition(position);
            // Overriding here routes every smooth scroll through CenterSmoothScroller instead of
            // the default scroller.
            startSmoothScroll(centerSmoothScroller);
        }

        public class CenterSmoothScroller extends LinearSmoothScroller {
            public CenterSmoothScroller(Context context) {
                super(context);
            }

            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // Returns the shift that lines up the view's centre with the box's centre. For
                // example, a box of 0..1000 (centre 500) and a view at 800..900 (centre 850) give
                // -350, moving the tab 350 px toward the start. snapPreference is ignored, so tabs
                // are centred whichever way the strip scrolls.
                return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
            }

            @Override
            public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // The value is milliseconds per pixel, so 0.5 means 1000 px of travel takes about
                // 500 ms. displayMetrics is unused, so the speed does not change with screen
                // density.
                return 0.5f;
            }

        }

    }

}
