/*
 * Shows the list of nearby red-leaf scenic spots. onViewInitialized sets up the status bar,
 * reports a page-show event, observes the list ViewModel's LiveData and attaches the adapter.
 * requestData shows the loading view and asks the ViewModel for spots by coordinates or by area,
 * based on the current map location, and every LiveData value goes to showPois. The screen
 * switches among three states (loading, data and error), and the error layout is inflated from its
 * ViewStub only when first needed, with both of its tap targets retrying the request.
 */
package com.zalrevio.module.weather.redleaf.list;

import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;
import common.core.base.utils.StatusBarUtil;
import app.core.common.utils.StringUtils;
import app.weather.map.WeatherMapManager;
import app.routing.PageRouter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melvinex.core.framework.BaseActivity;
import com.melvinex.core.framework.DTOBaseModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalrevio.R;
import com.zalrevio.module.weather.fifteendays.view.DailyLoadingView;
import com.zalrevio.module.weather.map.bean.DTOLocationInfo;
import com.zalrevio.module.weather.map.bean.DTORedLeafNearbyPois;
import com.zalrevio.module.weather.map.bean.WeatherMapTypeEnum;
import com.zalrevio.module.weather.redleaf.list.adapter.RedLeafListAdapter;
import com.zalrevio.module.weather.redleaf.list.viewmodel.RedLeafListViewModel;

/**
 * 附近景区列表页
 */
public class RedLeafListActivity extends BaseActivity {

    @BindView(R.id.view_status_bar)
    public View mStatusBarView;
    @BindView(R.id.daily_loading_view)
    public DailyLoadingView mDailyLoadingView;
    @BindView(R.id.list)
    public RecyclerView mList;
    @BindView(R.id.no_data_layout)
    public ViewStub mNoDataViewStub;
    @BindView(R.id.has_data_layout)
    public LinearLayout mHasDataLayout;
    @BindView(R.id.title_view)
    public TextView mTitleView;
    @BindView(R.id.tv_search_title)
    public TextView mTvSearchTitle;

    private int lastState;
    /**
     * Stays null until the error layout is first inflated, so each show method checks it before
     * touching it.
     */
    private View noDataView;
    private RedLeafListAdapter adapter;
    private RedLeafListViewModel viewModel;

    /**
     * Returns early when the title view is not bound.
     */
    private void updateTitle(DTORedLeafNearbyPois dtoRedLeafNearbyPois) {
        if (mTitleView == null) {
            return;
        }
        if (!DTOBaseModel.isValidate(dtoRedLeafNearbyPois)) {
            mTitleView.setText("附近景区");
            return;
        }
        // Default data from the ViewModel gets the Beijing title, and anything else gets the
        // generic nearby title; invalid data also falls back to the generic title above.
        mTitleView.setText(dtoRedLeafNearbyPois.isDefaultData() ? "北京市附近景区" : "附近景区");
    }

    private void handlePois(DTORedLeafNearbyPois dtoRedLeafNearbyPois) {
        showPois(dtoRedLeafNearbyPois);
    }

    private void onNetworkErrorClick(View view) {
        requestData();
    }

    private void onRetryButtonClick(View v) {
        requestData();
    }

    /**
     * Valid data switches to the data view and refreshes the title, the list and the radius text,
     * which shows "--" when empty. Invalid data, including a null value from the ViewModel, shows
     * the error view.
     */
    private void showPois(DTORedLeafNearbyPois dtoRedLeafNearbyPois) {
        if (DTOBaseModel.isValidate(dtoRedLeafNearbyPois)) {
            showDataView();
            updateTitle(dtoRedLeafNearbyPois);
            if (adapter != null) {
                adapter.setNewData(dtoRedLeafNearbyPois.getList());
            }
            if (StringUtils.isNotEmpty(dtoRedLeafNearbyPois.getSearchRadiusTitle())) {
                mTvSearchTitle.setText(dtoRedLeafNearbyPois.getSearchRadiusTitle());
            } else {
                mTvSearchTitle.setText("--");
            }
        } else {
            showErrorView();
        }
    }

    private void showErrorView() {
        // A ViewStub can be inflated only once, so inflation and listener setup run only while
        // noDataView is null; later calls just make it visible again.
        if (noDataView == null) {
            View noDataLayout = mNoDataViewStub.inflate();
            noDataView = noDataLayout.findViewById(R.id.rl_network_error);
            noDataView.setOnClickListener(this::onNetworkErrorClick);
            View tvRetry = noDataLayout.findViewById(R.id.tv_network_error_btn);
            tvRetry.setOnClickListener(this::onRetryButtonClick);
        }
        if (noDataView != null) {
            noDataView.setVisibility(View.VISIBLE);
        }
        // Hides the other two states, so only the error layout is visible.
        mHasDataLayout.setVisibility(View.GONE);
        mDailyLoadingView.setVisibility(View.GONE);
    }

    private void showDataView() {
        if (noDataView != null) {
            noDataView.setVisibility(View.GONE);
        }
        mDailyLoadingView.setVisibility(View.GONE);
        mHasDataLayout.setVisibility(View.VISIBLE);
    }

    private void showLoadingView() {
        mDailyLoadingView.setVisibility(View.VISIBLE);
        mHasDataLayout.setVisibility(View.GONE);
        if (noDataView != null) {
            noDataView.setVisibility(View.GONE);
        }
    }

    /**
     * Loading is shown before any check. If the ViewModel or the current location is missing, no
     * request is made and the loading view stays up.
     */
    private void requestData() {
        showLoadingView();
        if (viewModel == null || viewModel.getLiveData() == null) {
            return;
        }
        if (WeatherMapManager.getInstance().getCurrentLocation() != null) {
            DTOLocationInfo locationInfo = WeatherMapManager.getInstance().getCurrentLocation();
            // Coordinates are used when the location was fetched with lat/lon; otherwise the
            // request uses the area id and area type.
            if (locationInfo.isFetchWithLatLon()) {
                viewModel.requestDataByLocation(locationInfo.getLat(), locationInfo.getLon());
            } else {
                viewModel.requestDataByArea(locationInfo.getAreaId(), locationInfo.getAreaType());
            }
        }
    }

    public static void start(Context context) {
        // A null context is ignored and nothing is started.
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, RedLeafListActivity.class);
        PageRouter.startServiceSafely(context, intent);
    }

    @Override
    public int provideContentView() {
        return R.layout.activity_red_leaf_list;
    }

    /**
     * Sends a show event for the scenic list page, labeled with the red-leaf map type name, once
     * per onViewInitialized.
     */
    private void reportPageShow(){
        AnalyticsTracker.track(new EventBuilder()
                .setAction("show")
                .setCategory("scenicSpot")
                .setPageName("scenicListPage")
                .setLabel(WeatherMapTypeEnum.RedLeaf.getName()));
    }

    @OnClick({R.id.back_view})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_view:
                finish();
                break;
        }
    }

    @Override
    public void onViewInitialized() {
        StatusBarUtil.addStatusBarPadding(mStatusBarView);
        StatusBarUtil.setLightStatusBar(this, true);
        reportPageShow();

        // The observer uses the activity as lifecycle owner, so values arrive only while it is
        // active, and observation ends when it is destroyed.
        viewModel = RedLeafListViewModel.getInstance(this);
        if (viewModel != null && viewModel.getLiveData() != null) {
            viewModel.getLiveData().observe(this, this::handlePois);
        }
        adapter = new RedLeafListAdapter(R.layout.red_leaf_list_item);
        mList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mList.setAdapter(adapter);
    }

    @Override
    public void performDataRequest() {
        // Every data request triggered by the base activity goes through requestData, so it also
        // shows the loading view first.
        requestData();
    }
}
