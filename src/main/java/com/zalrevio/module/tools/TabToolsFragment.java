/*
 * Drives the tools tab, which shows a common-tools list, a life-service list, a widget-install
 * guide and a settings entry, each arranged by the active TQPlatform style and the user's VIP
 * state. onInitializeView builds both lists and the static chrome, then loadData asks the
 * TabToolsPresenter for tools, and a loading view appears only if no reply comes within 300 ms.
 * The presenter answers through onCommonFuncShow and onLifeService, or through onHandleNetError,
 * which falls back to cached tools or to the network-error panel. A scroll listener tints the
 * action bar and fades the top background as the page scrolls. Scrolls and a timer after each
 * life-service load trigger exposure checks, which report each ad title once.
 */
package com.zalrevio.module.tools;

import app.core.common.base.EventBus;
import app.core.common.handler.MessageHandler;
import app.core.common.statistics.EventBuilder;
import app.core.common.statistics.AnalyticsTracker;
import app.core.config.utils.ColorParser;
import app.core.common.utils.CollectionUtils;
import app.core.common.utils.StringUtils;
import common.core.base.utils.DensityUtils;
import common.core.base.utils.StatusBarUtil;
import common.core.base.utils.ToastUtils2;
import app.tabtools.TabToolsPresenter;
import app.user.manager.UserManager;
import lib.app.feedback.FeedbackHelper;
import app.routing.PageRouter;
import app.widget.helper.ThirdPartyActivityList;
import ads.config.AppConfigManager;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melvinex.core.framework.FragmentContainerActivity;
import com.melvinex.core.handler.IHandler;
import com.melvinex.core.platform.TQPlatform;
import com.zalrevio.R;
import com.zalrevio.activity.NewMainActivity;
import com.zalrevio.data.remote.model.DTOCommonFuncAd;
import com.zalrevio.data.remote.model.DTOLifeServiceAd;
import com.zalrevio.data.remote.model.DTOTabTools;
import com.zalrevio.event.EventHub;
import com.zalrevio.homepage.BaseTabNavigationFragment;
import com.zalrevio.homepage.tab.TabManager;
import com.zalrevio.module.settings.SettingFragment;
import com.zalrevio.module.weather.fifteendays.view.DailyLoadingView;
import com.zalrevio.utils.RecyclerViewExposeUtil;
import com.zalrevio.view.RecyclerViewPlus;
import com.zalrevio.view.WeatherScrollView;
import com.zalrevio.widget.remote.SimpleWidgetGuideView;
import com.zalrevio.widget.remote.WidgetGuideView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Receives presenter callbacks through TabToolsMvpView and delayed messages through IHandler's
 * handleMessage.
 */
public class TabToolsFragment extends BaseTabNavigationFragment implements TabToolsMvpView, IHandler {

    @BindView(R.id.network_error)
    public    RelativeLayout                    mNetworkErrorRl;
    @BindView(R.id.layout_tab_tools)
    public    RelativeLayout                    mRootView;
    @BindView(R.id.tab_tools_member_view)
    public    TabToolsMemberView                mTabToolsMemberView;
    @BindView(R.id.tab_tools_member_view_main)
    public    TabToolsMemberView                mTabToolsMemberInfoView;
    @BindView(R.id.tab_tools_scroll_view)
    public    WeatherScrollView                 mWeatherScrollView;
    @BindView(R.id.rl_city)
    public    View                              mCityRl;
    @BindView(R.id.v_func_divider1)
    public    View                              mCommonDivider1View;
    @BindView(R.id.rvp_common_func)
    public    RecyclerViewPlus                  mCommonFuncRvp;
    @BindView(R.id.tv_common_func_title)
    public    TextView                          mCommonFuncTitleTv;
    @BindView(R.id.v_func_divider2)
    public    View                              mCommonDivider2View;
    @BindView(R.id.v_life_divider1)
    public    View                              mLifeServiceDivider1View;
    @BindView(R.id.rvp_life_service)
    public    RecyclerViewPlus                  mLifeServiceRvp;
    @BindView(R.id.tv_life_service_title)
    public    TextView                          mLifeServiceTitleTv;
    @BindView(R.id.v_life_divider2)
    public    View                              mLifeServiceDivider2View;
    @BindView(R.id.status_bar_view)
    public    View                              mStatusBarView;
    @BindView(R.id.rl_tab_tools_action_bar)
    public    RelativeLayout                    mTabToolsActionBarView;
    @BindView(R.id.tv_tab_tools_title)
    public    TextView                          mTabToolsTitleTv;
    @BindView(R.id.iv_tab_tools_settings)
    public    ImageView                         mTitleSettingsIv;
    @BindView(R.id.tv_tab_tools_settings)
    public    TextView                          mTitleSettingsTv;
    @BindView(R.id.tab_tools_action_bar_divider)
    public    View                              mToolsActionBarDivider;
    @BindView(R.id.iv_tab_tools_top_bg)
    public    ImageView                         mTabToolsTopBgIv;
    @BindView(R.id.settings_divider)
    public    View                              mSettingsDividerView;
    @BindView(R.id.fl_tools_content)
    public    FrameLayout                       mToolsContentFl;
    @BindView(R.id.tab_tools_content)
    public    LinearLayout                      mTabToolsContentLl;
    @BindView(R.id.ll_setting_container)
    public    View                              mSettingContainer;
    @BindView(R.id.ll_setting_container_ybx)
    public    View                              mYbxSettingContainer;
    @BindView(R.id.rl_widget_lesson)
    public    View                              mWidgetLessonRl;
    @BindView(R.id.rl_setting)
    public    View                              mSettingRl;
    @BindView(R.id.tab_tools_loading)
    public    DailyLoadingView                  mLoadingView;
    @BindView(R.id.ll_top_widget_guide_container)
    public    View                              mTopWidgetGuideLl;
    @BindView(R.id.fl_top_widget_guide_container)
    public    FrameLayout                       mTopWidgetGuideFl;
    @BindView(R.id.ll_center_widget_guide_container)
    public    View                              mCenterWidgetGuideLl;
    @BindView(R.id.fl_center_widget_guide_container)
    public    FrameLayout                       mCenterWidgetGuideFl;
    @BindView(R.id.ll_bottom_widget_guide_container)
    public    View                              mBottomWidgetGuideLl;
    @BindView(R.id.fl_bottom_widget_guide_container)
    public    FrameLayout                       mBottomWidgetGuideFl;
    /**
     * Constructed with this fragment, which implements IHandler; only loadingMessageWhat is sent
     * through it.
     */
    private MessageHandler          handler            = new MessageHandler(this);
    // message that shows the loading view when loading takes longer than loadingDelayMs
    private static final int                    loadingMessageWhat = 1;
    /**
     * Created in onInitializeView, so loadData and the click handlers check it for null before
     * use.
     */
    private TabToolsPresenter   presenter;
    /**
     * A load that completes within this delay never shows the loading view, because hideLoading
     * removes the pending message first.
     */
    private static final long loadingDelayMs = 300;
    private static final int gridSpanCount = 4;
    /**
     * Converted once, when the class is first loaded; it is both the scroll offset that switches
     * the action bar to its opaque look and the distance over which the top background fades out.
     */
    private static final int               scrollThresholdPx   = DensityUtils.dpToPx(20f);

    private ToolsAdapter commonFuncAdapter;


    /**
     * Shows the life-service section only when the list is non-empty, feeds the adapter a separate
     * copy, and keeps a second copy in lifeServiceAds so exposure positions can be mapped back to
     * ads. A null or empty list hides the section and clears the adapter. Calls that arrive while
     * the UI is inactive, or before setupContent has built the adapter, are dropped.
     */
    @Override
    public void onLifeService(List<DTOLifeServiceAd> lifeService)
    {
        if (!isUIActive() || lifeServiceAdapter == null) {
            return;
        }

        setLifeServiceVisible(CollectionUtils.isNotEmpty(lifeService) ? View.VISIBLE : View.GONE);

        lifeServiceAdapter.setData(CollectionUtils.isNotEmpty(lifeService)
                ? new ArrayList<DTOLifeServiceAd>(lifeService)
                : null);

        lifeServiceAds.clear();
        if (CollectionUtils.isNotEmpty(lifeService)) {
            lifeServiceAds.addAll(lifeService);
        }

        if (mLifeServiceRvp != null) {
            // The delayed check lets the new rows lay out first, so ads that are visible without
            // any scrolling still get reported.
            mLifeServiceRvp.postDelayed(this::onLifeServiceDelayed, 500);
        }
    }

    private ToolsAdapter lifeServiceAdapter;

    private RecyclerViewExposeUtil exposeUtil;
    /**
     * Indexed by adapter position in onLifeServiceExposed, so it must stay in the same order as
     * the data given to lifeServiceAdapter.
     */
    private List<DTOLifeServiceAd> lifeServiceAds               = new ArrayList<>();
    // titles of the life service ads already reported as exposed
    private HashMap<String, Boolean>    exposedTitles             = new HashMap<>();

    /**
     * True only for a VIP on the list style. In the scroll listener it decides whether the
     * settings text turns black or white, which is a different test from isMemberMode.
     */
    private boolean isMemberModeActive() {
        return TQPlatform.isListStyle() &&
                UserManager.getInstance().isVip();
    }

    private void onLifeServiceDelayed()
    {
        releaseExposure();
    }

    public static TabToolsFragment newInstance()
    {
        return new TabToolsFragment();
    }

    /**
     * A VIP gets the member layout and everyone else gets the standard one; both must supply the
     * same bound view ids.
     */
    @Override
    public int provideContentView()
    {
        if (UserManager.getInstance().isVip()) {
            return R.layout.fragment_tab_tools_member;
        }
        return R.layout.fragment_tab_tools;
    }

    /**
     * For a VIP, the user state is refreshed again each time this tab is shown.
     */
    @Override
    public void onTabShown()
    {
        super.onTabShown();
        if (UserManager.getInstance().isVip()) {
            UserManager.getInstance().refreshUserState();
        }
    }

    /**
     * Returns the tab manager's tag for tab type 8. It returns an empty string when the host is
     * not a NewMainActivity, when it has no TabManager, or when the tag is empty.
     */
    public String getTabCode() {
        if (getActivity() instanceof NewMainActivity) {
            NewMainActivity activity = (NewMainActivity) getActivity();
            TabManager tabManager = activity.getTabManager();
            if (tabManager != null) {
                String tabTag = tabManager.getTagForType(8);
                if (StringUtils.isNotEmpty(tabTag)) {
                    return tabTag;
                }
            }
        }
        return "";
    }

    /**
     * setupContent must run before loadData so that the adapters exist when presenter callbacks
     * arrive. Both sections start hidden and are shown again only by a non-empty reply.
     */
    @Override
    public void onInitializeView(View view)
    {
        super.onInitializeView(view);
        StatusBarUtil.setStatusBarHeight(mStatusBarView);
        presenter = new TabToolsPresenter(this);
        setupContent();
        setSectionsVisible(View.GONE);
        initScrollListener();
        loadData();
    }

    @Override
    public void onHandleArguments(@NonNull Bundle bundle)
    {
        super.onHandleArguments(bundle);
    }

    /**
     * The loading message is scheduled only while the content container is not yet visible. A
     * retry after content has appeared therefore refreshes quietly, without a spinner and without
     * hiding the current content.
     */
    public void loadData()
    {
        if (presenter != null) {
            if (mTabToolsContentLl != null && mTabToolsContentLl.getVisibility() != View.VISIBLE) {
                handler.sendEmptyMessageDelayed(loadingMessageWhat, loadingDelayMs);
                setErrorVisible(View.GONE);
            }
            presenter.loadTools();
        }
    }

    /**
     * Fires loadingDelayMs after loadData unless hideLoading removed the message first.
     */
    @Override
    public void handleMessage(Message msg)
    {
        if (msg != null && msg.what == loadingMessageWhat && mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removing the pending message matters as much as hiding the view, because otherwise a fast
     * reply could be followed by a spinner that never goes away.
     */
    private void hideLoading()
    {
        if (handler.hasMessages(loadingMessageWhat)) {
            handler.removeMessages(loadingMessageWhat);
        }
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.rl_city, R.id.rl_setting, R.id.iv_tab_tools_settings, R.id.tv_tab_tools_settings, R.id.rl_widget_lesson, R.id.rl_service_research, R.id.rl_feedback, R.id.tv_network_error_btn})
    public void onClicked(View view)
    {
        // The three settings ids share a single branch, so the in-content row, the title icon and
        // the title text all lead to the same settings screen.
        switch (view.getId()) {
            case R.id.tv_network_error_btn:
                if (presenter != null) {
                    loadData();
                }
                break;
            case R.id.rl_city:
                AnalyticsTracker.report(new EventBuilder()
                        .setAction("click")
                        .setTarget("myCity")
                        .setPosition("toolsPage"));

                // City management is requested at once, and the switch to fragment 0 is posted 500
                // ms later through the activity's handler. Outside NewMainActivity only the
                // analytics event is sent.
                if (getActivity() instanceof NewMainActivity) {
                    EventBus.getInstance().post(new EventHub.CityManageEvent(true));
                    ((NewMainActivity) getActivity()).handlerPostDelayed(() ->
                            EventBus.getInstance().post(new EventHub.ChangeFragEvent(0)), 500);
                }
                break;
            case R.id.rl_feedback:
                FeedbackHelper.openFeedback();
                break;
            case R.id.rl_service_research:
                // Opens a fixed questionnaire page in the app's web page router.
                PageRouter.openWebPage(getContext(), "https://www.wenjuan.com/s/example/#");
                break;
            case R.id.iv_tab_tools_settings:
            case R.id.rl_setting:
            case R.id.tv_tab_tools_settings:

                AnalyticsTracker.report(new EventBuilder().setAction("click")
                        .setTarget("tools")
                        .setPosition("sz"));
                FragmentContainerActivity.start(getActivity(), SettingFragment.class, null);
                break;
            case R.id.rl_widget_lesson:
                AnalyticsTracker.report(new EventBuilder().setAction("click")
                        .setTarget("howToaddWidget")
                        .setPosition("toolsPage"));

                PageRouter.openWidgetLesson(getActivity());
                break;
            default:
                break;
        }
    }

    /**
     * Sets the section titles, list layouts, widget guide, settings entry and top background from
     * the platform style. It runs once, before any data arrives. Styles that match none of the
     * title branches keep the layout's own title text.
     */
    private void setupContent()
    {
        if (TQPlatform.isStandard()) {
            mCommonFuncTitleTv.setText("常用工具");
        } else if (TQPlatform.isSettingsIconStyle()
                    || TQPlatform.isYbx()
                    || TQPlatform.isLocalServiceStyle()) {
            mCommonFuncTitleTv.setText("实用工具");
        }
        commonFuncAdapter = new ToolsAdapter(getActivity());
        mCommonFuncRvp.setAdapter(commonFuncAdapter);

        // The list style shows one row per tool, and every other style uses a vertical grid of
        // gridSpanCount columns. The same rule is repeated below for the life-service list.
        if (TQPlatform.isListStyle()) {
            mCommonFuncRvp.setLayoutManager(new LinearLayoutManager(getContext()));
        } else {
            mCommonFuncRvp.setLayoutManager(new GridLayoutManager(getContext(), gridSpanCount, RecyclerView.VERTICAL, false));
        }
        mCommonFuncRvp.setHasFixedSize(true);
        // With nested scrolling off, the list lays out inside the enclosing WeatherScrollView and
        // that view handles the scrolling, which is also what fires the exposure checks.
        mCommonFuncRvp.setNestedScrollingEnabled(false);

        if (TQPlatform.isLocalServiceStyle()) {
            mLifeServiceTitleTv.setText("本地服务");
        }

        lifeServiceAdapter = new ToolsAdapter(getActivity());
        mLifeServiceRvp.setAdapter(lifeServiceAdapter);
        if (TQPlatform.isListStyle()) {
            mLifeServiceRvp.setLayoutManager(new LinearLayoutManager(getContext()));
        } else {
            mLifeServiceRvp.setLayoutManager(new GridLayoutManager(getContext(), gridSpanCount, RecyclerView.VERTICAL, false));
        }
        mLifeServiceRvp.setHasFixedSize(true);
        mLifeServiceRvp.setNestedScrollingEnabled(false);

        // Exposure tracking is bound only to the life-service list; the common-tools list reports
        // nothing.
        exposeUtil = new RecyclerViewExposeUtil();
        exposeUtil.bind(mLifeServiceRvp, (exposure, position) -> {
            onLifeServiceExposed(exposure, position);
        }, false);

        updateWidgetGuide();

        // Only one settings entry point is shown per style. Standard puts the settings row in the
        // content, settings-icon style puts an icon in the title bar, Ybx uses title text plus its
        // own container, and every other style uses title text alone.
        if (TQPlatform.isStandard()) {
            mTitleSettingsTv.setVisibility(View.GONE);
            mTitleSettingsIv.setVisibility(View.GONE);

            mYbxSettingContainer.setVisibility(View.GONE);
            mSettingContainer.setVisibility(View.VISIBLE);

            if (ThirdPartyActivityList.isWidgetSupported()) {
                mWidgetLessonRl.setVisibility(View.VISIBLE);
            } else {
                mWidgetLessonRl.setVisibility(View.GONE);
            }

        } else if (TQPlatform.isSettingsIconStyle()) {
            mTitleSettingsTv.setVisibility(View.GONE);
            mTitleSettingsIv.setVisibility(View.VISIBLE);

            mSettingContainer.setVisibility(View.GONE);
            mYbxSettingContainer.setVisibility(View.GONE);
        } else if (TQPlatform.isYbx()) {
            mTitleSettingsIv.setVisibility(View.GONE);
            mTitleSettingsTv.setVisibility(View.VISIBLE);

            mSettingContainer.setVisibility(View.GONE);
            mYbxSettingContainer.setVisibility(View.VISIBLE);
        } else {
            mTitleSettingsIv.setVisibility(View.GONE);
            mTitleSettingsTv.setVisibility(View.VISIBLE);

            mSettingContainer.setVisibility(View.GONE);
            mYbxSettingContainer.setVisibility(View.GONE);
        }

        if (TQPlatform.isListStyle()) {
            mTitleSettingsTv.setTextColor(Color.WHITE);
        }
        updateTopBackground();
    }

    /**
     * Needs both the remote "toolWidgetGuide" module flag and widget support, and then fills at
     * most one of the top, center or bottom slots. Each slot is emptied before a new guide view is
     * added, so calling this again never stacks guides. The branches are tested in order, so a
     * platform that matches more than one style takes the first match.
     */
    private void updateWidgetGuide()
    {
        if (AppConfigManager.getInstance().isModuleEnabled("toolWidgetGuide") && ThirdPartyActivityList.isWidgetSupported()) {
            if (TQPlatform.isSettingsIconStyle()
                    || TQPlatform.isYbx()) {
                mTopWidgetGuideLl.setVisibility(View.GONE);
                mBottomWidgetGuideLl.setVisibility(View.GONE);

                mCenterWidgetGuideLl.setVisibility(View.VISIBLE);
                mCenterWidgetGuideFl.removeAllViews();
                mCenterWidgetGuideFl.addView(new SimpleWidgetGuideView(getContext()));
            } else if (TQPlatform.isLocalServiceStyle()) {
                mTopWidgetGuideLl.setVisibility(View.GONE);
                mCenterWidgetGuideLl.setVisibility(View.GONE);

                mBottomWidgetGuideLl.setVisibility(View.VISIBLE);
                mBottomWidgetGuideFl.removeAllViews();
                mBottomWidgetGuideFl.addView(new WidgetGuideView(getContext()));

            } else if (TQPlatform.isMemberGuideStyle()
                    || TQPlatform.isListStyle()
                    || TQPlatform.isFullGuideStyle()) {
                mCenterWidgetGuideLl.setVisibility(View.GONE);
                if (UserManager.getInstance().isVip()) {
                    mTopWidgetGuideLl.setVisibility(View.GONE);

                    mBottomWidgetGuideLl.setVisibility(View.VISIBLE);
                    mBottomWidgetGuideFl.removeAllViews();
                    if (TQPlatform.isListStyle()
                            || TQPlatform.isFullGuideStyle()) {
                        mBottomWidgetGuideFl.addView(new WidgetGuideView(getContext()));
                    } else {
                        mBottomWidgetGuideFl.addView(new SimpleWidgetGuideView(getContext()));
                    }
                } else {
                    mTopWidgetGuideLl.setVisibility(View.VISIBLE);

                    mBottomWidgetGuideLl.setVisibility(View.GONE);
                    mTopWidgetGuideFl.removeAllViews();
                    if (TQPlatform.isListStyle()
                            || TQPlatform.isFullGuideStyle()) {
                        mTopWidgetGuideFl.addView(new WidgetGuideView(getContext()));
                    } else {
                        mTopWidgetGuideFl.addView(new SimpleWidgetGuideView(getContext()));
                    }
                }
            } else {
                mBottomWidgetGuideLl.setVisibility(View.GONE);
                mCenterWidgetGuideLl.setVisibility(View.GONE);

                mTopWidgetGuideLl.setVisibility(View.VISIBLE);
                mTopWidgetGuideFl.removeAllViews();
                if (TQPlatform.isSimpleGuideStyle()
                        || TQPlatform.isCompactGuideStyle()) {
                    mTopWidgetGuideFl.addView(new SimpleWidgetGuideView(getContext()));
                } else {
                    mTopWidgetGuideFl.addView(new WidgetGuideView(getContext()));
                }
            }
            // Reported on every call that places a guide, not once per session.
            AnalyticsTracker.report(new EventBuilder().setAction("show")
                    .setTarget("guideWidget")
                    .setPosition("toolsPage"));
        } else {
            mTopWidgetGuideLl.setVisibility(View.GONE);

            mCenterWidgetGuideLl.setVisibility(View.GONE);
            mBottomWidgetGuideLl.setVisibility(View.GONE);
        }
    }

    /**
     * A VIP always gets the drawable background. A non-VIP on the list style gets a solid color
     * and a 105 dp height, and any other case keeps the layout's background. The layout params are
     * set back even when unchanged, which is harmless.
     */
    private void updateTopBackground()
    {
        if (UserManager.getInstance().isVip()) {
            mTabToolsTopBgIv.setImageResource(R.drawable.bg_tab_tools_top);
        } else if (TQPlatform.isListStyle()) {
            mTabToolsTopBgIv.setImageResource(0);
            mTabToolsTopBgIv.setBackgroundColor(ColorParser.parseColor("#4F9AFF"));
        }
        if (mTabToolsTopBgIv.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTabToolsTopBgIv.getLayoutParams();
            if (TQPlatform.isListStyle() &&
                    !UserManager.getInstance().isVip()) {
                params.height = DensityUtils.dpToPx(105);
            }
            mTabToolsTopBgIv.setLayoutParams(params);
        }
    }

    private void initScrollListener()
    {
        if (mWeatherScrollView != null) {
            mWeatherScrollView.setScrollListener(new WeatherScrollView.ScrollListener()
            {
                @Override
                public void onScroll(int l, int t, int oldl, int oldt)
                {
                    // A 20 dp threshold at density 3 is 60 px, so the opaque look starts once t
                    // exceeds 60.
                    boolean showTitle = t > scrollThresholdPx;
                    if (TQPlatform.isListStyle()) {
                        StatusBarUtil.setStatusBarDarkFont(getActivity(), showTitle);
                    }
                    // In member mode (standard style with VIP) the action bar, status bar, divider
                    // and top background keep their fixed look, whatever the scroll position.
                    if (!isMemberModeOf(TabToolsFragment.this) && mTabToolsActionBarView != null) {
                        mTabToolsActionBarView.setBackgroundColor(showTitle ? Color.WHITE : Color.TRANSPARENT);
                    }
                    if (!isMemberModeOf(TabToolsFragment.this) && mStatusBarView != null) {
                        mStatusBarView.setBackgroundColor(showTitle ? Color.WHITE : Color.TRANSPARENT);
                    }
                    if (!isMemberModeOf(TabToolsFragment.this) && mSettingsDividerView != null) {
                        mSettingsDividerView.setVisibility(showTitle ? View.VISIBLE : View.GONE);
                    }
                    if (!UserManager.getInstance().isVip() &&
                            mTabToolsTitleTv != null) {
                        mTabToolsTitleTv.setVisibility(showTitle ? View.VISIBLE : View.GONE);
                    }
                    if (!isMemberModeOf(TabToolsFragment.this) && mTabToolsTopBgIv != null) {
                        // fade out and move the top background while scrolling up
                        mTabToolsTopBgIv.setAlpha(Math.max(1 - t * 1f / scrollThresholdPx, 0));
                        mTabToolsTopBgIv.setTranslationY(-t);
                    }

                    if (isMemberModeOfBg(TabToolsFragment.this)) {
                        if (mTitleSettingsTv != null) {
                            mTitleSettingsTv.setTextColor(showTitle ? Color.BLACK : Color.WHITE);
                        }
                    }

                    // Each scroll step and each scroll stop rechecks which life-service rows are
                    // on screen.
                    releaseExposureOf(TabToolsFragment.this);
                }

                @Override
                public void onScrolling()
                {
                }

                @Override
                public void onScrollStop()
                {
                    releaseExposureOf(TabToolsFragment.this);
                }
            });
        }
    }

    /**
     * This helper and the two below it only forward to the instance methods of the fragment passed
     * in.
     */
    private static boolean isMemberModeOf(TabToolsFragment fragment) {
        return fragment.isMemberMode();
    }

    private static boolean isMemberModeOfBg(TabToolsFragment fragment) {
        return fragment.isMemberModeActive();
    }

    private static void releaseExposureOf(TabToolsFragment fragment) {
        fragment.releaseExposure();
    }

    /**
     * True for a VIP on the standard style; it freezes the scroll-driven styling of the header.
     */
    private boolean isMemberMode() {
        return TQPlatform.isStandard() &&
                UserManager.getInstance().isVip();
    }

    private void releaseExposure()
    {
        if (exposeUtil != null) {
            exposeUtil.checkExpose();
        }
    }

    /**
     * Reports an ad at most once per fragment instance, keyed by its title. Two ads sharing a
     * title therefore count as one, and a reload does not report titles already seen. When the
     * last position is exposed, for example position 3 of 4 ads, finishExpose is called before
     * that ad is reported. Positions beyond lifeServiceAds are ignored.
     */
    private void onLifeServiceExposed(boolean isExposure, int position)
    {
        if (isExposure && CollectionUtils.isNotEmpty(lifeServiceAds) && position < lifeServiceAds.size()) {
            if (position + 1 == lifeServiceAds.size()) {
                exposeUtil.finishExpose();
            }
            DTOLifeServiceAd item = lifeServiceAds.get(position);
            if (DTOLifeServiceAd.isValidate(item) && !exposedTitles.containsKey(item.getAdTitle())) {
                exposedTitles.put(item.getAdTitle(), true);
                item.onExposure();
            }
        }
    }

    /**
     * Making the section visible also makes the content container visible, hides the loading view
     * and hides the error panel. Hiding a section leaves the container as it is. On the list style
     * the title and the first divider stay hidden even when the section is shown.
     */
    private void setCommonFuncVisible(int visibility)
    {
        if (visibility == View.VISIBLE) {
            setContentVisible(visibility);
        }
        mCommonFuncTitleTv.setVisibility(visibility);
        mCommonDivider1View.setVisibility(visibility);
        mCommonFuncRvp.setVisibility(visibility);
        mCommonDivider2View.setVisibility(visibility);

        if (TQPlatform.isListStyle()) {
            mCommonFuncTitleTv.setVisibility(View.GONE);
            mCommonDivider1View.setVisibility(View.GONE);
        }
    }

    private void setLifeServiceVisible(int visibility)
    {
        if (visibility == View.VISIBLE) {
            setContentVisible(visibility);
        }
        mLifeServiceTitleTv.setVisibility(visibility);
        mLifeServiceDivider1View.setVisibility(visibility);
        mLifeServiceRvp.setVisibility(visibility);
        mLifeServiceDivider2View.setVisibility(visibility);
        if (TQPlatform.isListStyle()) {
            mLifeServiceTitleTv.setVisibility(View.GONE);
            mLifeServiceDivider1View.setVisibility(View.GONE);
        }
    }

    /**
     * Showing the error panel hides the content container, so the two never appear together.
     * Hiding the panel leaves the content untouched.
     */
    private void setErrorVisible(int visibility)
    {
        if (visibility == View.VISIBLE) {
            if (mTabToolsContentLl != null) {
                mTabToolsContentLl.setVisibility(View.GONE);
            }
        }
        mNetworkErrorRl.setVisibility(visibility);
    }

    /**
     * Hiding both sections this way does not hide the content container, since only the VISIBLE
     * path touches it.
     */
    private void setSectionsVisible(int visibility)
    {
        setCommonFuncVisible(visibility);
        setLifeServiceVisible(visibility);
    }

    /**
     * hideLoading runs here so that the first visible section also cancels the pending spinner
     * message.
     */
    private void setContentVisible(int visibility)
    {
        if (mTabToolsContentLl != null) {
            mTabToolsContentLl.setVisibility(visibility);
        }
        if (visibility == View.VISIBLE) {
            hideLoading();
            setErrorVisible(View.GONE);
        }
    }

    /**
     * If the presenter still holds valid cached tools, they are shown again with a toast instead
     * of the error panel. Otherwise both sections are hidden, the error panel replaces the
     * content, and loading stops.
     */
    @Override
    public void onHandleNetError()
    {
        if (!isUIActive()) {
            return;
        }
        if (presenter != null && DTOTabTools.isValidate(presenter.getCachedTools())) {
            showToolsData();
            ToastUtils2.show(R.string.tab_tools_retry_toast);
        } else {
            setSectionsVisible(View.GONE);
            setErrorVisible(View.VISIBLE);
            hideLoading();
        }
    }

    /**
     * Hides both sections first, so a section that is empty in the cache stays hidden while the
     * other is shown from the cached data.
     */
    private void showToolsData()
    {
        setSectionsVisible(View.GONE);
        if (presenter == null) {
            return;
        }
        final DTOTabTools data = presenter.getCachedTools();
        if (DTOTabTools.isValidate(data)) {
            onCommonFuncShow(data.commonTools);
            onLifeService(data.lifeService);
        }
    }

    /**
     * The same pattern as onLifeService, without exposure tracking: a non-empty list shows the
     * section with a copied list, and a null or empty list hides it and clears the adapter.
     */
    @Override
    public void onCommonFuncShow(List<DTOCommonFuncAd> commonFunc)
    {
        if (!isUIActive() || commonFuncAdapter == null) {
            return;
        }
        setCommonFuncVisible(CollectionUtils.isNotEmpty(commonFunc) ? View.VISIBLE : View.GONE);
        commonFuncAdapter.setData(CollectionUtils.isNotEmpty(commonFunc)
                ? new ArrayList<>((commonFunc))
                : null);
    }

    /**
     * The presenter is detached before the adapters are destroyed, and both steps run before
     * super.onDestroy.
     */
    @Override
    public void onDestroy()
    {
        if (presenter != null) {
            presenter.detach();
        }
        if (commonFuncAdapter != null) {
            commonFuncAdapter.destroy();
        }
        if (lifeServiceAdapter != null) {
            lifeServiceAdapter.destroy();
        }
        EventBus.unregister(this);
        super.onDestroy();
    }

    /**
     * Clearing the listener before super stops scroll callbacks, which touch the bound views and
     * exposeUtil, from reaching the fragment once its views are torn down.
     */
    @Override
    public void onDestroyView()
    {
        if (mWeatherScrollView != null) {
            mWeatherScrollView.setScrollListener(null);
        }
        super.onDestroyView();
    }
}
