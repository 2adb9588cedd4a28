/*
 * Shows the spot's daily weather as a horizontal list and reports one analytics event the first
 * time the user scrolls it. onInitializeCompleted sets up the layout manager, a 15dp left inset
 * for the first item, the scroll listener and the adapter. bindData then loads the daily weather
 * list and records the flower type flag that the scroll report reads.
 */
package com.zalrevio.module.weather.flowers.detail.view;

import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;
import app.core.common.utils.CollectionUtils;
import common.core.base.utils.DensityUtils;
import app.weather.forty.flower.FlowerIconResolver;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.melvinex.core.framework.BaseFrameLayout;
import com.melvinex.core.framework.DTOBaseModel;
import com.zalrevio.R;
import com.zalrevio.module.weather.flowers.detail.adapter.FlowersDetailWeatherAdapter;
import com.zalrevio.module.weather.map.bean.DTOFlowersDetail;
import com.zalrevio.module.weather.map.bean.WeatherMapTypeEnum;

/**
 * 近期天气
 */
public class FlowersDetailWeatherView extends BaseFrameLayout {

    @BindView(R.id.rcv_list)
    public RecyclerView mRcvList;

    /**
     * Created in onInitializeCompleted, so bindData must run after it.
     */
    private FlowersDetailWeatherAdapter adapter;
    /**
     * Set on the first real scroll and never reset, so at most one slide event is sent per view
     * instance, even across several binds.
     */
    private boolean scrolled = false;
    /**
     * Holds the flag from the latest visible bindData. It is read when the slide event fires, so
     * the report uses whatever type is bound at that moment.
     */
    private String funcFlag;

    public FlowersDetailWeatherView(Context context) {
        super(context);
    }

    public FlowersDetailWeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getInflatedLayout() {
        return R.layout.view_flowers_detail_weather;
    }

    @Override
    public void onInitializeCompleted(View savedInstanceState) {
        adapter = new FlowersDetailWeatherAdapter(R.layout.view_red_leaf_detail_weather_rcv_item);
        mRcvList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mRcvList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only the item at adapter position 0 gets the left inset, and all other items
                // keep the zero offsets from the base call.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = DensityUtils.dp2px(15);
                }
            }
        });
        mRcvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // RecyclerView also calls onScrolled with (0, 0) after layout, and the check below
                // ignores that, so only real movement sends the event.
                super.onScrolled(recyclerView, dx, dy);
                // report only the first slide
                if (!scrolled && (Math.abs(dx) > 0 || Math.abs(dy) > 0)) {
                    scrolled = true;
                    // Any flag that isSakura rejects is reported as the oilseed type.
                    trackSlide(FlowerIconResolver.isSakura(funcFlag) ? WeatherMapTypeEnum.Sakura.getName() : WeatherMapTypeEnum.OilseedRapeFlower.getName());
                }
            }
        });
        mRcvList.setAdapter(adapter);
    }

    /**
     * The event fields are fixed: action slide, position dayWeather, page scenicDetailPage. Only
     * column1 changes with the flower type.
     */
    private void trackSlide(String type) {
        AnalyticsTracker.report(new EventBuilder().setAction("slide")
                .setPosition("dayWeather")
                .setPageName("scenicDetailPage")
                .setColumn1(type));
    }

    /**
     * The view is hidden when detail is invalid or its daily weather list is empty. funcFlag is
     * updated only on the visible path, so a hidden bind keeps the earlier flag.
     */
    public void bindData(DTOFlowersDetail dtoFlowersDetailInfo, String type) {
        if (!DTOBaseModel.isValidate(dtoFlowersDetailInfo)) {
            setVisibility(GONE);
            return;
        }
        if (!CollectionUtils.isNotEmpty(dtoFlowersDetailInfo.getDailyWeather())) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        funcFlag = type;
        adapter.setNewData(dtoFlowersDetailInfo.getDailyWeather());
    }
}
