/*
 * Screen for an influenza forecast of one area: it observes InfluenzaViewModel's LiveData and
 * either fills five section views or swaps in a loading, network-error or international no-data
 * view. loadData shows the loading view and asks the view model to fetch for currentArea, and the
 * result comes back through the observer into renderData. The title opens a ChangeAreaView
 * overlay; the city name it needs is looked up on a background thread, and choosing a different
 * area replaces currentArea, refreshes the title and reloads. The hourly and map sections are
 * locked or unlocked from the "fluForecast" member-function status, both at start and through an
 * enable listener, and tapping their masks runs the member interceptor.
 */
package com.zalrevio.module.member.influenza;

import app.base.area.db.label.AreaIdLabelResolver;
import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;
import core.config.util.ResourceColors;
import common.core.base.utils.DensityUtils;
import common.core.base.utils.StatusBarUtil;
import app.core.config.util.ClickUtils;
import common.core.base.utils.ToastUtils2;
import app.user.manager.UserManager;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.melvinex.core.framework.BaseActivity;
import com.melvinex.core.framework.DTOBaseModel;
import com.melvinex.repository.db.model.DBChinaCounty;
import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.R;
import com.zalrevio.homepage.model.AreaModel;
import com.zalrevio.module.member.fish.view.FishWeatherLoadingView;
import com.zalrevio.module.member.influenza.bean.DTOInfluenza;
import com.zalrevio.module.member.influenza.view.InfluenzaDailyHourView;
import com.zalrevio.module.member.influenza.view.InfluenzaHeaderView;
import com.zalrevio.module.member.influenza.view.InfluenzaMapView;
import com.zalrevio.module.member.influenza.view.InfluenzaQuestionView;
import com.zalrevio.module.member.influenza.view.InfluenzaWeekView;
import com.zalrevio.module.member.influenza.viewmodel.InfluenzaViewModel;
import com.zalrevio.module.user.member.MemberFuncEnableHelper;
import com.zalrevio.module.user.member.MemberFuncInterceptor;
import com.zalrevio.module.user.member.MemberFuncManager;
import com.zalrevio.sdkmanager.permission.PermissionManager;
import com.zalrevio.view.changeArea.ChangeAreaView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

@Route(path = "/ar/activity/influenza")
public class InfluenzaActivity extends BaseActivity {


    @BindView(R.id.fifteen_weather_title_view)
    public TextView mTvTitle;

    /**
     * Inflated on first use by showNetworkError; a ViewStub can inflate only once, so the result
     * is kept in networkErrorView.
     */
    @BindView(R.id.fifteen_weather_no_data_layout)
    public ViewStub mNoDataViewStub;

    /**
     * Inflated on first use by showInternationalNoData and kept in internationalNoDataView.
     */
    @BindView(R.id.no_data_layout_international)
    public ViewStub mNoDataInternationalViewStub;

    @BindView(R.id.daily_loading_view)
    public FishWeatherLoadingView mDailyLoadingView;

    @BindView(R.id.scroll_bg)
    public View mScrollBg;

    @BindView(R.id.scrollview)
    public NestedScrollView mScrollView;

    @BindView(R.id.influenza_header_view)
    public InfluenzaHeaderView mInfluenzaHeaderView;

    @BindView(R.id.influenza_daily_hour_view)
    public InfluenzaDailyHourView mInfluenzaDailyHourView;

    @BindView(R.id.influenza_map_view)
    public InfluenzaMapView mInfluenzaMapView;

    @BindView(R.id.influenza_week_view)
    public InfluenzaWeekView mInfluenzaWeekView;

    @BindView(R.id.influenza_question_view)
    public InfluenzaQuestionView mInfluenzaQuestionView;

    @BindView(R.id.bg_container)
    public RelativeLayout mBackgroundContainer;

    @BindView(R.id.view_status_bar)
    public View mStatusBarView;

    @BindView(R.id.ll_has_data_bg)
    public LinearLayout mLlHasDataBg;

    /**
     * Area picker overlay built in initChangeAreaView and added to mBackgroundContainer, hidden
     * until the title is tapped.
     */
    private ChangeAreaView changeAreaView;

    /**
     * Subscription of the city-name lookup started by toggleAreaSelector; disposed in onDestroy so
     * showAreaSelector cannot run after the activity is gone.
     */
    private Disposable areaDisposable;

    /**
     * Both stay null until their stub is first inflated, which is why every show method
     * null-checks them.
     */
    private View networkErrorView;
    private View internationalNoDataView;

    private InfluenzaViewModel viewModel;
    /**
     * Starts as AreaModel's current area and is replaced when another area is picked. It drives
     * the title, the request in loadData and, on failure, the choice between the international and
     * the network-error view.
     */
    private DBMenuArea currentArea;

    /**
     * Set on the first scroll, so the slide event is tracked at most once per activity instance.
     */
    private boolean slideTracked;
    private MemberFuncEnableHelper memberFuncEnableHelper;
    private MemberFuncInterceptor memberFuncInterceptor;

    @Override
    public int provideContentView() {
        return R.layout.activity_influenza;
    }

    /**
     * viewModel and currentArea are assigned before refreshTitle and the observer use them. The
     * lock state is set from the current function status at the end, and the enable listener
     * updates it afterwards.
     */
    @Override
    public void onViewInitialized() {
        StatusBarUtil.fitStatusBarView(mStatusBarView);
        StatusBarUtil.setStatusBarDarkMode(this, false);
        trackShowEvent();
        viewModel = InfluenzaViewModel.getInstance(this);
        currentArea = AreaModel.getInstance().getCurrentArea();
        initChangeAreaView();
        refreshTitle();
        mScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            trackSlideEvent();
            updateScrollAlpha(scrollY);
        });
        if (viewModel != null && viewModel.getLiveData() != null) {
            // Observed with this activity as lifecycle owner, so renderData runs only while the
            // activity is active and stops after destroy.
            viewModel.getLiveData().observe(this, data -> {
                renderData(data);
            });
        }
        memberFuncEnableHelper = new MemberFuncEnableHelper("fluForecast");
        // The listener reports an enabled state, so it is inverted: enabled means unlocked.
        memberFuncEnableHelper.setEnableListener(enableState -> {
            setLockState(!enableState);
        });
        // Each mask passes its own name as the interceptor's second column before intercepting.
        mInfluenzaDailyHourView.setVipMaskClickListener(() -> {
            interceptMemberFunc("小时流感预报");
        });
        mInfluenzaMapView.setVipMaskClickListener(() -> {
            interceptMemberFunc("流感病毒活力地图");
        });

        memberFuncInterceptor = new MemberFuncInterceptor(this);
        memberFuncInterceptor.setMemberFuncFlag("fluForecast");
        setLockState(!MemberFuncManager.getInstance().getFuncStatus("fluForecast").isEnable());
    }

    /**
     * loadData always runs. When the user center is available and the function is enabled, a
     * separate interceptor is also triggered once.
     */
    @Override
    public void performDataRequest() {
        loadData();
        if (UserManager.getInstance().isUserCenterAvailable() && MemberFuncManager.getInstance().getFuncStatus("fluForecast").isEnable()) {
            MemberFuncInterceptor memberFuncInterceptor = new MemberFuncInterceptor(this);
            memberFuncInterceptor.setMemberFuncFlag("fluForecast");
            memberFuncInterceptor.manualIntercept();
        }
    }

    @OnClick({R.id.view_land_tianqi2345_return})
    public void onBackClick() {
        finish();
    }

    @Override
    public void onDestroy() {
        if (areaDisposable != null && !areaDisposable.isDisposed()) {
            areaDisposable.dispose();
        }
        if (memberFuncEnableHelper != null) {
            memberFuncEnableHelper.release();
        }
        super.onDestroy();
    }

    @OnClick({R.id.fifteen_weather_title_view})
    public void onViewClickAction(View view) {
        // Null views and rapid repeat taps are ignored, so the area selector does not toggle
        // twice.
        if (view == null) return;
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.fifteen_weather_title_view:
                toggleAreaSelector();
                break;
            default:
                break;
        }
    }

    private void onNetworkErrorClick(View view) {
        loadData();
    }


    /**
     * The overlay fills the container but is pushed below the title bar by aligning its top with
     * the title bar and adding the sub-title height as a top margin.
     */
    private void initChangeAreaView() {
        changeAreaView = new ChangeAreaView("搜索街道/小区/学校/景点等", this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.fifteen_weather_title_bar);
        layoutParams.topMargin = ResourceColors.getDimensionPixelSize(R.dimen.main_sub_title_height);
        changeAreaView.setLayoutParams(layoutParams);
        changeAreaView.setVisibility(View.GONE);
        mBackgroundContainer.addView(changeAreaView);
    }

    /**
     * Yields the default "54511" when the area is null, or when it is international and the first
     * domestic menu area has no net id. For an international area, the loop takes the first
     * non-null, non-international menu entry and stops there even if its id is null; for example,
     * menu [international, domestic "X", domestic "Y"] gives "X". Otherwise the net id of
     * currentArea is returned.
     */
    private String resolveAreaId(DBMenuArea area) {
        String areaId = "54511";
        if (area == null) return areaId;
        if (area.isInternational()) {
            // international areas fall back to the first domestic area in the menu
            List<DBMenuArea> menuAreas = AreaModel.getInstance().getMenuAreas();
            for (DBMenuArea item : menuAreas) {
                if (item != null && !item.isInternational()) {
                    String netAreaId = item.getNetAreaId();
                    if (netAreaId != null) {
                        areaId = netAreaId;
                    }
                    break;
                }
            }
        } else {
            areaId = currentArea.getNetAreaId();
        }
        return areaId;
    }

    /**
     * Runs on the new thread chosen in toggleAreaSelector, keeping both county lookups in
     * getCityName off the main thread.
     */
    private void emitCityName(ObservableEmitter<String> emitter) throws Exception {
        String areaId = resolveAreaId(currentArea);
        emitter.onNext(getCityName(areaId));
        emitter.onComplete();
    }


    /**
     * Opens the overlay with the resolved city name and area id. Only onAreaSelected reacts; show
     * and dismiss need no handling here.
     */
    private void showAreaSelector(String cityName) throws Exception {
        changeAreaView.showView(cityName, resolveAreaId(currentArea), new ChangeAreaView.AreaSelectListener() {
            @Override
            public void onShow() {

            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void onAreaSelected(DBMenuArea area) {
                // Picking the area already shown does nothing: no tracking, no reload, no toast.
                if (currentArea.isEqualsArea(area)) {
                    return;
                }
                trackChangeCitySuccess();
                currentArea = area;
                refreshTitle();
                loadData();
                ToastUtils2.showToast("切换成功");
            }
        });
    }

    /**
     * Does nothing unless the overlay and a valid current area exist. A second tap closes an open
     * overlay instead of reopening it. Lookup errors are swallowed by the empty error consumer, so
     * a failed lookup simply shows no overlay.
     */
    private void toggleAreaSelector() {
        if (changeAreaView == null || currentArea == null || !currentArea.isValiate()) return;
        if (changeAreaView.isChangeAreaShowing()) {
            changeAreaView.dismissView();
            return;
        }
        areaDisposable = Observable.<String>create(e -> emitCityName(e))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cityName -> showAreaSelector(cityName), throwable -> {
                });
    }

    /**
     * A valid result shows the content and hands the same object to all five sections. An invalid
     * or null one shows the international no-data view for international areas and the retryable
     * network-error view otherwise.
     */
    private void renderData(DTOInfluenza data) {
        if (DTOBaseModel.isValidate(data)) {
            showContent();
            if (mInfluenzaHeaderView != null) {
                mInfluenzaHeaderView.setData(data);
            }
            if (mInfluenzaDailyHourView != null) {
                mInfluenzaDailyHourView.setData(data);
            }
            if (mInfluenzaMapView != null) {
                mInfluenzaMapView.setData(data);
            }
            if (mInfluenzaWeekView != null) {
                mInfluenzaWeekView.setData(data);
            }
            if (mInfluenzaQuestionView != null) {
                mInfluenzaQuestionView.setData(data);
            }
        } else {
            if (currentArea.isInternational()) {
                showInternationalNoData();
            } else {
                showNetworkError();
            }
        }
    }

    private void trackShowEvent() {
        AnalyticsTracker.track(new EventBuilder().setAction("show").setColumn("theFluForecast").setPage("fluForecastPage"));
    }

    private void trackChangeCitySuccess() {
        AnalyticsTracker.track(new EventBuilder().setAction("success").setColumn("changeCity").setPage("fluForecastPage"));
    }

    /**
     * Guarded by slideTracked so continuous scrolling reports one slide event.
     */
    private void trackSlideEvent() {
        if (slideTracked) return;
        slideTracked = true;
        AnalyticsTracker.track(new EventBuilder().setAction("slide").setColumn("theFluForecast").setPage("fluForecastPage"));
    }

    /**
     * The left change-area icon is always shown. Location areas also get a right icon that depends
     * on whether location permission is currently granted.
     */
    private void refreshTitle() {
        if (currentArea == null) return;
        mTvTitle.setText(currentArea.getDisplayedFullAreaName());
        Drawable leftDrawable = ResourceColors.getDrawable(R.drawable.ic_fish_index_change_area);
        if (currentArea.isLocation() && getResources() != null) {
            Drawable drawable;
            if (PermissionManager.hasLocationPermission()) {
                drawable = getResources().getDrawable(R.drawable.icon_location_menu);
            } else {
                drawable = getResources().getDrawable(R.drawable.icon_location_menu_error_white);
            }
            mTvTitle.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, drawable, null);
        } else {
            mTvTitle.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
        }
    }

    /**
     * Two-step lookup: the county for the given id, then the county whose id is that county's city
     * id, whose name is returned. Returns "" if either lookup finds nothing.
     */
    public String getCityName(String netAreaId) {
        DBChinaCounty county0 = AreaIdLabelResolver.getInstance().findCountyByAreaId(netAreaId);
        if (county0 == null) return "";
        DBChinaCounty county1 = AreaIdLabelResolver.getInstance().findCountyByAreaId(String.valueOf(county0.getCityId()));
        if (county1 == null) return "";
        return county1.getName();
    }

    /**
     * Fades the header background in between 100dp and 250dp of scroll. At a density of 3 these
     * are 300px and 750px, so scrollY 525 gives (525 - 300) / 450 = 0.5. The float cast keeps the
     * division from truncating to 0.
     */
    private void updateScrollAlpha(int scrollY) {
        int minY = DensityUtils.dp2px(100);
        int maxY = DensityUtils.dp2px(250);
        if (scrollY < minY) {
            mScrollBg.setAlpha(0);
        } else if (scrollY < maxY) {
            float a = (float) (scrollY - minY) / (maxY - minY);
            mScrollBg.setAlpha(a);
        } else {
            mScrollBg.setAlpha(1);
        }
    }

    /**
     * Only the hourly and map sections take part in locking; the other three sections are never
     * locked here.
     */
    private void setLockState(boolean lock) {
        if (mInfluenzaDailyHourView != null) {
            mInfluenzaDailyHourView.setLock(lock);
        }
        if (mInfluenzaMapView != null) {
            mInfluenzaMapView.setLock(lock);
        }
    }

    /**
     * The second column tells the interceptor which locked feature was tapped.
     */
    private void interceptMemberFunc(String functionName) {
        if (memberFuncInterceptor != null) {
            memberFuncInterceptor.setSecondColumn(functionName);
            memberFuncInterceptor.manualIntercept();
        }
    }

    /**
     * Hides every other state view so only the loading view is visible while a fetch is in flight.
     */
    private void showLoading() {
        mDailyLoadingView.setVisibility(View.VISIBLE);
        mScrollView.setVisibility(View.GONE);
        mLlHasDataBg.setVisibility(View.GONE);
        if (networkErrorView != null) {
            networkErrorView.setVisibility(View.GONE);
        }
        if (internationalNoDataView != null) {
            internationalNoDataView.setVisibility(View.GONE);
        }
    }

    /**
     * On first call it inflates the stub, restyles the hint and button in white, and makes both
     * the layout and the button reload data. Later calls only switch visibility.
     */
    private void showNetworkError() {
        if (networkErrorView == null) {
            View view = mNoDataViewStub.inflate();
            networkErrorView = view.findViewById(R.id.rl_network_error);
            networkErrorView.setOnClickListener(v -> {
                onNetworkErrorClick(v);
            });
            TextView tvNetworkHint = view.findViewById(R.id.tv_network_hint_text);
            tvNetworkHint.setTextColor(Color.WHITE);
            TextView btnBtn = view.findViewById(R.id.tv_network_error_btn);
            btnBtn.setTextColor(Color.WHITE);
            btnBtn.setBackgroundResource(R.drawable.retry_btn_bg_white);
            btnBtn.setOnClickListener(v -> onRetryButtonClick(v));
        }
        if (networkErrorView != null) {
            networkErrorView.setVisibility(View.VISIBLE);
        }
        if (internationalNoDataView != null) {
            internationalNoDataView.setVisibility(View.GONE);
        }
        mScrollView.setVisibility(View.GONE);
        mDailyLoadingView.setVisibility(View.GONE);
        mLlHasDataBg.setVisibility(View.GONE);
    }

    private void onRetryButtonClick(View view) {
        loadData();
    }

    /**
     * Unlike the network-error view, its button opens the area selector instead of reloading,
     * because retrying the same international area would give the same result.
     */
    private void showInternationalNoData() {
        if (internationalNoDataView == null) {
            View view = mNoDataInternationalViewStub.inflate();
            internationalNoDataView = view;
            TextView tvAddCity = view.findViewById(R.id.tv_network_error_btn);
            tvAddCity.setOnClickListener((View v) -> {
                onInternationalRetryClick(v);
            });
        }
        if (internationalNoDataView != null) {
            internationalNoDataView.setVisibility(View.VISIBLE);
        }
        if (networkErrorView != null) {
            networkErrorView.setVisibility(View.GONE);
        }
        mScrollView.setVisibility(View.GONE);
        mDailyLoadingView.setVisibility(View.GONE);
        mLlHasDataBg.setVisibility(View.GONE);
    }

    private void onInternationalRetryClick(View view) {
        toggleAreaSelector();
    }

    /**
     * Also resets the header background alpha to the value for scroll position 0, whatever the
     * actual scroll position is.
     */
    private void showContent() {
        if (networkErrorView != null) {
            networkErrorView.setVisibility(View.GONE);
        }
        if (internationalNoDataView != null) {
            internationalNoDataView.setVisibility(View.GONE);
        }
        mDailyLoadingView.setVisibility(View.GONE);
        mScrollView.setVisibility(View.VISIBLE);
        mLlHasDataBg.setVisibility(View.VISIBLE);
        updateScrollAlpha(0);
    }

    /**
     * Without an area it goes straight to the network-error view and makes no request. Without a
     * view model nothing happens, not even the loading view.
     */
    private void loadData() {
        if (currentArea == null) {
            showNetworkError();
            return;
        }
        if (viewModel != null) {
            showLoading();
            viewModel.fetchInfluenza(currentArea);
        }
    }
}
