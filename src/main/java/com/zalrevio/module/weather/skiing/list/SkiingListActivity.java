/*
 * Shows the ski resorts near the current map location. onViewInitialized links the ViewModel's
 * pois LiveData to showData, then sets up the list adapter and a member-feature helper whose
 * callback locks or unlocks the rows. performDataRequest calls loadSkiingList, which shows the
 * loading view and asks the ViewModel to request by latitude and longitude or by area. The
 * observer then switches the screen between three exclusive states: loading, content and error.
 * Taps on the error view run loadSkiingList again, so the request depends on the viewModel set in
 * onViewInitialized.
 */
package com.zalrevio.module.weather.skiing.list;

import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;
import app.core.common.utils.StringUtils;
import common.core.base.utils.StatusBarUtil;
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
import com.zalrevio.R;
import com.zalrevio.module.user.member.MemberFuncEnableHelper;
import com.zalrevio.module.weather.fifteendays.view.DailyLoadingView;
import com.zalrevio.module.weather.map.bean.DTOLocationInfo;
import com.zalrevio.module.weather.map.bean.DTOSkiingNearbyPois;
import com.zalrevio.module.weather.map.bean.WeatherMapTypeEnum;
import com.zalrevio.module.weather.skiing.list.adapter.SkiingListAdapter;
import com.zalrevio.module.weather.skiing.list.viewmodel.SkiingListViewModel;

public class SkiingListActivity extends BaseActivity {

    @BindView(R.id.view_status_bar)
    public View mStatusBarView;

    @BindView(R.id.title_view)
    public TextView mTitleView;

    @BindView(R.id.list)
    public RecyclerView mList;

    @BindView(R.id.daily_loading_view)
    public DailyLoadingView mDailyLoadingView;

    @BindView(R.id.has_data_layout)
    public LinearLayout mHasDataLayout;

    @BindView(R.id.no_data_layout)
    public ViewStub mNoDataViewStub;

    @BindView(R.id.tv_search_title)
    public TextView mTvSearchTitle;

    /**
     * Stays null until the first error inflates the no-data stub. showLoading and showContent
     * check it for null because they can run before any error.
     */
    private View errorView;

    private SkiingListAdapter adapter;

    private SkiingListViewModel viewModel;

    /**
     * Watches the "mapSkiing" member feature and reports enable changes to setAdapterLock. It is
     * released in onDestroy.
     */
    private MemberFuncEnableHelper memberHelper;

    private void handlePois(DTOSkiingNearbyPois pois) {
        showData(pois);
    }

    // Items are locked when the member feature is not enabled
    private void setAdapterLock(boolean enable) {
        // The lock is the inverse of the flag: enable=false calls setLock(true).
        if (adapter != null) {
            adapter.setLock(!enable);
        }
    }

    private void onNetworkErrorClick(View view) {
        loadSkiingList();
    }

    private void onNetworkErrorButtonClick(View view) {
        loadSkiingList();
    }

    /**
     * An invalid response shows the error view rather than an empty list. A missing radius title
     * is shown as "--".
     */
    private void showData(DTOSkiingNearbyPois pois) {
        if (DTOBaseModel.isValidate(pois)) {
            showContent();
            updateTitle(pois);
            if (adapter != null) {
                adapter.setNewData(pois.getList());
            }
            if (StringUtils.isNotEmpty(pois.getSearchRadiusTitle())) {
                mTvSearchTitle.setText(pois.getSearchRadiusTitle());
            } else {
                mTvSearchTitle.setText("--");
            }
        } else {
            showNetworkError();
        }
    }

    private void updateTitle(DTOSkiingNearbyPois pois) {
        if (mTitleView == null) {
            return;
        }
        // Invalid data falls back to the generic nearby title.
        if (!DTOBaseModel.isValidate(pois)) {
            mTitleView.setText("附近滑雪场");
            return;
        }
        // When the response is flagged as default data, the title names Beijing instead of the
        // generic nearby title.
        if (pois.isDefaultData()) {
            mTitleView.setText("北京市附近滑雪场");
        } else {
            mTitleView.setText("附近滑雪场");
        }
    }

    private void showNetworkError() {
        // A ViewStub can be inflated only once; calling inflate again throws
        // IllegalStateException. The null check on errorView keeps inflation and listener wiring
        // to the first error.
        if (errorView == null) {
            View view = mNoDataViewStub.inflate();
            errorView = view.findViewById(R.id.rl_network_error);
            // The error area and its button both retry through loadSkiingList.
            errorView.setOnClickListener(v -> onNetworkErrorClick(v));
            View errorViewButton = view.findViewById(R.id.tv_network_error_btn);
            errorViewButton.setOnClickListener(v -> onNetworkErrorButtonClick(v));
        }
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
        mHasDataLayout.setVisibility(View.GONE);
        mDailyLoadingView.setVisibility(View.GONE);
    }

    private void showLoading() {
        mDailyLoadingView.setVisibility(View.VISIBLE);
        mHasDataLayout.setVisibility(View.GONE);
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    private void showContent() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        mDailyLoadingView.setVisibility(View.GONE);
        mHasDataLayout.setVisibility(View.VISIBLE);
    }

    public static void start(Context context) {
        // A null context is ignored. The launch goes through PageRouter, not through
        // context.startActivity.
        if (null == context) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, SkiingListActivity.class);
        PageRouter.startActivitySafely(context, intent);
    }

    @Override
    public int provideContentView() {
        return R.layout.activity_skiing_list;
    }

    @Override
    public void performDataRequest() {
        loadSkiingList();
    }

    private void loadSkiingList() {
        // Loading is shown first. If the ViewModel or its LiveData is null, nothing is requested
        // and the loading view stays up.
        showLoading();

        if ((viewModel != null) && (viewModel.getPoisData() != null)) {
            DTOLocationInfo dtoLocationInfo = WeatherMapManager.getInstance().getCurrentLocation();
            // With no known location there is nothing to search around, so the error view is shown
            // and a tap on it retries.
            if (dtoLocationInfo == null) {
                showNetworkError();
                return;
            }
            // The location decides the query: coordinates when it was fetched by lat/lon,
            // otherwise the area id and area type.
            if (dtoLocationInfo.isFetchWithLatLon()) {
                viewModel.requestByLatLon(dtoLocationInfo.getLat(), dtoLocationInfo.getLon());
            } else {
                viewModel.requestByArea(dtoLocationInfo.getAreaId(), dtoLocationInfo.getAreaType());
            }
        }
    }

    private void trackPageShow() {
        AnalyticsTracker.report(new EventBuilder().setAction("show").setModule("scenicSpot")
                .setPageName("scenicListPage").setLabel(WeatherMapTypeEnum.Skiing.getName()));
    }

    @OnClick({R.id.back_view})
    public void onClick(View view) {
        int id = view.getId();
        // Only back_view is bound in @OnClick, so this is the only id that gets here.
        if (id == R.id.back_view) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // The member helper is released before super.onDestroy, so the enable callback stops
        // before the activity is torn down.
        if (memberHelper != null) {
            memberHelper.release();
        }
        super.onDestroy();
    }

    @Override
    public void onViewInitialized() {
        StatusBarUtil.adjustStatusBarView(mStatusBarView);
        StatusBarUtil.setDarkMode(this, true);
        trackPageShow();
        // getInstance returns null for an activity it rejects. In that case no observer is
        // registered and loadSkiingList requests nothing.
        viewModel = SkiingListViewModel.getInstance(this);
        if (viewModel != null && viewModel.getPoisData() != null) {
            // The observer is tied to this activity's lifecycle, so results come only while the
            // screen is active.
            viewModel.getPoisData().observe(this, pois -> handlePois(pois));
        }

        adapter = new SkiingListAdapter(R.layout.skiing_list_item);
        mList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mList.setAdapter(adapter);

        // Created after the adapter, so an enable callback finds a non-null adapter. The adapter
        // also reads the initial lock state itself.
        memberHelper = new MemberFuncEnableHelper("mapSkiing");
        memberHelper.setEnableListener(enable -> setAdapterLock(enable));
    }
}
