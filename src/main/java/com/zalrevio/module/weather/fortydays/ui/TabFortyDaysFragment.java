/*
 * Hosts the forty-day weather page. It shows a calendar pager, a day detail card, trend and
 * history views, an ad and an optional share button for one area at a time. The area is resolved
 * from the fragment arguments, the default city or the selected area, and FortyWeatherCache
 * fetches the data and calls back into the FortyWeatherFetchCallback methods. Those callbacks
 * switch the page between its loading, content and empty states. The fortyWeather and currentArea
 * fields decide whether a tab show or an area switch reloads. Platform flavor checks from
 * TQPlatform pick the layout, colours, backgrounds and which optional views get data.
 */
package com.zalrevio.module.weather.fortydays.ui;

import app.base.common.bundle.ConfigProvider;
import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;
import app.core.config.utils.ColorParser;
import app.core.common.utils.CollectionUtils;
import app.core.common.utils.DateUtils2;
import common.core.base.utils.DensityUtils;
import core.config.util.ResourceColors;
import base.core.common.utils.ScreenUtil;
import common.core.base.utils.StatusBarUtil;
import app.core.common.utils.StringUtils;
import common.core.base.utils.ToastUtils2;
import app.core.config.utils.ViewUtils;
import app.core.data.city.provider.DefaultCityProvider;
import app.weather.forty.cache.FortyWeatherCache;
import app.weather.forty.background.FortyBackgroundResolver;
import app.user.manager.UserManager;
import lib.app.utils.BitmapUtils;
import app.routing.PageRouter;
import app.weather.data.repository.WeatherInfoRepository;
import app.ad.express.controller.ExpressAdController;
import app.ad.express.style.CardStyle;
import lib.app.business.ad.express.callback.DefaultAdCallback;
import platform.app.share.control.ShareEnableChecker;

import android.animation.Animator;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.melvinex.core.framework.DTOBaseModel;
import com.melvinex.core.platform.TQPlatform;
import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.R;
import com.zalrevio.activity.NewMainActivity;
import com.zalrevio.data.remote.model.weather.compat.AreaWeatherInfo;
import com.zalrevio.homepage.BaseTabNavigationFragment;
import com.zalrevio.homepage.model.AreaModel;
import com.zalrevio.homepage.tab.TabManager;
import com.zalrevio.midware.ad.express.view.BaseExpressAdContainerView;
import com.zalrevio.midware.share.ShareLongActivity;
import com.zalrevio.module.weather.fortydays.data.FortyWeatherFetchCallback;
import com.zalrevio.module.weather.fortydays.dto.DTOFortyDayItem;
import com.zalrevio.module.weather.fortydays.dto.DTOFortyWeather;
import com.zalrevio.sdkmanager.permission.PermissionManager;
import com.zalrevio.view.CirclePageIndicator;
import com.zalrevio.view.WeatherScrollView;
import com.zalrevio.view.changeArea.ChangeAreaView;

import java.util.Calendar;
import java.util.List;

public class TabFortyDaysFragment extends BaseTabNavigationFragment implements FortyWeatherFetchCallback, OnItemSelectListener, FortyWeatherDetailView.OnViewCloseListener {

    /**
     * Argument key for whether the page is opened as a home tab; when true the back button is
     * hidden and the blank spacer may be shown.
     */
    private static final String FROM_HOME_TAB_KEY = "from_home_tab_key";
    /**
     * Argument key that, when true, makes resolveDefaultArea use DefaultCityProvider's default
     * city and ignore the area and aoi ids.
     */
    public static final String BASE_AREA_DEFAULT_CITY_KEY = "base_area_default_city_key";
    /**
     * Argument keys for an explicit area; resolveDefaultArea looks them up through AreaModel and
     * falls back to the default city when neither lookup finds one.
     */
    public static final String KEY_AREA_ID = "areaId";
    public static final String KEY_AOI_ID = "aoiId";

    @BindView(R.id.forty_weather_bg_container)
    public RelativeLayout mBackgroundContainer;

    @BindView(R.id.forty_weather_back_view)
    public View mBackButton;

    @BindView(R.id.forty_weather_title_view)
    public TextView mFortyWeatherTitleView;

    @BindView(R.id.forty_weather_share_view)
    public View mShareButton;

    @BindView(R.id.forty_weather_calendar_previous_ind)
    public ImageView mCalendarPreviousIndicator;

    @BindView(R.id.forty_weather_calendar_next_ind)
    public ImageView mCalendarNextIndicator;

    @BindView(R.id.forty_weather_calendar_view_pager)
    public FortyCalendarViewPager mCalendarViewPager;

    @BindView(R.id.forty_weather_calendar_date_view)
    public TextView mCalendarDateTextView;
    @BindView(R.id.forty_weather_calendar_date_tips)
    public View mCalendarDateTipsView;

    @BindView(R.id.forty_weather_view_pager_indicator)
    public CirclePageIndicator mCirclePageIndicator;

    @BindView(R.id.forty_weather_frag_detail_card_view)
    public FortyWeatherDetailView mFortyDetailCardView;

    @BindView(R.id.forty_weather_content_layout)
    public WeatherScrollView mFortyWeatherContentView;

    @BindView(R.id.forty_weather_frag_trend_view)
    public FortyWeatherTrendView mFortyWeatherTrendView;

    @BindView(R.id.forty_weather_frag_rain_trend_view)
    public FortyWeatherRainTrendView mFortyRainTrendView;

    @BindView(R.id.forty_weather_frag_history_view)
    public FortyWeatherHistoryView mFortyWeatherHistoryView;

    @BindView(R.id.forty_weather_no_data_view)
    public View mFortyWeatherNoDataView;

    @BindView(R.id.forty_weather_loading_view)
    public View mLoadingAnimView;

    @BindView(R.id.forty_weather_loading_layout)
    public View mFortyWeatherLoadingView;

    @BindView(R.id.forty_weather_compare_banner_view)
    public FortyWeatherCompareBannerView mFortyWeatherCompareBannerView;

    @BindView(R.id.forty_weather_ad_view)
    public BaseExpressAdContainerView mFortyWeatherAdView;

    @BindView(R.id.forty_weather_week_header_view)
    public View mFortyWeatherWeekHeaderView;

    @BindView(R.id.forty_weather_share_container)
    public LinearLayout mFortyShareContainer;

    @BindView(R.id.v_bottom)
    public View mBottomView;
    @BindView(R.id.v_blank)
    public View mBlankView;

    @BindView(R.id.view_status_bar)
    public View mStatusBarView;

    @BindView(R.id.forty_weather_title_bar)
    public View mTitleBarView;

    @BindView(R.id.v_bg)
    public View mBgView;

    /**
     * Loaded in onInitializeView; showLoading starts it, and showContentHideEmpty or showEmpty
     * cancel it.
     */
    private Animation loadingAnimation;

    /**
     * Read from the arguments in onHandleArguments, then used by the back button visibility and
     * updateBlankView.
     */
    private boolean fromHomeTab;
    private boolean useDefaultCity;
    /**
     * Area whose data is on screen; compared by area id in isAreaChanged to decide whether the
     * held data must be dropped.
     */
    private DBMenuArea currentArea;

    /**
     * Last valid data shown; null means nothing is held, so refreshWeather shows the loader and
     * always fetches.
     */
    private DTOFortyWeather fortyWeather;
    private String argAreaId;
    private String argAoiId;
    /**
     * Index of the calendar page the user is on; it survives reloads because showWeatherData
     * re-applies it to the pager.
     */
    private int currentPage;

    /**
     * Main-looper handler created in onAttach, used for the delayed tips dismissal and the posted
     * share capture; its callbacks are cleared in onDestroy and whenever showTipsPopup runs.
     */
    private Handler handler;

    private PopupWindow tipsPopup;

    /**
     * Flavor flags cached in provideContentView and read later by updateTitle, showWeatherData,
     * loadAd and onInitializeView.
     */
    private boolean isYbx;
    private boolean isZdb;
    private boolean isQxb;
    public ChangeAreaView changeAreaView;

    /**
     * One-shot exposure flags so each analytics show event is reported at most once per fragment
     * instance.
     */
    private boolean historyExposed = false;
    private boolean adExposed = false;

    /**
     * Only the home-tab flag is written here; the area keys and default-city key must be put into
     * the arguments by the caller.
     */
    public static TabFortyDaysFragment newInstance(boolean fromHomeTab) {
        TabFortyDaysFragment fragment = new TabFortyDaysFragment();
        fragment.setArguments(ConfigProvider.create().putBoolean(FROM_HOME_TAB_KEY, fromHomeTab).build());
        return fragment;
    }

    @Override
    public void onTabHiddenChanged(boolean hidden) {
        // When the tab becomes visible, re-resolve the area first; a different area id clears
        // fortyWeather so stale data is never reused, and currentArea is updated before the base
        // class handles the visibility change.
        if (!hidden) {
            DBMenuArea area = resolveDefaultArea();
            if (isAreaChanged(area, currentArea)) {
                fortyWeather = null;
            }
            currentArea = area;
        }
        super.onTabHiddenChanged(hidden);
    }

    @Override
    public void onTabShow() {
        super.onTabShow();
        // Refreshes when no area is held yet or the held area still equals the resolved one;
        // refreshWeather itself re-checks the area and skips the fetch when held data is current.
        if (currentArea == null || currentArea.isEqualsArea(resolveDefaultArea())) {
            refreshWeather();
        }
    }

    @Override
    public void onTabHide() {
        super.onTabHide();
        // Closes the area picker so it is not left open while the tab is hidden.
        hideChangeAreaIfShowing();
    }

    @Override
    public int provideContentView() {
        // The flavor flags are stored as a side effect because other methods read them instead of
        // querying TQPlatform again.
        isYbx = TQPlatform.isYbxFlavor();
        isZdb = TQPlatform.isZdbFlavor();
        isQxb = TQPlatform.isQxbFlavor();
        // The first matching flavor in this chain wins; a build matching none gets the plain
        // frag_forty_weather layout.
        return TQPlatform.isMainFlavor() ? R.layout.frag_forty_weather_main :
                TQPlatform.isTtFlavor() ? R.layout.frag_forty_weather_tt :
                        TQPlatform.isBfFlavor() ? R.layout.frag_forty_weather_bf :
                            TQPlatform.isTqybFlavor() ? R.layout.frag_forty_weather_tqyb :
                            isYbx ? R.layout.frag_forty_weather_ybx :
                                    isZdb ? R.layout.frag_forty_weather_zdb  :
                                            isQxb ? R.layout.frag_forty_weather_qxb  :
                                                     TQPlatform.isYbwFlavor() ? R.layout.frag_forty_weather_ybw  :
                                                            R.layout.frag_forty_weather;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Bound to the main looper so posted popup and share work runs on the UI thread.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears pending popup dismissals and share posts so none of them runs after the fragment
        // is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        dismissTipsPopup();
        if (mFortyWeatherContentView != null) {
            mFortyWeatherContentView.setScrollListener(null);
        }
    }

    @Override
    public void onDestroyView() {
        // Detaches the listeners that point back at this fragment so the pager and detail card
        // hold no reference once the views are gone.
        if (mCalendarViewPager != null) {
            mCalendarViewPager.clearOnPageChangeListeners();
            mCalendarViewPager.setOnSelectListener(null);
        }
        if (mFortyDetailCardView != null) {
            mFortyDetailCardView.setOnViewCloseListener(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onHandleArguments(@NonNull Bundle args) {
        super.onHandleArguments(args);
        // A missing home-tab flag counts as false, which shows the back button.
        fromHomeTab = args.getBoolean(FROM_HOME_TAB_KEY, false);
        useDefaultCity = args.getBoolean(BASE_AREA_DEFAULT_CITY_KEY);
        argAreaId = args.getString(KEY_AREA_ID);
        argAoiId = args.getString(KEY_AOI_ID);
    }

    @Override
    public void onInitializeView(View view) {
        super.onInitializeView(view);
        StatusBarUtil.fitStatusBarView(mStatusBarView);

        // Only the main flavor hosted in NewMainActivity reserves 60dp at the bottom, keeping
        // content clear of that activity's bottom area.
        if (TQPlatform.isMainFlavor() && getActivity() != null && getActivity() instanceof NewMainActivity) {
            mBottomView.setMinimumHeight(DensityUtils.dp2px(60));
        } else {
            mBottomView.setMinimumHeight(0);
        }

        mBackButton.setVisibility(fromHomeTab ? View.GONE : View.VISIBLE);
        mBackButton.setOnClickListener((v) -> onBackClicked(v));
        // Share stays hidden until showContentHideEmpty decides from ShareEnableChecker after data
        // arrives.
        mShareButton.setVisibility(View.GONE);

        mCalendarViewPager.setOnSelectListener(this);
        mFortyDetailCardView.setOnViewCloseListener(this);
        mCirclePageIndicator.setViewPager(mCalendarViewPager);
        // Keeps currentPage and the arrow states in step when the user swipes pages instead of
        // tapping the arrows.
        mCalendarViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                refreshCalendarIndicators();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mCalendarPreviousIndicator.setOnClickListener((v) -> onPrevClicked(v));
        mCalendarNextIndicator.setOnClickListener((v) -> onNextClicked(v));

        loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.loading);

        // All three state views start hidden; refreshWeather or a fetch callback chooses which one
        // to show.
        mFortyWeatherNoDataView.setVisibility(View.GONE);
        mFortyWeatherContentView.setVisibility(View.GONE);
        mFortyWeatherLoadingView.setVisibility(View.GONE);

        // Animates views added to or removed from the share container with the fade animators
        // below.
        mFortyShareContainer.setLayoutTransition(createLayoutTransition());

        if (TQPlatform.isTtFlavor()) {
            mBackgroundContainer.setBackgroundResource(R.drawable.bg_forty_days);
        }
        if (isYbx) {
            StatusBarUtil.setStatusBarDarkMode(getActivity(), true);
        }

        // Exposure checks run only when scrolling stops, not on every scroll frame.
        mFortyWeatherContentView.setScrollListener(new WeatherScrollView.ScrollListener() {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt) {
            }

            @Override
            public void onScrolling() {
            }

            @Override
            public void onScrollStop() {
                checkAdExposure();
                checkHistoryExposure();
            }
        });

        // Checks the ad one second after setup so an ad already visible without any scrolling is
        // still counted.
        mFortyWeatherContentView.postDelayed(() -> checkAdExposure(), 1000);
        initChangeAreaView();
        reportPositionExposure();
    }

    @OnClick({R.id.forty_weather_title_view, R.id.forty_weather_share_view,
            R.id.forty_weather_calendar_date_tips, R.id.forty_weather_network_error_btn, R.id.forty_weather_rain_snow_date_view, R.id.forty_weather_rain_trend_date})
    public void onViewClickAction(View v) {
        // Routes every bound click by view id; the share and title clicks first respect the area
        // picker's open state.
        if (v == null) {
            return;
        }
        if (v.getId() == R.id.forty_weather_rain_snow_date_view || v.getId() == R.id.forty_weather_rain_trend_date) {
            Intent intent = new Intent(getContext(), RainSnowWeatherActivity.class);
            // Passes the current area to the rain and snow page, which is started through
            // PageRouter.startServiceSafely.
            intent.putExtra("extra_key_area", currentArea);
            PageRouter.startServiceSafely(getContext(), intent);
        } else if (v.getId() == R.id.forty_weather_calendar_date_tips) {
            // A user tap passes false, so the tips popup shows even if it was already shown once.
            showTipsPopup(false);
        } else if (v.getId() == R.id.forty_weather_share_view) {
            // If the area picker is open, this tap only closes it and no screenshot is taken.
            if (hideChangeAreaIfShowing()) {
                return;
            }
            postShareScreenshot();
        } else if (v.getId() == R.id.forty_weather_network_error_btn) {
            refreshWeather();
        } else if (v.getId() == R.id.forty_weather_title_view) {
            // The picker needs its view and a valid current area; otherwise the title tap does
            // nothing.
            if (changeAreaView == null || currentArea == null || !currentArea.isValiate()) {
                return;
            }
            if (changeAreaView.isChangeAreaShowing()) {
                changeAreaView.dismissView();
            } else {
                // The picker is centred on a net area id from resolveNetAreaId, since
                // international areas are replaced by a domestic one there.
                String netAreaId = resolveNetAreaId(currentArea);
                changeAreaView.showView(netAreaId, new ChangeAreaView.AreaSelectListener() {
                    @Override
                    public void onAreaSelected(DBMenuArea area) {
                        // Picking the area already shown is ignored, so no reload, toast or
                        // success event happens.
                        if (currentArea.isEqualsArea(area)) {
                            return;
                        }
                        // Clears the held data before fetching so the callbacks show the new area
                        // rather than mixing it with the old one.
                        fortyWeather = null;
                        currentArea = area;
                        updateTitle();
                        FortyWeatherCache.fetchFortyWeather(getContext(), currentArea, TabFortyDaysFragment.this);
                        ToastUtils2.showToast("切换成功");
                        reportCityChangeEvent("success");
                    }

                    @Override
                    public void onShow() {
                        reportCityChangeEvent("click");
                    }

                    @Override
                    public void onDismiss() {
                    }
                });
            }
        }
    }

    private void onBackClicked(View v) {
        // Back first closes an open area picker; only when none is open does it finish the hosting
        // activity.
        if (hideChangeAreaIfShowing()) {
            return;
        }
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onViewClose() {
        // Clears the pager's selected day when the detail card is closed.
        mCalendarViewPager.setSelectedDay(null);
    }

    private void onPrevClicked(View v) {
        goPrevPage();
    }

    private void onNextClicked(View v) {
        goNextPage();
    }

    @Override
    public void onWeatherFetchSuccess(DTOFortyWeather weather) {
        updateBackground();
        if (DTOBaseModel.isValidate(weather)) {
            showWeatherData(weather);
        } else {
            showEmpty();
        }
    }

    @Override
    public void onWeatherFetchCacheSuccess(DTOFortyWeather cache) {
        updateBackground();
        if (DTOBaseModel.isValidate(cache)) {
            showWeatherData(cache);
        }
    }

    @Override
    public void onWeatherFetchFailed() {
        updateBackground();
        showEmpty();
    }

    @Override
    public void onSelect(DTOFortyDayItem day) {
        mFortyDetailCardView.showDay(day);
        reportColumnClick(day.getSolarCalendar());
        mCalendarDateTextView.setText(day.getFormattedDateTitle());
    }

    /**
     * Static so other classes can report a calendar column click with the same action, position
     * and page values.
     */
    public static void reportColumnClick(String column1) {
        EventBuilder event = new EventBuilder();
        event.setAction("click").setPosition("40rtqrl").setPage("40dayweatherpage").setColumn1(column1);
        AnalyticsTracker.report(event);
    }

    /**
     * Reports the ad as shown once any part of it is visible.
     */
    private void checkAdExposure() {
        if (adExposed) {
            return;
        }
        if (mFortyWeatherContentView != null && mFortyWeatherAdView != null) {
            // getHitRect fills the rect with the scroll view's bounds; getLocalVisibleRect then
            // overwrites it with the ad's visible part in the ad's own coordinates and returns
            // false when none of it is visible.
            Rect rect = new Rect();
            mFortyWeatherContentView.getHitRect(rect);
            if (mFortyWeatherAdView.getLocalVisibleRect(rect) && rect.bottom >= 0) {
                adExposed = true;
                AnalyticsTracker.report(new EventBuilder().setAction("show").setPosition("position")
                        .setPage("40DayWeatherPage").setSubPosition("xxlAd"));
            }
        }
    }

    private void checkHistoryExposure() {
        // History exposure is tracked only in the main flavor.
        if (!TQPlatform.isMainFlavor()) {
            return;
        }
        if (!historyExposed && mFortyWeatherContentView != null && mFortyWeatherHistoryView != null) {
            Rect rect = new Rect();
            mFortyWeatherContentView.getHitRect(rect);
            // Unlike the ad check, this one needs the visible rect's top at or above zero.
            if (mFortyWeatherHistoryView.getLocalVisibleRect(rect) && rect.top >= 0) {
                historyExposed = true;
                AnalyticsTracker.report(new EventBuilder().setAction("show").setPosition("historyWeather")
                        .setPage("40DayWeatherPage"));
            }
        }
    }

    private void goPrevPage() {
        // Steps back one page and clamps at the first page; from page 0 it becomes -1 and is reset
        // to 0, so the pager stays where it is.
        currentPage--;

        if (currentPage < 0) {
            currentPage = 0;
        }
        refreshCalendarIndicators();
        mCalendarViewPager.setCurrentItem(currentPage);
    }

    private void goNextPage() {
        // Steps forward and clamps at the last page; with 2 pages, page 1 becomes 2 and is pulled
        // back to 1.
        currentPage++;

        int pageCount = mCalendarViewPager.getPageCount();
        if (currentPage >= pageCount) {
            currentPage = pageCount - 1;
        }
        refreshCalendarIndicators();
        mCalendarViewPager.setCurrentItem(currentPage);
    }

    /**
     * Enables each arrow only when there is a page in that direction; with 3 pages, page 0
     * disables previous, page 2 disables next, and page 1 enables both.
     */
    private void refreshCalendarIndicators() {
        int pageCount = mCalendarViewPager.getPageCount();
        if (pageCount <= 1) {
            mCalendarPreviousIndicator.setEnabled(false);
            mCalendarNextIndicator.setEnabled(false);
        } else {
            if (currentPage <= 0) {
                mCalendarPreviousIndicator.setEnabled(false);
                mCalendarNextIndicator.setEnabled(true);
            } else if (currentPage >= pageCount - 1) {
                mCalendarPreviousIndicator.setEnabled(true);
                mCalendarNextIndicator.setEnabled(false);
            } else {
                mCalendarPreviousIndicator.setEnabled(true);
                mCalendarNextIndicator.setEnabled(true);
            }
        }
        // The header shows the date text the pager gives for the current page, and the tips icon
        // is visible only for international areas.
        mCalendarDateTextView.setText(mCalendarViewPager.getPageDateText(currentPage));
        if (currentArea != null && currentArea.isInternational()) {
            mCalendarDateTipsView.setVisibility(View.VISIBLE);
        } else {
            mCalendarDateTipsView.setVisibility(View.GONE);
        }
    }

    private LayoutTransition createLayoutTransition() {
        LayoutTransition transition = new LayoutTransition();
        // Sets 260 ms for appearing and change-on-disappearing and 200 ms for the other two; only
        // the appearing and disappearing animators are replaced.
        transition.setDuration(LayoutTransition.APPEARING, 260);
        transition.setDuration(LayoutTransition.CHANGE_APPEARING, 200);
        transition.setDuration(LayoutTransition.DISAPPEARING, 200);
        transition.setDuration(LayoutTransition.CHANGE_DISAPPEARING, 260);
        transition.setAnimator(LayoutTransition.APPEARING, createEnterAnimator());
        transition.setAnimator(LayoutTransition.DISAPPEARING, createExitAnimator());
        return transition;
    }

    private Animator createEnterAnimator() {
        // LayoutTransition sets the animated child as the target. The 13 keyframes are evenly
        // spaced, so alpha holds at 0 for 10 of 12 steps and rises to 1 in the last two, about 43
        // ms of the 260 ms run.
        return ObjectAnimator.ofPropertyValuesHolder(this, PropertyValuesHolder.ofFloat("alpha", 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0.5f, 1f));
    }

    private Animator createExitAnimator() {
        // The reverse shape: alpha falls from 1 through 0.5 to 0 in the first two of twelve steps,
        // about 33 ms of 200 ms, then holds at 0.
        return ObjectAnimator.ofPropertyValuesHolder(this, PropertyValuesHolder.ofFloat("alpha", 1f, 0.5f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f));
    }

    private void loadAd() {
        if (mFortyWeatherAdView != null) {
            // The CardStyle flag is true for the main, Tt, Zdb, Qxb and Ybw flavors and false for
            // the rest; a new controller is built on each call.
            ExpressAdController controller = new ExpressAdController(new CardStyle(TQPlatform.isMainFlavor() || TQPlatform.isTtFlavor() || isZdb || isQxb || TQPlatform.isYbwFlavor()), new DefaultAdCallback());
            controller.show(mFortyWeatherAdView, getActivity());
        }
    }

    private void refreshWeather() {
        // Without a resolvable area there is nothing to fetch, so the page keeps its current
        // state.
        DBMenuArea area = resolveDefaultArea();
        if (area == null) {
            return;
        }
        // A changed area drops the held data and adopts the new area; an unchanged one keeps both,
        // so the fetch below can be skipped.
        if (isAreaChanged(area, currentArea)) {
            fortyWeather = null;
            currentArea = area;
        }
        updateTitle();
        // Fetches when there is no data or the cache is not newer than it; the loader is shown
        // only when there is no data, so existing content stays visible during a background
        // refresh.
        if (fortyWeather == null || !FortyWeatherCache.isCacheNewer(currentArea)) {
            if (fortyWeather == null) {
                showLoading();
            }
            // The blank spacer is shown only for a home tab in custom tab mode or in the Qxb
            // flavor.
            updateBlankView(fromHomeTab);
            FortyWeatherCache.fetchFortyWeather(getContext(), currentArea, this);
        }
    }

    private void updateBlankView(boolean fromHomeTab) {
        if (fromHomeTab) {
            if (TabManager.isCustomTabMode() || TQPlatform.isQxbFlavor()) {
                mBlankView.setVisibility(View.VISIBLE);
            } else {
                mBlankView.setVisibility(View.GONE);
            }
        } else {
            mBlankView.setVisibility(View.GONE);
        }
    }

    private void highlightTodayInPager(List<DTOFortyDayItem> days, Calendar today) {
        // Runs only in the main, Zdb, Ybw and Bf flavors and only for a non-empty list.
        if (!(TQPlatform.isMainFlavor() || TQPlatform.isZdbFlavor()
                || TQPlatform.isYbwFlavor() || TQPlatform.isBfFlavor())
                || !CollectionUtils.isNotEmpty(days)) {
            return;
        }
        // Selects the first non-null day whose timestamp falls on the same calendar day as today
        // and stops searching there.
        for (DTOFortyDayItem day : days) {
            if (day == null) {
                continue;
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(day.getTimeMillis());
            if (DateUtils2.isSameDay(calendar, today)) {
                mCalendarViewPager.setSelectedDay(day);
                break;
            }
        }
    }

    private void updateTitle() {
        if (currentArea == null) {
            return;
        }
        // The title carries the change-area icon on the left and, for location areas, a location
        // icon on the right that switches to an error icon when location permission is missing.
        mFortyWeatherTitleView.setText(currentArea.getDisplayedFullAreaName());
        Drawable changeAreaDrawable = ResourceColors.getDrawable(R.drawable.ic_forty_days_change_area);
        if (changeAreaDrawable != null && isYbx) {
            // Ybx draws the change-area icon dark, and Ybx or Ybw draw the location icon dark; the
            // other flavors draw the location icon white.
            changeAreaDrawable.setTint(ColorParser.parseColor("#222222"));
        }
        if (currentArea.isLocation()) {
            Drawable l = PermissionManager.hasLocationPermission() ? ResourceColors.getDrawable(R.drawable.icon_location_menu) :
                    ResourceColors.getDrawable(R.drawable.icon_location_menu_error_white);
            if (l != null) {
                if (isYbx || TQPlatform.isYbwFlavor()) {
                    l.setTint(ColorParser.parseColor("#222222"));
                } else {
                    l.setTint(Color.WHITE);
                }
            }
            mFortyWeatherTitleView.setCompoundDrawablesWithIntrinsicBounds(changeAreaDrawable, null, l, null);
        } else {
            mFortyWeatherTitleView.setCompoundDrawablesWithIntrinsicBounds(changeAreaDrawable, null, null, null);
        }
    }

    private void updateBackground() {
        // Tt and main flavors keep their fixed background, so the weather-based background is
        // skipped for them.
        if (TQPlatform.isTtFlavor() || TQPlatform.isMainFlavor()) {
            return;
        }
        AreaWeatherInfo info = WeatherInfoRepository.getInstance().getCurrentWeatherInfo();
        if (info != null) {
            // A resource id of -1 means no background matches the current weather, and the
            // existing background is kept.
            int bgResId = FortyBackgroundResolver.getBgResId(info);
            if (bgResId != -1 && mBackgroundContainer != null) {
                mBackgroundContainer.setBackgroundResource(bgResId);
            }
        }
    }

    private boolean isAreaChanged(DBMenuArea newArea, DBMenuArea oldArea) {
        // A null area on either side counts as changed, so the first call with no previous area
        // always reports a change; otherwise only the area ids are compared.
        return oldArea == null || newArea == null || !TextUtils.equals(newArea.getAreaId(), oldArea.getAreaId());
    }

    private void showWeatherData(DTOFortyWeather weather) {
        // The data is stored before the null checks below, so later refreshes treat it as held
        // even if the views could not be bound.
        fortyWeather = weather;
        boolean international = currentArea != null && currentArea.isInternational();
        showContentHideEmpty();
        if (mCalendarViewPager != null && mCirclePageIndicator != null) {
            // The data is bound to the pager first because the indicator, the page restore and the
            // arrows all depend on its page count.
            mCalendarViewPager.setFortyData(weather.getDayForty(), weather.getTodayCalendar(), international);
            mCirclePageIndicator.setVisibility(mCalendarViewPager.getPageCount() <= 1 ? View.GONE : View.VISIBLE);
            mCalendarViewPager.setCurrentItem(currentPage);
            refreshCalendarIndicators();
            // Passes true so the international tips popup appears only once automatically.
            showTipsPopup(true);
            // Clears the detail card, then highlightTodayInPager may select today again in the
            // flavors it covers.
            mFortyDetailCardView.showDay(null);
            // The compare banner gets data only when the user center is available, and the rain
            // trend view only in the Ybx, Zdb and Qxb flavors.
            if (UserManager.getInstance().isUserCenterAvailable()) {
                mFortyWeatherCompareBannerView.bindData(weather);
            }
            mFortyWeatherTrendView.bindData(weather, international);
            if (isYbx || isZdb || isQxb) {
                mFortyRainTrendView.bindData(weather, international);
            }
            mFortyWeatherHistoryView.setHistoryViewData(weather.getHistoryWeatherEntranceNew());
            loadAd();
            highlightTodayInPager(weather.getDayForty(), weather.getTodayCalendar());
        }
    }

    private void postShareScreenshot() {
        // The capture is posted to the main handler rather than run inside the click handler;
        // without a handler nothing is shared.
        if (handler == null) {
            return;
        }
        handler.post(this::shareLongScreenshot);
    }

    private void shareLongScreenshot() {
        Bitmap statusBarRect;
        Bitmap titleBarRect;
        Bitmap topRect;
        Bitmap historyRect = null;
        Bitmap bottomRect;
        // Builds a long image from stacked bitmaps: the status bar strip, the title bar, the share
        // container, an optional history view, all drawn over a background bitmap.
        int screenWidth = ScreenUtil.getScreenWidth(getActivity());

        // The status bar strip is drawn in a solid colour for Bf, Tqyb and Qxb; other flavors use
        // BitmapUtils' default bitmap.
        if (TQPlatform.isBfFlavor() || TQPlatform.isTqybFlavor()) {
            statusBarRect = BitmapUtils.createColorBitmap(screenWidth, StatusBarUtil.getStatusBarHeight(getActivity()), ColorParser.parseColor("#5BA4FF"));
        } else if (TQPlatform.isQxbFlavor()) {
            statusBarRect = BitmapUtils.createColorBitmap(screenWidth, StatusBarUtil.getStatusBarHeight(getActivity()), ColorParser.parseColor("#4F9AFF"));
        } else {
            statusBarRect = BitmapUtils.createDefaultBitmap(screenWidth, StatusBarUtil.getStatusBarHeight(getActivity()));
        }
        // Back and share are hidden while the title bar is captured and restored right after, so
        // neither button appears in the shared image.
        int originBackVisibility = mBackButton.getVisibility();
        int originShareVisibility = mShareButton.getVisibility();
        mBackButton.setVisibility(View.GONE);
        mShareButton.setVisibility(View.GONE);
        titleBarRect = BitmapUtils.captureView(mTitleBarView);
        mBackButton.setVisibility(originBackVisibility);
        mShareButton.setVisibility(originShareVisibility);
        topRect = BitmapUtils.captureView(mFortyShareContainer);

        // Only the Ybw flavor adds the history view; elsewhere it stays null in the combine call.
        if (TQPlatform.isYbwFlavor()) {
            historyRect = BitmapUtils.captureView(mFortyWeatherHistoryView);
        }
        final Bitmap specBgRect;

        // Container-background flavors take the background container's drawable, Bf and Tqyb
        // decode their default resource, and the rest capture the background view.
        if (TQPlatform.isContainerBgFlavor() || TQPlatform.isContainerBgAltFlavor()) {
            // 特殊背景
            Drawable background = mBackgroundContainer.getBackground();
            specBgRect = BitmapUtils.drawableToBitmap(background);
        } else {
            if (TQPlatform.isBfFlavor() || TQPlatform.isTqybFlavor()) {
                specBgRect = BitmapUtils.decodeResource(getDefaultBackgroundRes(), getContext());
            } else {
                specBgRect = BitmapUtils.captureViewDrawing(mBgView, false, false);
            }
        }
        // Combines the parts at screen width over the chosen background; historyRect may be null.
        bottomRect = BitmapUtils.combineBitmaps(screenWidth, 0, 0,
                specBgRect, false, statusBarRect, titleBarRect, topRect, historyRect);

        // 回收bitmap
        BitmapUtils.recycleBitmaps(statusBarRect, titleBarRect, topRect,
                (TQPlatform.isContainerBgFlavor() || TQPlatform.isContainerBgAltFlavor()) ? null : specBgRect);

        // If combining produced nothing, no share page is opened.
        if (bottomRect == null) {
            return;
        }
        // The bitmap is handed over through a static setter before the share activity starts.
        ShareLongActivity.setShareBitmap(bottomRect);
        Intent intent = new Intent(getContext(), ShareLongActivity.class);
        intent.putExtra("is_from_system_shot", false);
        intent.putExtra("share_with_pic", true);
        intent.putExtra("share_from", "40日天气");
        startActivity(intent);
    }

    private int getDefaultBackgroundRes() {
        // Default background for Bf and Tqyb in shareLongScreenshot; Tt gets its own variant and
        // all others the default_a resource.
        int bgRsid = R.drawable.bg_forty_default_a;
        if (TQPlatform.isTtFlavor()) {
            bgRsid = R.drawable.bg_forty_default_b;
        } else if (TQPlatform.isBfFlavor() || TQPlatform.isTqybFlavor()) {
            bgRsid = R.drawable.bg_forty_default_white;
        }
        return bgRsid;
    }

    /**
     * Switches to the content state and shows share only when ShareEnableChecker allows it for
     * this page.
     */
    private void showContentHideEmpty() {
        if (mFortyWeatherNoDataView != null) {
            mFortyWeatherNoDataView.setVisibility(View.GONE);
        }
        if (mFortyWeatherContentView != null) {
            mFortyWeatherContentView.setVisibility(View.VISIBLE);
        }
        if (loadingAnimation != null) {
            loadingAnimation.cancel();
        }
        if (mFortyWeatherLoadingView != null) {
            mFortyWeatherLoadingView.setVisibility(View.GONE);
        }
        if (mShareButton != null) {
            mShareButton.setVisibility(ShareEnableChecker.isShareEnabled("40日天气") ? View.VISIBLE : View.GONE);
        }
    }

    private void showLoading() {
        // Unlike the other state methods, this one has no null checks, so it assumes the bound
        // views exist.
        mFortyWeatherNoDataView.setVisibility(View.GONE);
        mFortyWeatherContentView.setVisibility(View.GONE);
        mFortyWeatherLoadingView.setVisibility(View.VISIBLE);
        mLoadingAnimView.startAnimation(loadingAnimation);
    }

    private void showEmpty() {
        // Empty state: hides content and loader, stops the animation, hides share and, outside Tt
        // and main, shows the 404 background.
        if (mFortyWeatherNoDataView != null) {
            mFortyWeatherNoDataView.setVisibility(View.VISIBLE);
        }
        if (mFortyWeatherContentView != null) {
            mFortyWeatherContentView.setVisibility(View.GONE);
        }
        if (loadingAnimation != null) {
            loadingAnimation.cancel();
        }
        if (mFortyWeatherLoadingView != null) {
            mFortyWeatherLoadingView.setVisibility(View.GONE);
        }
        if (mShareButton != null) {
            mShareButton.setVisibility(View.GONE);
        }
        if (mBackgroundContainer != null && !TQPlatform.isTtFlavor() && !TQPlatform.isMainFlavor()) {
            this.mBackgroundContainer.setBackgroundResource(R.drawable.bg_404);
        }
    }

    private void showTipsPopup(boolean waitCached) {
        // Any existing popup and every pending handler callback are cleared first, so only one
        // popup and one dismiss timer exist at a time.
        if (tipsPopup != null) {
            tipsPopup.dismiss();
            tipsPopup = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // The tips apply only to international areas.
        if (currentArea == null || !currentArea.isInternational()) {
            return;
        }
        // Automatic calls stop once the cache has recorded a showing; user taps pass false and
        // always show the popup, and both mark it as shown.
        if (waitCached && FortyWeatherCache.hasShownIntlTips()) {
            return;
        }
        FortyWeatherCache.markIntlTipsShown();
        View tipsView = LayoutInflater.from(getContext()).inflate(R.layout.forty_weather_tips_view, null);
        // Shifts the popup left by two thirds of the tips view's width and back right by 14dp;
        // with a width of 300 px at density 3 that gives -200 + 42 = -158 px.
        int offset = -ViewUtils.getViewWidth(tipsView) * 2 / 3 + DensityUtils.dp2px(14);
        tipsPopup = new PopupWindow(tipsView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tipsPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.clock_pop_color_bg));
        tipsPopup.setOutsideTouchable(true);
        // Non-focusable and closes on an outside touch, so it does not take input from the page.
        tipsPopup.setFocusable(false);
        // Shown 12dp up from the tips icon and closed again after 5 seconds.
        tipsPopup.showAsDropDown(mCalendarDateTipsView, offset, -DensityUtils.dp2px(12));
        dismissTipsPopupDelayed();
    }

    private void dismissTipsPopupDelayed() {
        if (handler != null) {
            handler.postDelayed(this::dismissTipsPopup, 5000);
        }
    }

    private void dismissTipsPopup() {
        if (tipsPopup != null) {
            tipsPopup.dismiss();
            tipsPopup = null;
        }
    }

    private void initChangeAreaView() {
        if (getActivity() == null) {
            return;
        }
        // Created full size below the title bar and hidden, then added to the background container
        // so it covers the content when opened.
        changeAreaView = new ChangeAreaView(getActivity());
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        p.addRule(RelativeLayout.BELOW, R.id.forty_weather_title_bar);
        changeAreaView.setLayoutParams(p);
        changeAreaView.setVisibility(View.GONE);
        mBackgroundContainer.addView(changeAreaView);
    }

    private DBMenuArea resolveDefaultArea() {
        DBMenuArea area;
        // Resolution order: the default city when the flag is set, the selected area when
        // StringUtils.isNotEmpty rejects the two argument ids, otherwise an exact lookup, then the
        // fallback lookup, then the default city.
        if (useDefaultCity) {
            area = DefaultCityProvider.getInstance().getDefaultCity();
        } else {
            if (!StringUtils.isNotEmpty(argAreaId, argAoiId)) {
                area = AreaModel.getInstance().getSelectedArea();
            } else {
                area = AreaModel.getInstance().findArea(argAreaId, argAoiId);
                if (area == null) {
                    area = AreaModel.getInstance().findAreaFallback(argAreaId, argAoiId);
                }
                if (area == null) {
                    area = DefaultCityProvider.getInstance().getDefaultCity();
                }
            }
        }
        return area;
    }

    private String resolveNetAreaId(DBMenuArea currentArea) {
        // Starts from a fixed default id, which is returned for a null area or for an
        // international area when no domestic area exists.
        String netAreaId = "54511";
        if (currentArea == null) {
            return netAreaId;
        }
        if (currentArea.isInternational()) {
            // International areas use the first domestic area for the city picker
            String domesticNetAreaId = null;
            List<DBMenuArea> areaList = AreaModel.getInstance().getAreaList();
            for (DBMenuArea area : areaList) {
                if (area == null) {
                    continue;
                }
                if (!area.isInternational()) {
                    domesticNetAreaId = area.getNetAreaId();
                    break;
                }
            }
            if (domesticNetAreaId != null) {
                netAreaId = domesticNetAreaId;
            }
        } else {
            netAreaId = this.currentArea.getNetAreaId();
        }
        return netAreaId;
    }

    private boolean hideChangeAreaIfShowing() {
        // Returns true when an open picker was closed, so callers treat the click as used up.
        if (changeAreaView != null && changeAreaView.isChangeAreaShowing()) {
            changeAreaView.dismissView();
            return true;
        }
        return false;
    }

    /**
     * The status is "click" when the picker opens and "success" after a different area is chosen.
     */
    private void reportCityChangeEvent(String status) {
        AnalyticsTracker.report(new EventBuilder().setAction(status).setPosition("changeCity").setPage("40DayWeatherPage"));
    }

    /**
     * Reported once from onInitializeView each time the view is set up.
     */
    private void reportPositionExposure() {
        AnalyticsTracker.report(new EventBuilder().setAction("show").setPosition("position").setPage("40DayWeatherPage"));
    }
}
