/*
 * Shows a list of flower-viewing scenic spots for either sakura or oilseed flowers, chosen by the
 * funcFlag intent extra. onViewInitialized reads the extras and observes whichever of
 * FlowersViewModel's two LiveData streams matches the flag. It also builds the adapter and ties
 * its locked state to the member feature status. requestData shows the loading view and asks the
 * ViewModel for data, using the current location from WeatherMapManager either by coordinates or
 * by area. Each result then switches the page to the content view or to the lazily inflated error
 * view. The error view's taps call requestData again.
 */
package com.zalrevio.module.weather.flowers.list;

import lib.core.base.stat.StatisticsReporter;
import app.common.lib.statistic.StatisticsEvent;
import app.core.common.utils.StringUtils;
import common.core.base.utils.StatusBarUtil;
import app.weather.forty.flower.FlowerIconResolver;
import app.weather.map.WeatherMapManager;
import app.core.config.launch.ActivityLauncher;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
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
import com.zalrevio.module.user.member.MemberFuncManager;
import com.zalrevio.module.weather.fifteendays.view.DailyLoadingView;
import com.zalrevio.module.weather.flowers.list.adapter.FlowersListAdapter;
import com.zalrevio.module.weather.flowers.list.viewmodel.FlowersViewModel;
import com.zalrevio.module.weather.map.bean.DTOLocationInfo;
import com.zalrevio.module.weather.map.bean.DTOOilseedFlowerNearbyPois;
import com.zalrevio.module.weather.map.bean.DTOSakuraNearbyPois;
import com.zalrevio.module.weather.map.bean.WeatherMapTypeEnum;

import java.util.ArrayList;

/**
 * 赏花景区列表
 */
public class FlowersListActivity extends BaseActivity {
    /**
     * launch only ever writes the Sakura or OilseedRapeFlower type under this key.
     */
    public static final String EXTRA_FUNC_FLAG = "extra_func_flag";
    /**
     * Passed through to every FlowersViewModel request made by requestData.
     */
    public static final String EXTRA_IS_FROM_BUBBLE = "extraIsFromBubble";
    @BindView(R.id.view_status_bar)
    public View mStatusBarView;
    @BindView(R.id.title_view)
    public TextView mTitleView;
    @BindView(R.id.list)
    public RecyclerView mList;
    @BindView(R.id.tv_search_title)
    public TextView mTvSearchTitle;
    @BindView(R.id.iv_title_bg)
    public ImageView mIvTitleBg;//标题默认背景图片
    @BindView(R.id.has_data_layout)
    public LinearLayout mHasDataLayout;
    @BindView(R.id.daily_loading_view)
    public DailyLoadingView mDailyLoadingView;//页面加载动画
    @BindView(R.id.no_data_layout)
    public ViewStub mNoDataViewStub;//无数据布局占位

    /**
     * Stays null until the first showNetworkError. showContent and showLoading null-check it, so
     * they work before any error has occurred.
     */
    private View noDataView; //加载无数据时才inflate;
    /**
     * A missing extra leaves this null. Any value that is not equal to the Sakura type takes the
     * oilseed branches throughout the class.
     */
    private String funcFlag; //功能标记
    private boolean isFromBubble;
    private FlowersViewModel viewModel;
    private FlowersListAdapter adapter;
    /**
     * Kept so that onDestroy can release it.
     */
    private MemberFuncEnableHelper memberFuncHelper;

    @OnClick(R.id.back_view)
    public void onClick(View v) {
        if (v.getId() == R.id.back_view) {
            finish();
        }
    }


    /**
     * Runs the setup that requestData and the observers depend on: it assigns viewModel and
     * adapter, which the update methods null-check, and registers the observers before any data
     * request.
     */
    @Override
    public void onViewInitialized() {
        StatusBarUtil.fitStatusBarHeight(mStatusBarView);
        StatusBarUtil.setStatusBarDarkText(this, true);

        if (getIntent() != null) {
            funcFlag = getIntent().getStringExtra(EXTRA_FUNC_FLAG);
            isFromBubble = getIntent().getBooleanExtra(EXTRA_IS_FROM_BUBBLE, false);
        }
        // Reported before the ViewModel is set up. trackPageShow itself drops flags it does not
        // recognise.
        trackPageShow(funcFlag);

        viewModel = FlowersViewModel.getInstance(this);
        // Only the stream matching funcFlag is observed, so a result on the other stream never
        // reaches this page. Observing with this as the lifecycle owner stops delivery once the
        // activity is destroyed.
        if (TextUtils.equals(funcFlag, WeatherMapTypeEnum.Sakura.getType())) {
            if (viewModel != null && viewModel.getSakuraLiveData() != null) {
                viewModel.getSakuraLiveData().observe(this, this::updateSakuraData);
            }
        } else {
            if (viewModel != null && viewModel.getOilseedLiveData() != null) {
                viewModel.getOilseedLiveData().observe(this, this::updateOilseedData);
            }
        }

        //设置默认标题背景
        setTitleBackground();

        adapter = new FlowersListAdapter(R.layout.flowers_list_item);
        // The initial lock is the inverse of the member feature's enabled status. For example, a
        // disabled feature gives setLock(true).
        adapter.setLock(!MemberFuncManager.getInstance().getFuncStatus(funcFlag).isEnable());
        mList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mList.setAdapter(adapter);
        memberFuncHelper = new MemberFuncEnableHelper(funcFlag);
        // Later changes in member status arrive through setListLocked, which applies the same
        // inversion.
        memberFuncHelper.setEnableListener(this::setListLocked);
    }

    /**
     * Valid data switches to the content view, sets the titles, and hands the adapter a fresh
     * ArrayList copy, so the adapter does not hold the DTO's own list.
     */
    private void updateSakuraData(DTOSakuraNearbyPois sakuraNearbyPois) {
        if (DTOBaseModel.isValidate(sakuraNearbyPois)) {
            showContent();
            setSakuraTitles(sakuraNearbyPois);
            if (adapter != null) {
                adapter.setNewData(new ArrayList<>(sakuraNearbyPois.getList()));
            }
        } else {
            // Any payload that fails validation, including null, shows the error view instead of
            // the list.
            showNetworkError();
        }
    }

    private void updateOilseedData(DTOOilseedFlowerNearbyPois oilseedFlowerNearbyPois) {
        if (DTOBaseModel.isValidate(oilseedFlowerNearbyPois)) {
            showContent();
            setOilseedTitles(oilseedFlowerNearbyPois);
            if (adapter != null) {
                adapter.setNewData(new ArrayList<>(oilseedFlowerNearbyPois.getList()));
            }
        } else {
            showNetworkError();
        }
    }

    /**
     * The parameter is true when the feature is enabled, which unlocks the list. false locks it.
     */
    private void setListLocked(boolean able) {
        if (adapter != null) {
            adapter.setLock(!able);
        }
    }


    @Override
    public int provideContentView() {
        return R.layout.activity_flowers_list;
    }

    /**
     * Tapping anywhere on the error row retries the same way as the retry button.
     */
    private void onErrorRowClick(View view) {
        requestData();
    }

    private void onRetryButtonClick(View view) {
        requestData();
    }

    /**
     * Default data gets the "热门景区" (popular) title and location-based data gets "附近景区" (nearby). A
     * missing search-radius title shows as "--". The only caller here validates first, so the
     * fallback branch does not run from it.
     */
    private void setOilseedTitles(DTOOilseedFlowerNearbyPois oilseedFlowerNearbyPois) {
        if (DTOBaseModel.isValidate(oilseedFlowerNearbyPois)) {
            if (mTitleView != null) {
                mTitleView.setText(oilseedFlowerNearbyPois.isDefaultData() ? "热门景区" : "附近景区");
            }

            if (mTvSearchTitle != null) {
                mTvSearchTitle.setText(StringUtils.isNotEmpty(oilseedFlowerNearbyPois.getSearchRadiusTitle()) ?
                        oilseedFlowerNearbyPois.getSearchRadiusTitle() : "--");
            }
        } else {
            if (mTitleView != null) {
                mTitleView.setText("附近景区");
            }
            if (mTvSearchTitle != null) {
                mTvSearchTitle.setText("--");
            }
        }
    }

    /**
     * Sets the header image from funcFlag alone, before any data arrives. Any non-Sakura flag gets
     * the oilseed image.
     */
    private void setTitleBackground() {
        if (mIvTitleBg == null) {
            return;
        }
        if (TextUtils.equals(funcFlag, WeatherMapTypeEnum.Sakura.getType())) {
            mIvTitleBg.setImageResource(R.drawable.sakura_detail_title_bg);
        } else {
            mIvTitleBg.setImageResource(R.drawable.oilseed_rape_flower_detail_title_bg);
        }
    }

    /**
     * Same title rules as setOilseedTitles, applied to the sakura payload.
     */
    private void setSakuraTitles(DTOSakuraNearbyPois sakuraNearbyPois) {
        if (DTOBaseModel.isValidate(sakuraNearbyPois)) {
            if (mTitleView != null) {
                mTitleView.setText(sakuraNearbyPois.isDefaultData() ? "热门景区" : "附近景区");
            }

            if (mTvSearchTitle != null) {
                mTvSearchTitle.setText(StringUtils.isNotEmpty(sakuraNearbyPois.getSearchRadiusTitle()) ?
                        sakuraNearbyPois.getSearchRadiusTitle() : "--");
            }
        } else {
            if (mTitleView != null) {
                mTitleView.setText("附近景区");
            }
            if (mTvSearchTitle != null) {
                mTvSearchTitle.setText("--");
            }
        }
    }

    /**
     * 显示网络连接失败状态
     */
    private void showNetworkError() {
        // ViewStub.inflate works only once, because the stub replaces itself in the layout.
        // Caching the error row in noDataView is what keeps later calls from inflating again.
        if (noDataView == null) {
            View noDataLayout = mNoDataViewStub.inflate();
            noDataView = noDataLayout.findViewById(R.id.rl_network_error);
            noDataView.setOnClickListener(this::onErrorRowClick);
            // The retry button is looked up in the inflated layout rather than in the error row,
            // and it is wired only on this first inflation.
            noDataLayout.findViewById(R.id.tv_network_error_btn).setOnClickListener(this::onRetryButtonClick);
        }

        if (noDataView != null) {
            noDataView.setVisibility(View.VISIBLE);
        }

        // Both the list and the loading animation are hidden, so the error view is the only state
        // shown.
        mHasDataLayout.setVisibility(View.GONE);
        mDailyLoadingView.setVisibility(View.GONE);
    }

    /**
     * The inverse of showNetworkError: it hides the error and loading views and shows the list.
     */
    private void showContent() {
        if (noDataView != null) {
            noDataView.setVisibility(View.GONE);
        }

        mDailyLoadingView.setVisibility(View.GONE);
        mHasDataLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Starts the page with isFromBubble set to false.
     */
    public static void start(Context context, String funcFlag) {
        launch(context, funcFlag, false);
    }

    /**
     * Returns silently for a null context, an empty flag, or any flag other than the two supported
     * types. When started through here, the activity therefore always receives one of those two
     * types.
     */
    public static void launch(Context context, String funcFlag, boolean isFromBubble) {
        if (context == null) return;

        if (!StringUtils.isNotEmpty(funcFlag)) {
            return;
        }

        if (!TextUtils.equals(funcFlag, WeatherMapTypeEnum.Sakura.getType()) &&
                !TextUtils.equals(funcFlag, WeatherMapTypeEnum.OilseedRapeFlower.getType())) {
            return;
        }

        Intent intent = new Intent();
        intent.setClass(context, FlowersListActivity.class);
        intent.putExtra(EXTRA_FUNC_FLAG, funcFlag);
        intent.putExtra(EXTRA_IS_FROM_BUBBLE, isFromBubble);
        ActivityLauncher.startActivity(context, intent);
    }

    @Override
    public void onDestroy() {
        // Releases the member status helper before the base class teardown, so no further lock
        // updates reach the adapter.
        if (memberFuncHelper != null) {
            memberFuncHelper.release();
        }
        super.onDestroy();
    }

    /**
     * Shows only the loading animation. The error view is hidden only if it has already been
     * inflated.
     */
    private void showLoading() {
        mDailyLoadingView.setVisibility(View.VISIBLE);
        mHasDataLayout.setVisibility(View.GONE);
        if (noDataView != null) {
            noDataView.setVisibility(View.GONE);
        }
    }

    @Override
    public void performDataRequest() {
        requestData();
    }

    /**
     * Loading is shown first. If there is no ViewModel or no current location, no request is made
     * and the loading view stays up until a later call.
     */
    private void requestData() {
        showLoading();
        if (viewModel != null && WeatherMapManager.getInstance().getCurrentLocation() != null) {
            DTOLocationInfo info = WeatherMapManager.getInstance().getCurrentLocation();
            // The location decides the query: coordinates when isFetchWithLatLon is true,
            // otherwise the area id and area type.
            if (info.isFetchWithLatLon()) {
                viewModel.requestByLocation(info.getLat(), info.getLon(), funcFlag, isFromBubble);
            } else {
                viewModel.requestByArea(info.getAreaId(), info.getAreaType(), funcFlag, isFromBubble);
            }
        }
    }

    /**
     * Maps the flag to a type name through FlowerIconResolver. An unrecognised flag leaves the
     * type empty, and then no event is reported.
     */
    private void trackPageShow(String funcFlag) {
        String type = "";
        if (FlowerIconResolver.isSakura(funcFlag)) {
            type = WeatherMapTypeEnum.Sakura.getName();
        } else if (FlowerIconResolver.isOilseedRape(funcFlag)) {
            type = WeatherMapTypeEnum.OilseedRapeFlower.getName();
        }

        if (StringUtils.isNotEmpty(type)) {
            StatisticsReporter.report(
                    new StatisticsEvent()
                            .setAction("show")
                            .setPosition("scenicSpot")
                            .setPage("scenicListPage")
                            .setLabel(type)
            );
        }
    }
}
