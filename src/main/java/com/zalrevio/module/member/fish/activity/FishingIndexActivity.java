/*
 * Shows a swipeable page per day of fishing-index detail for one area, with a date tab strip bound
 * to the pager and a title that opens an area switcher. onViewInitialized reads the requested date
 * and targetItem, builds the tabs, pager adapter and area view, observes the view model's result
 * and calls loadData. Each accepted result reaches bindDailyDetail, which rebuilds the fragment
 * list, the date-to-index map and the tabs, then selectDateTab moves to the requested date.
 * Picking a different area clears the view model cache and reloads; the city-name lookup for the
 * switcher runs on a new thread via emitCityName.
 */
package com.zalrevio.module.member.fish.activity;

import app.core.common.utils.CollectionUtils;
import core.config.util.ResourceColors;
import app.core.common.utils.StringUtils;
import common.core.base.utils.DensityUtils;
import common.core.base.utils.StatusBarUtil;
import common.core.base.utils.ToastUtils2;
import app.core.common.utils.DateUtils2;
import weather.fish.util.FishDetailUtils;
import weather.fish.util.FishEventTracker;
import app.base.area.db.label.AreaIdLabelResolver;

import indicator.support.pager.binding.ViewPagerBinder;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnPageChange;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.melvinex.core.framework.BaseActivity;
import com.melvinex.core.framework.DTOBaseModel;
import com.melvinex.repository.db.model.DBChinaCounty;
import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.R;
import com.zalrevio.homepage.model.AreaModel;
import com.zalrevio.homepage.news.view.CanForbiddenScrollViewPager;
import com.zalrevio.module.member.fish.FishIndexDailyFragment;
import com.zalrevio.module.member.fish.adapter.FishIndexDailyAdapter;
import com.zalrevio.module.member.fish.adapter.FishIndexDailyTabAdapter;
import com.zalrevio.module.member.fish.bean.DTODateSelect;
import com.zalrevio.module.member.fish.bean.DTOFishDailyDetail;
import com.zalrevio.module.member.fish.bean.DTOFishDailyResultLiveData;
import com.zalrevio.module.member.fish.bean.DTOFishDailyTargetItemLiveData;
import com.zalrevio.module.member.fish.view.FishWeatherLoadingView;
import com.zalrevio.module.member.fish.viewmodel.FishingIndexViewModel;
import com.zalrevio.module.user.member.MemberFuncInterceptor;
import com.zalrevio.module.weather.fifteendays.BaseDailyDetailWeatherFrag;
import com.zalrevio.module.weather.fifteendays.entity.CustomTabEntity;
import com.zalrevio.module.weather.fifteendays.view.FifteenTabIndicatorNavigator;
import com.zalrevio.sdkmanager.permission.PermissionManager;
import com.zalrevio.view.changeArea.ChangeAreaView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.lucode.hackware.magicindicator.MagicIndicator;

@Route(path = "/ar/activity/fishIndexDetail")
public class FishingIndexActivity extends BaseActivity {

    /**
     * Intent extra naming the day to open on; when absent or empty, today's date from
     * DateUtils2.formatDate is used, and it only picks a tab when it equals a key in dateIndexMap
     * exactly.
     */
    public static final String PAGE_SELECT_DATE_KEY = "page_select_date_key";

    @BindView(R.id.view_status_bar)
    public View mStatusBarView;

    @BindView(R.id.fifteen_weather_title_view)
    public TextView mTvTitle;

    @BindView(R.id.cv_tab_indicator)
    public MagicIndicator mTabIndicator;

    @BindView(R.id.viewpager)
    public CanForbiddenScrollViewPager mViewPager;

    @BindView(R.id.fifteen_weather_no_data_layout)
    public ViewStub mNoDataViewStub;

    @BindView(R.id.daily_loading_view)
    public FishWeatherLoadingView mDailyLoadingView;

    @BindView(R.id.bg_container)
    public RelativeLayout mBackgroundContainer;

    /**
     * Set from the ViewStub on the first showNoDataView and null before that, which is why the
     * hide and loading paths check it for null.
     */
    private View noDataView;

    public ChangeAreaView changeAreaView;

    /**
     * Reassigned each time the title click opens the switcher, so onDestroy disposes only the
     * latest subscription.
     */
    private Disposable areaChangeDisposable;

    private FishingIndexViewModel viewModel;

    private FishIndexDailyAdapter pagerAdapter;

    /**
     * Pager position of the shown day, written both by page changes and by selectDateTab.
     */
    private int currentPosition;

    private MemberFuncInterceptor memberInterceptor;

    private List<BaseDailyDetailWeatherFrag> fragments = new ArrayList<>();
    /**
     * Maps a date string to its index in fragments; cleared and refilled on every bindDailyDetail.
     */
    private Map<String, Integer> dateIndexMap = new ConcurrentHashMap<>();

    private FishIndexDailyTabAdapter tabAdapter;

    private String selectedDate;
    private DBMenuArea currentArea;

    /**
     * Filled by ARouter injection in onViewInitialized; -1 means none was passed, and the value 3
     * turns on tideMode and the "weatherTide" member flag.
     */
    @Autowired(name = "targetItem")
    public int targetItem = -1;

    /**
     * Passed to every daily fragment created; it is set only when targetItem is 3 and never reset.
     */
    private boolean tideMode;

    @Override
    public int provideContentView() {
        return R.layout.activity_fishing_index;
    }

    /**
     * 检查会员功能权限
     */
    private void checkMemberFunc() {
        // A new interceptor is built on each call, flagged "weatherTide" when targetItem is 3 and
        // "weatherFish" otherwise.
        memberInterceptor = new MemberFuncInterceptor(this);
        memberInterceptor.setMemberFuncFlag(targetItem == 3 ? "weatherTide" : "weatherFish");
        memberInterceptor.manualIntercept();
    }

    @Override
    public void performDataRequest() {
        checkMemberFunc();
    }

    @Override
    public void onViewInitialized() {
        //init router
        ARouter.getInstance().inject(this);
        StatusBarUtil.setStatusBarViewHeight(mStatusBarView);
        StatusBarUtil.setStatusBarDarkFont(this, false);
        FishEventTracker.trackPageShow();
        viewModel = FishingIndexViewModel.obtain(this);
        Intent intent = getIntent();
        if (intent != null) {
            selectedDate = intent.getStringExtra(PAGE_SELECT_DATE_KEY);
        }
        // Falls back to today so selectDateTab always has a date to look up.
        if(!StringUtils.isNotEmpty(selectedDate)){
            selectedDate = DateUtils2.formatDate(System.currentTimeMillis());
        }
        
        // 处理targetItem参数，传递给ViewModel  
        if (targetItem != -1) {
            // Sent only when a targetItem was passed, and it carries the selected date along with
            // the item.
            DTOFishDailyTargetItemLiveData targetData = new DTOFishDailyTargetItemLiveData(selectedDate, targetItem);
            if (viewModel != null && viewModel.getTargetItemLiveData() != null) {
                viewModel.getTargetItemLiveData().setValue(targetData);
            }
        }
        
        if ( targetItem == 3 ) {
            tideMode = true;
        }

        // Snapshot of the app's current area; afterwards it is replaced only by a selection in the
        // area switcher.
        currentArea = AreaModel.getInstance().getCurrentArea();

        // The tab adapter and pager adapter must exist before the result observer and loadData
        // below, because bindDailyDetail writes into both.
        initTabIndicator();

        initAdapter();

        //初始化切换城市View
        initChangeAreaView();
        updateTitle();

        if (viewModel != null && viewModel.getResultLiveData() != null) {
            viewModel.getResultLiveData().observe(this, this::onResultChanged);
        }
       loadData();
    }

    private void initAdapter() {
        if (pagerAdapter == null) {
            // The adapter receives the same fragments list that bindDailyDetail later clears and
            // refills before calling setFragments; creation is guarded so it happens once.
            pagerAdapter = new FishIndexDailyAdapter(getSupportFragmentManager(), fragments);
            mViewPager.setAdapter(pagerAdapter);
        }
    }

    /**
     * 初始化日历TabIndicator
     */
    private void initTabIndicator() {
        FifteenTabIndicatorNavigator navigator = new FifteenTabIndicatorNavigator(this);
        navigator.setTabWidth(DensityUtils.dp2px(65.0F));
        navigator.setSmoothScroll(true);
        // Starts without tabs; bindDailyDetail supplies them once a result arrives.
        tabAdapter = new FishIndexDailyTabAdapter(null);
        // A tab click marks the tab selected in the navigator and jumps the pager there without
        // animation.
        tabAdapter.setOnTabClickListener((v, index) -> onTabSelected(navigator, v, index));
        navigator.setAdapter(tabAdapter);
        mTabIndicator.setNavigator(navigator);

        // Keeps the indicator following pager swipes, the reverse direction of the click listener
        // above.
        ViewPagerBinder.bind(mTabIndicator, mViewPager);
    }

    /**
     * 初始化切换城市view
     */
    private void initChangeAreaView() {
        changeAreaView = new ChangeAreaView("输入搜索附近钓场、水库等", this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The overlay is aligned to the top of the tab container and pushed down by the subtitle
        // height; it starts hidden and is toggled by the title click.
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.fifteen_days_tab_container);
        layoutParams.topMargin = ResourceColors.getDimensionPixelSize(R.dimen.main_sub_title_height);
        changeAreaView.setLayoutParams(layoutParams);
        changeAreaView.setVisibility(View.GONE);
        mBackgroundContainer.addView(changeAreaView);
    }

    private void onTabSelected(FifteenTabIndicatorNavigator navigator, View v, int index) {
        if (navigator != null) {
            navigator.setClickSelectedIndex(index);
        }
        if (mViewPager != null) {
            mViewPager.setCurrentItem(index, false);
        }
    }

    /**
     * 创建单天天气fragment
     *
     * @param date 哪天
     * @return fragment
     */
    private BaseDailyDetailWeatherFrag createDailyFragment(String date) {
        return FishIndexDailyFragment.newInstance(currentArea, date, tideMode);
    }

    @OnClick(R.id.fish_header_back)
    public void onBackClick() {
        finish();
    }

    /**
     * 获取当前位置的真实数据展示使用
     *
     * @param dbMenuArea 当前位置
     * @return areaid
     */
    private String resolveNetAreaId(DBMenuArea dbMenuArea) {
        // A null area yields the fixed id "54511".
        if (dbMenuArea == null) {
            return "54511";
        }
        // For an international area the first non-international entry in the menu areas supplies
        // the id, and the fixed id is used when none exists.
        if (dbMenuArea.isInternational()) {
            String areaId = null;
            List<DBMenuArea> areaList = AreaModel.getInstance().getMenuAreas();
            for (DBMenuArea item : areaList) {
                if (item != null && !item.isInternational()) {
                    areaId = item.getNetAreaId();
                    break;
                }
            }
            if (areaId == null) {
                return "54511";
            } else {
                return areaId;
            }
        } else {
            return currentArea.getNetAreaId();
        }
    }

    @Override
    public void onDestroy() {
        // The adapter is detached from the pager before it is released and the fragment list is
        // emptied.
        mViewPager.setAdapter(null);
        if (pagerAdapter != null) {
            pagerAdapter.release();
            pagerAdapter = null;
        }
        fragments.clear();
        fragments = null;
        if (areaChangeDisposable != null && !areaChangeDisposable.isDisposed()) {
            areaChangeDisposable.dispose();
        }
        super.onDestroy();
    }

    @OnPageChange(R.id.viewpager)
    public void onPageSelected(int position) {
        // Fires on every page change, including setCurrentItem calls from tab clicks and
        // selectDateTab, and keeps currentPosition in step.
        FishEventTracker.trackDateSwitch();
        currentPosition = position;
    }

    @OnClick({R.id.fifteen_weather_title_view})
    public void onViewClickAction(View view) {

        if (view == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.fifteen_weather_title_view:
                if (changeAreaView == null) return;
                // Clicks are ignored when there is no area or the area fails isValiate.
                if (currentArea == null || !currentArea.isValiate()) return;
                // The title acts as a toggle: a showing switcher is dismissed, otherwise the city
                // name is looked up first.
                if (changeAreaView.isChangeAreaShowing()) {
                    changeAreaView.dismissView();
                } else {
                    // The city lookup runs on a new thread and the switcher is shown on the main
                    // thread with its result.
                    areaChangeDisposable = Observable.create(
                            (ObservableOnSubscribe<String>) this::emitCityName
                    ).subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::showChangeAreaView);
                }

                break;
        }
    }

    private void emitCityName(ObservableEmitter<String> emitter) throws Exception {
        // Emits exactly one value then completes; getCityName returns "" when the county or its
        // city is not found.
        emitter.onNext(getCityName(resolveNetAreaId(currentArea)));
        emitter.onComplete();
    }

    private void showChangeAreaView(String defalutArea) throws Exception {
        changeAreaView.showView(defalutArea, resolveNetAreaId(currentArea), new ChangeAreaView.AreaSelectListener() {
            @Override
            public void onShow() {

            }

            @Override
            public void onAreaSelected(DBMenuArea area) {
                // Only a different area triggers the title update, cache clear, reload and toast;
                // the cache is cleared before loadData issues the new request.
                if (!currentArea.isEqualsArea(area)) {
                    currentArea = area;
                    updateTitle();
                    refreshViewModel();
                    loadData();
                    ToastUtils2.showToast("切换成功");
                }
            }

            @Override
            public void onDismiss() {

            }
        });
    }

    private void refreshViewModel() {
        if (viewModel != null) {
            viewModel.clearCache();
        }
    }

    private void onResultChanged(DTOFishDailyResultLiveData result) {
        // Results are dropped unless they are valid and flagged as needing the date select list.
        if (!DTOBaseModel.isValidate(result) || !result.isNeedDateSelectList()) {
            return;
        }
        bindDailyDetail(result.getDailyDetail());
    }

    private void onNetworkRetry(View view) {
        loadData();
    }

    private void onRetryButtonClick(View view) {
        loadData();
    }

    private void bindDailyDetail(DTOFishDailyDetail detail) {
        // An invalid detail or an empty date list shows the no-data view and leaves the previous
        // fragments and tabs untouched.
        if (!DTOBaseModel.isValidate(detail) || !CollectionUtils.isNotEmpty(detail.getDateSelectList())) {
            showNoDataView();
            return;
        }
        hideNoDataView();
        fragments.clear();
        dateIndexMap.clear();
        List<DTODateSelect> dataList = detail.getDateSelectList();
        // Example: dates [A, invalid B, C] give fragments [A, C] and the map {A: 0, C: 1}.
        for (int i = 0; i < dataList.size(); i++) {
            DTODateSelect item = dataList.get(i);
            if (DTOBaseModel.isValidate(item)) {
                BaseDailyDetailWeatherFrag fragment = createDailyFragment(item.getDate());
                fragments.add(fragment);
                // The stored index is the position in the fragment list, so invalid items are
                // not counted.
                dateIndexMap.put(item.getDate(), fragments.size() - 1);
            }
        }
        pagerAdapter.setFragments(fragments);
        // Tabs are built from the full dataList and replaced only when the built list is
        // non-empty; otherwise earlier tabs stay.
        List<CustomTabEntity> list = FishDetailUtils.buildDateTabs(dataList);
        if (CollectionUtils.isNotEmpty(list)) {
            tabAdapter.setTabs(list);
        }
        // Runs after the map and adapter are refilled, so the requested date can be found.
        selectDateTab();
    }

    private void updateTitle() {
        if (currentArea == null) {
            return;
        }
        mTvTitle.setText(currentArea.getDisplayedFullAreaName());
        Drawable drawable = ResourceColors.getDrawable(R.drawable.ic_fish_index_change_area);
        // A location area gets a right-hand location icon, with the error variant when location
        // permission is missing.
        if (currentArea.isLocation() && this.getResources() != null) {
            boolean locationPermission = PermissionManager.checkLocationPermission();
            Drawable drawable1 = this.getResources().getDrawable(locationPermission ? R.drawable.icon_location_menu : R.drawable.icon_location_menu_error_white);
            mTvTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, drawable1, null);

        } else {
            mTvTitle.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    /**
     * 显示无数据view
     */
    private void showNoDataView() {
        // A ViewStub can be inflated only once, so the inflated error view is cached in noDataView
        // and reused.
        if (noDataView == null) {
            View root = mNoDataViewStub.inflate();
            noDataView = root.findViewById(R.id.rl_network_error);

            noDataView.setOnClickListener(this::onNetworkRetry);

            TextView networkHint = root.findViewById(R.id.tv_network_hint_text);
            networkHint.setTextColor(Color.WHITE);

            TextView retButton = root.findViewById(R.id.tv_network_error_btn);
            retButton.setTextColor(Color.WHITE);
            retButton.setBackgroundResource(R.drawable.retry_btn_bg_white);
            retButton.setOnClickListener(this::onRetryButtonClick);
        }
        if (noDataView != null) {
            noDataView.setVisibility(View.VISIBLE);
        }
        // The no-data state hides the tabs, the pager and the loading view together.
        mTabIndicator.setVisibility(View.GONE);
        mViewPager.setVisibility(View.GONE);
        mDailyLoadingView.setVisibility(View.GONE);
    }

    /**
     * 隐藏无数据 view
     */
    private void hideNoDataView() {
        if (noDataView != null) {
            noDataView.setVisibility(View.GONE);
        }
        // Showing content always hides the loading view too, so a result ends the loading state
        // started by loadData.
        mDailyLoadingView.setVisibility(View.GONE);
        mTabIndicator.setVisibility(View.VISIBLE);
        mViewPager.setVisibility(View.VISIBLE);
    }

    private void showLoading() {
        mDailyLoadingView.setVisibility(View.VISIBLE);
        mTabIndicator.setVisibility(View.GONE);
        mViewPager.setVisibility(View.GONE);
        if (noDataView != null) {
            noDataView.setVisibility(View.GONE);
        }
    }

    private void loadData() {
        // Without an area no request is made and the no-data view is shown instead.
        if (currentArea == null) {
            showNoDataView();
            return;
        }
        if (viewModel != null) {
            showLoading();
            // The requested date is always today; selectedDate only decides which tab is selected
            // after the result arrives through the observer.
            viewModel.requestDailyDetail(currentArea.getRealNetAreaId(),
                    currentArea.getRealNetAreaType(),
                    currentArea.getLocationInfo(),
                    DateUtils2.formatDate(System.currentTimeMillis()), true);
        }
    }

    public String getCityName(String areaId) {

        // Two lookups through the same resolver: the county by id, then the county's city id to
        // fetch the city name.
        DBChinaCounty countyModel = AreaIdLabelResolver.getInstance().getCountyById(areaId);
        if (countyModel != null) {
            DBChinaCounty cityModel = AreaIdLabelResolver.getInstance().getCountyById(String.valueOf(countyModel.getCityId()));
            if (cityModel != null) {
                return cityModel.getName();
            }
        }
        return "";
    }

    public void selectDateTab() {
        if (mViewPager == null) {
            return;
        }
        // Example: if selectedDate maps to 2 the pager goes to position 2; an unknown or empty
        // date goes to position 0.
        if (StringUtils.isNotEmpty(selectedDate) && dateIndexMap != null && dateIndexMap.containsKey(selectedDate)) {
            currentPosition = dateIndexMap.get(selectedDate);
        } else {
            currentPosition = 0;
        }
        // Nothing to do when the pager already shows that position.
        if (mViewPager.getCurrentItem() == currentPosition) {
            return;
        }
        // Moves only when the adapter has more pages than the target position, so an index beyond
        // the current count is not set.
        if (pagerAdapter != null && pagerAdapter.getCount() > currentPosition) {
            mViewPager.setCurrentItem(currentPosition, false);
        }
    }
}
