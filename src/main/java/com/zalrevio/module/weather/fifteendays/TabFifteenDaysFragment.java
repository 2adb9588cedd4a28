/*
 * Shows daily weather for one area as a swipeable pager of per-date pages, with a date tab strip
 * kept in step with the pager. onHandleArguments reads the launch bundle, and onInitializeView
 * styles the views per platform, wires tabs to the pager, subscribes to area-change and next-page
 * events and observes the view model's daily result. Each onPageShown runs loadData:
 * resolveDefaultArea picks the area, and then either the cached mDailyDetail is reused or a load
 * is requested, whose result comes back through onDailyDataChanged into refreshPages.
 * mSelectedDate, mCurrentPosition and mPageIndexMap are shared by the pager callback, tab clicks,
 * events and selectPageByDate, and the static DailyWeatherCache fields carry the scroll position
 * and last date between instances. The share button composes the visible page into one bitmap for
 * ShareLongActivity.
 */
package com.zalrevio.module.weather.fifteendays;

import app.core.common.base.EventBus;
import app.base.common.bundle.ConfigProvider;
import app.core.common.handler.MessageHandler;
import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;
import app.core.config.utils.ColorParser;
import app.core.common.utils.CollectionUtils;
import core.config.util.ResourceColors;
import app.core.common.utils.StringUtils;
import common.core.base.utils.DensityUtils;
import common.core.base.utils.StatusBarUtil;
import common.core.base.utils.ToastUtils2;
import base.core.common.utils.ScreenUtil;
import common.core.base.utils.DrawableUtils;
import app.core.common.utils.DateUtils2;
import app.core.data.city.provider.DefaultCityProvider;
import app.base.area.db.label.AreaIdLabelResolver;
import lib.app.utils.BitmapUtils;
import app.weather.daily.cache.DailyWeatherCache;
import app.weather.daily.status.AbnormalStatusCache;
import platform.app.share.control.ShareEnableChecker;
import indicator.support.pager.binding.ViewPagerBinder;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnPageChange;

import com.melvinex.core.framework.DTOBaseModel;
import com.melvinex.core.handler.IHandler;
import com.melvinex.core.platform.TQPlatform;
import com.melvinex.core.utils.Trace;
import com.melvinex.repository.db.model.DBChinaCounty;
import com.melvinex.repository.db.model.DBInternationalCity;
import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.R;
import com.zalrevio.event.EventHub;
import com.zalrevio.homepage.BaseTabNavigationFragment;
import com.zalrevio.homepage.model.AreaModel;
import com.zalrevio.homepage.news.view.CanForbiddenScrollViewPager;
import com.zalrevio.midware.share.ShareLongActivity;
import com.zalrevio.module.weather.fifteendays.adapter.DailyWeatherAdapter;
import com.zalrevio.module.weather.fifteendays.adapter.FifteenDailyTabAdapter;
import com.zalrevio.module.weather.fifteendays.dto.DTODailyDetail;
import com.zalrevio.module.weather.fifteendays.dto.DTODailyDetailDate;
import com.zalrevio.module.weather.fifteendays.dto.DTODailyResultLiveData;
import com.zalrevio.module.weather.fifteendays.entity.CustomTabEntity;
import com.zalrevio.module.weather.fifteendays.model.DailyWeatherViewModel;
import com.zalrevio.module.weather.fifteendays.view.DailyLoadingView;
import com.zalrevio.module.weather.fifteendays.view.FifteenTabIndicatorNavigator;
import com.zalrevio.sdkmanager.permission.PermissionManager;
import com.zalrevio.view.AddCityDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * IHandler lets MessageHandler call back into this fragment; the handler is only used here to post
 * the share work, and handleMessage does nothing.
 */
public class TabFifteenDaysFragment extends BaseTabNavigationFragment implements IHandler {

    /**
     * Argument keys read in onHandleArguments; the area id, aoi id and area type feed the lookup
     * chain in resolveDefaultArea.
     */
    public static final String AREA_ID_EXTRA = "areaId";
    public static final String AOI_ID_EXTRA = "aoiId";
    public static final String DATE_EXTRA = "date";
    public static final String AREA_TYPE_EXTRA = "areaType";
    /**
     * Read into the static DailyWeatherCache.currentPosition, which onPageSelected hands to each
     * selected page through setScrollPosition.
     */
    public static final String INIT_SCROLL_POSITION_KEY = "init_scroll_position";
    public static final String BASE_AREA_DEFAULT_CITY_KEY = "base_area_default_city_key";
    /**
     * Gives the starting mSelectedDate, which selectPageByDate turns into a page position through
     * mPageIndexMap.
     */
    public static final String PAGE_SELECT_DATE_KEY = "page_select_date_key";
    /**
     * Written only by newInstance, so a fragment created another way reads false for it.
     */
    private static final String FROM_HOME_TAB_KEY = "from_home_tab_key";
    public static final int TYPE_NONE = 0;
    public static final int TYPE_FIRST = 1;
    public static final int TYPE_SECOND = 2;
    /**
     * Bundle key under which onSaveInstanceState stores mCurrentArea and onViewStateRestored reads
     * it back.
     */
    private static final String AREA_EXTRA = "area";
    //顶部背景图
    @BindView(R.id.iv_fifteen_days_top_bg)
    public ImageView mIvFifteenDaysTopBg;
    //页面根布局container
    @BindView(R.id.activity_container)
    public RelativeLayout mRootView;
    //标题布局
    @BindView(R.id.fifteen_weather_title_bar)
    public RelativeLayout mRlFifteenDaysTitleLayout;
    //顶部没有数据页面得视图
    @BindView(R.id.fifteen_weather_no_data_layout)
    public ViewStub mNoDataViewStub;
    /**
     * Inflated from mNoDataViewStub on the first showNoDataView call and null until then, which is
     * why showContent and showLoading check it before hiding it.
     */
    private View mNoDataView;
    //加载新数据时，源数据暂时不展示
    @BindView(R.id.daily_loading_view)
    public DailyLoadingView mDailyLoadingView;
    /**
     * Captured as its own bitmap when sharing, and recoloured or made transparent per platform in
     * onInitializeView.
     */
    @BindView(R.id.fifteen_days_tab_container)
    public LinearLayout mLlFifteenDaysTabContainer;
    //日期指示器得指示器
    @BindView(R.id.cv_tab_indicator)
    public MagicIndicator mTabIndicator;
    //左右滑动得视图分页
    @BindView(R.id.viewpager)
    public CanForbiddenScrollViewPager mViewPager;
    //状态栏视图
    @BindView(R.id.view_status_bar)
    public View mStatusBarView;
    //标题：当前城市
    @BindView(R.id.fifteen_weather_title_view)
    public TextView mTvTitle;
    //返回按钮
    @BindView(R.id.fifteen_weather_back_view)
    public ImageView mBackButton;
    //分享按钮
    @BindView(R.id.fifteen_weather_share_view)
    public ImageView mShareButton;
    /**
     * When true the back button is hidden, and the selected date is kept in
     * DailyWeatherCache.cityName so it can be restored on return.
     */
    private boolean mFromHomeTab;
    /**
     * Used only to post shareScreenshot; onDestroy clears its queue, so a pending share is dropped
     * when the fragment goes away.
     */
    private Handler mHandler = new MessageHandler(this);
    /**
     * Page list whose index equals the pager position; the same list is handed to the adapter, and
     * refreshPages rebuilds it in place.
     */
    private List<BaseDailyDetailWeatherFrag> mFragments = new ArrayList<>();
    /**
     * Created in initTabIndicator; refreshPages depends on it being set before any data arrives.
     */
    private FifteenDailyTabAdapter mTabAdapter;
    /**
     * Created once by initAdapter and set to null in onDestroyView, so a recreated view gets a new
     * adapter.
     */
    private DailyWeatherAdapter mPagerAdapter;
    /**
     * 数据源
     */
    private DTODailyDetail mDailyDetail;
    /**
     * 根据日期找出pageIndex
     */
    private Map<String, Integer> mPageIndexMap = new ConcurrentHashMap<>();
    /**
     * 当前选中的城市
     */
    private DBMenuArea mCurrentArea;
    /**
     * 当前选中的Position
     */
    private int mCurrentPosition;
    /**
     * 当前选中的日期
     */
    private String mSelectedDate;
    /**
     * 新增城市挽留弹窗口，只能展示一次
     */
    private boolean mAddCityDialogShown, mNeedAddCityDialog;
    /**
     * 是否使用系统默认城市
     */
    private boolean mUseDefaultCity;
    /**
     * 进入的离开的时间，统计滞留时间
     */
    private long mEnterTime;
    /**
     * Obtained from the activity, so fragments sharing that activity share the same daily result.
     */
    private DailyWeatherViewModel mViewModel;
    private String mAreaId;
    private String mAoiId;
    private int mAreaType;
    /**
     * Set in resolveDefaultArea and passed into every page built by createFragment.
     */
    private boolean mIsSearchedArea;
    private int mLastPosition;

    @OnClick(R.id.fifteen_weather_back_view)
    public void onBackClick() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Pages read mCurrentArea, mUseDefaultCity and mIsSearchedArea at creation time, so a reused
     * page keeps the values it was built with.
     */
    private BaseDailyDetailWeatherFrag createFragment(String date) {
        BaseDailyDetailWeatherFrag dailyDetailWeatherFrag;
        dailyDetailWeatherFrag = DailyWeatherFragment.newInstance(mCurrentArea, date, mUseDefaultCity, mIsSearchedArea);
        return dailyDetailWeatherFrag;
    }

    /**
     * Counts a null on either side as a change. For example, both null gives true, and two areas
     * with the same id give false.
     */
    private boolean isAreaChanged(DBMenuArea area, DBMenuArea cached) {
        return (cached == null || area == null || !TextUtils.equals(area.getAreaId(),
                cached.getAreaId()));
    }

    /**
     * 获取视图
     *
     * @return view
     */
    @Override
    public int provideContentView() {
        return R.layout.fragment_fifteendays_layout;
    }

    /**
     * The flag travels in the arguments bundle so it survives recreation and is read back in
     * onHandleArguments.
     */
    public static TabFifteenDaysFragment newInstance(boolean fromHomeTab) {
        TabFifteenDaysFragment dailyWeatherFragment = new TabFifteenDaysFragment();
        Bundle bundle = ConfigProvider.create().putBoolean(FROM_HOME_TAB_KEY, fromHomeTab).build();
        dailyWeatherFragment.setArguments(bundle);
        return dailyWeatherFragment;
    }

    @Override
    public boolean usesStatusBar() {
        return true;
    }

    /**
     * The null check keeps an existing adapter, so repeated calls do not reset the pager.
     */
    private void initAdapter() {
        if (null == mPagerAdapter) {
            mPagerAdapter = new DailyWeatherAdapter(getChildFragmentManager(), mFragments);
            mViewPager.setAdapter(mPagerAdapter);
        }
    }

    /**
     * Needs both adapters in place, so it only works after onInitializeView. An inactive UI or a
     * missing area does nothing, and missing or empty date data switches to the no-data view
     * instead of pages.
     */
    private void refreshPages() {
        if (!isUIActive() || mCurrentArea == null) {
            return;
        }

        if (!DTOBaseModel.isValidate(mDailyDetail)
                || !CollectionUtils.isNotEmpty(mDailyDetail.getDateList())) {
            showNoDataView();
            return;
        }
        showContent();
        ArrayList<DTODailyDetailDate> dateArrayList = mDailyDetail.getDateList();
        // Existing pages are indexed by the current area id joined with the page date. Both the
        // stored keys and the lookups use the current area's id, so in practice a page is reused
        // whenever its date reappears.
        Map<String, BaseDailyDetailWeatherFrag> fragmentMap = new ConcurrentHashMap<>();
        for (BaseDailyDetailWeatherFrag fragment : mFragments) {
            if (fragment != null && StringUtils.isNotEmpty(fragment.getDate())) {
                fragmentMap.put(mCurrentArea.getAreaId() + fragment.getDate(), fragment);
            }
        }
        mFragments.clear();
        mPageIndexMap.clear();
        // Dates that fail validation are skipped and get no page and no index entry, so later
        // positions shift down by one for each one skipped.
        for (int i = 0; i < dateArrayList.size(); ++i) {
            DTODailyDetailDate date = dateArrayList.get(i);
            if (DTOBaseModel.isValidate(date)) {
                BaseDailyDetailWeatherFrag fragment = null;
                if (fragmentMap.containsKey(mCurrentArea.getAreaId() + date.getDate())) {
                    fragment = fragmentMap.get(mCurrentArea.getAreaId() + date.getDate());
                    // Only DailyWeatherFragment instances are reused; anything else under the key
                    // is replaced with a new page.
                    if (fragment == null || !(fragment instanceof DailyWeatherFragment)) {
                        fragment = createFragment(date.getDate());
                    }
                } else {
                    fragment = createFragment(date.getDate());
                }
                // Records the date's page position, which selectPageByDate and
                // onPageSelected use to convert between dates and positions.
                mPageIndexMap.put(date.getDate(), mFragments.size());
                mFragments.add(fragment);
            }
        }
        // The adapter gets the rebuilt list before the tabs and the selection are updated, so
        // selectPageByDate sees the new page count.
        mPagerAdapter.setFragments(mFragments);
        List<CustomTabEntity> entities = DailyWeatherCache.buildTabEntities(dateArrayList);
        // An empty entity list leaves the previous tabs in place rather than clearing them.
        if (CollectionUtils.isNotEmpty(entities)) {
            mTabAdapter.setItems(entities);
        }
        //刷新日期指示器和翻页
        selectPageByDate();
        // The share button shows only when sharing is enabled for this source and no add-city
        // prompt is pending, so the prompt and sharing never appear together.
        if (ShareEnableChecker.isShareEnabled("每日天气")) {
            mShareButton.setVisibility(
                    mNeedAddCityDialog ? View.GONE : View.VISIBLE);
        } else {
            mShareButton.setVisibility(View.GONE);
        }
    }

    /**
     * 设置tab指示器和viewPager对应样式
     */
    private void initTabIndicator() {
        FifteenTabIndicatorNavigator navigator = new FifteenTabIndicatorNavigator(getContext());
        if (TQPlatform.isYbxPlatform()) {
            navigator.setTabWidth(DensityUtils.dp2px(79f));
        } else if (TQPlatform.isQxbPlatform()) {
            navigator.setTabWidth(DensityUtils.dp2px(76f));
        } else if (TQPlatform.isZdbPlatform()) {
            navigator.setTabWidth(DensityUtils.dp2px(65f));
        } else {
            navigator.setTabWidth(DensityUtils.dp2px(65f));
        }
        navigator.setSmoothScroll(true);
        mTabAdapter = new FifteenDailyTabAdapter(null);
        mTabAdapter.setOnTabClickListener(
                (view, position) -> onTabSelected(navigator, view, position));
        navigator.setAdapter(mTabAdapter);
        mTabIndicator.setNavigator(navigator);
        ViewPagerBinder.bind(mTabIndicator, mViewPager);
    }

    /**
     * Moves forward one page without animation only if a next page exists. For example, with 15
     * pages and position 14 nothing happens.
     */
    private void onNextPageEvent(EventHub.NextPageEvent event) throws Exception {
        if (mPagerAdapter != null && mPagerAdapter.getCount() > mCurrentPosition + 1) {
            mCurrentPosition++;
            mViewPager.setCurrentItem(mCurrentPosition, false);
        }
    }

    /**
     * The navigator is told the clicked index first, so its highlight matches before the pager
     * jumps without animation.
     */
    private void onTabSelected(FifteenTabIndicatorNavigator navigator, View view, int position) {
        if (navigator != null) {
            navigator.setClickSelectedIndex(position);
        }
        if (mViewPager != null) {
            mViewPager.setCurrentItem(position, false);
        }
    }

    /**
     * Events without a date are ignored; otherwise the date becomes the selection and the pager
     * jumps to its page if it exists.
     */
    private void onAreaChangeEvent(EventHub.AreaChangeEvent event) throws Exception {
        if (TextUtils.isEmpty(event.getDate())) {
            return;
        }
        mSelectedDate = event.getDate();
        selectPageByDate();
    }

    /**
     * Results that fail validation, or whose getDateListValue is not 1, are dropped and the
     * current pages stay as they are.
     */
    private void onDailyDataChanged(DTODailyResultLiveData dailyResultLiveData) {
        if (!DTOBaseModel.isValidate(dailyResultLiveData)) {
            return;
        }
        int getDateListValue = dailyResultLiveData.getGetDateListValue();
        if (getDateListValue != 1) {
            return;
        }
        mDailyDetail = dailyResultLiveData.getDailyDetail();

        refreshPages();
    }

    /**
     * Returns early when the current position has no page. The result stacks a status bar strip
     * coloured per platform, the tab container and the current page's capture on top of the header
     * background. Every source bitmap is recycled once combined, and a null result stops the
     * share.
     */
    private void shareScreenshot() {
        if (mCurrentPosition >= mFragments.size()) {
            return;
        }
        int screenWidth = ScreenUtil.getScreenWidth(getActivity());
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(getActivity());
        Bitmap statusBarBitmap;
        if (TQPlatform.isMainPlatform()
                || TQPlatform.isLitePlatform()
                || TQPlatform.isClassicPlatform()
                || TQPlatform.isSimplePlatform()) {
            statusBarBitmap = BitmapUtils.createColorBitmap(screenWidth, statusBarHeight, ColorParser.parseColor("#5EA6FF"));
        } else if (TQPlatform.isWhiteStylePlatform()) {
            statusBarBitmap = BitmapUtils.createColorBitmap(screenWidth, statusBarHeight, Color.WHITE);
        }  else if (TQPlatform.isLightBluePlatform()) {
            statusBarBitmap = BitmapUtils.createColorBitmap(screenWidth, statusBarHeight, ColorParser.parseColor("#9BC8F4"));
        } else {
            statusBarBitmap = BitmapUtils.createDefaultBitmap(screenWidth, StatusBarUtil.getStatusBarHeight(getActivity()));
        }

        //先隐藏掉后退和分享按钮，否则截屏截进去
        int visibility = mBackButton.getVisibility();
        mBackButton.setVisibility(View.GONE);
        int visibility1 = mShareButton.getVisibility();
        mShareButton.setVisibility(View.GONE);
        //截取切换栏
        Bitmap tabBitmap = BitmapUtils.captureView(mLlFifteenDaysTabContainer);
        //把后退分享按钮再显示
        mBackButton.setVisibility(visibility);
        mShareButton.setVisibility(visibility1);

        BaseDailyDetailWeatherFrag fragment = mFragments.get(mCurrentPosition);
        Bitmap contentBitmap = fragment != null ? fragment.getCaptureBitmap() : null;
        Bitmap resultBitmap;
        int fillColor = ResourceColors.getColor(R.color.tq_base_color_bg);
        //背景图的bitmap
        Bitmap backgroundBitmap = BitmapUtils.captureViewDrawing(mIvFifteenDaysTopBg, false, true);
        resultBitmap = BitmapUtils.combineBitmaps(screenWidth, 0,
                fillColor, backgroundBitmap, true, statusBarBitmap, tabBitmap, contentBitmap);
        // The content bitmap from the page is recycled here as well, so it must not be reused
        // after this point.
        BitmapUtils.recycleBitmaps(statusBarBitmap, tabBitmap, backgroundBitmap, contentBitmap);
        if (resultBitmap == null) {
            return;
        }
        // The bitmap is passed through a static setter rather than the intent, and it is set
        // before the activity starts.
        ShareLongActivity.setShareBitmap(resultBitmap);
        startActivity(new Intent(getContext(), ShareLongActivity.class).putExtra("is_from_system_shot", false).putExtra("share_with_pic", true).putExtra("share_from", "每日天气"));
    }

    /**
     * Any button clears the pending-prompt flag, but only the positive button adds the city.
     * AddCityEvent is posted whenever addCity returns true, even if the follow-up lookup fails and
     * the failure toast is shown.
     */
    private void onAddCityConfirmed(DBMenuArea area, DialogInterface dialog, int which) {
        mNeedAddCityDialog = false;
        if (which == DialogInterface.BUTTON_POSITIVE) {
            AnalyticsTracker.track(new EventBuilder().setAction("click")
                    .setEventName("addCityDialog")
                    .setPageName("dailyWeatherPage")
                    .setSource("surrounding"));
            //添加城市
            boolean addCity = AreaModel.getInstance().addCity(getContext(), area);
            if (addCity) {
                DBMenuArea menuArea = AreaModel.getInstance().findAreaByAoi(area.getAreaId(), area.getAoiId());
                if (menuArea == null) {
                    ToastUtils2.show("操作失败");
                } else {
                    ToastUtils2.show("添加成功");
                    AnalyticsTracker.track(new EventBuilder().setAction("success")
                            .setEventName("addCityDialog")
                            .setPageName("dailyWeatherPage")
                            .setSource("surrounding").setValue(area.getAreaName()));
                }

                EventBus.getInstance().post(new EventHub.AddCityEvent(area));
            }
        }
    }

    /**
     * The dialog's click, show and dismiss callbacks all capture the area passed in, not a later
     * value of mCurrentArea.
     */
    private void showAddCityDialog(DBMenuArea area) {
        if (area == null) {
            return;
        }
        AddCityDialog addCityDialog = new AddCityDialog(getContext(),
                area.getAreaName(),
                "首页左右滑查看", "好的", "下次再说");
        addCityDialog.setOnClickListener(
                (dialog, which) -> onAddCityConfirmed(area, dialog, which));
        addCityDialog.setOnShowListener(dialog -> AnalyticsTracker.track(new EventBuilder().setAction("show")
                .setEventName("addCityDialog")
                .setPageName("dailyWeatherPage")
                .setSource("surrounding")));
        // Dismissing the dialog in any way also clears the flag, so the share button can show on
        // the next refreshPages.
        addCityDialog.setOnDismissListener(dialog -> mNeedAddCityDialog = false);
        addCityDialog.show();
    }

    @Override
    public void onHandleArguments(@NonNull Bundle arguments) {
        super.onHandleArguments(arguments);

        mEnterTime = System.currentTimeMillis();
        mFromHomeTab = arguments.getBoolean(FROM_HOME_TAB_KEY);
        mSelectedDate = arguments.getString(PAGE_SELECT_DATE_KEY);
        mUseDefaultCity = arguments.getBoolean(BASE_AREA_DEFAULT_CITY_KEY);
        mAreaId = arguments.getString(AREA_ID_EXTRA);
        mAoiId = arguments.getString(AOI_ID_EXTRA);
        DailyWeatherCache.currentPosition = arguments.getInt(INIT_SCROLL_POSITION_KEY);

        if (arguments.containsKey(AREA_TYPE_EXTRA)) {
            mAreaType = arguments.getInt(AREA_TYPE_EXTRA);
        }
    }

    @Override
    public void onInitializeView(View view) {
        super.onInitializeView(view);
        StatusBarUtil.adjustStatusBarView(mStatusBarView);
        if (TQPlatform.isWhiteStylePlatform()) {
            StatusBarUtil.setStatusBarLightMode(getActivity(), true);
            mStatusBarView.setBackgroundColor(Color.WHITE);
            mLlFifteenDaysTabContainer.setBackgroundColor(Color.WHITE);
            mRlFifteenDaysTitleLayout.setBackgroundColor(Color.WHITE);
            int parseColor = ColorParser.parseColor("#222222");
            mBackButton.setColorFilter(parseColor);
            mShareButton.setColorFilter(parseColor);
            mTvTitle.setTextColor(parseColor);
            mTvTitle.setTypeface(null, Typeface.BOLD);

        } else if (TQPlatform.isLightBluePlatform()) {
            int bgColor = ColorParser.parseColor("#9BC8F4");
            mStatusBarView.setBackgroundColor(bgColor);
            mLlFifteenDaysTabContainer.setBackgroundColor(bgColor);
            mRlFifteenDaysTitleLayout.setBackgroundColor(bgColor);
            if (mTabIndicator.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams indicatorParams = (LinearLayout.LayoutParams)
                        mTabIndicator.getLayoutParams();
                indicatorParams.topMargin = DensityUtils.dp2px(3f);
                mTabIndicator.setLayoutParams(indicatorParams);
            }
        } else if (TQPlatform.isYbxPlatform()) {
            StatusBarUtil.setStatusBarLightMode(getActivity(), true);
            mStatusBarView.setBackgroundColor(Color.TRANSPARENT);
            mLlFifteenDaysTabContainer.setBackgroundColor(Color.TRANSPARENT);
            mRlFifteenDaysTitleLayout.setBackgroundColor(Color.TRANSPARENT);
            int parseColor = ColorParser.parseColor("#222222");
            mBackButton.setColorFilter(parseColor);
            mShareButton.setColorFilter(parseColor);
            mTvTitle.setTextColor(parseColor);

            mIvFifteenDaysTopBg.setBackgroundResource(R.drawable.bg_detail_page_ybx);
            if (mTabIndicator.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams indicatorParams = (LinearLayout.LayoutParams)
                        mTabIndicator.getLayoutParams();
                indicatorParams.height = DensityUtils.dp2px(87f);
                indicatorParams.bottomMargin = DensityUtils.dp2px(25f);
                mTabIndicator.setLayoutParams(indicatorParams);
            }
        } else if (TQPlatform.isQxbPlatform()) {
            mStatusBarView.setBackgroundColor(Color.TRANSPARENT);
            mLlFifteenDaysTabContainer.setBackgroundColor(Color.TRANSPARENT);
            mRlFifteenDaysTitleLayout.setBackgroundColor(Color.TRANSPARENT);
            mIvFifteenDaysTopBg.setBackgroundResource(R.drawable.daily_weather_bg_qxb);
            if (mTabIndicator.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams indicatorParams = (LinearLayout.LayoutParams)
                        mTabIndicator.getLayoutParams();
                indicatorParams.height = DensityUtils.dp2px(85f);
                indicatorParams.bottomMargin = DensityUtils.dp2px(25f);
                mTabIndicator.setLayoutParams(indicatorParams);
            }
        } else if (TQPlatform.isZdbPlatform()) {
            mStatusBarView.setBackgroundColor(Color.TRANSPARENT);
            mLlFifteenDaysTabContainer.setBackgroundColor(Color.TRANSPARENT);
            mRlFifteenDaysTitleLayout.setBackgroundColor(Color.TRANSPARENT);
            mIvFifteenDaysTopBg.setBackgroundResource(R.drawable.daily_weather_bg_zdb);
            if (mIvFifteenDaysTopBg.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mIvFifteenDaysTopBg.getLayoutParams();
                param.height = DensityUtils.dp2px(519f);
            }
            mTvTitle.setTypeface(null, Typeface.BOLD);
            mShareButton.setColorFilter(Color.WHITE);
            if (mTabIndicator.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams indicatorParams = (LinearLayout.LayoutParams)
                        mTabIndicator.getLayoutParams();
                indicatorParams.height = DensityUtils.dp2px(85f);
                indicatorParams.bottomMargin = DensityUtils.dp2px(5f);
                indicatorParams.topMargin = 0;
                mTabIndicator.setLayoutParams(indicatorParams);
            }
        } else if (TQPlatform.isYbwPlatform()) {
            StatusBarUtil.setStatusBarLightMode(getActivity(), true);
            mStatusBarView.setBackgroundColor(Color.TRANSPARENT);
            mLlFifteenDaysTabContainer.setBackgroundColor(Color.TRANSPARENT);
            mRlFifteenDaysTitleLayout.setBackgroundColor(Color.TRANSPARENT);
            int parseColor = ColorParser.parseColor("#222222");
            mBackButton.setColorFilter(parseColor);
            mShareButton.setColorFilter(parseColor);
            mTvTitle.setTextColor(parseColor);
            mTvTitle.setTypeface(null, Typeface.BOLD);
            mIvFifteenDaysTopBg.setBackgroundResource(R.drawable.bg_page_top_img_ybw);
            if (mIvFifteenDaysTopBg.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mIvFifteenDaysTopBg.getLayoutParams();
                param.height = DensityUtils.dp2px(317f);
            }
        }

        // Opened from the home tab, the page has no back button; leaving is handled by the host.
        mBackButton.setVisibility(mFromHomeTab? View.GONE : View.VISIBLE);

        initTabIndicator();

        initAdapter();

        reportPageShow();

        // Both subscriptions are removed in onDestroyView through EventBus.unregister.
        EventBus.getInstance().subscribe(this, EventHub.AreaChangeEvent.class, this::onAreaChangeEvent);

        EventBus.getInstance().subscribe(this, EventHub.NextPageEvent.class, this::onNextPageEvent);

        AbnormalStatusCache.saveCache();
        mViewModel = DailyWeatherViewModel.getViewModel(getActivity());
        if (mViewModel != null && mViewModel.getDailyResultLiveData() != null) {
            // The observer is tied to this fragment's lifecycle, so results delivered while it is
            // stopped wait until it is active again.
            mViewModel.getDailyResultLiveData().observe(this, result -> onDailyDataChanged(result));
        }

    }

    @OnPageChange(value = R.id.viewpager, callback = OnPageChange.Callback.PAGE_SELECTED)
    public void onPageSelected(int position) {
        mCurrentPosition = position;
        mSelectedDate = DailyWeatherCache.findDateByPosition(mPageIndexMap, mCurrentPosition);
        if (mFromHomeTab) {
            DailyWeatherCache.cityName = mSelectedDate;
        }
        // The bounds check covers a pager callback that arrives while mFragments is being rebuilt
        // or is empty.
        if (mFragments != null && !mFragments.isEmpty() && position < mFragments.size()) {
            BaseDailyDetailWeatherFrag dailyDetailWeatherFrag = mFragments.get(mCurrentPosition);
            if (dailyDetailWeatherFrag != null) {
                dailyDetailWeatherFrag.setScrollPosition(DailyWeatherCache.currentPosition);
            }
        }
        reportDateClick(mSelectedDate);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            Serializable serializable = savedInstanceState.getSerializable(AREA_EXTRA);
            if (serializable instanceof DBMenuArea) {
                mCurrentArea = (DBMenuArea) serializable;
                AreaModel.getInstance().setCurrentArea(mCurrentArea);
            }
        }

        if (mCurrentArea == null) {
            mCurrentArea = mUseDefaultCity ? DefaultCityProvider.getInstance().getDefaultCity() : AreaModel.getInstance().getCurrentArea();
        }
    }

    /**
     * The default-city flag wins. With an area id the lookup runs through findAreaByIds, then
     * findAreaByAoi, then the China county and international city tables, and finally the default
     * city. With neither, the located area is used.
     */
    private void resolveDefaultArea() {
        DBMenuArea defaultArea = null;
        if (mUseDefaultCity) {
            defaultArea = DefaultCityProvider.getInstance().getDefaultCity();
        } else if (StringUtils.isNotEmpty(mAreaId)) {
            //一级界面根据aoi去查找
            defaultArea = AreaModel.getInstance().findAreaByIds(mAreaId, mAoiId);

            if (defaultArea == null) {
                defaultArea = AreaModel.getInstance().findAreaByAoi(mAreaId, mAoiId);
            } else {
                // Only a match from findAreaByIds sets this here; a match from findAreaByAoi
                // leaves it unchanged.
                mIsSearchedArea = true;
            }
            //此城市没有被添加过，则在检索条件中进行查找
            if (defaultArea == null) {
                DBChinaCounty county = AreaIdLabelResolver.getInstance().findChinaCounty(mAreaId, mAreaType);
                if (county != null) {
                    defaultArea = new DBMenuArea(county);
                }

                if (defaultArea == null) {
                    DBInternationalCity international = AreaIdLabelResolver.getInstance().getInternationalCityById(mAreaId);
                    if (international != null) {
                        defaultArea = new DBMenuArea(international);
                    }
                }
                // An area found only in the lookup tables has not been added yet, so it both arms
                // the add-city prompt and marks the area as searched.
                mNeedAddCityDialog = defaultArea != null;

                mIsSearchedArea = defaultArea != null;
            }
            if (defaultArea == null) {
                defaultArea = DefaultCityProvider.getInstance().getDefaultCity();
            }
        } else {
            defaultArea = AreaModel.getInstance().getLocatedArea();
        }

        // Opened from the home tab, a new area starts at today's date, while the same area
        // restores the date saved in DailyWeatherCache.cityName by onPageSelected.
        if (mFromHomeTab) {
            //如果是首页切换
            String date = "";
            date = DateUtils2.formatDate(System.currentTimeMillis());
            //表明切换了城市
            if (isAreaChanged(defaultArea, mCurrentArea)) {
                mSelectedDate = date;
            } else {
                mSelectedDate = DailyWeatherCache.cityName;
            }
        }

        //如果是城市发生变化了
        if (isAreaChanged(defaultArea, mCurrentArea)) {
            mCurrentArea = defaultArea == null ? mCurrentArea : defaultArea;
            mDailyDetail = null;
        }

        AreaModel.getInstance().refreshAreas();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putSerializable(AREA_EXTRA, mCurrentArea);
        }
    }

    /**
     * Only a located area shows the trailing location icon. The icon depends on whether location
     * permission is granted and is tinted on three platforms, and any other area has its icons
     * cleared.
     */
    private void updateTitle() {
        if (mCurrentArea == null) {
            return;
        }
        mTvTitle.setText(mCurrentArea.getDisplayedFullAreaName());
        if (!mCurrentArea.isLocation() || getResources() == null) {
            mTvTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            return;
        }
        Drawable drawable = getResources().getDrawable(PermissionManager.hasLocationPermission() ? R.drawable.icon_location_menu : R.drawable.icon_location_menu_error_white);
        if (TQPlatform.isWhiteStylePlatform() || TQPlatform.isYbxPlatform() || TQPlatform.isYbwPlatform()) {
            drawable = DrawableUtils.tint(drawable,
                    ColorParser.parseColor("#222222"));
        }
        mTvTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    @Override
    public void onPageShown() {
        super.onPageShown();
        loadData();
        maybeShowAddCityDialog();
    }

    /**
     * An empty or unknown date falls back to position 1. For example, with mSelectedDate empty and
     * 15 pages the pager moves to index 1. mCurrentPosition is updated even when the pager is
     * already there or has too few pages and the jump is skipped.
     */
    public void selectPageByDate() {
        if (mViewPager == null) {
            return;
        }
        if (StringUtils.isNotEmpty(mSelectedDate) && mPageIndexMap.containsKey(mSelectedDate)) {
            mCurrentPosition = mPageIndexMap.get(mSelectedDate);
        } else {
            mCurrentPosition = 1;
        }
        if (mViewPager.getCurrentItem() == mCurrentPosition) {
            return;
        }
        if (mPagerAdapter == null || mPagerAdapter.getCount() <= mCurrentPosition) {
            return;
        }
        mViewPager.setCurrentItem(mCurrentPosition, false);
    }

    @Override
    public void onBackPressed() {
        boolean stopBack = true;
        if (mViewPager != null && mFragments != null) {
            int currentItem = mViewPager.getCurrentItem();
            if (currentItem >= 0 && currentItem < mFragments.size()) {
                BaseDailyDetailWeatherFrag dailyDetailWeatherFrag = mFragments.get(currentItem);
                if (dailyDetailWeatherFrag != null && dailyDetailWeatherFrag.handleBackPress()) {
                    stopBack = false;
                }
            }
        }
        if (stopBack) {
            getActivity().finish();
        }
    }

    @Override
    public List<BaseTabNavigationFragment> getNeighborFragments() {
        List<BaseTabNavigationFragment> fragmentList = new ArrayList<>();
        if (mViewPager != null && mFragments != null) {
            int currentItem = mViewPager.getCurrentItem();
            for (int i = currentItem - 1; i <= currentItem + 1; i++) {
                if (i >= 0 && i < mFragments.size()) {
                    fragmentList.add(mFragments.get(i));
                }
            }
        }
        return fragmentList;
    }

    /**
     * Only the first call in this fragment's life can show the prompt; every later call clears the
     * pending flag. For example, a prompt armed on a second onPageShown is never shown.
     */
    private void maybeShowAddCityDialog() {
        if (mAddCityDialogShown) {
            mNeedAddCityDialog = false;
            return;
        }
        mAddCityDialogShown = true;
        if (mNeedAddCityDialog) {
            showAddCityDialog(mCurrentArea);
        }
    }

    /**
     * showContent, showLoading and showNoDataView each leave exactly one of content, loading view
     * and no-data view visible.
     */
    private void showContent() {
        if (mNoDataView != null) {
            mNoDataView.setVisibility(View.GONE);
        }
        mDailyLoadingView.setVisibility(View.GONE);
        mTabIndicator.setVisibility(View.VISIBLE);
        mViewPager.setVisibility(View.VISIBLE);
    }

    private void showLoading() {
        mDailyLoadingView.setVisibility(View.VISIBLE);
        mTabIndicator.setVisibility(View.GONE);
        mViewPager.setVisibility(View.GONE);
        if (mNoDataView != null) {
            mNoDataView.setVisibility(View.GONE);
        }
    }

    /**
     * The stub is inflated only on the first call and the result kept in mNoDataView. Both the
     * layout and its button retry through loadData.
     */
    private void showNoDataView() {
        if (mNoDataView == null) {
            View inflated = mNoDataViewStub.inflate();
            mNoDataView = inflated.findViewById(R.id.rl_network_error);
            mNoDataView.setOnClickListener(this::onErrorLayoutClick);
            inflated.findViewById(R.id.tv_network_error_btn)
                    .setOnClickListener(this::onErrorButtonClick);
        }
        if (mNoDataView != null) {
            mNoDataView.setVisibility(View.VISIBLE);
        }
        mTabIndicator.setVisibility(View.GONE);
        mViewPager.setVisibility(View.GONE);
        mDailyLoadingView.setVisibility(View.GONE);
    }

    private void onErrorLayoutClick(View view) {
        loadData();
    }

    private void onErrorButtonClick(View view) {
        loadData();
    }

    /**
     * Cached data that is valid for an area not marked outdated only reselects the page. Outdated
     * data keeps showing the old pages while reloading, and the spinner appears only when nothing
     * valid is cached. The result arrives later through onDailyDataChanged.
     */
    private void loadData() {
        resolveDefaultArea();

        updateTitle();

        if (mCurrentArea == null) {
            return;
        }
        // The outdated check and the request both use the area's real network id and type, not the
        // menu area id.
        if (DTOBaseModel.isValidate(mDailyDetail) && !DailyWeatherCache.isAreaOutdated(mCurrentArea.getRealNetAreaId())) {
            selectPageByDate();
            return;
        }
        if (!DTOBaseModel.isValidate(mDailyDetail)) {
            showLoading();
        }
        if (mViewModel != null) {
            mViewModel.loadDailyDetail(mCurrentArea.getRealNetAreaId(), mCurrentArea.getRealNetAreaType(), DateUtils2.formatDate(System.currentTimeMillis()), true);
        }
    }

    @OnClick(R.id.fifteen_weather_share_view)
    public void onShareClick() {
        Trace.d("TabFifteenDayFragment", "onShareClick perform...");
        postShare();
    }

    /**
     * Posting runs the capture on a later pass of the handler's queue rather than inside the click
     * callback.
     */
    private void postShare() {
        Handler handler = mHandler;
        if (handler == null) {
            return;
        }
        handler.post(() -> shareScreenshot());
    }

    /**
     * Static so it can be reported without an instance; it is called once per view creation from
     * onInitializeView.
     */
    public static void reportPageShow() {
        EventBuilder builder = new EventBuilder();
        builder.setAction("show").setEventName("mrtqxq").setPageName("dailyweatherpage");
        AnalyticsTracker.track(builder);
    }

    public static void reportDateClick(String date) {
        EventBuilder builder = new EventBuilder();
        builder.setAction("click").setEventName("mrtqxq").setPageName("dailyweatherpage").setValue(date);
        AnalyticsTracker.track(builder);
    }


    /**
     * The absolute value keeps a clock moved backwards from giving a negative duration. Bucket
     * upper bounds are inclusive: for example, 2500ms reports "2~3s" and exactly 10000ms reports
     * "5~10s".
     */
    private void reportBrowseDuration() {
        long duration = Math.abs(System.currentTimeMillis() - mEnterTime);
        String value;
        if (duration <= 1000) {
            value = "0~1s";
        } else if (duration <= 2000) {
            value = "1~2s";
        } else if (duration <= 3000) {
            value = "2~3s";
        } else if (duration <= 5000) {
            value = "3~5s";
        } else if (duration <= 10000) {
            value = "5~10s";
        } else {
            value = ">10s";
        }
        EventBuilder builder = new EventBuilder();
        builder.setAction("browser").setEventName("dailyWeather").setPageName("dailyweatherpage").setValue(value);
        AnalyticsTracker.track(builder);
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        reportBrowseDuration();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mFromHomeTab) {
            DailyWeatherCache.cityName = DateUtils2.formatDate(System.currentTimeMillis());
        }
    }

    @Override
    public void onDestroyView() {
        // The pager is detached from the adapter before the adapter is released. The page list is
        // then replaced with an empty one, so a recreated view starts with no pages.
        mViewPager.setAdapter(null);
        mPagerAdapter.release();
        mPagerAdapter = null;
        mFragments.clear();
        mFragments = new ArrayList<>();
        // Removes both EventBus subscriptions made in onInitializeView before the view is torn
        // down.
        EventBus.unregister(this);
        super.onDestroyView();
    }
}
