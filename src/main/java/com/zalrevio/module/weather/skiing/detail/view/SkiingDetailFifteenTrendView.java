/*
 * Shows the daily forecast as a horizontal RecyclerView of items, with a temperature curve view
 * laid over it. setData checks that the detail, its daily weather and that weather's list are all
 * present. If they are, it gives the adapter a layout type and the list, gives the curve the
 * temperatures and the has-yesterday flag, then places or hides the curve for that layout type.
 * The adapter is only created in onInitializeCompleted, so setData needs initialization to have
 * run first.
 */
package com.zalrevio.module.weather.skiing.detail.view;

import app.core.common.utils.CollectionUtils;
import common.core.base.utils.DensityUtils;
import core.app.service.skiing.detail.layout.FifteenLayoutHelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.melvinex.core.framework.BaseFrameLayout;
import com.melvinex.core.framework.DTOBaseModel;
import com.zalrevio.R;
import com.zalrevio.module.weather.skiing.detail.adapter.SkiingDetailFifteenAdapter;
import com.zalrevio.module.weather.skiing.detail.bean.DTOSkiingDetail;

public class SkiingDetailFifteenTrendView extends BaseFrameLayout {
    @BindView(R.id.list)
    public RecyclerView mList;
    @BindView(R.id.curve_view)
    public SkiingDetailFifteenCurveView mCurveView;
    private SkiingDetailFifteenAdapter adapter;

    /**
     * Chooses the curve's top margin from the layout type: 220dp for BOTH and 150dp for
     * WEATHER_ONLY. Any other type hides the curve and leaves its layout params unchanged.
     */
    private void setCurveViewLayout(DTOSkiingDetail skiingDetail) {
        // The cast needs the curve view's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCurveView.getLayoutParams();
        SkiingDetailFifteenAdapter.LayoutType weatherLayout = FifteenLayoutHelper.getLayoutType(skiingDetail);
        if (weatherLayout == SkiingDetailFifteenAdapter.LayoutType.BOTH) {
            mCurveView.setVisibility(VISIBLE);
            layoutParams.topMargin = DensityUtils.dp2px(220.0F);
            mCurveView.setLayoutParams(layoutParams);
        } else if (weatherLayout == SkiingDetailFifteenAdapter.LayoutType.WEATHER_ONLY) {
            mCurveView.setVisibility(VISIBLE);
            layoutParams.topMargin = DensityUtils.dp2px(150.0F);
            mCurveView.setLayoutParams(layoutParams);
        } else {
            mCurveView.setVisibility(GONE);
        }
    }

    public SkiingDetailFifteenTrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SkiingDetailFifteenTrendView(Context context) {
        super(context);
    }

    @Override
    public int getInflatedLayout() {
        return R.layout.layout_skiing_detail_fifteen_trend;
    }

    @Override
    public void onInitializeCompleted(View inflatedView) {
        adapter = new SkiingDetailFifteenAdapter(R.layout.view_skiing_detail_fifteen_item);
        // The list is horizontal and not reversed, so the first day sits at the start.
        mList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mList.setAdapter(adapter);
    }


    public void setData(DTOSkiingDetail data) {
        if (DTOBaseModel.isValidate(data) && DTOBaseModel.isValidate(data.getDailyWeather())
                && CollectionUtils.isNotEmpty(data.getDailyWeather().getList())) {
            setVisibility(VISIBLE);
            // The layout type is set before the new list, so rows bound from that list use the
            // current type.
            adapter.setLayoutType(FifteenLayoutHelper.getLayoutType(data));
            adapter.setNewData(data.getDailyWeather().getList());
            // The curve is fed from the same daily list that the adapter receives.
            mCurveView.setCurveData(data.getDailyWeather().isHasYesterday(), FifteenLayoutHelper.getTemperatureList(data.getDailyWeather().getList()));
            setCurveViewLayout(data);
        } else {
            setVisibility(GONE);
        }
    }

}
