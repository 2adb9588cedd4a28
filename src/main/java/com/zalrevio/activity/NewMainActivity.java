/*
 * Hosts the app's home screen: it decides whether start-up may continue, plays a splash video and
 * splash ad, then builds the bottom tab bar and swaps one fragment per tab into a single
 * container. If the privacy guide or area setup is still needed, onInterceptPageCreate redirects
 * and finishes. Otherwise onViewInitialized starts the splash ad, and the splash callbacks funnel
 * into callOnCreateMain (tabs, areas, launch intent) and updateUiSegments, which leads to init
 * (drawer, event subscriptions, cold-start ad and dialog chain); each of these three runs at most
 * once per instance because a boolean flag guards it. Every tab switch goes through
 * changeFragment(type, tag, extra), which resolves the tab, creates or reuses a cached fragment
 * and hands it to switchContent. The public statics sIsVisible and currentTabType expose
 * visibility and the selected tab type to other code, and the lifecycle overrides skip their extra
 * work until privacy is settled and the SDK is initialised.
 */
package com.zalrevio.activity;

import app.core.config.context.AppContextHolder;
import app.base.common.bundle.ConfigProvider;
import app.core.common.base.EventBus;
import app.base.common.storage.prefs.PreferenceStore;
import app.core.common.ui.ForegroundState;
import base.core.common.utils.ScreenUtil;
import common.core.base.utils.StatusBarUtil;
import common.core.base.utils.ToastUtils2;
import app.core.config.utils.ViewUtils;
import app.core.common.ui.WindowUtil;
import app.core.common.ui.LogoAnimator;
import app.cache.CacheManager;
import app.startup.AfterPageTasks;
import app.urls.UrlConfig.H5Urls;
import app.main.home.guide.GuideStateHelper;
import app.main.home.guide.NotificationClickState;
import app.main.home.guide.TabMapGuideHelper;
import app.main.home.locate.LocateGuideAction;
import app.startup.MainPresenter;
import app.startup.interceptor.SdkInitInterceptor;
import app.startup.interceptor.SecondaryStartupChain;
import app.startup.interceptor.StartupChain;
import app.splash.ads.SplashAdController;
import app.splash.ads.SplashAdObserver;
import app.main.home.tab.TabEntity;
import app.service.TttqServiceBridge;
import app.splash.intercept.InterceptorChain;
import app.splash.intercept.SimpleInterceptorChain;
import app.user.manager.UserManager;
import app.main.feature.IntentHelper;
import app.ads.settings.NewsHelper;
import app.ads.settings.UpgradeHelper;
import app.config.sdk.SdkConfigHolder;
import app.tracking.home.AreaReporter;
import app.tracking.home.HomeTracker;
import app.main.guide.GuideOverlay;
import app.main.guide.TrumpetGuideHelper;
import app.routing.PageRouter;
import app.routing.UserActionUtils;
import app.main.routing.state.StateCleaner;
import app.main.permission.NotificationPermissionGuide;
import ad.launch.cloud.CloudAdManager2;
import ads.config.AbTestManager;
import ads.config.AppConfigManager;
import app.ad.express.controller.ExpressAdController;
import app.ads.config.AdConfigHolder;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.melvinex.core.framework.BaseMvpActivity;
import com.melvinex.core.framework.DTOBaseModel;
import com.melvinex.core.platform.TQPlatform;
import com.melvinex.core.utils.Trace;
import com.melvinex.core.view.TextureVideoView;
import com.melvinex.repository.db.model.DBMenuArea;
import com.starnews2345.pluginsdk.plugin.delegate.ContainerFragment;
import com.zalrevio.R;
import com.zalrevio.appstart.LaunchSpeedHelper;
import com.zalrevio.component.okserver.download.DownloaderUtil;
import com.zalrevio.event.EventHub;
import com.zalrevio.homepage.BaseHomeFragment;
import com.zalrevio.homepage.MainFrag;
import com.zalrevio.homepage.PageStateManager;
import com.zalrevio.homepage.guide.PopGuideViewModel;
import com.zalrevio.homepage.locateGuide.OppoNewUserLocateManager;
import com.zalrevio.homepage.locateGuide.PreConfigViewModel;
import com.zalrevio.homepage.main.MainMvpView;
import com.zalrevio.homepage.model.AreaModel;
import com.zalrevio.homepage.model.HomeAnimationHelper;
import com.zalrevio.homepage.news.view.HomeNewsLayout;
import com.zalrevio.homepage.slidingmenu.SlidingMenuFragment;
import com.zalrevio.homepage.splash.IntentDispatcher;
import com.zalrevio.homepage.splash.SplashAdView;
import com.zalrevio.homepage.splash.SplashAdViewModel;
import com.zalrevio.homepage.tab.DTOTab;
import com.zalrevio.homepage.tab.HomeTabLayout;
import com.zalrevio.homepage.tab.TabManager;
import com.zalrevio.midware.advertise.quit.QuitDialog;
import com.zalrevio.midware.advertise.selfScreenAd.InterstitialAdHelper;
import com.zalrevio.module.alive.KeepAliveService;
import com.zalrevio.module.browser.WebViewFragment;
import com.zalrevio.module.settings.SettingFragment;
import com.zalrevio.module.tools.TabToolsFragment;
import com.zalrevio.module.user.page.UserWebViewFragment;
import com.zalrevio.module.weather.aqi.AQIFragment;
import com.zalrevio.module.weather.fifteendays.TabFifteenDaysFragment;
import com.zalrevio.module.weather.fortydays.ui.TabFortyDaysFragment;
import com.zalrevio.module.weather.live.LiveWeatherFragment;
import com.zalrevio.privacy.PrivacyStateManager;
import com.zalrevio.privacy.TouristsGuideActivity;
import com.zalrevio.smartvoice.SmartVoicePlayFragment;
import com.zalrevio.view.NotificationPermissionDialog;
import com.zalrevio.view.TabMapGuideView;
import com.zalrevio.view.TabTrumpetGuideView;
import com.zalrevio.widget.remote.WidgetAddManager;
import com.talrelin.ads.CloudAdManager;
import com.talrelin.locate.manager.LocationManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class NewMainActivity extends BaseMvpActivity<MainPresenter> implements MainMvpView, SplashAdView.ISplashAdListener {

    private static final String TAG = NewMainActivity.class.getSimpleName();
    /**
     * Most tab fragment fields below are created lazily by changeFragment on the first switch to
     * their tab and reused afterwards; setAllFragmentObjectNull drops them all when the tab bar is
     * rebuilt.
     */
    private Fragment mNewsFragment;  // 资讯页面
    private Fragment mFortyDaysFragment;
    private Fragment mFiftyDaysFragment;//15日
    private MainFrag mMainFrag;   //今日天气
    private Fragment mToolsFragment;
    private Fragment mLiveWeatherFragment;//实况天气
    private Fragment mSettingFragment;//设置
    private Fragment mAqiFragment;
    private Fragment mEarthquakeFragment;//地震预警
    private Fragment mCalendarFragment;
    private Fragment mMemberFragment;
    private Fragment mWeatherVoicePlayFragment;
    private Fragment mAroundWeatherVoicePlayFragment;

    /**
     * Each fragment that changeFragment shows is appended here once (a contains check prevents
     * duplicates); the TabRebuildEvent handler removes every entry from the FragmentManager and
     * then clears the list.
     */
    private List<Fragment> mHomeFragmentList = new ArrayList<>();
    /**
     * The fragment now visible in the tab container, compared by identity against mMainFrag and
     * the other fields; switchContent updates it only after its transaction commits.
     */
    private Fragment mCurrentFragment;
    /**
     * Several splash callbacks call callOnCreateMain, and this flag makes every call after the
     * first return at once.
     */
    private boolean mHadCallOnCreateMain;
    /**
     * init is scheduled from two sources (the next decor-view frame and a 5-second fallback
     * timer), and this flag lets only the first of them run.
     */
    private boolean isExecuteFunctionInit;
    /**
     * Guards updateUiSegments so the fallback timer, StartupChain and delayed tasks are scheduled
     * once, even though both onSplashAdHide and onSplashDestroy call it.
     */
    private boolean isExecuteUpdateUiSegments;
    /**
     * 是否启动可保活服务
     */
    private boolean isStartKeepAliveService;

    /**
     * Time of the last "press again to exit" toast; a second back press within 2500 ms of it
     * finishes the activity.
     */
    private long mExitTime = 0;
    /**
     * Becomes true once the quit dialog has been shown and is fed back into
     * QuitDialog.shouldShowQuitAd on later back presses.
     */
    private boolean isShowQuitAd = false;
    /**
     * Tab type of the last successful switch, written by changeFragment just before the tab bar is
     * updated.
     */
    public static int currentTabType;
    /**
     * True between a gated onStart and onStop, and set false early when the second back press
     * exits; showZdbGuideView and canShowMemberDialog need it true.
     */
    public static boolean sIsVisible = false;
    /**
     * The two scroll-statistics flags are only reset here in onDestroy, so any value set while
     * this instance lives lasts until it is destroyed.
     */
    public static boolean sHasStatisticHourScroll = false;
    public static boolean sHasStatisticDayScroll = false;

    /**
     * Routes launch and new intents to tab switches and other actions through mIntentListener; it
     * also caches the intent when area setup redirects away.
     */
    private IntentDispatcher mIntentDispatcher = new IntentDispatcher();
    /**
     * Drives the splash ad; this activity is passed as its listener, so its callbacks arrive in
     * the onSplashAd methods below.
     */
    private SplashAdController mSplashAdManager = new SplashAdController();

    @BindView(R.id.rl_main_container)
    public View mContainerRl;
    @BindView(R.id.fl_main_content_container)
    public View mMainContainer;

    /**
     * Locate-permission guide overlay; switchContent hides it when leaving MainFrag and shows it
     * again on return through isNeedRecoverLocateGuide.
     */
    @BindView(R.id.fl_locate_guide)
    public FrameLayout mLocateGuideFl;
    /**
     * Parent view into which the trumpet and map tab guide views are created.
     */
    @BindView(R.id.fl_tab_guide)
    public FrameLayout mTabGuideFl;
    /**
     * 闪屏背景
     */
    @BindView(R.id.v_cover_bg)
    public View mSplashCoverBgCv;
    @BindView(R.id.cv_splash_bg_video)
    public TextureVideoView mSplashBgVideoCv;
    @BindView(R.id.iv_splash_logo)
    public ImageView mSplashLogoIv;

    /**
     * setTabLayout empties this container and puts a fresh HomeTabLayout into it each time the
     * tabs are built or rebuilt.
     */
    @BindView(R.id.fl_inner_tab_container)
    public FrameLayout mInnerTabContainerFl;

    /**
     * 底部tab布局的分隔线
     */
    @BindView(R.id.line)
    public View mTabLayoutLine;

    /**
     * The tab layout that the current TabManager is bound to; it is replaced on every
     * TabRebuildEvent.
     */
    public HomeTabLayout mMainTabLayout;
    private TabTrumpetGuideView mTabTrumpetGuideView;
    private TabMapGuideView mTabMapGuideView;
    /**
     * Fetched lazily in updateSplashAdShowState; observers receive whether a splash ad is being
     * shown.
     */
    private SplashAdViewModel mSplashAdViewModel;//闪屏广告弹窗
    /**
     * Fetched lazily; registerHomePopInfo observes its LiveData and fetchHomePopInfo triggers its
     * requests.
     */
    private PopGuideViewModel popGuideViewModel;
    /**
     * Null until initTabManager runs inside callOnCreateMain, so changeFragment returns false and
     * the tab getters return null before that.
     */
    private TabManager mTabManager;

    @BindView(R.id.mDrawerLayout)
    public DrawerLayout mDrawerLayout;
    @BindView(R.id.mSlidingContainer)
    public View mSlidingContainer;

    /**
     * Caches type-12 web tab fragments by tab tag so that returning to a web tab reuses its page;
     * it is created on first use and set to null on tab rebuild.
     */
    private Map<String, Fragment> mWebviewFragmentMaps;

    /**
     * Any of the three views hides the locate guide first; confirm and description both then start
     * a location-only request, while close does nothing more.
     */
    @OnClick({R.id.tv_locate_guide_confirm, R.id.tv_locate_guide_desc, R.id.tv_locate_guide_close})
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        mLocateGuideFl.setVisibility(View.GONE);
        switch (view.getId()) {
            case R.id.tv_locate_guide_close:
                mLocateGuideFl.setVisibility(View.GONE);
                break;
            case R.id.tv_locate_guide_confirm:
            case R.id.tv_locate_guide_desc:
                new LocateGuideAction().startLocation(this, LocationManager.buildLocationOnlyRequest());
                break;
            default:
                break;
        }
    }

    @NonNull
    @Override
    public MainPresenter initialisePresenter() {
        // A new presenter is created for each activity instance; other code reaches it through
        // mPresenter after an isPresenterNonNull check.
        return new MainPresenter();
    }

    /**
     * Returns true once the activity has already redirected and finished itself, and otherwise
     * defers to the base class to continue creating the page.
     */
    @Override
    public boolean onInterceptPageCreate() {
        LaunchSpeedHelper.begin(TAG + "_onInterceptPageCreate");
        AfterPageTasks.cancelPending();   // 取消延迟任务
        LaunchSpeedHelper.mark("TQ2-发起请求", true);
        LaunchSpeedHelper.recordPageCreate(this);

        // The pre-config request is sent only when the privacy guide is not pending, since in that
        // case the activity is about to be replaced by CoveryActivity.
        if (!PrivacyStateManager.needsPrivacyGuide()) {
            //配置接口
            PreConfigViewModel viewModel = PreConfigViewModel.getViewModel(this);
            if (viewModel != null) {
                viewModel.requestPreConfig();
            }

        }
        // The privacy guide takes priority over area setup: it opens CoveryActivity, finishes this
        // activity and uses the keep_position animation for both directions so no transition is
        // visible.
        if (PrivacyStateManager.needsPrivacyGuide()) {
            Intent intent = new Intent(this, CoveryActivity.class);
            intent.setClass(this, CoveryActivity.class);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.keep_position, R.anim.keep_position);
            return true;
        }
        // With no area configured yet, the launch intent is cached in the dispatcher before the
        // city page opens so that it is not lost when this activity finishes.
        if (MainPresenter.needsAreaSetup(this)) {
            mIntentDispatcher.cacheIntent(getIntent());
            MainPresenter.openCityPageDefault(this);
            finish();
            overridePendingTransition(R.anim.keep_position, R.anim.keep_position);
            return true;
        }
        // Only the path that did not redirect reaches this end marker; both redirect paths return
        // before it and leave the begin marker open.
        LaunchSpeedHelper.end(TAG + "_onInterceptPageCreate");
        return super.onInterceptPageCreate();
    }

    @Override
    public void onConfigWindowThemeBeforeSuper() {
        // Called for every creation of this activity, so the open time and active days are
        // recorded on each launch that reaches the theme step.
        super.onConfigWindowThemeBeforeSuper();
        String key = TAG + "_onConfigWindowThemeBeforeSuper";
        LaunchSpeedHelper.begin(key);
        UserActionUtils.recordOpenTime();
        UserActionUtils.updateActiveDays();
        LaunchSpeedHelper.end(key);
    }

    @Override
    public void onConfigWindowFeatureAndStatusBar() {
        String key = TAG + "_onConfigWindowFeatureAndStatusBar";
        LaunchSpeedHelper.begin(key);
        // The window is made translucent before StatusBarUtil sets up the status bar.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        StatusBarUtil.initStatusBar(this);
        LaunchSpeedHelper.end(key);
    }

    @Override
    public int provideContentView() {
        return R.layout.activity_new_main;
    }

    @Override
    public void onViewInitialized() {
        super.onViewInitialized();
        showLocateGuide();
        IntentDispatcher.onViewReady();
        new SecondaryStartupChain(this).proceed();
        showVideoGuide();
        if (mSplashAdManager != null) {
            SplashAdObserver.getInstance().markWarmLaunchTime();

            // An ad may show only if the dispatcher allows it for this launch intent and
            // SplashAdController.checkSplashAd(false) agrees.
            boolean canShowAd = IntentDispatcher.canShowSplashAd(getIntent())
                    && SplashAdController.checkSplashAd(false);

            LaunchSpeedHelper.recordEvent("showAd start");

            mSplashAdManager.showSplashAd(this, canShowAd, false, this);
        }
        if (isPresenterNonNull()) {
            mPresenter.registerAreaListener();
        }
        // A stored value of 0 means no show time was ever recorded, so only the very first launch
        // writes it here.
        if (SplashAdController.getLastShowCoveryTime() == 0) {
            SplashAdController.recordShowTime();
        }
        // The pop-guide observer is registered before any cold-start dialog chain can call
        // fetchHomePopInfo, so the response always has a listener.
        registerHomePopInfo();
        HomeTracker.reportUserGuideSuccess();
    }


    @Override
    public void onStart() {
        // Every lifecycle override below uses this same gate: while the privacy guide is pending
        // or the SDK is not initialised, only super runs and the rest is skipped.
        if (PrivacyStateManager.needsPrivacyGuide() || !SdkInitInterceptor.isSdkInitialized()) {
            super.onStart();
            return;
        }
        LaunchSpeedHelper.recordStart(this);
        super.onStart();
        sIsVisible = true;
    }

    @Override
    public void onRestart() {
        if (PrivacyStateManager.needsPrivacyGuide() || !SdkInitInterceptor.isSdkInitialized()) {
            super.onRestart();
            return;
        }
        LaunchSpeedHelper.recordRestart(this);
        super.onRestart();
    }

    @Override
    public void onResume() {
        if (PrivacyStateManager.needsPrivacyGuide() || !SdkInitInterceptor.isSdkInitialized()) {
            super.onResume();
            return;
        }
        super.onResume();
        // The status bar is re-adjusted and the splash ad resumed on every resume, while the
        // widget pin-waiting state is reset one second (1000 ms) later.
        StatusBarUtil.adjustForWindow(getWindow());
        if (mSplashAdManager != null) {
            mSplashAdManager.resume();
        }
        handlerPostDelayed(() -> WidgetAddManager.resetPinWaiting(), 1000);
        if (!isStartKeepAliveService) {
            isStartKeepAliveService = true;
            KeepAliveService.startKeepAlive(this, true);
        }
        Trace.launch("onResume of page end: " + this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        if (PrivacyStateManager.needsPrivacyGuide() || !SdkInitInterceptor.isSdkInitialized()) {
            super.onPause();
            return;
        }
        super.onPause();
        // On the voice platform, voice is stopped on pause unless a screen ad is showing; onStop
        // covers the opposite case, so one of the two always posts StopVoiceEvent.
        if (TQPlatform.isVoicePlatform() && !InterstitialAdHelper.isScreenAdShowing()) {
            EventBus.getInstance().post(new EventHub.StopVoiceEvent());
        }
        if (mSplashAdManager != null) {
            mSplashAdManager.pause();
        }
    }

    @Override
    public void onStop() {
        if (PrivacyStateManager.needsPrivacyGuide() || !SdkInitInterceptor.isSdkInitialized()) {
            super.onStop();
            return;
        }
        super.onStop();
        LaunchSpeedHelper.recordStop(this);
        // Saves the current area index so changeFragment can restore it; if areas were deleted
        // meanwhile, changeFragment resets an out-of-range value to 0.
        PreferenceStore.getInstance().saveInt("last_exit_position", AreaModel.getInstance().getCurrentIndex());
        sIsVisible = false;
        // The home pop flags and the foreground flag are cleared so that a later start does not
        // see a popup as still showing or pending.
        NotificationClickState.homePopShowing = false;
        NotificationClickState.homePopPending = false;
        ForegroundState.foreground = false;
        if (TQPlatform.isVoicePlatform() && InterstitialAdHelper.isScreenAdShowing()) {
            EventBus.getInstance().post(new EventHub.StopVoiceEvent());
        }
    }

    @Override
    public void onDestroy() {
        // When the gate failed, none of the shared state below was set up by this instance, so
        // only super runs.
        if (PrivacyStateManager.needsPrivacyGuide() || !SdkInitInterceptor.isSdkInitialized()) {
            super.onDestroy();
            return;
        }
        //清理首页动画状态
        HomeAnimationHelper.clearAnimationStates();
        Trace.v("NewMain", "onDestroy");
        sHasStatisticHourScroll = false;
        sHasStatisticDayScroll = false;
        // All cleanup runs in one try block: a step that throws skips the steps after it, but
        // super.onDestroy below still runs.
        try {
            // 清理首页引用
            mMainFrag = null;
            mFortyDaysFragment = null;
            mFiftyDaysFragment = null;
            mToolsFragment = null;
            mCurrentFragment = null;
            StateCleaner.clear();
            DownloaderUtil.cancelAll();
            PageStateManager.getInstance().clearInstance();
            ViewUtils.releaseViews(this);
            ExpressAdController.clearCache();
            CloudAdManager2.getInstance().clear();
            AppConfigManager.getInstance().clearCache();

            // 取消事件订阅
            EventBus.unregister(this);
            NewsHelper.clearReadClickListener();

            mDrawerLayout.removeDrawerListener(mDrawerListener);
            // The shared cache is cleared 500 ms later on a new Handler, which uses the main
            // looper because onDestroy runs on the main thread.
            new Handler().postDelayed(CacheManager::clearAll, 500);
            NotificationClickState.TAG_FLAG_RESET = false;
            GuideStateHelper.reset();
            AbTestManager.clearCache();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Continues the cold-start dialog chain when pop-guide data arrives for "homePage": valid pop
     * info is shown with a dismiss callback that goes on to the next dialog, and invalid info goes
     * on at once; pairs for other pages are ignored.
     */
    private void registerHomePopInfo() {
        Trace.i(TAG, "registerHomePopInfo");
        if (popGuideViewModel == null) {
            popGuideViewModel = PopGuideViewModel.getInstance(this);
        }
        if (popGuideViewModel == null) {
            return;
        }
        popGuideViewModel.getPopGuideLiveData().observe(this, pair -> {
            if (pair != null && TextUtils.equals("homePage", pair.first)) {
                if (DTOBaseModel.isValidate(pair.second) && DTOBaseModel.isValidate(pair.second.getPopInfo())) {
                    NotificationClickState.showPopGuide(this, "homePage", pair.second.getPopInfo(), dialog -> showNextDialogOfColdStart());
                } else {
                    Trace.d(NotificationClickState.TAG, "homePage，showDialog suspend，pop guide info is invalid");
                    showNextDialogOfColdStart();
                }
            }
        });
    }


    private void showVideoGuide() {
        // Translucent navigation is set on every Android version, but the video background and
        // animated logo start only on Android 9 (P) and above.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        //闪屏动画 android 9.0之前不展示动画
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            mSplashCoverBgCv.setVisibility(View.VISIBLE);
            mSplashBgVideoCv.setVisibility(View.VISIBLE);
            // A failure to set the URI or start playback is only printed, and the logo animation
            // is still shown after it.
            try {
                mSplashBgVideoCv.setVideoUri(this, Uri.parse("android.resource://" + getPackageName() + "/2131558407"));
                mSplashBgVideoCv.setLooping(false);
                mSplashBgVideoCv.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mSplashLogoIv.setVisibility(View.VISIBLE);
            mSplashLogoIv.setImageResource(R.drawable.splash_logo_anim);
            LogoAnimator.start(mSplashLogoIv);
        }
    }

    /**
     * Undoes showVideoGuide: it clears translucent navigation, turns the status bar white and, on
     * Android 9 and above, hides the cover, stops and releases the video and stops the logo
     * animation.
     */
    private void hideVideoGuide() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        WindowUtil.setStatusBarColor(getWindow(), Color.WHITE);
        //闪屏动画 android 9.0之前不展示动画
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            if (mSplashCoverBgCv != null) {
                mSplashCoverBgCv.setVisibility(View.GONE);
            }
            if (mSplashBgVideoCv != null) {
                // Teardown errors are caught here so that the video view is still hidden
                // afterwards.
                try {
                    mSplashBgVideoCv.stopPlayback();
                    mSplashBgVideoCv.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mSplashBgVideoCv.setVisibility(View.GONE);
            }
            if (mSplashLogoIv != null) {
                LogoAnimator.stop(mSplashLogoIv);
                mSplashLogoIv.setImageDrawable(null);
                mSplashLogoIv.setVisibility(View.GONE);
            }
        }
    }

    private void showLocateGuide() {
        // Shown only when OppoNewUserLocateManager asks for the locate permission guide; the
        // overlay stays until a button is clicked or switchContent hides it.
        if (OppoNewUserLocateManager.shouldShowLocatePermissionGuide()) {
            StatusBarUtil.showLocateGuide(mLocateGuideFl);
            mLocateGuideFl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean isPagePathStatisticsEnabled() {
        return false;
    }

    @Override
    @SuppressLint("MissingSuperCall")
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // If this activity is the task root and the launcher starts it again, the intent carries
        // nothing to dispatch and the current screen stays as it is.
        if (isTaskRoot() && intent != null
                && intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
            return;
        }
        // The "action_exit_app" action closes the home screen instead of being dispatched.
        if (intent != null && "action_exit_app".equals(intent.getAction())) {
            finish();
            return;
        }
        if (MainPresenter.needsAreaSetup(this)) {
            MainPresenter.openCityPageDefault(this);
            return;
        }
        // The splash and interstitial helpers are given the intent before callOnNewIntent
        // dispatches it, so they can still act on it after an ad closes.
        SplashAdController.setPendingIntent(intent);
        InterstitialAdHelper.setPendingIntent(intent);
        callOnNewIntent(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. It is offered in turn to a visible splash ad (which swallows
        // it), the news container, MainFrag, and an attached HomeNewsLayout, and falls through to
        // onPressedBack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mSplashAdManager != null && mSplashAdManager.isSplashViewVisible()) {
                return true;
            }
            // The news fragment gets the key only while it is the current fragment and fully
            // attached; it is cast to ContainerFragment because NewsHelper creates it as one.
            if (mNewsFragment != null && mNewsFragment == mCurrentFragment
                    && mNewsFragment.isAdded() && !mNewsFragment.isDetached()
                    && !mNewsFragment.isRemoving()) {
                if (((ContainerFragment) mNewsFragment).onKeyDown(keyCode, event)) {
                    return true;
                }
            }
            if (mMainFrag != null && mMainFrag == mCurrentFragment && mMainFrag.handleBackKey()) {
                return true;
            }
            HomeNewsLayout homeNewsLayout = findViewById(R.id.home_news_container);
            if (homeNewsLayout != null
                    && homeNewsLayout.getParent() != null
                    && homeNewsLayout.handleKeyEvent(keyCode, event)) {
                return true;
            }
            onPressedBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            // Menu opens the drawer only while the main tab is shown, but the key is consumed on
            // every tab.
            if (mCurrentFragment != null && mCurrentFragment == mMainFrag) {
                openDrawer();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles the boot ad at once if a valid ad list is already cached; otherwise it waits for
     * AdListReadyEvent and runs then.
     */
    public void checkCachedAdList() {
        // 有缓存的广告列表，走数据处理流程
        if (DTOBaseModel.isValidate(CloudAdManager2.getInstance().getAdList())) {
            handleBootAd();
        } else {
            EventBus.getInstance().subscribe(this, EventHub.AdListReadyEvent.class, event -> handleBootAd());
        }
    }

    private void handleBootAd() {
        Trace.i(TAG, "handleBootAd");
        // isShowingAd is reset before tryShowAd so that a true value afterwards means this call
        // started an ad, in which case the IP guide and dialog chain are not started here.
        InterstitialAdHelper.isShowingAd = false;
        InterstitialAdHelper.setPendingIntent(getIntent());
        InterstitialAdHelper.tryShowAd(this, false);
        if (InterstitialAdHelper.isShowingAd) {
            return;
        }
        // With no ad shown, the IP guide gets delay 5 and the cold-start dialog chain starts after
        // 2000 ms.
        executeIpGuideAfterScreenAd(5);
        handlerPostDelayed(() -> showNextDialogOfColdStart(), 2000);
    }

    /**
     * Subscriptions tied to this activity: delayed tab switches, the home guide dialog chain,
     * screen ads, the simple startup chain and one-key-login interceptors.
     */
    private void registerEvent() {
        EventBus.getInstance().subscribe(this, EventHub.ChangeFragEvent.class, event -> {
            if (event == null) return;
            final int targetFragment = event.getTargetFragment();
            final long delayTime = event.getDelayTime();
            // The switch is delayed by the event's own delay time, and the event itself is passed
            // on as extra data for BaseHomeFragment pages.
            handlerPostDelayed(() -> changeFragment(targetFragment, null, event), delayTime);
        });
        EventBus.getInstance().subscribe(this, EventHub.ShowHomeGuideDialogEvent.class, event -> {
            handlerPostDelayed(() -> {
                // This path uses IP guide delay 1, compared with 5 in handleBootAd, and also waits
                // 2000 ms first.
                executeIpGuideAfterScreenAd(1);
                showNextDialogOfColdStart();
            }, 2000);
        });
        EventBus.getInstance().subscribe(this, EventHub.ScreenAdEvent.class, screenAdEvent -> InterstitialAdHelper.tryShowAd(this, true));
        EventBus.getInstance().subscribe(this, EventHub.StartupChainEvent.class, startupAdEvent -> new SimpleInterceptorChain(this).proceed());
        EventBus.getInstance().subscribe(this, EventHub.OneKeyLoginEvent.class, event -> {
            // The chain exists only when init found one-key login available; otherwise the event
            // is ignored.
            if (coldStartInterceptChain != null) {
                coldStartInterceptChain.addOneKeyLoginInterceptor(this);
            }
        });

    }

    /**
     * Created in init only when one-key login is available; it then replaces checkCachedAdList as
     * the cold-start path.
     */
    private InterceptorChain coldStartInterceptChain;

    /**
     * Example: with mExitTime 0, a press at t=10000 is more than 2500 ms later, so the quit dialog
     * or the toast appears and the toast path stores 10000; a press at t=11500 is 1500 ms later
     * and finishes the activity.
     */
    private void exitBy2Click() {
        try {
            if ((System.currentTimeMillis() - mExitTime) > 2500) {
                if (QuitDialog.shouldShowQuitAd(isShowQuitAd)) {
                    // The dialog path does not update mExitTime, so the next press checks
                    // shouldShowQuitAd again, now with isShowQuitAd true.
                    isShowQuitAd = true;
                    new QuitDialog().show(this);
                } else {
                    ToastUtils2.showToast("再按一次退出程序");
                    mExitTime = System.currentTimeMillis();
                }
            } else {
                sIsVisible = false;
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean needInterceptColorMatrix() {
        // Returns true exactly when gray mode is off in the app config.
        return !AppConfigManager.getInstance().getAppConfig().isGrayMode();
    }

    @Override
    public void openDrawer() {
        if (!mDrawerLayout.isDrawerOpen(mSlidingContainer)) {
            mDrawerLayout.openDrawer(mSlidingContainer);
        }
    }

    /**
     * Wires the drawer: listener, DrawerEvent forwarding to the presenter, full-screen width for
     * the sliding panel and the SlidingMenuFragment inside it.
     */
    private void configSlidingDrawer() {
        if (mDrawerLayout != null) {
            mDrawerLayout.addDrawerListener(mDrawerListener);
        }
        EventBus.getInstance().subscribe(this, EventHub.DrawerEvent.class, event -> {
            if (event == null) return;
            // Drawer events reach the presenter only while its view is attached, so events that
            // arrive after detach are dropped.
            if (isPresenterNonNull() && mPresenter.isViewAttached()) {
                if (event.isOpen()) {
                    mPresenter.openDrawer2();
                } else {
                    mPresenter.closeDrawer2(event.isAnimate());
                }
            }
        });
        if (mSlidingContainer != null) {
            ViewGroup.LayoutParams layoutParams = mSlidingContainer.getLayoutParams();
            // With no params yet, the panel gets MATCH_PARENT (-1) params with START gravity
            // before its width is set.
            if (layoutParams == null) {
                layoutParams = new DrawerLayout.LayoutParams(-1, -1);
                ((DrawerLayout.LayoutParams) layoutParams).gravity = Gravity.START;
            }
            // The drawer panel is made as wide as the screen, not the default drawer width.
            layoutParams.width = ScreenUtil.getScreenWidth(AppContextHolder.getContext());
            mSlidingContainer.setLayoutParams(layoutParams);
        }
        startFragment(SlidingMenuFragment.newInstance(), R.id.mSlidingContainer);
    }

    /**
     * Opening the drawer turns on area events and the dark status bar and disables native-ad
     * sliding; closing reverses all three and takes the status bar mode back from the current
     * fragment.
     */
    private DrawerLayout.DrawerListener mDrawerListener = new DrawerLayout.DrawerListener() {
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {

        }

        @Override
        public void onDrawerOpened(View drawerView) {
            if (isPresenterNonNull()) {
                mPresenter.enableAreaEvents();
                StatusBarUtil.setDarkMode(NewMainActivity.this, true);
            }
            CloudAdManager.syncNativeAdSlideEnable(AdConfigHolder.getInstance().getExpressAdWeatherBelow24Hours(), false);
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            if (isPresenterNonNull()) {
                mPresenter.disableAreaEvents();
                StatusBarUtil.setDarkMode(NewMainActivity.this, isDarkMode(mCurrentFragment));
            }
            CloudAdManager.syncNativeAdSlideEnable(AdConfigHolder.getInstance().getExpressAdWeatherBelow24Hours(), true);
        }

        @Override
        public void onDrawerStateChanged(int newState) {

        }
    };

    public boolean isFromChooseAreasPage() {
        // True only when the launch intent carries flag_from_choose set to true; a missing intent
        // or extra counts as false.
        return getIntent() != null && getIntent().getBooleanExtra("flag_from_choose", false);
    }

    public View getTabLayout() {
        // Both tab getters return null until initTabManager has created mTabManager.
        if (mTabManager != null) {
            return mTabManager.getTabLayoutView();
        }
        return null;
    }

    public View getTabToolsLayout() {
        if (mTabManager != null) {
            return mTabManager.getSelectedTabView();
        }
        return null;
    }

    /**
     * Handles an intent that reached an already running activity, after onNewIntent has filtered
     * it.
     */
    private void callOnNewIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // A splash still on screen is treated as destroyed, which also runs callOnCreateMain and
        // updateUiSegments, and fullscreen is cleared so the home UI shows normally.
        if (mSplashAdManager != null && mSplashAdManager.isSplashViewVisible()) {
            onSplashDestroy();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Areas are reloaded and the home page refreshed before dispatch, because the intent may
        // point at a city that changed since the last load.
        AreaModel.getInstance().loadAreas(AppContextHolder.getContext());
        try {
            EventBus.getInstance().post(new EventHub.HomeRefreshEvent());
            if (mMainFrag != null) {
                mMainFrag.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        IntentDispatcher.recordIntent(intent);
        dealIntent(intent);
    }

    /**
     * Dispatches both the immediate and the deferred actions of an intent that IntentHelper has
     * not handled yet; the dispatcher's pending state is cleared in either case.
     */
    public void dealIntent(Intent intent) {
        if (!IntentHelper.isHandled(intent)) {
            if (mIntentDispatcher != null) {
                mIntentDispatcher.dispatchIntent(this, intent, mIntentListener);
                mIntentDispatcher.dispatchDeferred(this, intent, mIntentListener);
            }
        }
        if (mIntentDispatcher != null) {
            mIntentDispatcher.clearPending(intent);
        }
    }

    /**
     * Runs once, from whichever splash callback arrives first; the source only appears in the log.
     */
    private void callOnCreateMain(String source) {
        if (mHadCallOnCreateMain) {
            Trace.d(TAG, "callOnCreateMain has execute，from：" + source);
            return;
        }
        Trace.i(TAG, "callOnCreateMain execute，from：" + source);
        mHadCallOnCreateMain = true;
        final Intent intent = getIntent();
        // The exit action finishes the activity without building tabs, though the next
        // interstitial is still pre-requested below.
        if (intent != null && "action_exit_app".equals(intent.getAction())) {
            finish();
        } else {
            // The tab manager must exist before the intent is dispatched, because dispatch can
            // call changeFragment through mIntentListener.
            initTabManager();

            observerRefreshMainUi();

            AreaModel.getInstance().loadAreas(AppContextHolder.getContext());

            if (mIntentDispatcher != null) {
                // Only the immediate part of the launch intent is dispatched here; init dispatches
                // the deferred part later.
                mIntentDispatcher.dispatchIntent(this, intent, mIntentListener);
                mIntentDispatcher.clearPending(intent);
            }
        }

        InterstitialAdHelper.preRequestNextAd("callOnCreateMain");
    }

    private void observerRefreshMainUi() {
        EventBus.getInstance().subscribe(this, EventHub.RefreshMainUiEvent.class, event -> refreshMainFrag());
    }

    /**
     * Rebuilds the main page. The old MainFrag is removed at once and dropped; if it was showing
     * (or both fields were null), changeFragment(0) creates and shows a new one, otherwise it is
     * only created and added on the next switch to tab 0.
     */
    private void refreshMainFrag() {
        boolean isShowingMain = mCurrentFragment == mMainFrag;
        if (mMainFrag != null) {
            try {
                final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.remove(mMainFrag);
                transaction.commitNowAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mMainFrag = null;
        }
        if (isShowingMain) {
            changeFragment(0);
        } else {
            createNewMainFrag();
        }
    }

    public void changeFragment(int type) {
        changeFragment(type, null, null);
    }

    /**
     * Runs once, from the decor-view post or the 5-second fallback in updateUiSegments.
     */
    private void init(String source) {
        if (isExecuteFunctionInit) {
            Trace.d(TAG, "init has execute，from " + source);
            return;
        } else {
            isExecuteFunctionInit = true;
            Trace.i(TAG, "init，from " + source);
        }
        // Deferred intent actions run here, after the splash, unless the intent was already
        // handled.
        if (!IntentHelper.isHandled(getIntent())) {
            if (mIntentDispatcher != null) {
                mIntentDispatcher.dispatchDeferred(NewMainActivity.this, getIntent(), mIntentListener);
            }
        }

        configSlidingDrawer();

        UpgradeHelper.checkUpdate(getApplication(), false);
        IntentDispatcher.recordIntent(getIntent());
        registerEvent();
        // The cold-start chain goes through the one-key login interceptor chain when it is
        // available, otherwise straight to the boot ad.
        if (UserManager.getInstance().isOneKeyLoginAvailable(true)) {
            coldStartInterceptChain = new InterceptorChain(this);
            coldStartInterceptChain.proceed();
        } else {
            checkCachedAdList();
        }
        if (mMainFrag != null) {
            mMainFrag.initFrom("init");
        }
        // The static ready flag is set before the event is posted, so subscribers that register
        // later can still check it.
        EventHub.AppReadyEvent.ready = true;
        EventBus.getInstance().post(new EventHub.AppReadyEvent());
    }

    /**
     * Shows the next cold-start dialog: the notification permission guide (which calls back in on
     * dismiss), then a pending home popup (continued by the LiveData observer in
     * registerHomePopInfo), and finally the main-page guide overlay.
     */
    public void showNextDialogOfColdStart() {
        if (NotificationPermissionGuide.shouldShow()) {
            NotificationPermissionGuide.show(this, new NotificationPermissionDialog.Listener() {
                @Override
                public void onDismiss() {
                    showNextDialogOfColdStart();
                }

                @Override
                public void onConfirmClick() {

                }
            }, true);
        } else if (NotificationClickState.hasPendingPopup("homePage")) {
            fetchHomePopInfo();
        } else {
            showZdbGuideView(true);
        }
    }

    /**
     * Requests the "homePage" pop guide; the result arrives through the observer set up in
     * registerHomePopInfo.
     */
    private void fetchHomePopInfo() {
        if (popGuideViewModel == null) {
            popGuideViewModel = PopGuideViewModel.getInstance(this);
        }
        if (popGuideViewModel == null) {
            return;
        }
        popGuideViewModel.getPopGuide("homePage");
    }


    /**
     * Records that switchContent hid the visible locate guide on leaving MainFrag, so it can be
     * shown again when MainFrag returns.
     */
    private boolean isNeedRecoverLocateGuide;

    /**
     * Hides the current fragment and shows or adds the target, committing right away; a null
     * target or the current fragment is a no-op, and on error the current fragment stays
     * unchanged.
     */
    private synchronized void switchContent(Fragment to) {
        try {
            if (to == null || to == mCurrentFragment) {
                return;
            }

            final FragmentManager manager = getSupportFragmentManager();
            final FragmentTransaction transaction = manager.beginTransaction();
            if (mCurrentFragment != null && mCurrentFragment.isAdded()) {
                transaction.hide(mCurrentFragment);
            }
            // Runs any queued transactions first so that to.isAdded() below reflects fragments
            // added by earlier commits.
            manager.executePendingTransactions();
            if (mLocateGuideFl != null) {
                if (to instanceof MainFrag) {
                    if (isNeedRecoverLocateGuide) {
                        isNeedRecoverLocateGuide = false;
                        mLocateGuideFl.setVisibility(View.VISIBLE);
                    }
                } else if (mLocateGuideFl.getVisibility() == View.VISIBLE) {
                    isNeedRecoverLocateGuide = true;
                    mLocateGuideFl.setVisibility(View.GONE);
                }
            }
            if (to.isAdded()) {
                transaction.show(to);
            } else {
                // A fragment shown for the first time is added to fragment_container, tagged with
                // its class's simple name.
                transaction.add(R.id.fragment_container, to, to.getClass().getSimpleName());
            }
            transaction.commitNowAllowingStateLoss();
            // The status bar mode follows the newly shown fragment, and mCurrentFragment changes
            // only after the commit has succeeded.
            StatusBarUtil.setDarkMode(NewMainActivity.this, isDarkMode(to));
            mCurrentFragment = to;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The result goes to StatusBarUtil.setDarkMode: for MainFrag it depends on the
     * white-background state, and for the listed fragment types it is true, some of them only on
     * certain platforms.
     */
    private boolean isDarkMode(Fragment currentFragment) {
        if (currentFragment instanceof MainFrag) {
            return PageStateManager.getInstance().isUsingWhiteBackground();
        }
        if (currentFragment instanceof ContainerFragment
                || (!TQPlatform.isLightToolsPlatform() && currentFragment instanceof TabToolsFragment)
                || currentFragment instanceof WebViewFragment
                || (TQPlatform.isDarkFifteenDaysPlatform() && currentFragment instanceof TabFifteenDaysFragment)
                || (TQPlatform.isDarkFortyDaysPlatform() && currentFragment instanceof TabFortyDaysFragment)
        ) {
            return true;
        }
        return false;
    }

    /**
     * Returns true only when a fragment was switched in. The steps are: resolve the tab, check it
     * exists, apply the tourist restriction, stop voice, clamp the area index, lock the drawer,
     * pick or build the fragment, then select the tab and switch content.
     */
    private boolean changeFragment(int type, String tag, EventHub.ChangeFragEvent extra) {
        if (mTabManager == null) {
            return false;
        }
        TabEntity tabEntity = null;
        // The tab lookup may replace the requested type with the tab's own type and supplies the
        // TabEntity used for type-12 web tabs and tab selection.
        Pair<Integer, TabEntity> pair = mTabManager.findTabByTypeAndName(type, tag);
        if (pair != null) {
            type = pair.first;
            tabEntity = pair.second;
        }
        if (!mTabManager.isTabPresentFor(type, tabEntity)) {
            return false;
        }
        // In tourist mode only the main tab (type 0) may open; other tabs open the tourist guide
        // and select the previous tab again so the tab bar does not move.
        if (PrivacyStateManager.isTouristMode() && type != 0) {
            TouristsGuideActivity.start(tabEntity == null ? "未知tab" : (tabEntity.getTag() + "tab"));
            mTabManager.selectTabByTag(mTabManager.getSelectedTag());
            return false;
        }

        if (TQPlatform.isVoicePlatform()) {
            Trace.i("LiveWeatherVoiceManager", " NewMainActivity stop voice ");
            EventBus.getInstance().post(new EventHub.StopVoiceEvent());
        }

        Fragment fragment = null;
        int position = AreaModel.getInstance().getCurrentIndex();
        List<DBMenuArea> areaList = AreaModel.getInstance().getAreaList();
        // Example: with 3 areas and a saved index of 5, the index becomes 0 and is written back as
        // last_exit_position, so the main page never selects a missing area.
        if (areaList != null && areaList.size() != 0) {
            if (position > (areaList.size() - 1)) {
                position = 0;
                PreferenceStore.getInstance().saveInt("last_exit_position", position);
            }
            AreaModel.getInstance().setCurrentIndex(position);
        }
        disableDrawerDraggableForNonMainPage(type);
        switch (type) {
            case 0:
                // A missing MainFrag is created here and an existing one is refreshed;
                // setSelection runs only if MainFrag is already on screen, since a new one has not
                // been added yet.
                if (mMainFrag == null) {
                    createNewMainFrag();
                } else {
                    mMainFrag.refreshOnSwitch();
                }

                if (mCurrentFragment == mMainFrag) {
                    mMainFrag.setSelection(position);
                }

                NewsHelper.updateStatusHeight(1);
                fragment = mMainFrag;
                break;
            case 3:
                // Status height 2 is used for the news tab and 1 for the main tab.
                NewsHelper.updateStatusHeight(2);
                if (mNewsFragment == null) {
                    mNewsFragment = NewsHelper.createNewsFragment(SdkConfigHolder.getInstance().get2345NewsFeedTabMediaId());
                }
                if (TQPlatform.isDarkFifteenDaysPlatform()) {
                    ((ContainerFragment) mNewsFragment).showReadGuideView();
                }
                fragment = mNewsFragment;
                break;
            case 6:
                if (mFiftyDaysFragment == null) {
                    mFiftyDaysFragment = TabFifteenDaysFragment.newInstance(true);
                }
                fragment = mFiftyDaysFragment;
                break;
            case 7:
                if (mFortyDaysFragment == null) {
                    mFortyDaysFragment = TabFortyDaysFragment.newInstance(true);
                }
                fragment = mFortyDaysFragment;
                break;
            case 8:
                if (mToolsFragment == null) {
                    mToolsFragment = TabToolsFragment.newInstance();
                }
                fragment = mToolsFragment;
                break;
            case 12:
                // A web tab needs both a tag and a URL; without them nothing changes and false is
                // returned.
                if (tabEntity == null || TextUtils.isEmpty(tabEntity.getTag()) || TextUtils.isEmpty(tabEntity.getUrl())) {
                    return false;
                }
                String url = tabEntity.getUrl();
                // A weather-map URL opens as a web page instead of a tab, and the previous tab is
                // selected again.
                if (H5Urls.isWeatherMapUrl(url)) {
                    HomeTracker.trackToWeatherMapNormalClick();
                    PageRouter.openWebPage(this, H5Urls.sceneMapUrlType1() + "&cityid=TQW_CITYID&citytype=TQW_CITYTYPE");
                    mTabManager.selectTabByTag(mTabManager.getSelectedTag());
                    return false;
                }
                String webTag = tabEntity.getTag();
                if (mWebviewFragmentMaps == null) {
                    mWebviewFragmentMaps = new HashMap<>();
                }
                if (mWebviewFragmentMaps.containsKey(webTag)) {
                    fragment = mWebviewFragmentMaps.get(webTag);
                } else {
                    // newInstanceOrNull may give null, in which case nothing is cached and the
                    // null fragment makes the method return false below.
                    WebViewFragment webViewFragment = WebViewFragment.newInstanceOrNull(url);
                    if (webViewFragment != null) {
                        mWebviewFragmentMaps.put(webTag, webViewFragment);
                        fragment = webViewFragment;
                    }
                }
                break;
            case 13:
                if (mAqiFragment == null) {
                    mAqiFragment = AQIFragment.newInstance(4);
                }
                fragment = mAqiFragment;
                break;
            case 16:
                if (mSettingFragment == null) {
                    Bundle bundle = ConfigProvider.newBundleBuilder()
                            .putBoolean("should_hide_back_button_key", true).build();

                    mSettingFragment = SettingFragment.newInstance(bundle);
                }
                fragment = mSettingFragment;
                break;
            case 17:
                // Voice-play pages are rebuilt on every switch: the previous instance is removed
                // from the FragmentManager before a new one with a fresh bundle replaces it.
                if (mWeatherVoicePlayFragment != null) {
                    removeFragment(mWeatherVoicePlayFragment);
                    mWeatherVoicePlayFragment = null;
                }
                Bundle bundle2 = ConfigProvider.newBundleBuilder()
                        .putString("smart_voice_play_type", "smart_voice_play").build();
                fragment = SmartVoicePlayFragment.newInstance(bundle2);
                mWeatherVoicePlayFragment = fragment;
                break;
            case 18:
                if (mAroundWeatherVoicePlayFragment != null) {
                    removeFragment(mAroundWeatherVoicePlayFragment);
                    mAroundWeatherVoicePlayFragment = null;
                }
                Bundle bundle3 = ConfigProvider.newBundleBuilder()
                        .putString("smart_voice_play_type", "around_smart_voice_play").build();
                fragment = SmartVoicePlayFragment.newInstance(bundle3);
                mAroundWeatherVoicePlayFragment = fragment;
                break;
            case 19://实况天气
                // A new live weather page is built for the current area on every switch; with no
                // current area the previous instance is reused, or false is returned if there is
                // none.
                DBMenuArea dbMenuArea = AreaModel.getInstance().getCurrentArea();
                if (dbMenuArea != null) {
                    Bundle liveWeatherBundle = ConfigProvider.newBundleBuilder()
                            .putString("area_id", dbMenuArea.getAreaId())
                            .putBoolean("show_back_arrow", false).build();

                    mLiveWeatherFragment = LiveWeatherFragment.newInstance(liveWeatherBundle);
                }
                fragment = mLiveWeatherFragment;
                break;
            case 23:
                if (mEarthquakeFragment == null) {
                    mEarthquakeFragment = WebViewFragment.newInstance(H5Urls.EARTHQUAKE_URL);
                }
                fragment = mEarthquakeFragment;
                break;
            case 22:
                if (mCalendarFragment == null) {
                    mCalendarFragment = WebViewFragment.newInstance(H5Urls.CALENDAR_URL);
                }
                fragment = mCalendarFragment;
                break;
            case 21:
                if (mMemberFragment == null) {
                    mMemberFragment = WebViewFragment.newInstance(H5Urls.vipUrlForPosition("tab"));
                }
                fragment = mMemberFragment;
                break;
            default:
                break;
        }
        // Unknown types reach here with no fragment and change nothing.
        if (fragment == null) {
            return false;
        }
        try {
            // Extra data from a ChangeFragEvent reaches only BaseHomeFragment pages.
            if (fragment instanceof BaseHomeFragment) {
                ((BaseHomeFragment) fragment).applyPageExtra(extra);
            }
            if (!mHomeFragmentList.contains(fragment)) {
                mHomeFragmentList.add(fragment);
            }
            currentTabType = type;
            mTabManager.selectTab(type, tabEntity);
            switchContent(fragment);
            TabManager.onTabClicked(tabEntity);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Locate state is reset unless the launch intent names a redirect city; the new MainFrag is
     * added later by switchContent, and the tab guides are set up again for it.
     */
    private void createNewMainFrag() {
        if (TextUtils.isEmpty(getIntent().getStringExtra("redirect_city_id"))) {
            AreaModel.getInstance().resetLocateState();
        }
        mMainFrag = new MainFrag();
        setTabTrumpetGuide();
        setTabMapGuide();
        AreaModel.getInstance().loadAreas(AppContextHolder.getContext());
    }

    /**
     * Only the main tab (type 0) lets the drawer be dragged open; every other type locks it
     * closed.
     */
    private void disableDrawerDraggableForNonMainPage(int position) {
        if (position == 0) {
            unlockDrawerDragEvent();
        } else {
            lockDrawerDragEvent();
        }
    }

    /**
     * Shows the guide overlay on MainFrag's header only when the main page is current, the drawer
     * is not even partly visible, the activity is visible and the page state is 0.
     */
    public void showZdbGuideView(boolean forceDelay) {
        if (mCurrentFragment != null && mCurrentFragment instanceof MainFrag) {
            if (!isDrawerVisible() && sIsVisible && ((MainFrag) mCurrentFragment).getPageState() == 0) {
                View view = ((MainFrag) mCurrentFragment).getHeaderView();
                if (view != null) {
                    GuideOverlay.show(this, view, forceDelay);
                }
            }
        }
    }

    /**
     * Callbacks from IntentDispatcher that turn intent contents into tab switches, location
     * refreshes and voice playback.
     */
    private IntentDispatcher.IntentListener mIntentListener = new IntentDispatcher.IntentListener() {
        @Override
        public void notifyAfterChooseCity() {
            // The drawer closes 800 ms after a city is chosen, while updateUiSegments runs at
            // once.
            handlerPostDelayed(() -> closeDrawer(true), 800);
            updateUiSegments();
        }

        @Override
        public void jumpToHomePageTab(int type) {
            changeFragment(type);
        }

        @Override
        public void jumpToHomePageTab(int type, String tag, EventHub.ChangeFragEvent extra) {
            changeFragment(type, tag, extra);
        }

        @Override
        public void handleAutoLocationFromSideMenu(boolean fromSideMenu) {
            // Location is refreshed only for requests from the side menu while MainFrag is on
            // screen.
            if (fromSideMenu && mMainFrag != null && mCurrentFragment == mMainFrag) {
                mMainFrag.refreshLocation();
            }
        }

        @Override
        public void playWeatherVoice() {
            if (mMainFrag != null) {
                mMainFrag.playWeatherVoice();
            }
        }
    };

    /**
     * Clears fullscreen and, once per instance, starts the post-splash work; the area check comes
     * before the flag so a redirect does not use up the single run.
     */
    private void updateUiSegments() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (MainPresenter.needsAreaSetup(this)) {
            MainPresenter.openCityPageDefault(this);
            return;
        }
        if (isExecuteUpdateUiSegments) {
            Trace.d(TAG, "updateUiSegments has execute");
            return;
        } else {
            Trace.i(TAG, "updateUiSegments execute");
            isExecuteUpdateUiSegments = true;
        }
        // 5s兜底保护
        Observable.timer(5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> init("protect"));
        getWindow().getDecorView().post(() -> init("normal"));
        new StartupChain(this).proceed();
        // After-page tasks are delayed by 3 seconds (3000 ms); onInterceptPageCreate cancels any
        // still pending when a new page is created.
        AfterPageTasks.scheduleDelayed(TimeUnit.SECONDS.toMillis(3));
        AreaReporter.reportAreas();
    }

    @Override
    public void updateAreaCities() {
        try {
            if (mMainFrag != null) {
                mMainFrag.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void closeDrawer(boolean animate) {
        // Like openDrawer, this needs mDrawerLayout to be bound, unlike isDrawerOpen and
        // isDrawerVisible, which check for null.
        if (mDrawerLayout.isDrawerOpen(mSlidingContainer)) {
            mDrawerLayout.closeDrawer(mSlidingContainer, animate);
        }
    }

    public boolean isDrawerOpen() {
        return mDrawerLayout != null
                && mSlidingContainer != null
                && mDrawerLayout.isDrawerOpen(mSlidingContainer);
    }

    /**
     * Unlike isDrawerOpen, this is also true while the drawer is partly slid out.
     */
    public boolean isDrawerVisible() {
        return mDrawerLayout != null
                && mSlidingContainer != null
                && mDrawerLayout.isDrawerVisible(mSlidingContainer);
    }

    /**
     * 当前是否显示主页面fragment
     */
    public boolean isShowingMainFrag() {
        return mCurrentFragment != null && mCurrentFragment instanceof MainFrag;
    }

    /**
     * Back order: MainFrag's own handling, then closing the drawer, then returning to the main tab
     * from any other tab, and finally the double-press exit.
     */
    public void onPressedBack() {
        if (mMainFrag != null
                && mMainFrag == mCurrentFragment
                && mMainFrag.isAdded()
                && !mMainFrag.isDetached()
                && !mMainFrag.isRemoving()) {
            if (mMainFrag.handleBackPress()) {
                return;
            }
        }
        if (mDrawerLayout.isDrawerOpen(mSlidingContainer)) {
            mDrawerLayout.closeDrawer(mSlidingContainer);
            return;
        }
        if (mCurrentFragment == null) {
            return;
        }
        if (mCurrentFragment != mMainFrag) {
            changeFragment(0);
            return;
        }
        exitBy2Click();
    }

    /**
     * Every splash callback calls callOnCreateMain, whose flag makes only the first one build the
     * tabs; present, failed and overtime only update the show state.
     */
    @Override
    public void onSplashAdPresent() {
        LaunchSpeedHelper.recordEvent("onSplashAdPresent");
        callOnCreateMain("onSplashAdPresent");
        updateSplashAdShowState(true);
    }

    @Override
    public void onSplashAdFailed() {
        LaunchSpeedHelper.recordEvent("onSplashAdFailed");
        callOnCreateMain("onSplashAdFailed");
        updateSplashAdShowState(false);
    }

    @Override
    public void onSplashAdHide() {
        // Hide and destroy both go on to updateUiSegments; its own flag keeps the work from
        // running twice.
        LaunchSpeedHelper.recordEvent("onSplashAdHide");
        callOnCreateMain("onSplashAdHide");
        updateSplashAdShowState(false);
        updateUiSegments();
    }

    @Override
    public void onSplashDestroy() {
        LaunchSpeedHelper.recordEvent("onSplashDestroy");
        // The splash video is hidden and the ad controller destroyed before the home UI is built.
        hideVideoGuide();


        if (mSplashAdManager != null) {
            mSplashAdManager.destroy();
        }
        callOnCreateMain("onSplashDestroy");
        updateUiSegments();
    }

    @Override
    public void onSplashAdOverTime() {
        LaunchSpeedHelper.recordEvent("onSplashAdOverTime");
        callOnCreateMain("onSplashAdOverTime");
        updateSplashAdShowState(false);
    }

    /**
     * postValue delivers the latest show state to observers on the main thread; the view model is
     * fetched lazily and skipped if unavailable.
     */
    private void updateSplashAdShowState(boolean isShow) {
        if (mSplashAdViewModel == null) {
            mSplashAdViewModel = SplashAdViewModel.getInstance(this);
        }
        if (mSplashAdViewModel != null) {
            mSplashAdViewModel.getShowingLiveData().postValue(isShow);
        }
    }

    public void lockDrawerDragEvent() {
        if (mDrawerLayout != null) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    public void unlockDrawerDragEvent() {
        if (mDrawerLayout != null) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    /**
     * Builds a fresh tab layout and binds a new TabManager to it; it also subscribes to config
     * updates (refresh in place) and rebuild requests (tear down and rebuild).
     */
    private void initTabManager() {
        TttqServiceBridge.resetPigg();
        setTabLayout();
        EventBus.getInstance().subscribe(this, EventHub.TabConfigEvent.class, event -> {
            if (event == null) {
                return;
            }
            // Tabs are refreshed only if the new config actually differs from the current tab
            // data.
            if (mTabManager != null && mTabManager.isTabDataChanged(event.getTabs())) {
                mTabManager.refreshTabs(this::changeFragment);
                Trace.config("有配置更新，已应用新TAB配置并刷新:" + event.getTabs());
            }
        });
        EventBus.getInstance().subscribe(this, EventHub.TabRebuildEvent.class, event -> {
            // A rebuild replaces the layout and manager, removes every shown fragment, drops the
            // cached references, and then registers the listener again before refreshing the tabs.
            setTabLayout();
            mTabManager = new TabManager(this, mMainTabLayout);
            for (Fragment f : mHomeFragmentList) {
                if (f != null) {
                    try {
                        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.remove(f);
                        transaction.commitNowAllowingStateLoss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            setAllFragmentObjectNull();
            mHomeFragmentList.clear();
            registerTabSelectListener();
            mTabManager.refreshTabs(this::changeFragment);
            setTabTrumpetGuide();
            setTabMapGuide();
        });
        mTabManager = new TabManager(this, mMainTabLayout);
        registerTabSelectListener();
        Trace.launch("initTabManager end --");
    }

    /**
     * Drops every cached tab fragment reference, including the per-tag web view map, so the next
     * changeFragment builds new instances; removing them from the FragmentManager is left to the
     * caller.
     */
    private void setAllFragmentObjectNull() {
        if (mMainFrag != null) {
            mMainFrag = null;
        }
        if (mNewsFragment != null) {
            mNewsFragment = null;
        }
        if (mFortyDaysFragment != null) {
            mFortyDaysFragment = null;
        }
        if (mFiftyDaysFragment != null) {
            mFiftyDaysFragment = null;
        }
        if (mToolsFragment != null) {
            mToolsFragment = null;
        }
        if (mAqiFragment != null) {
            mAqiFragment = null;
        }
        if (mSettingFragment != null) {
            mSettingFragment = null;
        }
        if (mLiveWeatherFragment != null) {
            mLiveWeatherFragment = null;
        }
        if (mWeatherVoicePlayFragment != null) {
            mWeatherVoicePlayFragment = null;
        }
        if (mAroundWeatherVoicePlayFragment != null) {
            mAroundWeatherVoicePlayFragment = null;
        }
        mEarthquakeFragment = null;
        mCalendarFragment = null;
        mMemberFragment = null;
        mWebviewFragmentMaps = null;
    }

    /**
     * Tab taps switch by the tab's own type and tag; in custom tab mode the trumpet and map guides
     * are first rebound to the selected tab, and reselection does nothing.
     */
    public void registerTabSelectListener() {
        if (mTabManager != null) {
            mTabManager.setTabListener(new TabManager.OnTabListener() {

                @Override
                public void onTabSelect(TabEntity tabEntity) {
                    if (tabEntity == null) {
                        return;
                    }
                    if (TabManager.isCustomTabMode()) {
                        TrumpetGuideHelper.bind(mTabTrumpetGuideView, tabEntity);
                        TabMapGuideHelper.bind(mTabMapGuideView, tabEntity);
                    }
                    changeFragment(tabEntity.getType(), tabEntity.getTag(), null);
                }

                @Override
                public void onTabReselect(TabEntity tabEntity) {
                }

            });
        }
    }


    /**
     * True only when a fragment is current, it is not the user web page, the drawer is not visible
     * and the activity is visible.
     */
    public boolean canShowMemberDialog() {
        return mCurrentFragment != null && !(mCurrentFragment instanceof UserWebViewFragment)
                && !isDrawerVisible() && sIsVisible;
    }

    /**
     * Acts only on the voice platform once the tab indicator exists; the delay is passed through
     * unchanged (5 from handleBootAd, 1 from the guide event).
     */
    public void executeIpGuideAfterScreenAd(int delayTime) {
        if (TQPlatform.isVoicePlatform() && mTabManager != null && mTabManager.getTabIndicator() != null) {
            Trace.i(TAG, "executeIpGuideAfterScreenAd() ... ");
            mTabManager.getTabIndicator().showIpGuide(delayTime);
        }
    }

    /**
     * Replaces any previous tab layout and sets the content container's bottom margin to 0 when it
     * uses RelativeLayout params.
     */
    private void setTabLayout() {
        if (mInnerTabContainerFl == null) return;
        mInnerTabContainerFl.removeAllViews();
        mMainTabLayout = new HomeTabLayout(this);
        mInnerTabContainerFl.addView(mMainTabLayout);
        if (mMainContainer.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relativeLayout = ((RelativeLayout.LayoutParams) mMainContainer.getLayoutParams());
            relativeLayout.bottomMargin = 0;
            mMainContainer.setLayoutParams(relativeLayout);
        }
    }

    /**
     * Any existing trumpet guide is hidden before a new one is created, so at most one is driven
     * at a time; tapping it switches to the default weather voice-play tab.
     */
    private void setTabTrumpetGuide() {
        boolean showTabGuide = TabManager.isCustomTabMode() && GuideStateHelper.shouldShowTrumpetGuide();
        if (showTabGuide) {
            hideTabTrumpetGuide(false);
            mTabTrumpetGuideView = TrumpetGuideHelper.create(mTabGuideFl);
            mTabTrumpetGuideView.setOnTrumpetGuideClickListener(() -> {
                HomeTracker.trackSmartVideoGuideClick();
                TabEntity tabEntity = DTOTab.SupportType.weatherVoicePlay.getDefaultTabEntity();
                TrumpetGuideHelper.bind(mTabTrumpetGuideView, tabEntity);
                changeFragment(tabEntity.getType(), tabEntity.getTag(), null);
            });
        } else {
            hideTabTrumpetGuide(false);
        }
    }

    /**
     * Same pattern as the trumpet guide, but it applies when the tab order is swapped and the map
     * guide is due, and tapping it opens the default H5 tab.
     */
    private void setTabMapGuide() {
        boolean showTabGuide = TabManager.isTabOrderSwapped() && GuideStateHelper.shouldShowMapGuide();
        if (showTabGuide) {
            hideTabMapGuide(false);
            mTabMapGuideView = TabMapGuideHelper.create(mTabGuideFl);
            mTabMapGuideView.setOnTabMapGuideClickListener(() -> {
                HomeTracker.trackToWeatherMapGuideClick();
                TabEntity tabEntity = DTOTab.SupportType.h5.getDefaultTabEntity();
                TabMapGuideHelper.bind(mTabMapGuideView, tabEntity);
                changeFragment(tabEntity.getType(), tabEntity.getTag(), null);
            });
        } else {
            hideTabMapGuide(false);
        }
    }

    /**
     * fromSwitch picks the scroll-style hide animation instead of the plain hide; with no guide
     * view created, nothing happens.
     */
    public void hideTabTrumpetGuide(boolean fromSwitch) {
        if (mTabTrumpetGuideView != null) {
            if (fromSwitch) {
                TrumpetGuideHelper.hideOnScroll(mTabTrumpetGuideView, false);
            } else {
                TrumpetGuideHelper.hide(mTabTrumpetGuideView, false);
            }
        }
    }

    public void hideTabMapGuide(boolean fromSwitch) {
        if (mTabMapGuideView != null) {
            if (fromSwitch) {
                TabMapGuideHelper.hideOnScroll(mTabMapGuideView, false);
            } else {
                TabMapGuideHelper.hide(mTabMapGuideView, false);
            }
        }
    }



    public TabManager getTabManager() {
        return mTabManager;
    }
}
