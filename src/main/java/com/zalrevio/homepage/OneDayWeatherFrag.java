/*
 * Shows one area's weather as one page of the home pager. A pull-to-refresh layout wraps a list: a
 * platform-chosen header view on top, HomeWeatherAdapter rows in the middle, and a news layout as
 * the footer. Weather comes from WeatherInfoRepository and from WeatherRefreshEvent on EventBus,
 * and every path ends in initAllWidget, which binds the data or shows the error view. Most work
 * runs only when pageIndex equals AreaModel's current index. Scrolling drives the header fade, the
 * background and title-bar alpha, the news reading state and the ad refreshes.
 */
package com.zalrevio.homepage;

import app.core.config.context.AppContextHolder;
import app.base.common.bundle.ConfigProvider;
import app.core.common.base.EventBus;
import app.base.common.storage.prefs.PreferenceStore;
import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;
import app.core.config.utils.ColorParser;
import app.core.common.utils.CollectionUtils;
import common.core.base.utils.DensityUtils;
import app.base.common.utils.NetworkUtils;
import common.core.base.utils.ToastUtils2;
import app.core.config.utils.ViewUtils;
import app.core.data.city.provider.DefaultCityProvider;
import weather.datautil.WeatherDataUtil;
import app.weather.data.repository.WeatherInfoRepository;
import app.user.manager.UserManager;
import app.weather.user.manager.listener.LoginDialogListener;
import app.module.notification.NotificationSupport;
import app.ads.settings.NewsHelper;
import app.tracking.home.HomeTracker;
import app.routing.PageRouter;
import lib.app.utils.BitmapUtils;
import app.widget.refresh.WidgetRefresher;
import app.widget.helper.ThirdPartyActivityList;
import app.widget.helper.WidgetDataHelper;
import core.app.home.util.NoNetworkTips;
import core.app.home.util.TemperatureUtil;
import core.app.home.ad.HomeAdSwitch;
import core.app.share.card.WeatherCardUtil;
import ad.tracking.AdHelper;
import ad.launch.cloud.CloudAdManager2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvinex.core.cache.ImageService;
import com.melvinex.core.framework.DTOBaseModel;
import com.melvinex.core.framework.FragmentContainerActivity;
import com.melvinex.core.platform.TQPlatform;
import com.melvinex.core.utils.Trace;
import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.R;
import com.zalrevio.data.remote.model.DTOSecondFloorAd;
import com.zalrevio.data.remote.model.weather.compat.AreaWeatherInfo;
import com.zalrevio.event.EventHub;
import com.zalrevio.homepage.adapter.HomeWeatherAdapter;
import com.zalrevio.homepage.bean.DTOVoiceGuide;
import com.zalrevio.homepage.model.AreaModel;
import com.zalrevio.homepage.model.HomeAnimationHelper;
import com.zalrevio.homepage.news.view.HomeNewsLayout;
import com.zalrevio.homepage.news.view.HomeReadStateChangeListener;
import com.zalrevio.homepage.voice.VoiceGuideManager;
import com.zalrevio.module.user.listener.IUserStateListener;
import com.zalrevio.module.weather.aqi.AQIFragment;
import com.zalrevio.module.weather.fifteendays.TabFifteenDaysFragment;
import com.zalrevio.module.weather.live.LiveWeatherFragment;
import com.zalrevio.privacy.PrivacyStateManager;
import com.zalrevio.privacy.TouristsGuideActivity;
import com.zalrevio.sdkmanager.permission.PermissionManager;
import com.zalrevio.smartvoice.SmartVoicePresenter;
import com.zalrevio.smartvoice.view.SmartVoiceView;
import com.zalrevio.view.OneDayListView;
import com.zalrevio.view.header.AbstractHeaderView;
import com.zalrevio.view.header.CommonHeaderView;
import com.zalrevio.view.header.DoovHeaderView;
import com.zalrevio.view.header.YbwHeaderView;
import com.zalrevio.view.header.YbxHeaderView;
import com.zalrevio.view.pullrefresh.PtrDefaultHandler;
import com.zalrevio.view.pullrefresh.PtrFrameLayout;
import com.zalrevio.view.pullrefresh.PtrHandler;
import com.zalrevio.view.pullrefresh.PtrPullDownListener;
import com.zalrevio.view.pullrefresh.header.CommonPullToRefreshHeader;

import java.util.HashSet;
import java.util.List;

/**
 * 首页天气页Fragment
 */
public class OneDayWeatherFrag extends BaseWeatherPageFragment implements View.OnClickListener,
        VoiceGuideManager.VoiceGuideDataListener {
    private static final String TAG = OneDayWeatherFrag.class.getSimpleName();
    private final static int DEFAULT_INDEX = 0;
    /**
     * Parent home fragment, set through setMainFrag. It receives the title, pull-down,
     * scroll-to-top, refresh-reset and error callbacks. Every use is null-checked, so the page
     * still works before it is set.
     */
    private MainFrag mainFrag;
    private AbstractHeaderView headerView;
    private OneDayListView listView;
    /**
     * 整个头部view 因为有渐变效果需要整体透明，所以单独保存
     */
    private View headerContainer;
    /**
     * Scroll distance at which the list background and title bar become fully opaque.
     * initHeaderHeight gives it a dp default, and initAllWidget replaces it with the header's
     * measured height once the header has been laid out.
     */
    private int headerHeight;
    private PtrFrameLayout refreshLayout;
    /**
     * 页面是否暂停过
     **/
    private boolean wasPaused;
    /**
     * 页面当前的索引
     */
    private int pageIndex;
    /**
     * 数据是否加载完成
     */
    private boolean dataLoaded;
    /**
     * 是否已经第一次显示了此页面
     */
    private boolean lazyLoaded;
    private HomeWeatherAdapter adapter;
    /**
     * 加载错误的提示view
     */
    private View errorView;
    private TextView retryButton;
    /**
     * 是否初始化过了
     */
    private boolean initialized;
    private HomeReadStateChangeListener readStateListener;
    /**
     * Set when the list enters fling state and cleared on the next idle state, so the idle branch
     * knows that the scroll ended with a fling and checks the scroll-report threshold once.
     */
    private boolean flinging;
    /**
     * Only changeReadState writes this, and only on a real change, so the listener is told each
     * transition exactly once.
     */
    private boolean newsRead;
    private DBMenuArea area;
    private SmartVoicePresenter smartVoicePresenter;
    private View smartVoiceTargetView;
    private AreaWeatherInfo weatherInfo;
    /**
     * Version of the data last bound, copied by updateDataVersion. The smart voice presenter reads
     * it as its update timestamp.
     */
    private long dataVersion;
    /**
     * Filled by setIndex and onCreateView. While it is still empty, refreshComplete rebinds
     * without rereading the cache.
     */
    private String areaId = "";
    /**
     * Stays null when the ad setting is disabled, because registerUserStateListener returns before
     * creating it; onDestroy passes it to removeUserStateListener either way.
     */
    private IUserStateListener userStateListener;
    /**
     * 自渲染广告是否已经加载
     */
    private boolean selfRenderAdLoaded;
    /**
     * 资讯是否测量过大小
     */
    private boolean newsLayoutMeasured;
    /**
     * Inflated once by initNewsLayout. updateNewsLayout sets it back to null when news is hidden,
     * which lets a later initAllWidget inflate a fresh one.
     */
    private HomeNewsLayout newsLayout;
    /**
     * Header's audio button, taken in initHeaderView and used as the scale target when smart voice
     * opens from the header.
     */
    private View audioButton;

    /**
     * 用来缓存当前温度信息
     */
    private String tempText = "";
    /**
     * 广告开关
     */
    private boolean adEnabled = UserManager.getInstance().shouldShowLoginDialog();
    /**
     * List position whose header offset drives the background alpha in onScroll; any other first
     * visible position means the page is scrolled past the header.
     */
    private int stickyPosition = 0;
    /**
     * Gets the page index appended in setIndex, for example TAG_2 for index 2, so log lines from
     * sibling pages can be told apart.
     */
    private String logTag = TAG;
    /**
     * Shared singletons: every page reads the same area list, current index and weather cache.
     */
    private final AreaModel areaModel = AreaModel.getInstance();
    private final WeatherInfoRepository weatherCache = WeatherInfoRepository.getInstance();

    @Override
    public void onPageResume() {
        super.onPageResume();
        Trace.d(logTag, "onResume()");
        Trace.print("OneDayWeatherFrag onPageResume...");
        if (listView != null) {
            listView.setForbiddenScroll(false);
        }
        // Reads the pause flag and clears it before any use, so a later resume with no pause in
        // between takes the local-load branch.
        boolean shouldReloadDataSource = wasPaused;
        wasPaused = false;
        clearWindowBackground();
        // A launch from a widget sets this preference. The scroll to top is queued as an idle
        // handler so it runs after pending layout work. The flag is then cleared so the next
        // ordinary resume does not scroll.
        boolean isFromWidget = PreferenceStore.getInstance().getBoolean("resume_come_from_widget", Boolean.FALSE);
        if (isFromWidget) {
            Looper.myQueue().addIdleHandler(() -> onIdleScrollTop());
            PreferenceStore.getInstance().saveBoolean("resume_come_from_widget", false);
        }
        resetRefreshStatus();
        // Only the visible page reloads here; neighbouring pages are bound through lazyLoad or
        // initAllWidget.
        if (pageIndex == areaModel.getCurrentIndex()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PageStateManager pageManager = PageStateManager.getInstance();
                    // While this area is refreshing, refreshComplete will rebind when the refresh
                    // ends, so this pass does nothing.
                    if (pageManager.isRefreshing(currentArea)) {
                        return;
                    }
                    if (shouldReloadDataSource) {
                        // A null current info counts as version 0. A cached entry with version 5
                        // against 0 is a change and forces a full rebind. A missing cached entry
                        // is never treated as a change.
                        long oldVersion = weatherInfo == null ? 0 : weatherInfo.getDataVersion();
                        AreaWeatherInfo newestInfo = weatherCache.getWeather(currentArea);
                        boolean isDataChange = false;
                        if (newestInfo != null) {
                            isDataChange = newestInfo.getDataVersion() != oldVersion;
                        }
                        // Also rebinds when nothing has been bound yet. newestInfo may be null
                        // here, in which case initAllWidget shows the error view.
                        if (isDataNotLoaded() || isDataChange) {
                            Trace.d(logTag, "onResume 数据有了没显示");
                            weatherInfo = newestInfo;
                            initAllWidget();
                        } else {
                            Trace.d(logTag, "onResume 数据没变");
                            updateDataVersion();
                        }
                    } else {
                        Trace.d(logTag, "onResume loadLocalWeatherData");
                        loadLocalWeatherData();
                    }
                }
            });
        }
    }

    @Override
    public void onPagePause() {
        super.onPagePause();
        // Consumed by the next onPageResume, which then compares data versions instead of
        // reloading from the local cache.
        wasPaused = true;
    }

    @Override
    public void onPageHide() {
        super.onPageHide();
        // Completes any pull-to-refresh left part way, so the indicator is not still showing when
        // the page comes back.
        resetRefreshStatus();
    }

    @Override
    public void setArea(DBMenuArea area) {
        // Only currentArea changes; areaId, area and logTag keep the values they got from setIndex
        // and onCreateView.
        currentArea = area;
    }

    @Override
    public void lazyLoad() {
        super.lazyLoad();
        Trace.d(logTag, "lazyLoad");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same guard as in onPageResume: a running refresh for this area rebinds through
                // refreshComplete.
                if (PageStateManager.getInstance().isRefreshing(currentArea)) {
                    return;
                }
                updateAreaFromIndex();
                weatherInfo = weatherCache.getWeather(currentArea);
                // Rebinds only if an earlier call had already set lazyLoaded and nothing is bound
                // yet. Otherwise it just records the version of the cached entry.
                if (lazyLoaded && isDataNotLoaded()) {
                    Trace.d(logTag, "lazyLoad 数据已经有了");
                    initAllWidget();
                } else {
                    Trace.d(logTag, "lazyLoad 数据没变");
                    updateDataVersion();
                }
            }
        });
        lazyLoaded = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Trace.d(logTag, "onDestroy() called");
        // Drops every EventBus subscription registered in onCreate, so no event handler runs
        // against a destroyed fragment.
        EventBus.unregister(this);
        UserManager.getInstance().removeUserStateListener(userStateListener);
        if (headerView != null) {
            headerView.cancelGuideAnim();
        }
        if (adapter != null) {
            // The adapter is notified of destruction and then released through releaseAdapter, in
            // that order.
            adapter.onDestroy();
        }
        releaseAdapter();
    }

    /**
     * 隐藏喇叭引导并打开听天气
     */
    @Override
    public void playWeatherVoice() {
        // Passing true marks the guide as completed. Scroll and share paths pass false and only
        // hide it.
        hideTrumpetGuide(true);
        showSmartVoice(audioButton, false);
    }

    @Override
    public void checkData() {
        super.checkData();
        // Reports the page state only when the network is up but nothing is bound; offline pages
        // are left to the error view.
        if (NetworkUtils.isConnected(getContext()) && weatherInfo == null) {
            PageStateManager.getInstance().updatePageState(getActivity(), false, "checkData but no data");
        }
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        if (adapter != null) {
            adapter.onShow();
        }
        refreshSelfRenderAd();
    }

    @Override
    public void scrollToContent() {
        // Without an adapter or list there is no content row to scroll to. The scroll itself is
        // posted through runOnUiThread.
        if (adapter == null || listView == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                scrollToFirstContent();
            }
        });
    }

    @Override
    public String getTempText() {
        return tempText;
    }

    @Override
    public String getWeatherSummary() {
        return WeatherCardUtil.getSummary(weatherInfo);
    }

    @Override
    public String getCacheKey() {
        DBMenuArea targetArea = getArea();
        // Falls back to "0" when no area can be resolved from the current area or the page index.
        return targetArea != null ? targetArea.getHomeFragCacheKey() : "0";
    }

    @Override
    public int getIndex() {
        return pageIndex;
    }

    @Override
    public AreaWeatherInfo getWeatherInfo() {
        return weatherInfo;
    }

    /**
     * 返回是否已经处于阅读状态
     */
    @Override
    public boolean isReadNewsState() {
        return newsRead;
    }

    @Override
    public boolean handleBackPressed() {
        // Consumes the back press only when a smart voice view was showing and got dismissed;
        // otherwise the host handles it.
        if (SmartVoiceView.dismissIfShowing(getActivity())) {
            HomeTracker.onSmartVoiceClose();
            return true;
        }
        return false;
    }

    @Override
    public void refreshSelfRenderAd() {
        if (headerView != null) {
            headerView.refreshSelfRenderAd();
        }
    }

    @Override
    public void playAroundAreaVoice() {
        showSmartVoice(audioButton, true);
    }

    @Override
    public void updateAreaFromIndex() {
        // An out-of-range index leaves currentArea unchanged instead of clearing it.
        if (CollectionUtils.isValidIndex(areaModel.getAreas(), pageIndex)) {
            currentArea = areaModel.getAreas().get(pageIndex);
        }
    }

    @Override
    public void pauseAd() {
        if (adapter != null) {
            adapter.pauseAd();
        }
    }

    @Override
    public void resumeAd() {
        if (adapter != null) {
            adapter.resumeAd();
        }
    }

    @Override
    public void setReadStateChangeListener(HomeReadStateChangeListener homeReadStateChangeListener) {
        readStateListener = homeReadStateChangeListener;
    }

    @Override
    public void setIndex(int index) {
        // Indexes the area list with no range check, so callers must pass an index inside
        // AreaModel's list. The log tag takes the index as a suffix.
        pageIndex = index;
        currentArea = areaModel.getAreas().get(pageIndex);
        areaId = currentArea.getAreaId();

        logTag = TAG + "_" + index;
    }

    @Override
    public void setMainFrag(MainFrag view) {
        mainFrag = view;
    }

    @Override
    public Bitmap createShareBitmap(Bitmap header, Bitmap sticker) {
        // Needs both bitmaps, a list holding at least the header rows, and an adapter; in every
        // other case it returns null.
        if (header != null && sticker != null && listView != null && listView.getCount() >= getHeaderCount() && adapter != null) {
            // Before capture the trumpet guide is hidden without completing it, and the header
            // container's offset and alpha are reset to the unscrolled look.
            hideTrumpetGuide(false);
            setScrollAniWhole(headerContainer, 0, 0);
            View[] views;
            if (null == headerView) {
                views = new View[]{ headerView };
            } else {
                views = new View[]{ headerView, headerView.getHomeSelfRenderAdView() };
            }
            // Saves the header's visibility and its self-render ad view's visibility, hides both
            // for the capture, and restores the saved values once the bitmap exists.
            int[] oriVisibles = ViewUtils.getVisibilities(views);
            ViewUtils.setVisibility(views, View.GONE);

            if (headerView != null) {
                headerView.setBackgroundColor(0x00000000);
            }
            if (adapter != null) {
                adapter.setItemBackgroundColor(0);
            }
            // End position for the capture: the adapter's custom bottom row shifted by the header
            // count. A bottom row at adapter position 8 with one header gives 9.
            int totalHeight = adapter.getCustomBottomPosition() + getHeaderCount();
            HashSet<Integer> shouldGrayPositions = new HashSet<>();
            // Rain and CMS rows come as adapter positions, with -1 meaning absent. Present rows
            // are moved to list positions by adding the header count, so rain at 3 with one header
            // becomes 4. These are the positions handed to createListBitmap as the ones to gray.
            int firstRainIndex = adapter.getRainPosition(-1);
            if (firstRainIndex != -1) {
                firstRainIndex += getHeaderCount();
                shouldGrayPositions.add(firstRainIndex);
            }
            int firstCMSIndex = adapter.getCmsPosition(-1);
            if (firstCMSIndex != -1) {
                firstCMSIndex += getHeaderCount();
                shouldGrayPositions.add(firstCMSIndex);
            }
            Bitmap shareBitmap = BitmapUtils.createListBitmap(listView, "is_for_share_bitmap", 0, totalHeight, header,
                    sticker, shouldGrayPositions);
            ViewUtils.restoreVisibilities(views, oriVisibles);
            return shareBitmap;
        }
        return null;
    }

    public int getHeaderCount() {
        if (listView == null) {
            return 0;
        }
        return listView.getHeaderViewsCount();
    }

    public DBMenuArea getArea() {
        if (currentArea == null) {
            // Resolves the area lazily from pageIndex the first time it is needed.
            updateAreaFromIndex();
        }
        return currentArea;
    }

    public void refreshComplete(final int pageState) {
        Trace.d(logTag, "frag refreshComplete");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Gives up when no area is set, since the cache is keyed by area.
                if (currentArea == null) {
                    return;
                }
                // Rereads the cache before binding; onWeatherRefreshEvent saves the fresh info
                // there before calling this method.
                if (!TextUtils.isEmpty(areaId)) {
                    weatherInfo = weatherCache.getWeather(currentArea);
                }
                resetRefreshStatus();
                // Only the visible page pushes its state to PageStateManager, so neighbours do not
                // overwrite it.
                if (isCurrentPage()) {
                    PageStateManager.getInstance().setPageState2(pageState);
                }
                // Rebinds even on failure: if the cache had nothing, initAllWidget shows the error
                // view.
                initAllWidget();
            }
        });
    }

    public void scrollToTop(boolean useAni) {
        if (listView != null) {
            // Leaves reading state and stops passing touches to the child list, then resets the
            // header fade, the background alpha and the title state as if the list were already at
            // the top.
            changeReadState(false);
            listView.setDispatchEventToChild(false);
            listView.smoothScrollToPosition(0);
            setScrollAniWhole(headerContainer, 0, 0);
            updateBackgroundAlpha(0);
            if (isCurrentPage()) {
                MainFrag theMainFrag = mainFrag;
                if (theMainFrag != null) {
                    theMainFrag.onScrollToTop();
                }
            }
            updateTitleState(0);
            // After 200 ms setSelection(0) jumps to the top, which ends up at position 0 even if
            // the smooth scroll did not finish.
            if (useAni) {
                runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        selectFirstItem();
                    }
                }, 200L);
            }
        }
    }

    @Override
    public void enterNewsReadState() {
        if (listView != null && newsLayout != null) {
            // Passing headerHeight makes the background fully opaque. The news layout is measured
            // to the list size before the list jumps to its last position.
            updateBackgroundAlpha(headerHeight);
            newsLayout.measureSize(listView.getWidth(), listView.getHeight());
            changeReadState(true);
            listView.setSelection(listView.getCount() - 1);
        }
    }

    @Override
    public void onClick(View v) {
        // Both the error container and its retry button start a refresh through the refresh
        // layout, which runs PtrHandler.onRefreshBegin.
        if (v == errorView || v == retryButton) { // 当请求出错时，点击重新加载
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Trace.d(logTag, "onCreate() called with: savedInstanceState = [" + savedInstanceState + "]");
        super.onCreate(savedInstanceState);
        // All subscriptions are made once per fragment instance. onDestroy unregisters the
        // EventBus ones and removes the user state listener.
        registerEvents();
        registerNewsEvent();
        registerSecondFloorAdEvent();
        registerUserStateListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Trace.d(logTag, "onCreateView() called with: savedInstanceState = [" + savedInstanceState + "]");
        // Reads the area for pageIndex. weatherInfo is looked up by currentArea, which setIndex
        // has normally set already.
        List<DBMenuArea> areas = areaModel.getAreas();
        if (areas != null && areas.size() > 0 && pageIndex < areas.size()) {
            area = areas.get(pageIndex);
            areaId = area.getAreaId();
            weatherInfo = weatherCache.getWeather(currentArea);
        }

        // rootView outlives view recreation. A reused root is only detached from its old parent,
        // and the news layout is given the current child fragment manager.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.one_day_fragment, container, false);
            // Order matters here: initRefreshLayout finds listView, and initListView then needs
            // that list for its header and adapter.
            initRefreshLayout();
            initListView();
            // With nothing cached yet, loadLocalWeatherData tries the cache again and shows the
            // error view if the device is offline.
            if (weatherInfo == null) {
                loadLocalWeatherData();
            } else {
                initAllWidget();
            }
        } else {
            ViewUtils.removeFromParent(rootView);
            if (newsLayout != null) {
                newsLayout.setFragmentManager(getChildFragmentManager());
            }
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        Trace.d(logTag, "onDestroyView() called");
        super.onDestroyView();
    }

    @Override
    public void scrollTop() {
        scrollToTop(false);
    }

    /**
     * 听天气引导配置变化
     */
    @Override
    public void voiceGuideChanged(DTOVoiceGuide newConfig) {
        // A valid config for this page's area returns early. Any other config, including one for
        // another area, only produces a log line.
        if (DTOBaseModel.isValidate(newConfig) && TextUtils.equals(areaId, newConfig.getAreaId())) {
            return;
        }

        Trace.d(TAG, "VoiceGuideChanged,mAreaId = " + areaId);
    }

    /**
     * 切换资讯阅读状态
     */
    private void changeReadState(boolean isReadNewsState) {
        Trace.d(logTag, "changeReadState() isReadNewsState:" + isReadNewsState);
        // Ignores repeated states, and does nothing while the news layout or list is missing. The
        // listener receives the new state together with this page's index.
        if (newsRead != isReadNewsState && newsLayout != null && listView != null) {
            newsRead = isReadNewsState;
            if (readStateListener != null) {
                readStateListener.onReadStateChange(isReadNewsState, pageIndex);
            }
        }
    }

    private void updateTitleState(int index) {
        // Acts only when the animation switch returns 2. A first visible position at or below the
        // header count shows the header; with one header, position 1 counts as visible and
        // position 2 as hidden.
        if (HomeAnimationHelper.getAnimationSwitch() == 2 && mainFrag != null) {
            if (index <= getHeaderCount()) {
                mainFrag.onHeaderVisible();
            } else {
                mainFrag.onHeaderHidden();
            }
        }
    }

    private void openLiveWeather(){
        // Opens live weather for this page's areaId, with the back arrow enabled.
        FragmentContainerActivity.start(getActivity(), LiveWeatherFragment.class, ConfigProvider.create().putString("area_id", areaId).putBoolean("show_back_arrow", true).build());
    }

    private void openAqi() {
        HomeTracker.trackAirQualityClick();
        FragmentContainerActivity.start(getActivity(), AQIFragment.class, null);
    }

    private void releaseAdapter() {
        if (adapter != null) {
            adapter.release();
        }
    }

    private void hideTrumpetGuide(boolean shouldCompleteGuide) {
        if (headerView != null) {
            headerView.hideHomeTrumpetGuide(shouldCompleteGuide);
        }
    }

    private void initAllWidget() {
        Trace.i(logTag, "initAllWidget");
        // Only the current page and its direct neighbours bind. With current index 3, pages 2, 3
        // and 4 bind and page 5 returns.
        if (Math.abs(areaModel.getCurrentIndex() - pageIndex) > 1) {
            Trace.i(logTag, "initAllWidget mIndex error return");
            return;
        }
        if (!isAdded()) {
            Trace.i(logTag, "initAllWidget not added return");
            return;
        }
        // 首先检查数据
        if (weatherInfo == null) {
            showErrorView();
            return;
        }
        hideErrorView();
        updateDataVersion();
        if (headerView != null) {
            headerView.setWeatherInfo(weatherInfo);
        }
        showTrumpetEntrance();
        loadSelfRenderAd();
        // Temperature, adapter rows and news need at least one day in days7. updateAdapterData
        // also requires a non-empty days15.
        if (weatherInfo != null && weatherInfo.getDays7() != null && weatherInfo.getDays7().size() > 0) {
            updateTempText(weatherInfo);
            updateAdapterData();
            initNewsLayout();
            showTrumpetEntrance();
        }
        if (mainFrag != null) {
            mainFrag.setTitle();
        }
        // Set even when days7 is empty, so resume and lazyLoad stop treating the page as unloaded.
        dataLoaded = true;
        // The measured header height replaces the dp default only after layout, when the height is
        // above zero.
        if (headerView != null && headerView.getHeight() > 0) {
            headerHeight = headerView.getHeight();
        }
    }

    private void initNewsLayout() {
        Activity activity = hostActivity;
        // Inflates only once. When news is hidden the layout is built but not added, and the
        // weather refresh path adds it as a footer if the setting changes back.
        if (activity == null || listView == null || newsLayout != null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(activity);
        newsLayout = (HomeNewsLayout) inflater.inflate(R.layout.view_home_news, listView, false);
        if (!NewsHelper.isNewsHidden()) {
            listView.addFooterView(newsLayout);
        }
        newsLayout.setIndex(pageIndex);
        newsLayout.setFragmentManager(getChildFragmentManager());
    }

    private void showErrorView() {
        if (rootView == null) {
            return;
        }
        // The stub is inflated on the first call only. Both the container and the retry button are
        // wired to onClick, and later calls reuse the views.
        if (errorView == null) {
            ViewStub mainPageError = rootView.findViewById(R.id.main_page_error);
            if (mainPageError == null) {
                return;
            }
            mainPageError.inflate();

            errorView = rootView.findViewById(R.id.pager_no_data_suggest);
            errorView.setOnClickListener(this);
            retryButton = rootView.findViewById(R.id.have_no_net_retry);
            retryButton.setOnClickListener(this);
        }

        // The error view and the list take turns: the list is hidden here, and hideErrorView shows
        // it again once data binds.
        errorView.setVisibility(View.VISIBLE);

        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
        WeatherDataUtil.removeFetching(currentArea);
        TextView tv = errorView.findViewById(R.id.have_no_net_msg);
        tv.setText(NoNetworkTips.getMessage(AppContextHolder.getContext()));
        ImageView dataLogoView = errorView.findViewById(R.id.have_no_data_logo);
        // On one platform the logo tint, message colour, and retry text and background are
        // switched to a gray scheme. The tint is applied only when the logo has a drawable.
        if (TQPlatform.isYbw()) {
            int YBW_TEXT_GRAY = ColorParser.parseColor("#525252");
            if (null != dataLogoView && null != dataLogoView.getDrawable()) {
                dataLogoView.getDrawable().setTint(YBW_TEXT_GRAY);
            }
            tv.setTextColor(YBW_TEXT_GRAY);
            if (null != retryButton) {
                retryButton.setTextColor(YBW_TEXT_GRAY);
                retryButton.setBackgroundResource(R.drawable.retry_btn_bg);
            }
        }
        if (mainFrag != null) {
            mainFrag.onErrorShown();
        }
    }

    private void initListView() {
        if (hostActivity == null) {
            return;
        }
        // Runs once per view tree. initHeaderView adds the header before setAdapter, which older
        // ListView versions require.
        if (headerView == null || adapter == null) {
            initHeaderView();
            adapter = new HomeWeatherAdapter(hostActivity, area);
            // Ads in the adapter ask this callback whether the page is visible.
            adapter.setAdCallback(() -> isCurrentPage());
            listView.setAdapter(adapter);
            listView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            listView.setChildListListener(new OneDayListView.ChildListListener() {
                @Override
                public void eventConsumerChanged(boolean consumed) {
                    // Until the news layout has been measured, child-list consumption changes are
                    // ignored. After that, whether the child list consumes touches decides the
                    // reading state.
                    if (newsLayoutMeasured) {
                        changeReadState(consumed);
                    }
                }

                @Override
                public boolean isChildListReachTop() {
                    return newsLayout != null && newsLayout.isListReachTop();
                }
            });

            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (hostActivity == null) {
                        return;
                    }

                    int currentFirstItem = view.getFirstVisiblePosition();
                    View childAt = view.getChildAt(0);

                    // A touch scroll clears focus from whatever view holds it and hides the
                    // trumpet guide without completing it.
                    if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
                        View foucsChild = hostActivity.getCurrentFocus();
                        if (foucsChild != null) {
                            foucsChild.clearFocus();
                        }
                        hideTrumpetGuide(false);

                    } else if (AbsListView.OnScrollListener.SCROLL_STATE_FLING == scrollState) {
                        flinging = true; //表示正在惯性滑动
                        Trace.d("float", "SCROLL_STATE_FLING");
                    } else if (AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState) {
                        // On idle, the custom ads in view are refreshed. After a fling the scroll
                        // report is checked once, then the title state follows the first visible
                        // position.
                        refreshCustomTopAd();
                        refreshCustomBottomAd();
                        if (flinging) {
                            flinging = false;
                            if (adapter != null && !adapter.isScrollReported() && computeScrollY(childAt, currentFirstItem) > scrollThreshold) {
                                adapter.reportScroll();
                            }
                        }
                        updateTitleState(currentFirstItem);
                    }

                    // Lazy image loading pauses for the whole fling and resumes on touch scroll or
                    // idle.
                    if (AbsListView.OnScrollListener.SCROLL_STATE_FLING == scrollState) {
                        ImageService.pauseTag(AppContextHolder.getContext(), "tag_lazy_load");
                    } else {
                        ImageService.resumeTag(AppContextHolder.getContext(), "tag_lazy_load");
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    View childAt = view.getChildAt(0);
                    View lastChildAt = view.getChildAt(visibleItemCount - 1);
                    // While the header is the first child and the refresh layout status is 1, the
                    // header container moves or fades by three quarters of the header's scrolled
                    // distance; a top of -40 gives an offset of 30.
                    if (childAt != null && childAt == headerView && refreshLayout != null && refreshLayout.getStatus() == 1) {
                        float offsetY = -1 * headerView.getTop() * 3f / 4f;
                        setScrollAniWhole(headerContainer, 0, offsetY);
                    }
                    // Only the visible page paints the title bar. At stickyPosition the header's
                    // scrolled distance sets the alpha; past it, headerHeight forces full opacity.
                    if (isCurrentPage()) {
                        if (stickyPosition == firstVisibleItem) {
                            int scrollDistance = -1 * headerView.getTop();
                            updateBackgroundAlpha(scrollDistance);
                        } else {
                            updateBackgroundAlpha(headerHeight);
                        }
                    }
                    // Reaching the news container with news shown measures and loads it once.
                    // Leaving it clears the flag, so the next arrival measures and loads again.
                    if (lastChildAt != null && lastChildAt.getId() == R.id.home_news_container && !NewsHelper.isNewsHidden()) {
                        updateNewsLayout();
                    } else {
                        newsLayoutMeasured = false;
                    }

                    // The adapter reports a scroll at most once, as soon as the estimated scroll
                    // passes scrollThreshold.
                    if (adapter != null && !adapter.isScrollReported()) {
                        int scrollDis = computeScrollY(childAt, view.getFirstVisiblePosition());
                        if (scrollDis > scrollThreshold) {
                            adapter.reportScroll();
                        }
                    }
                }

                // Estimates the scroll by assuming every row above is as tall as the first visible
                // one. Position 3, row height 200 and top -50 give 600 + 50 = 650.
                private int computeScrollY(View item, int position) {
                    if (item == null) {
                        return 0;
                    }
                    int itemHeight = item.getHeight();
                    //计算上面所有item的高度总和
                    int dis = (position) * itemHeight;
                    int top = item.getTop();
                    return dis - top;
                }
            });
        }
    }

    private void initRefreshLayout() {
        if (hostActivity == null) {
            return;
        }
        refreshLayout = rootView.findViewById(R.id.ptr_one_day);

        refreshLayout.disableWhenHorizontalMove(true);

        // Resets the parent's pull-down tracking to zero before the header is installed.
        if (mainFrag != null) {
            mainFrag.onPullDown(0);
        }
        CommonPullToRefreshHeader header = new CommonPullToRefreshHeader(getContext());
        // The second-floor ad is read once here. The pull-down statistics below use this captured
        // ad, while onLaunchSecondFloor reads the current one again.
        final DTOSecondFloorAd secondFloorAd = CloudAdManager2.getInstance().getSecondFloorAd();
        if (PrivacyStateManager.isAgreed() && DTOBaseModel.isValidate(secondFloorAd)) {
            header.setShowLoftHintText(secondFloorAd.getPullDownGuideTxt());
            header.setShowLoftEnable(true);
        } else {
            header.setShowLoftEnable(false);
        }
        // MATCH_PARENT width and WRAP_CONTENT height for the pull header.
        PtrFrameLayout.LayoutParams layoutParams = new PtrFrameLayout.LayoutParams(-1, -2);
        header.setLayoutParams(layoutParams);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        // The threshold callbacks log an ad show with their own labels only when the captured ad
        // is valid. onPtrPullDown forwards each pull height to the parent.
        refreshLayout.setPullDownListener(new PtrPullDownListener(){
            @Override
            public void onPtrPullDown1Dp() {
                if (DTOBaseModel.isValidate(secondFloorAd)) {
                    secondFloorAd.statisticsShow(">1px");
                }
            }

            @Override
            public void onPtrPullDown170Dp() {
                if (DTOBaseModel.isValidate(secondFloorAd)) {
                    secondFloorAd.statisticsShow(">170px");
                }
            }

            @Override
            public void onPtrPullDown50Dp() {

                if (DTOBaseModel.isValidate(secondFloorAd)) {
                    secondFloorAd.statisticsShow(">50px");
                }
            }

            @Override
            public void onPtrPullDown(int height) {
                if (mainFrag != null) {
                    mainFrag.onPullDown(height);
                }
            }
        });
        refreshLayout.setPtrHandler(new PtrHandler() {
            // Local to this handler: onRefreshBegin sets it, and onRefreshUIReset calls the
            // parent's reset only for a refresh that actually began.
            private boolean refreshing = false;

            @Override
            public void onLaunchSecondFloor(PtrFrameLayout frame) {
                // Any refresh in progress is completed before the second-floor page opens, then
                // the page state is updated.
                resetRefreshStatus();
                DTOSecondFloorAd stationAd = CloudAdManager2.getInstance().getSecondFloorAd();
                if (DTOBaseModel.isValidate(stationAd)) {
                    stationAd.statisticsClick();
                    AdHelper.openSecondFloor(hostActivity, stationAd);
                }
                PageStateManager.getInstance().updatePageState(getHostActivity(), true, "WeatherFrag onLaunchSecondFloor");

            }

            @SuppressLint("CheckResult")
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                Trace.d(logTag, "onRefreshBegin");
                refreshing = true;
                // No request is issued here; the refresh is only reported to PageStateManager.
                // Offline, a toast appears and the refresh completes at once.
                PageStateManager.getInstance().updatePageState(getHostActivity(), true, "WeatherFrag onRefreshBegin");
                if (!NetworkUtils.isConnected(AppContextHolder.getContext())) {
                    showToast(R.string.please_connect_net);
                    resetRefreshStatus();
                }
            }

            @Override
            public void onRefreshPrepare(PtrFrameLayout frame) {
                Trace.d(logTag, "onRefreshPrepare");
            }

            @Override
            public void onRefreshUIReset(PtrFrameLayout frame) {
                Trace.i(logTag, "onRefreshUIReset " + AreaModel.getInstance().getAreas());
                if (refreshing) {
                    refreshing = false;
                    if (mainFrag != null) {
                        mainFrag.onRefreshReset();
                    }
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // After initOnce has run and the content is a list, pulling is allowed only when
                // the default check agrees and the list shows position 0, so a scrolled-down news
                // footer cannot trigger a refresh.
                boolean can = PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                if (initialized && (content instanceof AbsListView)) { //把事件交给子list处理
                    if (can && ((AbsListView)content).getFirstVisiblePosition() == 0) {
                        can = true;
                    } else {
                        can = false;
                    }
                }
                return can;
            }
        });

        // The list lives inside the refresh layout and must be found before initListView runs. The
        // transparent selector avoids dark edges between items.
        listView = refreshLayout.findViewById(R.id.lv_one_day);
        //去掉item之间的黑边
        listView.setSelector(R.drawable.transparent_drawable);
    }


    /**
     * 点击空白区域 列表滚动到头部之后的位置
     */
    private void scrollToFirstContent() {
        // Scrolls in 200 ms so the first row after the headers reaches the top; with one header
        // that is position 1.
        listView.smoothScrollToPositionFromTop(getHeaderCount(), 0, 200);
        AnalyticsTracker.track(
                new EventBuilder()
                        .setEventType("click")
                        .setEventName("whiteSpaceJump")
                        .setPageName("homePage")

        );
    }

    private boolean onIdleScrollTop() {
        scrollTop();
        // Returning false removes the idle handler after this single run.
        return false;
    }

    private void onSecondFloorAdChanged(EventHub.SecondFloorAdEvent event) throws Exception {
        updateSecondFloorHint();
    }

    private void initHeaderView() {
        if (hostActivity == null || listView == null) {
            return;
        }
        // Any previous header is removed first so the list never holds two. The subclass is chosen
        // by platform checks, with CommonHeaderView as the fallback.
        if (headerView != null) {
            listView.removeHeaderView(headerView);
        }
        if (TQPlatform.isDoov()) {
            headerView = new DoovHeaderView(hostActivity);
        } else if (TQPlatform.isYbx()) {
            headerView = new YbxHeaderView(hostActivity);
        } else if (TQPlatform.isYbw()) {
            headerView = new YbwHeaderView(hostActivity);
        } else {
            headerView = new CommonHeaderView(hostActivity);
        }
        if (headerView == null) {
            return;
        }

        headerView.attachContextAndArea(getActivity(), area);
        headerView.setHeaderClickListener(new AbstractHeaderView.HeaderClickListener() {
            @Override
            public void onAudioButtonClick() {
                // In tourist mode each header action opens the tourist guide with its own label
                // instead of running the action.
                if (PrivacyStateManager.isTouristMode()) {
                    TouristsGuideActivity.start("首页语音播报");
                    return;
                }
                playWeatherVoice();
                HomeTracker.onAudioClick(); //小喇叭点击
            }

            @Override
            public void onEmptySpaceClick() {
                scrollToContent();
            }

            @Override
            public void onGotoAqiClick() {
                if (PrivacyStateManager.isTouristMode()) {
                    TouristsGuideActivity.start("首页空气质量");
                    return;
                }
                openAqi();
            }

            @Override
            public void onGotoDailyWeatherClick() {
                if (PrivacyStateManager.isTouristMode()) {
                    TouristsGuideActivity.start("首页今日天气");
                    return;
                }
                openFifteenDays();
            }

            @Override
            public void onGotoLiveWeatherClick() {

                if (PrivacyStateManager.isTouristMode()) {
                    TouristsGuideActivity.start("首页实况天气");
                    return;
                }

                HomeTracker.trackRealWeatherClick();
                openLiveWeather();
            }

            @Override
            public void onGotoRainMapClick() {
                if (PrivacyStateManager.isTouristMode()) {
                    TouristsGuideActivity.start("首页降水地图");
                    return;
                }
                // The rain map opens only when a valid map entry with a non-empty URL exists;
                // otherwise the click does nothing.
                if (weatherInfo == null || !DTOBaseModel.isValidate(weatherInfo.getWeatherMapNew())
                        || TextUtils.isEmpty(weatherInfo.getWeatherMapNew().getUrl())) {
                    return;
                }
                ConfigProvider config = ConfigProvider.create().putString("URL", weatherInfo.getWeatherMapNew().getUrl());
                PageRouter.openWebPageWithBuilder(getContext(),config);
                HomeTracker.onRainMapClick();
            }

            @Override
            public void onTrumpetGuideClick() {
                if (PrivacyStateManager.isTouristMode()) {
                    TouristsGuideActivity.start("首页语音播报");
                    return;
                }
                playWeatherVoice();
                HomeTracker.onTrumpetGuideClick();
            }
        });
        // The container and audio button are taken before the header is added. initHeaderHeight
        // sets the dp default used until a measured height is known.
        headerContainer = headerView.getHeaderViewsContainer();
        audioButton = headerView.getAudioBtn();
        initHeaderHeight();
        listView.addHeaderView(headerView);
    }

    private void onHomeInitEvent(EventHub.HomeInitEvent event) throws Exception {
        // Ignores events not meant to init. A forced event rebinds every time; others go through
        // initOnce.
        if (!event.shouldInit()) {
            return;
        }
        if (event.isForceRefresh()) {
            initAllWidget();
        } else {
            initOnce();
        }
    }

    /**
     * 首次初始化
     */
    private void initOnce() {
        // Runs a single time per fragment. Setting initialized also changes checkCanDoRefresh,
        // which then requires the list to sit at position 0.
        if (!initialized) {
            initialized = true;
            initAllWidget();
            updateNewsLayout();
        }
    }

    private void selectFirstItem() {
        listView.setSelection(0);
    }

    private void onNewsRefreshEvent(EventHub.NewsRefreshEvent event) throws Exception {
        if(newsLayout != null){
            newsLayout.refresh();
        }
    }

    private void onDelayedInit(){
        initOnce();
    }

    private void onWeatherRefreshEvent(EventHub.WeatherRefreshEvent o) throws Exception {
        // Each page sees every refresh event, so only the one whose area flag matches its own area
        // handles it.
        if (o == null || o.area == null || area == null
                || !TextUtils.equals(area.getAreaFlag(), o.area.getAreaFlag())) { // 这里最后一个判断是为了保证只刷新自己对应区域的天气
            return;
        }
        AreaWeatherInfo info = o.weatherInfo;
        int pageState;
        // Without data a toast asks for another pull; state 3 is used for HTTP error codes and 4
        // otherwise. With data the state is 2.
        if (info == null) {
            ToastUtils2.show("网络不稳定，请重新下拉刷新天气");
            pageState = WeatherDataUtil.isHttpErrorCode(o.errorCode) ? 3 : 4;
        } else {
            pageState = 2;
            weatherInfo = info;
            // Saved before refreshComplete, whose cache reread then returns this new info.
            weatherCache.saveWeather(currentArea, info);
            if (!TextUtils.isEmpty(weatherInfo.getCityId())) {
                // 如果当前刷新的城市id和小组件设置的城市id一样，则刷新小组件
                if (ThirdPartyActivityList.hasInstalledWidget()) {
                    DBMenuArea dbMenuArea = WidgetDataHelper.getWidgetArea("Widget4x1");
                    if (dbMenuArea != null && TextUtils.equals(weatherInfo.getCityId(), dbMenuArea.getAreaId())) {
                        WidgetRefresher.getInstance().refresh("HomeRefresh", null, true);
                    }
                }
                // The resident notification is told to refresh by broadcast only when it is
                // enabled and the refreshed city is the default city.
                if (NotificationSupport.isResidentNotificationEnabled()){
                    // 如果当前刷新的城市id和常驻通知的城市id一样，则刷新常驻通知
                    String defaultCityId = DefaultCityProvider.getInstance().getDefaultCityId();
                    if (TextUtils.equals(weatherInfo.getCityId(), defaultCityId)){
                        Intent intent = new Intent("action_resident_notification_refresh_local");
                        hostActivity.sendBroadcast(intent);
                    }
                }
            }
        }
        refreshComplete(pageState);
        PermissionManager.isRequesting = false;
        // Afterwards the footer is brought in line with the news setting: removed when hidden and
        // re-added when shown but absent.
        if (NewsHelper.isNewsHidden()) {
            if (listView != null && newsLayout != null && listView.getFooterViewsCount() > 0) {
                listView.removeFooterView(newsLayout);
            }
        } else {
            if (listView != null && newsLayout != null && listView.getFooterViewsCount() == 0) {
                listView.addFooterView(newsLayout);
            }
        }
    }


    /**
     * 加载自渲染广告
     */
    private void loadSelfRenderAd() {
        // Loads at most once per fragment. The flag is set only once the header exists and the
        // page is visible, so a page that was not visible retries on its next bind.
        if (selfRenderAdLoaded) {
            return;
        }
        if (headerView == null || !isCurrentPage()) {
            return;
        }
        selfRenderAdLoaded = true;
        headerView.loadSelfRenderAd();
    }

    private void onAppReadyEvent(EventHub.AppReadyEvent event)
            throws Exception {
        updateSecondFloorHint();
        // The delayed init runs 500 ms later through initOnce, so it has no effect if a
        // HomeInitEvent already ran it.
        runDelayed(new Runnable() {
            @Override
            public void run() {
                onDelayedInit();
            }
        }, 500L);
        showTrumpetEntrance();
    }

    private void updateNewsLayout() {
        // Hidden news removes the footer, leaves reading state and drops the layout. Shown news
        // measures and loads once per measured cycle and re-adds the footer if it is missing.
        OneDayListView.updateInterceptEvent();

        if (NewsHelper.isNewsHidden()) {
            if (listView != null && newsLayout != null) {
                if (listView.getFooterViewsCount() > 0) {
                    listView.removeFooterView(newsLayout);
                    changeReadState(false);
                }

                // 释放资讯容器
                newsLayout = null;
            }

            newsLayoutMeasured = false;

        } else if (listView != null && newsLayout != null) {
            if (!newsLayoutMeasured) {
                newsLayout.measureSize(listView.getWidth(), listView.getHeight());
                newsLayout.loadNews();
                newsLayoutMeasured = true;
            }

            if (listView.getFooterViewsCount() == 0) {
                listView.addFooterView(newsLayout);
            }

        }
    }

    private void updateSecondFloorHint() {
        // Skipped until privacy is agreed. Each call reads the current second-floor ad and
        // switches the hint on with its text, or switches it off.
        if (!PrivacyStateManager.isAgreed()) {
            return;
        }
        // 更改下拉刷新展示的文案
        if (refreshLayout != null) {
            DTOSecondFloorAd ad = CloudAdManager2.getInstance().getSecondFloorAd();
            if (DTOBaseModel.isValidate(ad)) {
                refreshLayout.setShowLoftEnable(true);
                refreshLayout.setShowLoftHintText(ad.getPullDownGuideTxt());
            } else {
                refreshLayout.setShowLoftEnable(false);
            }
        }
    }

    private void openFifteenDays() {
        HomeTracker.onDailyWeatherClick();
        FragmentContainerActivity.start(getActivity(), TabFifteenDaysFragment.class, null);
    }

    private void registerSecondFloorAdEvent() {
        EventBus.getInstance().register(this, EventHub.SecondFloorAdEvent.class, o -> onSecondFloorAdChanged(o));
    }

    /**
     * 加载本地天气数据
     */
    private void loadLocalWeatherData() {
        // Prefers the cached entry. When the cache is empty the field keeps any earlier info; with
        // no info at all, the error view appears only when offline, and online the page waits for
        // a refresh.
        AreaWeatherInfo info = weatherCache.getWeather(currentArea);
        if (info != null) {
            weatherInfo = info;
            weatherCache.saveWeather(currentArea, weatherInfo);
        }

        if (weatherInfo != null) {
            Trace.d(logTag, "refresh from local weather data");
            initAllWidget();
        } else {
            if (!NetworkUtils.isConnected(AppContextHolder.getContext())) {
                showErrorView();
            }
            Trace.d(logTag, "do nothing");
        }
    }

    private void registerNewsEvent() {
        EventBus.getInstance().register(this, EventHub.NewsRefreshEvent.class, o -> onNewsRefreshEvent(o));
    }

    private void registerEvents() {
        EventBus.getInstance().register(this, EventHub.HomeInitEvent.class, o -> onHomeInitEvent(o));
        EventBus.getInstance().register(this, EventHub.AppReadyEvent.class, o -> onAppReadyEvent(o));
        EventBus.getInstance().register(this, EventHub.WeatherRefreshEvent.class, o -> onWeatherRefreshEvent(o));
    }

    private void clearWindowBackground() {
        Activity activity = getActivity();
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                // Clears the activity window background, so only the fragment's own views paint
                // behind the content.
                window.setBackgroundDrawable(null);
            }
        }
    }

    private void resetRefreshStatus() {
        if (refreshLayout != null) {
            Trace.d(logTag, "resetRefreshStatus state: " + refreshLayout.getStatus());
        }
        // Completes the refresh in every status except 1, which is left untouched.
        if (refreshLayout != null && refreshLayout.getStatus() != 1) {
            refreshLayout.refreshComplete();
        }
    }

    private void initHeaderHeight() {
        // The header height default is 320 dp on the listed platform families and 246 dp
        // everywhere else.
        if (TQPlatform.isPartnerPlatform() || TQPlatform.isPreloadPlatform() || TQPlatform.isYbx() || TQPlatform.isEmbeddedPlatform() || TQPlatform.isLitePlatform()) {
            headerHeight = DensityUtils.dp2px( 320);
        } else {
            headerHeight = DensityUtils.dp2px( 246);
        }
    }

    private void updateAdapterData() {
        // Binding needs an adapter and a non-empty days15. While reading news, the list is kept at
        // its end after new data arrives.
        if (adapter != null && weatherInfo != null && CollectionUtils.isNotEmpty(weatherInfo.getDays15())) {
            adapter.setData(weatherInfo, currentArea);

            if (listView != null && newsRead) {
                listView.setSelection(listView.getCount() + listView.getHeaderViewsCount() + listView.getFooterViewsCount() - 1);
            }
        }
    }

    private void hideErrorView() {
        // Hides the error view and makes the list visible again once data has been bound.
        if (errorView != null && errorView.getVisibility() == View.VISIBLE) {
            errorView.setVisibility(View.GONE);
        }
        // 加载到数据清空错误显示
        if (listView != null && listView.getVisibility() != View.VISIBLE) {
            listView.setVisibility(View.VISIBLE);
        }
    }

    private void setScrollAniWhole(View view, float threshold, float offsetY) {
        if (view == null) {
            return;
        }
        // Alpha is 1 - offsetY * 1.1 / (height - threshold), with a floor of 0. Height 400,
        // threshold 0 and offset 100 give 0.725. Only one platform also moves the view vertically.
        float setHeight = view.getHeight() - threshold;
        if (TQPlatform.isDoov()) {
            view.setY(offsetY);

            Trace.v(TAG, "setScrollAniWhole() offsetY is: " + offsetY);
        }
        view.setAlpha(clampAlpha(1.0f - offsetY * 1.1f / setHeight));
    }

    private float clampAlpha(float alpha) {
        // Only the lower bound is applied; values above 1 pass through.
        return alpha < 0 ? 0 : alpha;
    }

    /**
     * Scroll distance before the background starts to fade in.
     */
    private final int topOffset = DensityUtils.dp2px(130);

    private void updateBackgroundAlpha(int scrollDis) {

        // The factor rises linearly from topOffset to headerHeight and is clamped to 0..1. With
        // topOffset 390 px, headerHeight 738 px and a scroll of 564 px, the factor is 174 / 348 =
        // 0.5 and alpha is 127. The list takes a light gray, and the title bar gets white with the
        // same alpha.
        int midDis = headerHeight - topOffset;
        float factor = ((float) (scrollDis - topOffset)) / ((float) midDis);
        if (factor < 0) {
            factor = 0;
        }
        if (factor > 1) {
            factor = 1;
        }
        int alpha = (int) (factor * 255);

        int startColor = Color.argb(alpha, 240, 241, 245);
        listView.setBackgroundColor(startColor);
        if (isCurrentPage() && mainFrag != null) {
            int endColor = Color.argb(alpha, 255, 255, 255);
            mainFrag.updateTitleBar(factor, endColor);
        }
    }

    /**
     * 展示喇叭入口
     */
    private void showTrumpetEntrance() {

        // Only the visible page shows the trumpet entrance; neighbours wait for their own bind or
        // the app-ready event.
        if (headerView != null && isCurrentPage()) {
            headerView.setTrumpetEntrance();
        }

    }

    private void updateDataVersion() {
        // With no info the previous version is kept.
        if (weatherInfo != null) {
            dataVersion = weatherInfo.getDataVersion();
        }
    }

    private void showSmartVoice(final View view, final boolean isAroundArea) {
        // The presenter is built once. Its callback reads the scale target of the latest call,
        // and isAroundArea is passed on every call.
        smartVoiceTargetView = view;
        if (smartVoicePresenter == null) {
            smartVoicePresenter = new SmartVoicePresenter(this, new SmartVoicePresenter.Callback() {
                @Override
                public View getScaleTargetView() {
                    return smartVoiceTargetView;
                }

                @Override
                public long getUpdateTimestamp() {
                    return dataVersion;
                }

                @Override
                public AreaWeatherInfo getWeatherInfo() {
                    return weatherInfo;
                }

                @Override
                public boolean isFragOnShowing() {
                    return isCurrentPage();
                }
            });
        }
        smartVoicePresenter.show(area, null, isAroundArea);
    }

    private boolean isCurrentPage() {
        // Compares against AreaModel's current index; every visibility-dependent action in this
        // page goes through this check.
        return pageIndex == AreaModel.getInstance().getCurrentIndex();
    }

    private void refreshCustomBottomAd() {

        // Refreshes only when the ad row is strictly between the first and last visible positions.
        // With first 2, last 6 and the ad at adapter 4 plus one header, row 5 refreshes; row 6
        // would not.
        if (listView != null && adapter != null && HomeAdSwitch.isBottomAdEnabled()) {
            int firstV = listView.getFirstVisiblePosition();
            int lastV = listView.getLastVisiblePosition();
            int customBottomPos = adapter.getCustomBottomPosition() + listView.getHeaderViewsCount();
            if (customBottomPos > firstV && customBottomPos < lastV) {
                adapter.refreshCustomBottomAd();
            }
        }
    }

    private void refreshCustomTopAd() {
        // Same strict in-view test as the bottom ad, using the custom top row's position.
        if (listView != null && adapter != null && HomeAdSwitch.isTopAdEnabled()) {
            int firstV = listView.getFirstVisiblePosition();
            int lastV = listView.getLastVisiblePosition();
            int customTopPos = adapter.getCustomTopPosition() + listView.getHeaderViewsCount();
            if (customTopPos > firstV && customTopPos < lastV) {
                adapter.refreshCustomTopAd();
            }
        }
    }


    private boolean isDataNotLoaded() {
        return !dataLoaded;
    }

    /**
     * 获取当前温度信息
     */
    private void updateTempText(AreaWeatherInfo weatherInfo) {
        // Missing current or today data, or a temperature that is empty, equals "null" or contains
        // the placeholder text, keeps the previous tempText. A formatted result that is empty
        // clears it.
        if (weatherInfo == null || weatherInfo.getSk() == null || weatherInfo.getToday() == null) {
            return;
        }

        String temperature = weatherInfo.getSk().getSk_temp();
        if (TextUtils.isEmpty(temperature) || temperature.equalsIgnoreCase("null") || temperature.contains("暂无")) {
            return;
        }
        String currentTemp = TemperatureUtil.formatCurrentTemp(temperature, weatherInfo.getToday().getDayTemp(), weatherInfo.getToday().getNightTemp());

        if (TextUtils.isEmpty(currentTemp)) {
            tempText = "";
        } else {
            tempText = currentTemp;
        }
    }

    /**
     * Pixels of estimated scroll after which the adapter reports a scroll.
     */
    private final int scrollThreshold = 100;

    private void registerUserStateListener() {
        // Registers only when the ad setting is enabled, which is why onDestroy may remove a null
        // listener.
        if (!NewsHelper.isAdSettingEnabled()) {
            return;
        }
        userStateListener = new LoginDialogListener() {
            @Override
            public void onAdEnableChange(boolean newState) {
                super.onAdEnableChange(newState);
                // Repeated states are ignored. A real change scrolls to the top first, then after
                // 200 ms rebinds the adapter rows; when ads are disabled it also syncs the news
                // footer.
                if (adEnabled == newState) {
                    return;
                }
                adEnabled = newState;
                scrollTop();
                runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        applyAdEnabledState(newState);
                    }
                }, 200L);
            }

            private void applyAdEnabledState(boolean enable) {
                updateAdapterData();
                if (!enable) {
                    updateNewsLayout();
                }
            }
        };

        UserManager.getInstance().addUserStateListener(userStateListener);
    }

}
