/*
 * Hosts the home weather tab: a ViewPager with one OneDayWeatherFrag per city in AreaModel, under
 * a title bar with city name, page dots and a title ad. EventBus drives it: weather results are
 * re-posted as WeatherRefreshEvent for the pages, a location result may add a city, and
 * home-refresh or city-menu events rebuild the pager. The adapter reports its primary page, so
 * page hide, lazyLoad and show follow swipes, while tab show and hide forward resume and pause to
 * the current page. AreaModel's current index is the shared state: written on each selection and
 * read to restore the position after rebuilds.
 */
package com.zalrevio.homepage;

import app.base.common.storage.prefs.PreferenceStore;
import app.core.common.base.EventBus;
import common.core.base.utils.DensityUtils;
import common.core.base.utils.StatusBarUtil;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melvinex.core.utils.Trace;
import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.R;
import com.zalrevio.event.EventHub;
import com.zalrevio.homepage.city.SelectCityActivity;
import com.zalrevio.homepage.model.AreaModel;
import com.zalrevio.midware.advertise.titleAd.HomeTitleAdView;

import java.util.List;

/**
 * 首页“今日天气”tab：每个添加的城市一页（OneDayWeatherFrag），定位城市在最前。
 * 顶部标题栏显示当前城市和页码指示，下面是刷新状态条；天气接口的结果转给对应城市的天气页。
 */
public class MainFrag extends BaseTabNavigationFragment {

    private static final String TAG = "MainFrag";
    private static final String KEY_LAST_EXIT_POSITION = "last_exit_position";

    private View titleBar;
    private TextView titleView;
    private HomeTitleAdView titleAdView;
    private ImageView locationIcon;
    private LinearLayout indicatorLayout;
    private ViewPager viewPager;
    private WeatherPagerAdapter pagerAdapter;

    /**
     * Last page the adapter made primary; setPrimaryItem compares against it so callbacks fire
     * only on a real change.
     */
    private BaseWeatherPageFragment primaryPage;
    /**
     * True once the current page reports its header scrolled off; setTitle then appends the
     * temperature.
     */
    private boolean headerHidden;
    /**
     * Makes initFrom run its work once per fragment instance.
     */
    private boolean initialized;
    /**
     * Source of an initFrom call made before the view existed; onInitializeView replays it.
     */
    private String pendingInitSource;
    /**
     * Pull distance in pixels at which the title bar is fully faded, converted from 100dp when the
     * fragment is constructed.
     */
    private final int pullFadeDistance = DensityUtils.dp2px(100);

    @Override
    public int provideContentView() {
        return R.layout.fragment_home_main;
    }

    @Override
    public boolean usesStatusBar() {
        // Returning true makes the base class set a transparent status bar on every show; this
        // layout sizes its own status-bar view in onInitializeView.
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscriptions start before the view exists, so handlers must cope with no view yet;
        // notifyDataSetChanged returns early while pagerAdapter is null.
        EventBus.getInstance().subscribe(this, EventHub.WeatherResultEvent.class, this::onWeatherResult);
        EventBus.getInstance().subscribe(this, EventHub.LocationResultEvent.class, this::onLocationResult);
        EventBus.getInstance().subscribe(this, EventHub.HomeRefreshEvent.class, event -> notifyDataSetChanged());
        EventBus.getInstance().subscribe(this, EventHub.CityMenuChangeEvent.class, event -> notifyDataSetChanged());
        // 广告云控更新后按新的标题栏广告配置加载；已在显示时换一条（reload 只用于还没有广告时）
        EventBus.getInstance().subscribe(this, EventHub.LaunchAdsUpdatedEvent.class, event -> {
            if (titleAdView != null && titleAdView.getVisibility() == View.VISIBLE) {
                titleAdView.refresh();
            } else if (titleAdView != null) {
                titleAdView.reload();
            }
        });
    }

    @Override
    public void onInitializeView(View rootView) {
        super.onInitializeView(rootView);
        titleBar = rootView.findViewById(R.id.ll_main_frag_title_bar);
        titleView = rootView.findViewById(R.id.tv_main_frag_title);
        titleAdView = rootView.findViewById(R.id.home_title_ad_view);
        locationIcon = rootView.findViewById(R.id.iv_main_frag_location);
        indicatorLayout = rootView.findViewById(R.id.ll_main_frag_indicator);
        viewPager = rootView.findViewById(R.id.vp_main_frag);
        StatusBarUtil.setStatusBarHeight(rootView.findViewById(R.id.main_frag_status_bar));
        PageStateManager.getInstance().bindTitleView(titleBar);

        rootView.findViewById(R.id.iv_main_frag_menu).setOnClickListener(v ->
                EventBus.getInstance().post(new EventHub.DrawerEvent(true)));
        rootView.findViewById(R.id.iv_main_frag_add_city).setOnClickListener(v -> openSelectCity());

        // Areas load before the adapter is set, because getCount and the initial setCurrentItem
        // both read AreaModel.
        AreaModel.getInstance().loadAreas(getContext());
        pagerAdapter = new WeatherPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(AreaModel.getInstance().getCurrentIndex(), false);
        // The listener is added after the initial setCurrentItem, so restoring the position does
        // not run onPageChanged or save it again.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPageChanged(position);
            }
        });
        updateIndicator();
        setTitle();
        // The field is cleared before the call so the deferred init is replayed only once.
        if (pendingInitSource != null) {
            String source = pendingInitSource;
            pendingInitSource = null;
            initFrom(source);
        }
    }

    @Override
    public void onTabShow() {
        super.onTabShow();
        // Status bar icons follow whether the title bar is on a white background, as last recorded
        // by updateTitleBar.
        StatusBarUtil.setDarkMode(getActivity(), PageStateManager.getInstance().isUsingWhiteBackground());
        if (titleAdView != null) {
            titleAdView.refresh();
        }
        // Only the current page is resumed here; the adapter lets only the current fragment reach
        // RESUMED, so the other pages stay paused.
        BaseWeatherPageFragment page = getCurrentPage();
        if (page != null) {
            page.onPageResume();
            page.resumeAd();
            page.checkData();
        }
    }

    @Override
    public void onTabHide() {
        super.onTabHide();
        BaseWeatherPageFragment page = getCurrentPage();
        if (page != null) {
            page.onPagePause();
            page.pauseAd();
        }
    }

    @Override
    public void onDestroy() {
        // Drops the subscriptions made in onCreate before the fragment is torn down.
        EventBus.unregister(this);
        super.onDestroy();
    }

    /**
     * 首页初始化完成后调用一次：各天气页初始化，并按需要刷新当前城市
     */
    public void initFrom(String source) {
        // A null pager means onInitializeView has not run yet; this is checked before initialized
        // so an early call is deferred, not lost.
        if (viewPager == null) {
            // The view comes later; the init runs once it is there.
            pendingInitSource = source;
            return;
        }
        if (initialized) {
            return;
        }
        // Set before posting so a nested call made while HomeInitEvent is handled returns at the
        // check above.
        initialized = true;
        Trace.i(TAG, "initFrom " + source);
        EventBus.getInstance().post(new EventHub.HomeInitEvent(true, false));
        PageStateManager.getInstance().updatePageState(getActivity(), false, PageStateManager.Scene.INIT);
    }

    /**
     * 城市列表变化（添加、删除、定位城市变化）后重建各页，并显示当前城市
     */
    public void notifyDataSetChanged() {
        // The city list reloads even without a view, so AreaModel is current when the view is
        // later built.
        AreaModel.getInstance().loadAreas(getContext());
        if (pagerAdapter == null) {
            return;
        }
        int index = AreaModel.getInstance().getCurrentIndex();
        // Cleared so the next setPrimaryItem treats the rebuilt page as new and it gets lazyLoad
        // and onPageShow; getItemPosition returning POSITION_NONE forces the rebuild.
        primaryPage = null;
        pagerAdapter.notifyDataSetChanged();
        // A stored index beyond the new list is not applied; e.g. index 3 with 3 cities (positions
        // 0 to 2) leaves the pager where the adapter puts it.
        if (index < pagerAdapter.getCount()) {
            viewPager.setCurrentItem(index, false);
        }
        updateIndicator();
        setTitle();
    }

    /**
     * 从其他 tab 切回首页
     */
    public void refreshOnSwitch() {
        if (pagerAdapter != null && pagerAdapter.getCount() != AreaModel.getInstance().getAreas().size()) {
            notifyDataSetChanged();
        }
        PageStateManager.getInstance().updatePageState(getActivity(), false, "switch to home tab");
    }

    public void setSelection(int position) {
        // Out-of-range positions are ignored; pagerAdapter is read only after viewPager is
        // non-null, and both are set together in onInitializeView.
        if (viewPager != null && position >= 0 && position < pagerAdapter.getCount()) {
            viewPager.setCurrentItem(position, false);
        }
    }

    public int getPageState() {
        return PageStateManager.getInstance().getPageState();
    }

    public View getHeaderView() {
        return titleBar;
    }

    /**
     * 侧边栏里点了定位：回到定位城市并重新定位
     */
    /**
     * 当前城市页打开听天气
     */
    public void playWeatherVoice() {
        BaseWeatherPageFragment page = getCurrentPage();
        if (page != null) {
            page.playWeatherVoice();
        }
    }

    public void refreshLocation() {
        DBMenuArea locationArea = AreaModel.getInstance().getLocationArea();
        // With no location city the selection stays put, but the state update below still runs
        // with the user flag set to true.
        if (locationArea != null) {
            AreaModel.getInstance().setCurrentArea(locationArea);
            setSelection(AreaModel.getInstance().getCurrentIndex());
        }
        PageStateManager.getInstance().updatePageState(getActivity(), true,
                PageStateManager.Scene.USER_REQUEST_LOCATE_PERMISSION);
    }

    /**
     * 返回键：当前页先处理（如关闭听天气）
     */
    public boolean handleBackKey() {
        BaseWeatherPageFragment page = getCurrentPage();
        // False when no page is instantiated, so the caller handles back itself.
        return page != null && page.handleBackPressed();
    }

    /**
     * 返回：当前页在看资讯时先回到天气
     */
    public boolean handleBackPress() {
        BaseWeatherPageFragment page = getCurrentPage();
        // Scrolling to the top is how the page leaves news reading, and the press counts as
        // handled.
        if (page != null && page.isReadNewsState()) {
            page.scrollTop();
            return true;
        }
        return false;
    }

    // ---------------- 天气页的回调 ----------------

    /**
     * 标题显示当前城市；头部滑出屏幕后标题带上当前温度
     */
    public void setTitle() {
        // No view yet; onInitializeView calls setTitle once the view exists.
        if (titleView == null) {
            return;
        }
        DBMenuArea area = AreaModel.getInstance().getCurrentArea();
        if (area == null) {
            titleView.setText("");
            locationIcon.setVisibility(View.GONE);
            return;
        }
        String title = area.getDisplayedName();
        BaseWeatherPageFragment page = getCurrentPage();
        // The temperature is added only while the header is off screen and the page has
        // temperature text; city name and temperature are joined by one space.
        if (headerHidden && page != null && !TextUtils.isEmpty(page.getTempText())) {
            title = title + " " + page.getTempText();
        }
        titleView.setText(title);
        locationIcon.setVisibility(area.isLocation() ? View.VISIBLE : View.GONE);
    }

    public void onHeaderVisible() {
        headerHidden = false;
        setTitle();
    }

    public void onHeaderHidden() {
        headerHidden = true;
        setTitle();
    }

    public void onScrollToTop() {
        headerHidden = false;
        // Back to a transparent bar; a factor of 0 also selects white text and light status-bar
        // icons.
        updateTitleBar(0f, Color.TRANSPARENT);
        setTitle();
    }

    /**
     * 页面出错时错误页是白底，标题栏改为白底深色字
     */
    public void onErrorShown() {
        // A factor of 1 is over the 0.5 threshold, so text turns black and dark status-bar icons
        // are set.
        updateTitleBar(1f, Color.WHITE);
    }

    /**
     * 下拉时标题栏随下拉距离淡出
     */
    public void onPullDown(int height) {
        if (titleBar != null) {
            // Alpha falls linearly with the pull and stops at 0; e.g. pulling half of
            // pullFadeDistance gives 0.5, and pulling the full distance or more gives 0.
            titleBar.setAlpha(Math.max(0f, 1f - height * 1f / pullFadeDistance));
        }
    }

    public void onRefreshReset() {
        if (titleBar != null) {
            titleBar.setAlpha(1f);
        }
    }

    /**
     * 列表上滑时标题栏由透明渐变为白底；过半后换成深色字
     *
     * @param factor 0 透明，1 不透明
     * @param color  标题栏背景色
     */
    public void updateTitleBar(float factor, int color) {
        if (titleBar == null) {
            return;
        }
        titleBar.setBackgroundColor(color);
        // Only the 0.5 threshold of factor is used here; e.g. 0.4 keeps white text, 0.6 switches
        // to black.
        boolean whiteBg = factor > 0.5f;
        titleView.setTextColor(whiteBg ? Color.BLACK : Color.WHITE);
        titleAdView.setThemeColor(whiteBg ? Color.BLACK : Color.WHITE);
        // The status bar mode changes only when the white-background state flips, not on every
        // scroll step.
        if (PageStateManager.getInstance().isUsingWhiteBackground() != whiteBg) {
            PageStateManager.getInstance().setShowOnWhiteBg(whiteBg);
            StatusBarUtil.setDarkMode(getActivity(), whiteBg);
        }
    }

    // ---------------- 内部 ----------------

    private void openSelectCity() {
        if (getActivity() != null) {
            startActivity(new Intent(getActivity(), SelectCityActivity.class));
        }
    }

    private BaseWeatherPageFragment getCurrentPage() {
        if (pagerAdapter == null || viewPager == null) {
            return null;
        }
        // Null when the page at the current position is not instantiated or was destroyed by the
        // adapter.
        return pagerAdapter.getPage(viewPager.getCurrentItem());
    }

    private void onPageChanged(int position) {
        // Mirrored into AreaModel for setTitle and rebuilds, and saved to preferences on every
        // selection.
        AreaModel.getInstance().setCurrentIndex(position);
        PreferenceStore.getInstance().saveInt(KEY_LAST_EXIT_POSITION, position);
        // A newly selected page starts with its header shown, so the title drops the temperature.
        headerHidden = false;
        updateIndicator();
        setTitle();
        // The newly shown city refreshes when its weather is missing or stale.
        PageStateManager.getInstance().updatePageState(getActivity(), false, "switch city");
    }

    private void onPrimaryPageChanged(BaseWeatherPageFragment oldPage, BaseWeatherPageFragment newPage) {
        // The old page is hidden before the new one is shown, and the index is stored before
        // lazyLoad so the new page is already current when it loads.
        if (oldPage != null) {
            oldPage.onPageHide();
        }
        if (newPage != null) {
            AreaModel.getInstance().setCurrentIndex(newPage.getIndex());
            newPage.lazyLoad();
            newPage.onPageShow();
        }
        setTitle();
    }

    private void updateIndicator() {
        if (indicatorLayout == null || pagerAdapter == null) {
            return;
        }
        indicatorLayout.removeAllViews();
        int count = pagerAdapter.getCount();
        // With one page or none, no dots are shown; the old dots were already removed above.
        if (count <= 1) {
            return;
        }
        // Dots are rebuilt each call; e.g. 4 cities with item 1 current add four 5dp dots with 3dp
        // side margins, the second one drawn as selected.
        int current = viewPager.getCurrentItem();
        int size = DensityUtils.dp2px(5);
        int margin = DensityUtils.dp2px(3);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = margin;
            params.rightMargin = margin;
            dot.setBackgroundResource(i == current ? R.drawable.home_indicator_dot_selected : R.drawable.home_indicator_dot_normal);
            indicatorLayout.addView(dot, params);
        }
    }

    private void onWeatherResult(EventHub.WeatherResultEvent event) {
        // Results without an area are dropped, since pages match a refresh to their own city.
        if (event == null || event.area == null) {
            return;
        }
        // The pages listen for their own city; the result is handed on to them.
        EventHub.WeatherRefreshEvent refreshEvent = new EventHub.WeatherRefreshEvent();
        refreshEvent.area = event.area;
        refreshEvent.weatherInfo = event.weatherInfo;
        refreshEvent.errorCode = event.errorCode;
        EventBus.getInstance().post(refreshEvent);
    }

    private void onLocationResult(EventHub.LocationResultEvent event) {
        if (event == null) {
            return;
        }
        // Success needs a non-null result that reports success and carries an area; anything else
        // counts as a failed locate.
        boolean success = event.result != null && event.result.isSuccess() && event.result.getArea() != null;
        if (success) {
            DBMenuArea locatedArea = new DBMenuArea(event.result.getArea());
            // The pager is rebuilt only when addArea returns true.
            if (AreaModel.getInstance().addArea(getContext(), locatedArea)) {
                notifyDataSetChanged();
            }
        }
        // Weather follows for the located city, or for the stored location when locating failed.
        PageStateManager.getInstance().setJustLocationDone(true);
        PageStateManager.getInstance().updatePageState(getActivity(), event.isUserForceRefresh,
                success ? "locate success" : PageStateManager.Scene.LOCATE_FAILED);
    }

    /**
     * 每个城市一页
     */
    private class WeatherPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Live pages by position, filled in instantiateItem and cleared in destroyItem; getPage
         * returns null for positions not held.
         */
        private final SparseArray<BaseWeatherPageFragment> pages = new SparseArray<>();

        WeatherPagerAdapter(FragmentManager fm) {
            // Only the current page reaches RESUMED; neighbours the pager keeps alive stay
            // STARTED.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        BaseWeatherPageFragment getPage(int position) {
            return pages.get(position);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Always a new page with no city; its host and index are set in instantiateItem, which
            // also covers pages restored from saved state.
            return new OneDayWeatherFrag();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            BaseWeatherPageFragment page = (BaseWeatherPageFragment) super.instantiateItem(container, position);
            // Pages restored by the fragment manager get their city and host again here.
            page.setMainFrag(MainFrag.this);
            page.setIndex(position);
            pages.put(position, page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removed only if the slot still holds this object, since after a rebuild a new page
            // may already sit at the same position.
            if (pages.get(position) == object) {
                pages.remove(position);
            }
            super.destroyItem(container, position, object);
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.setPrimaryItem(container, position, object);
            // ViewPager calls setPrimaryItem repeatedly during layout and scrolling; the identity
            // check turns that into one callback per actual change.
            if (object != primaryPage) {
                BaseWeatherPageFragment oldPage = primaryPage;
                primaryPage = (BaseWeatherPageFragment) object;
                onPrimaryPageChanged(oldPage, primaryPage);
            }
        }

        @Override
        public int getCount() {
            List<DBMenuArea> areas = AreaModel.getInstance().getAreas();
            // Read live from AreaModel, so the count follows the list as soon as it changes; a
            // null list counts as zero.
            return areas == null ? 0 : areas.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // The city list may have changed, so every page is rebuilt for its new position.
            return POSITION_NONE;
        }
    }
}
