/*
 * Runs a first-run city picker that recommends areas from the device's IP address or GPS fix,
 * offers city search, and opens the main screen once an area is picked. Startup either shows a
 * new-user locate guide or asks the server for the IP-derived area at once. That area is resolved
 * against the local area database on an IO thread and becomes a precise district or town grid
 * (list state 1) or a popular-city fallback grid (state 2). Search picks, location results, IP
 * results and the click-to-add banner lead to navigateToMain, mostly after AreaModel.addArea
 * accepts the area. Fields such as areaInfoByIp, menuArea, areaLevel, listType and requestLocked
 * carry state between these asynchronous paths, and onDestroy cancels every outstanding
 * subscription and location request.
 */
package com.zalrevio.homepage.city.recommend;

import app.core.config.launch.ActivityLauncher;
import app.core.common.base.EventBus;
import lib.core.common.log.LogFormatter;
import app.analytics.LogUtils;
import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;
import analytics.umeng.UmengHelper;
import app.core.common.utils.CollectionUtils;
import app.core.common.utils.StringUtils;
import common.core.base.utils.DensityUtils;
import common.core.base.utils.StatusBarUtil;
import common.core.base.utils.ToastUtils2;
import app.core.config.util.AppContext;
import weather.base.core.utils.KeyboardUtils;
import weather.base.core.utils.GpsSettingsHelper;
import app.core.config.util.ClickUtils;
import app.core.config.context.AppContextHolder;
import app.core.base.http.ApiSubscriber;
import app.base.common.storage.prefs.PreferenceStore;
import app.base.area.db.label.AreaIdLabelResolver;
import app.core.data.city.provider.DefaultCityProvider;
import permission.core.PermissionNames;
import ads.config.AppConfigManager;
import app.request.api.RequestApiFactory;
import weather.app.home.city.search.model.SearchCityModel;
import area.menu.AreaItem;
import area.menu.AreaMenuBuilder;
import weather.app.home.city.select.model.AreaLabelItem;
import weather.app.home.city.AreaValidator;
import weather.app.home.city.statistics.CityChosenEvent;
import weather.app.home.city.statistics.SelectCityTracker;
import weather.app.permission.dialog.PermissionDialogHelper;
import app.locate.search.TipSearch;
import app.locate.permission.LocationUtils;
import app.locate.result.LocationOptions;
import app.locate.result.LocationResult;
import app.locate.result.EmptyLocationCallback;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.melvinex.core.framework.BaseActivity;
import com.melvinex.core.framework.DTOBaseModel;
import com.melvinex.core.platform.TQPlatform;
import com.melvinex.core.utils.Trace;
import com.melvinex.repository.db.model.BaseSearchModel;
import com.melvinex.repository.db.model.DBChinaCounty;
import com.melvinex.repository.db.model.DBMenuArea;
import com.melvinex.repository.db.model.DBSearchModel;
import com.galdetix.epermission.EPermission;
import com.zalrevio.R;
import com.zalrevio.activity.NewMainActivity;
import com.zalrevio.data.remote.model.DTOAreaInfoByIp;
import com.zalrevio.event.EventHub;
import com.zalrevio.homepage.PageStateManager;
import com.zalrevio.homepage.city.SelectCityActivity;
import com.zalrevio.homepage.city.SelectCitySpaceDecoration;
import com.zalrevio.homepage.city.SelectCityViewModel;
import com.zalrevio.homepage.city.search.adapter.SearchCityAdapter;
import com.zalrevio.homepage.city.select.SelectCityAdapter;
import com.zalrevio.homepage.locateGuide.OppoNewUserLocateManager;
import com.zalrevio.homepage.model.AreaModel;
import com.zalrevio.privacy.PrivacyStateManager;
import com.zalrevio.sdkmanager.permission.PermissionManager;
import com.zalrevio.sdkmanager.permission.PermissionType;
import com.zalrevio.utils.LocationPreConditionHelper;
import com.zalrevio.view.LocationServiceDialog;
import com.talrelin.locate.manager.LocationManager;
import com.talrelin.locate.model.DTOAreaInfoByName;
import com.talrelin.locate.model.GaodeSearchModel;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener only for the views of the inflated new-user guide; the other
 * controls are wired through ButterKnife annotations.
 */
public class SelectRecommendCityActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Boolean intent extra read in onHandleArguments; when true, performDataRequest starts a
     * guide-style location request at once, whether or not the guide is shown.
     */
    public static final String AUTO_LOCATION_EXTRA_KEY = "auto_location_extra_key";

    /**
     * Banner text prefix, followed by the IP area's names in state 1 and by the IP area plus the
     * picked grid item after a grid click.
     */
    private static final String CLICK_TO_ENTER_PREFIX = "点击进入：";

    @BindView(R.id.status_bar)
    public View mStatusBarView;

    @BindView(R.id.ll_select_city_search_container)
    public LinearLayout mLlSelectCitySearchContainer;

    //搜索状态下的页面视图
    @BindView(R.id.ll_search_city_container)
    public LinearLayout mLlSearchCityContainer;
    @BindView(R.id.et_search_city)
    public EditText mEtSearchCity;
    @BindView(R.id.iv_search_city_del)
    public ImageView mIvSearchCityDel;
    @BindView(R.id.rv_search_city)
    public RecyclerView mRvSearchCity;
    @BindView(R.id.tv_search_city_tip)
    public TextView mTvSearchCityTip;
    @BindView(R.id.tv_search_city_no_result)
    public TextView mTvSearchCityNoResult;
    @BindView(R.id.tv_search_city_cancel)
    public TextView mTvSearchCityCancel;

    //非搜索下的页面视图
    @BindView(R.id.ll_select_city_container)
    public LinearLayout mLlSelectCityContainer;
    @BindView(R.id.ll_click_to_add_container)
    public LinearLayout mLlClickToAddContainer;
    @BindView(R.id.iv_click_to_add_img)
    public ImageView mClickToAddImg;
    @BindView(R.id.tv_click_to_add_text)
    public TextView mTvClickToAddText;
    @BindView(R.id.tv_select_city_label)
    public TextView mTvSelectCityLabel;

    //内容视图对应的列表
    @BindView(R.id.rv_select_city)
    public RecyclerView mRvSelectCity;

    @BindView(R.id.select_city_empty_layout)
    public View mSelectCityEmptyLayout;
    @BindView(R.id.tv_select_city_title)
    public TextView mTvSelectCityTitle;

    /**
     * Column count of the select grid. setupSelectGrid sets it to 4 for the popular-city fallback
     * and 3 for precise results, and both the span lookup and the label insertion arithmetic read
     * it.
     */
    private int spanCount = 3;

    /**
     * Area that the click-to-add banner adds in state 1; set from the resolved county of the IP
     * result or from the last enabled grid item clicked.
     */
    private DBMenuArea menuArea;
    /**
     * Last IP lookup result, written on the IO thread by queryCitiesForIp. Most readers guard it
     * with DTOBaseModel.isValidate; state 1 is entered only after a precise result, so
     * updateListState reads it without a check.
     */
    private DTOAreaInfoByIp areaInfoByIp;
    private SelectCityViewModel viewModel;
    private SearchCityAdapter searchCityAdapter;
    private SelectCityAdapter selectCityAdapter;

    /**
     * Position of the clicked grid item and of the label item inserted after its row; -1 in both
     * means no label is currently in the adapter.
     */
    private int insertStartPosition = -1;
    private int insertEndPosition = -1;

    /**
     * While true, the search bar, banner, grid and search-result clicks are ignored. It starts
     * from PermissionManager.policyGuideShown and is cleared at the end of performDataRequest and
     * when a permission request completes.
     */
    private boolean requestLocked = false;

    /**
     * Level reported in banner click tracking; -1 marks it unknown and suppresses the
     * choseCityButton1 event.
     */
    private int areaLevel = -1;

    /**
     * Each handle is kept so onDestroy can dispose it; searchDisposable is also disposed on every
     * new keystroke so stale searches stop.
     */
    private Disposable searchDisposable, areaLocateDisposable, ipRequestDisposable;

    private AnimatorSet guideAnimatorSet;

    /**
     * Handle of the location request in flight; requestLocation cancels the previous one before
     * starting another, so at most one callback set is live.
     */
    private LocationManager.LocationControl locationControl;
    /**
     * Makes trackSearchStart fire only once per activity instance, on the first non-blank input.
     */
    private boolean searchTracked;

    /**
     * -10000 is the value navigateToMain treats as no tab type, so the main_tab_type extra is left
     * out while this field keeps its initial value.
     */
    private int defaultTabType = -10000;
    /**
     * Mirrors the last updateListState call: 0 locating, 1 precise recommendation, 2 popular
     * cities. The banner click branches on it.
     */
    private int listType = 0;
    /**
     * Gate for checkLocationOnResume; while false, resuming the activity starts no location retry.
     */
    private boolean locationRetryEnabled = false;
    private boolean autoLocateOnStart = false;

    @BindView(R.id.ll_new_user_guide_locate_container)
    public ViewStub mLlNewUserLocateGuideContainer;
    /**
     * Views inside the inflated guide layout, null until inflateLocateGuide runs; every use
     * null-checks them because a layout may lack one.
     */
    public View shadowView1, shadowView2, locateLayout, locateIcon, locateSearchContainer;
    public View locateTipsView;

    /**
     * Wall-clock time of the previous unconfirmed back press in ms; 0 means none is pending.
     */
    private long lastBackPressTime = 0;


    @Override
    public int provideContentView() {
        return R.layout.activity_select_recommend_city;
    }

    @Override
    public void onHandleArguments(@NonNull Bundle arguments) {
        super.onHandleArguments(arguments);
        // Guards against a null bundle even though the parameter is annotated non-null; the flag
        // then stays false.
        if (null != arguments) {
            autoLocateOnStart = arguments.getBoolean(AUTO_LOCATION_EXTRA_KEY, false);
        }
    }

    @Override
    public void onViewInitialized() {
        initStatusBar();

        // Locks clicks until performDataRequest finishes its setup, so nothing is chosen before
        // the first data request starts.
        requestLocked = PermissionManager.policyGuideShown;

        // Starts in the locating state with a spinning icon; the grid stays hidden until an IP
        // result is applied.
        updateListState(0);
        initSelectCityView();
        initSearchView();
        // Runs last so the area-name observer and event subscription are attached after the
        // adapters exist.
        initViewModel();
    }

    @Override
    public void performDataRequest() {

        // The same preference key is set true in onPermissionRequestComplete for guide-started
        // requests, so the guide shows until the user has answered the location permission prompt
        // once.
        boolean hasSeenNewUserLocateGuide = PreferenceStore.getInstance().getBoolean("add_city_new_user_locate_guide", false);

        if (hasSeenNewUserLocateGuide) {
            // The ViewStub is never inflated on this path; hiding it keeps it out of the layout.
            mLlNewUserLocateGuideContainer.setVisibility(View.GONE);
            // false means the result fills the recommendation grid instead of opening the main
            // screen.
            requestIpLocate(false);
        } else {
            inflateLocateGuide();
            // Any of these screen classes gets fixed guide sizing with the shadows hidden; only
            // screens matching none of them get the pulse animation.
            if (TQPlatform.isPad() || TQPlatform.isFoldable() || TQPlatform.isLandscape() || TQPlatform.isFoldedScreen()
                    || TQPlatform.isLargeScreen() || TQPlatform.isMidScreen() || TQPlatform.isSmallScreen() || TQPlatform.isMiniScreen()) {
                adjustGuideLayout();
            } else {
                startGuideAnimation();
            }

            SelectCityTracker.trackGuideShow();
        }

        // Passes startedByGuide true, so a failed fix falls back to requestIpLocate(true) and the
        // guide preference gets saved after the permission prompt.
        if (autoLocateOnStart) {
            requestLocation(LocationManager.buildLocationOnlyRequest(), true);
        }

        // Unlocks clicks now that the initial requests have been issued; results arrive later,
        // asynchronously.
        requestLocked = false;
    }

    private void initStatusBar() {
        // Makes the status bar transparent with dark icons and pads the placeholder view by the
        // status bar height.
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.adjustTopPadding(mStatusBarView);
        StatusBarUtil.setLightStatusBar(this, true);
    }

    private void adjustGuideLayout() {

        // Checks run in order and the first match wins, so a pad that also reports landscape gets
        // pad sizing. Every listed class uses a vertical bias of 0.7; only the final branch uses
        // 0.75.
        if (null != locateIcon) {
            ConstraintLayout.LayoutParams layoutParam = (ConstraintLayout.LayoutParams) locateIcon.getLayoutParams();
            if (null != layoutParam) {
                if (TQPlatform.isPad()) {
                    layoutParam.width = DensityUtils.dp(312);
                    layoutParam.height = DensityUtils.dp(244);
                    layoutParam.verticalBias = 0.7f;
                } else if (TQPlatform.isLandscape() || TQPlatform.isFoldedScreen()) {
                    layoutParam.width = DensityUtils.dp(170);
                    layoutParam.height = DensityUtils.dp(148);
                    layoutParam.verticalBias = 0.7f;
                } else if (TQPlatform.isLargeScreen()) {
                    layoutParam.width = DensityUtils.dp(184);
                    layoutParam.height = DensityUtils.dp(162);
                    layoutParam.verticalBias = 0.7f;
                } else if (TQPlatform.isMidScreen()) {
                    layoutParam.width = DensityUtils.dp(175);
                    layoutParam.height = DensityUtils.dp(168);
                    layoutParam.verticalBias = 0.7f;
                } else if (TQPlatform.isSmallScreen()) {
                    layoutParam.width = DensityUtils.dp(200);
                    layoutParam.height = DensityUtils.dp(178);
                    layoutParam.verticalBias = 0.7f;
                } else if (TQPlatform.isMiniScreen()) {
                    layoutParam.width = DensityUtils.dp(200);
                    layoutParam.height = DensityUtils.dp(190);
                    layoutParam.verticalBias = 0.7f;
                } else {
                    layoutParam.width = DensityUtils.dp(238);
                    layoutParam.height = DensityUtils.dp(196);
                    layoutParam.verticalBias = 0.75f;
                }
            }
        }

        // The pulse shadows are hidden here because this sizing path never animates them.
        if (null != shadowView1) {
            shadowView1.setVisibility(View.GONE);
        }

        if (null != shadowView2) {
            shadowView2.setVisibility(View.GONE);
        }
    }

    private void inflateLocateGuide() {

        // A ViewStub can be inflated only once, and this method is called only from the
        // unseen-guide branch of performDataRequest. After inflation, setVisibility on the stub is
        // forwarded to the inflated view, which is how onClick later hides the guide.
        if (null != mLlNewUserLocateGuideContainer) {
            mLlNewUserLocateGuideContainer.setLayoutResource(R.layout.select_recommend_city_user_guide_layout);
            mLlNewUserLocateGuideContainer.inflate();
        }

        if (null == mLlNewUserLocateGuideContainer) {
            return;
        }
        mLlNewUserLocateGuideContainer.setVisibility(View.VISIBLE);

        // Looked up on the whole activity after inflation; any of them may be null if the layout
        // lacks that id.
        shadowView1 = findViewById(R.id.iv_new_user_guide_locate_shadow1);
        shadowView2 = findViewById(R.id.iv_new_user_guide_locate_shadow2);
        locateSearchContainer = findViewById(R.id.ll_new_user_guide_locate_search_container);
        locateLayout = findViewById(R.id.cl_new_user_guide_locate_layout);
        locateIcon = findViewById(R.id.iv_new_user_guide_locate_icon);
        locateTipsView = findViewById(R.id.tv_new_user_guide_locate_tips);

        // All four guide views route to this activity's onClick, which switches on their ids.
        if (null != locateSearchContainer) {
            locateSearchContainer.setOnClickListener(this);
        }
        if (null != locateLayout) {
            locateLayout.setOnClickListener(this);
        }
        if (null != locateIcon) {
            locateIcon.setOnClickListener(this);
        }
        if (null != locateTipsView) {
            locateTipsView.setOnClickListener(this);
        }
    }

    private void initViewModel() {
        // Subscription is removed by EventBus.unregister in onDestroy.
        EventBus.getDefault().subscribe(this, CityChosenEvent.class, event -> onCityChosenEvent(event));
        registerFinishWhenBroadcast(SelectRecommendCityActivity.class);

        // Observes the view model's area-name data with the activity lifecycle; values arriving
        // there are handled in onAreaNameSelected.
        viewModel = SelectCityViewModel.getInstance(this);
        if (null != viewModel && null != viewModel.getAreaNameData()) {
            viewModel.getAreaNameData().observe(this, name -> onAreaNameSelected(name));
        }
    }

    private void initSearchView() {
        // Search results use a single-column list; item clicks go to onSearchItemClick.
        searchCityAdapter = new SearchCityAdapter();

        mRvSearchCity.setLayoutManager(new LinearLayoutManager(this));
        mRvSearchCity.setAdapter(searchCityAdapter);
        searchCityAdapter.setOnItemClickListener((model, i) -> onSearchItemClick(model, i));
        // Any scroll state change, including the start of a drag, hides the soft keyboard so
        // results are not covered.
        mRvSearchCity.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                KeyboardUtils.hideKeyboard(SelectRecommendCityActivity.this);
            }
        });
    }

    private void initSelectCityView() {
        // No layout manager is set here; setupSelectGrid installs one when the IP result is
        // applied, so the grid stays empty until then.
        selectCityAdapter = new SelectCityAdapter(defaultTabType, true);
        mRvSelectCity.setAdapter(selectCityAdapter);

        selectCityAdapter.setOnItemClickListener((item, i) -> onSelectItemClick(item, i));
    }

    /**
     * Always switches back from search mode to the select container before applying the requested
     * state.
     */
    private void updateListState(int type) {
        mLlSearchCityContainer.setVisibility(View.GONE);
        mLlSelectCityContainer.setVisibility(View.VISIBLE);

        listType = type;
        switch (type) {
            //正在定位
            case 0:
                mTvClickToAddText.setText("获取当前定位城市中");
                mTvSelectCityLabel.setText("精准推荐");

                // The loading animation runs until state 1 or 2 clears it.
                mClickToAddImg.setImageResource(R.drawable.ic_page_status_loading);
                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.loading);
                mClickToAddImg.startAnimation(animation);

                mSelectCityEmptyLayout.setVisibility(View.VISIBLE);
                mRvSelectCity.setVisibility(View.GONE);
                break;

            //展示精准推荐结果
            case 1:
                mTvSelectCityLabel.setText("精准推荐");
                mClickToAddImg.setImageResource(R.drawable.icon_location_menu);
                mClickToAddImg.clearAnimation();

                // Level 1 shows prefix plus full name; level 2 shows prefix plus parent full name,
                // a dash and full name, e.g. parent A and name B give the prefix followed by A-B.
                // Other levels leave the earlier text in place.
                if (areaInfoByIp.getLevel() == 1) {
                    mTvClickToAddText.setText(String.format("%s%s", CLICK_TO_ENTER_PREFIX, areaInfoByIp.getFullName()));
                } else if (areaInfoByIp.getLevel() == 2) {
                    mTvClickToAddText.setText(String.format("%s%s-%s", CLICK_TO_ENTER_PREFIX, areaInfoByIp.getParentFullName(), areaInfoByIp.getFullName()));
                }
                mSelectCityEmptyLayout.setVisibility(View.GONE);
                mRvSelectCity.setVisibility(View.VISIBLE);
                break;

            //展示热门城市结果
            case 2:
                mTvSelectCityLabel.setText("热门城市");
                mClickToAddImg.setImageResource(R.drawable.icon_location_menu);
                mClickToAddImg.clearAnimation();
                mTvClickToAddText.setText("精准定位");

                mSelectCityEmptyLayout.setVisibility(View.GONE);
                mRvSelectCity.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Runs on an IO thread from resolveAreaByIp and publishes areaInfoByIp and areaLevel before
     * emitting. In the emitted pair, true means the list holds the IP area's own sub-areas and
     * false means the popular-city fallback.
     */
    private void queryCitiesForIp(DTOAreaInfoByIp areaInfoByIp, ObservableEmitter<Pair<Boolean, List<AreaItem>>> emitter) throws Exception {

        SelectRecommendCityActivity.this.areaInfoByIp = areaInfoByIp;
        Pair<Boolean, List<AreaItem>> resultCitiesPair = null;

        // A failed lookup gives the fallback with areaLevel -1; an unresolvable county also falls
        // back but keeps the reported level.
        if (!DTOBaseModel.isValidate(areaInfoByIp)) {
            resultCitiesPair = buildFallbackCityPair();
            areaLevel = -1;
        } else {
            areaLevel = areaInfoByIp.getLevel();
            DBChinaCounty dbChinaCounty = AreaIdLabelResolver.getInstance().resolveCounty(
                    String.valueOf(areaInfoByIp.getAreaId()), areaInfoByIp.getAreaType());
            if (dbChinaCounty == null) {
                resultCitiesPair = buildFallbackCityPair();
            } else {
                // Stored so the banner can add the IP area itself while state 1 is shown.
                menuArea = new DBMenuArea(dbChinaCounty);
                // Level 1 lists the area's districts, level 2 its towns; any other level falls
                // back to popular cities.
                if (areaInfoByIp.getLevel() == 1) {
                    List<AreaItem> districtCities = AreaMenuBuilder.loadDistrictMenus(null, String.valueOf(areaInfoByIp.getAreaId()), true);
                    resultCitiesPair = new Pair<>(true, districtCities);
                } else if (areaInfoByIp.getLevel() == 2) {
                    List<AreaItem> townCities = AreaMenuBuilder.loadTownMenus(String.valueOf(areaInfoByIp.getAreaId()),
                            areaInfoByIp.getAreaType(), true);
                    resultCitiesPair = new Pair<>(true, townCities);
                } else {
                    resultCitiesPair = buildFallbackCityPair();
                }
            }
        }
        // Emits exactly one pair, then completes.
        emitter.onNext(resultCitiesPair);
        emitter.onComplete();
    }

    /**
     * Runs on the main thread with the pair from queryCitiesForIp; the flag picks both the list
     * state and the grid column count.
     */
    private void applyIpCityResult(DTOAreaInfoByIp areaInfo, Pair<Boolean, List<AreaItem>> result) throws Exception {
        if (result.first) {
            updateListState(1);
            setupSelectGrid(false);
        } else {
            updateListState(2);
            setupSelectGrid(true);
        }
        // Data is set after the layout manager is installed, so the span lookup reads the new
        // items.
        selectCityAdapter.setData(result.second);
        // Tracking is skipped when the IP lookup did not produce a valid result.
        if (DTOBaseModel.isValidate(areaInfo)) {
            SelectCityTracker.trackIpLocateResult(String.valueOf(areaInfo.getLevel()), result.first);
        }
    }

    private void locateWithPermissionCheck() {
        // The click is tracked every time, but location starts only when AreaModel has no located
        // area; the precondition helper then calls locateOnce.
        SelectCityTracker.trackLocateClick();

        if (!AreaModel.getInstance().hasLocatedArea()) {
            LocationPreConditionHelper.checkLocationPrecondition(this, () -> locateOnce());
        }
    }

    /**
     * Handles server-resolved areas delivered through the view model; an invalid result shows a
     * retry toast and is not tracked.
     */
    private void onAreaNameSelected(DTOAreaInfoByName dtoAreaInfoByName) {
        if (!DTOBaseModel.isValidate(dtoAreaInfoByName)) {
            ToastUtils2.showToast(AppContextHolder.getContext().getString(R.string.request_error_retry));
            return;
        }

        // Builds the menu area from the server result, keeping its AOI and coordinates for the
        // main screen.
        DBMenuArea menuArea = new DBMenuArea(dtoAreaInfoByName.getAreaId(), dtoAreaInfoByName.getAreaType(),
                dtoAreaInfoByName.getAreaName(),  dtoAreaInfoByName.getFullName(),
                dtoAreaInfoByName.getAoiId(), dtoAreaInfoByName.getAoiName(),
                dtoAreaInfoByName.getLongitude(), dtoAreaInfoByName.getLatitude());

        // When the validator accepts the area the main screen opens without adding it; otherwise
        // it opens only if addArea accepts it.
        if (AreaValidator.isValidArea(menuArea)) {
            navigateToMain(this, menuArea, defaultTabType);
        } else if (AreaModel.getInstance().addArea(this, menuArea)) {
            navigateToMain(this, menuArea, defaultTabType);
        }

        SelectCityTracker.trackSearchSource("server");
    }

    private void onSearchItemClick(SearchCityModel searchCityModel, int i) {
        // Ignores clicks while locked or when ClickUtils reports a rapid repeat.
        if (!requestLocked && !ClickUtils.isFastClick()) {
            if (null == searchCityModel) {
                return;
            }
            BaseSearchModel searchModel = searchCityModel.searchModel;
            if (null != searchModel) {
                // Local database results are converted and opened here, using the same
                // validator-then-add branching as onAreaNameSelected.
                if (searchModel instanceof DBSearchModel) {
                    DBMenuArea menuArea = ((DBSearchModel) searchModel).convertToMenuItem();
                    SelectCityTracker.trackSearchSelect(null);
                    if (null != menuArea) {
                        SelectCityTracker.trackSearchSource("local");

                        if (AreaValidator.isValidArea(menuArea)) {
                            navigateToMain(this, menuArea, defaultTabType);
                        } else if (AreaModel.getInstance().addArea(this, menuArea)) {
                            navigateToMain(this, menuArea, defaultTabType);
                        }
                    }
                } else if (searchModel instanceof GaodeSearchModel) {

                    GaodeSearchModel gaodeSearchModel = (GaodeSearchModel) searchModel;
                    SelectCityTracker.trackSearchSelect(null);

                    if (null != viewModel) {
                        viewModel.resolveGaodeAoi(gaodeSearchModel.getLongitude(),
                                gaodeSearchModel.getLatitude(), gaodeSearchModel.getAoiId(), gaodeSearchModel.getAoiName());
                    }
                }
            }
        }
    }

    /**
     * Flagged false so applyIpCityResult selects state 2 and the four-column grid.
     */
    private Pair<Boolean, List<AreaItem>> buildFallbackCityPair() {
        List<AreaItem> maoiMenuCities = AreaMenuBuilder.loadPopularCityMenus();
        return new Pair<>(false, maoiMenuCities);
    }

    private void onSelectItemClick(AreaItem areaItem, int i) {
        if (requestLocked) {
            return;
        }

        if (null != areaItem) {
            // The item's own click handling always runs first; the branches below only add grid
            // behavior and tracking.
            areaItem.handleClick(this, defaultTabType);
            if (areaItem.isEnabled()) {

                // Records the clicked area for the banner even when the IP lookup failed; only the
                // banner text depends on a valid lookup.
                menuArea = areaItem.getMenuArea();
                areaLevel = areaItem.getType();
                if (DTOBaseModel.isValidate(areaInfoByIp)) {
                    mTvClickToAddText.setText(String.format("%s%s-%s",
                            CLICK_TO_ENTER_PREFIX, areaInfoByIp.getFullName(), areaItem.getName()));
                }

                // 先移除上次插入的标签项，位置在其后的需前移一位
                if (-1 != insertEndPosition) {
                    selectCityAdapter.removeItem(insertEndPosition);
                    if (insertEndPosition < i) {
                        i--;
                    }
                }

                // 在点击项所在行的末尾插入标签项，再次点击同一项则收起
                if (insertStartPosition != i) {
                    // Worked example with 3 columns and no label shown: clicking i = 4 gives
                    // spanIndex 1 and an insert position of 4 - 1 + 3 = 6, after items 3, 4 and 5.
                    // Clicking item 4 again removes index 6 and, since the start position equals
                    // 4, collapses the label. Clicking item 7 instead removes index 6, shifts i to
                    // 6 and inserts after that row.
                    int spanIndex = i % spanCount;
                    insertEndPosition = i - spanIndex + spanCount;
                    // Clamps the last, partly filled row: with 8 items and i = 7 in 3 columns, 9
                    // becomes 8, so the label is appended at the end.
                    insertEndPosition = Math.min(insertEndPosition, selectCityAdapter.getItemCount());

                    insertStartPosition = i;

                    AreaLabelItem areaLabelItem = new AreaLabelItem();
                    // The column of the clicked item is passed so the label can point at it.
                    areaLabelItem.setSpanIndex(spanIndex);
                    areaLabelItem.setMenuArea(areaItem.getMenuArea());

                    selectCityAdapter.addData(insertEndPosition, areaLabelItem);
                } else {
                    insertStartPosition = -1;
                    insertEndPosition = -1;
                }

                SelectCityTracker.trackCityShow();
            } else if (areaItem.isOpenable()) {
                // Items that cannot expand but can open go straight to the main screen when the
                // validator agrees.
                if (AreaValidator.isOpenableItem(areaItem)) {
                    navigateToMain(this, areaItem.getMenuArea(), defaultTabType);
                }
            }

            // Tracking is separate from the click handling: type 3 items report button 2 with the
            // IP level, more items report a city click.
            if (areaItem.getType() == 3) {
                if (DTOBaseModel.isValidate(areaInfoByIp)) {
                    SelectCityTracker.trackCityButtonClick("choseCityButton2",
                            String.valueOf(areaInfoByIp.getLevel()), String.valueOf(areaItem.getType()));
                }
            } else if (areaItem.isMoreItem()) {
                SelectCityTracker.trackCityClick();
            }
        }
    }

    private void setupSelectGrid(boolean isCity) {
        // isCity is true for the popular-city fallback, giving 4 columns; precise sub-area lists
        // get 3.
        spanCount = isCity ? 4 : 3;

        GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                AreaItem item = selectCityAdapter.getItem(i);
                return item.isHeader() || item.isFooter() ? spanCount : 1;
            }
        });
        mRvSelectCity.setLayoutManager(layoutManager);

        SelectCitySpaceDecoration spaceDecoration = new SelectCitySpaceDecoration(spanCount, 0, DensityUtils.dp(-20));
        mRvSelectCity.addItemDecoration(spaceDecoration);
    }

    private void returnToCitySelect() {
        // Replaces this page with SelectCityActivity; keep_position is used for both transitions
        // so no visible animation plays.
        SelectCityActivity.launch(this);
        overridePendingTransition(R.anim.keep_position, R.anim.keep_position);
        finish();
    }

    private void checkLocationOnResume() {
        if (!locationRetryEnabled) {
            return;
        }

        // GpsSettingsHelper reports whether the device location setting is on, and the retry
        // decision happens in its callback.
        GpsSettingsHelper.checkLocationSettings(this, locationOpen -> retryLocationOnResume(locationOpen));
    }

    private void retryLocationOnResume(Boolean locationOpen) throws Exception {
        boolean hasLocationPermission = EPermission.checkPermission(this, PermissionNames.PermissionGroups.LOCATION);
        Trace.debug("SelectRecommendCityActivity", "retryRequestLocationOnResume() hasLocationPermission = " + hasLocationPermission + " , locationSettingOpen = " + locationOpen);
        // Retries only when both the permission and the location setting are on; startedByGuide
        // false means a failure falls back to nothing.
        if (hasLocationPermission && locationOpen) {
            requestLocation(LocationManager.buildFullRequest(), false);
        }
    }

    private void locateOnce() {
        // Non-guide request built with buildPermissionRequest; a failed fix leaves the user on
        // this page.
        requestLocation(LocationManager.buildPermissionRequest(), false);
    }

    /**
     * startedByGuide decides whether failure falls back to the IP path and whether permission
     * answers are tracked and saved to the guide preference.
     */
    private void requestLocation(LocationOptions request, boolean startedByGuide) {
        if (locationControl != null) {
            locationControl.cancelLocationRequest();
            locationControl = null;
        }

        // One helper per request, captured by the callbacks that show and dismiss its explanation
        // dialog.
        PermissionDialogHelper permissionDialogHelper = new PermissionDialogHelper(SelectRecommendCityActivity.this);
        locationControl = LocationManager.startLocation(SelectRecommendCityActivity.this, request, new EmptyLocationCallback() {
            @Override
            public void onStartLocate() {

            }

            @Override
            public void onLocationRequestComplete(LocationResult locationResult) {
                Trace.debug(LocationManager.LOG_TAG, "onLocationRequestComplete SelectRecommendCityActivity " + locationResult);
                // A successful fix marks a just-finished location, adds the area and opens the
                // main screen only if addArea accepts it.
                if (locationResult != null && locationResult.isSuccess()) {
                    PageStateManager.getInstance().setJustLocationDone(true);
                    DBMenuArea menuArea = new DBMenuArea(locationResult.getArea());
                    if (AreaModel.getInstance().addArea(SelectRecommendCityActivity.this, menuArea)) {
                        navigateToMain(SelectRecommendCityActivity.this, menuArea, defaultTabType);
                    }
                } else if (startedByGuide) {
                    // Guide-started failures fall back to the IP area, which opens the main screen
                    // or returns to the full city picker.
                    requestIpLocate(true);
                }
            }

            @Override
            public void onPermissionRequestStart() {
                super.onPermissionRequestStart();
                if (permissionDialogHelper != null) {
                    // Shows an explanation dialog while the system permission prompt is up; it is
                    // dismissed when the request completes.
                    permissionDialogHelper.showPermissionDialog(PermissionType.LOCATE_NEW);
                }
            }

            @Override
            public void onPermissionRequestComplete(boolean granted, boolean neverAskAgain) {
                // Records whether the guide's permission prompt was accepted or cancelled.
                if (startedByGuide) {
                    AnalyticsTracker.track(new EventBuilder()
                            .setAction(granted ? "open" : "cancel")
                            .setLabel("locationPermission")
                            .setSource("newUserGuide"), true);

                    //不论开启定位与否，均只提示一次
                    PreferenceStore.getInstance().saveBoolean("add_city_new_user_locate_guide", true);
                }
                // The permission flow has ended, so clicks are unlocked whatever the answer.
                requestLocked = false;

                // A permanent denial opens the helper's permission dialog and keeps the
                // explanation dialog until that closes or is blocked, the latter with a failure
                // toast; other outcomes dismiss it at once.
                if (!granted && neverAskAgain) {
                    LocationPreConditionHelper.showPermissionDialog(SelectRecommendCityActivity.this, new LocationPreConditionHelper.ILocationPermissionDialogListener() {
                        @Override
                        public void onDialogDismiss() {
                            permissionDialogHelper.dismiss();
                        }

                        @Override
                        public void onRetentionDialogBlocked() {

                            permissionDialogHelper.dismiss();
                            ToastUtils2.showToastWithContext(SelectRecommendCityActivity.this, "定位失败");
                        }
                    });
                } else {
                    permissionDialogHelper.dismiss();
                }
            }

        });
    }

    private void resolveAreaByIp(DTOAreaInfoByIp areaInfoByIp) {
        // Resolves the IP area to a grid on an IO thread and applies it on the main thread; the
        // handle is kept for onDestroy.
        areaLocateDisposable = Observable.create((ObservableOnSubscribe<Pair<Boolean, List<AreaItem>>>) emitter -> queryCitiesForIp(areaInfoByIp, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pair -> applyIpCityResult(areaInfoByIp, pair));
    }

    /**
     * navigateToMain true means the IP area is added and opened directly, or the full picker is
     * shown if that fails; false means the result only fills the recommendation grid.
     */
    private void requestIpLocate(boolean navigateToMain) {
        LogUtils.printLogSecondary("api_ip_locate", LogFormatter.keyValue("req_total", String.valueOf(navigateToMain)));
        RequestApiFactory.createRequestApi().getAreaInfoByIp().subscribeOn(Schedulers.io()).
                subscribe(new ApiSubscriber<DTOAreaInfoByIp>() {
                    @Override
                    public void onNext(DTOAreaInfoByIp areaInfoByIp) {
                        // The request has finished, so there is nothing left for onDestroy to
                        // dispose.
                        ipRequestDisposable = null;
                        if (navigateToMain) {
                            // Direct mode resolves the county locally, adds it and opens the main
                            // screen if accepted; an unresolvable county returns to the full city
                            // picker.
                            DBChinaCounty dbChinaCounty = AreaIdLabelResolver.getInstance().resolveCounty(
                                    String.valueOf(areaInfoByIp.getAreaId()), areaInfoByIp.getAreaType());
                            if (dbChinaCounty != null) {
                                areaLevel = areaInfoByIp.getLevel();
                                menuArea = new DBMenuArea(dbChinaCounty);
                                if (AreaModel.getInstance().addArea(AppContextHolder.getContext(), menuArea)) {
                                    navigateToMain(SelectRecommendCityActivity.this, menuArea, defaultTabType);
                                }
                            } else {
                                returnToCitySelect();
                            }
                        } else {
                            // Grid mode hands the result to the background resolver.
                            resolveAreaByIp(areaInfoByIp);
                        }
                    }

                    @Override
                    public void onError(long id, String msg) {
                        ipRequestDisposable = null;
                        LogUtils.printLog("api_ip_locate", LogFormatter.errorLog("req_error", id, msg));
                        // On failure, direct mode goes back to the full picker, and grid mode
                        // builds the grid without an IP result.
                        if (navigateToMain) {
                            returnToCitySelect();
                        } else {
                            resolveAreaByIp(null);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        // Stored so onDestroy can cancel a request still in flight.
                        ipRequestDisposable = d;
                    }
                });
    }

    /**
     * Does nothing without an activity, without an area, or when DefaultCityProvider has a blank
     * default city id. Otherwise it posts a CityMenuChangeEvent and launches NewMainActivity with
     * the area and AOI ids; this activity is not finished here.
     */
    private void navigateToMain(Activity activity, DBMenuArea areaItem, int colorType) {
        if (null == activity) {
            return;
        }

        if (null == areaItem || !StringUtils.isNotBlank(DefaultCityProvider.getInstance().getDefaultCityId())) {
            return;
        }

        EventBus.getDefault().post(new EventHub.CityMenuChangeEvent(false, false));

        Intent intent = new Intent(activity, NewMainActivity.class);
        intent.setAction("action_alarm_city_menu");
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing NewMainActivity in the task and clears the
        // activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("flag_from_choose", true);
        intent.putExtra("areaid", areaItem.getAreaId());

        intent.putExtra("redirect_city_aoi_id", areaItem.getAoiId());

        // The sentinel -10000 means no tab type, so the extra is omitted.
        if (colorType != -10000) {
            intent.putExtra("main_tab_type", colorType);
        }
        ActivityLauncher.startActivity(activity, intent);

        activity.overridePendingTransition(R.anim.keep_position, R.anim.keep_position);
    }

    private void stopGuideAnimation() {
        // Cancels only a running set; a set that is not running stays referenced until the next
        // call replaces it.
        if (null != guideAnimatorSet && guideAnimatorSet.isRunning()) {
            guideAnimatorSet.cancel();
            guideAnimatorSet = null;
        }
    }

    private void startGuideAnimation() {
        stopGuideAnimation();

        guideAnimatorSet = new AnimatorSet();

        // Each pulse grows a shadow from 1 to 1.35 times its size while fading it from opaque to
        // transparent.
        final PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f);
        final PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.35f);
        final PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.35f);

        ObjectAnimator animator1 = ObjectAnimator.ofPropertyValuesHolder(shadowView1, alpha, scaleX, scaleY);
        ObjectAnimator animator2 = ObjectAnimator.ofPropertyValuesHolder(shadowView2, alpha, scaleX, scaleY);

        if (null != animator1 && null != animator2) {
            // Both pulses repeat forever over 2000 ms; the second starts 1000 ms later, so the two
            // shadows pulse half a cycle apart.
            animator1.setRepeatCount(Animation.INFINITE);
            animator1.setDuration(2000);

            animator2.setRepeatCount(Animation.INFINITE);
            animator2.setDuration(2000);
            animator2.setStartDelay(1000);

            guideAnimatorSet.playTogether(animator1, animator2);
            guideAnimatorSet.start();
        }
    }

    private void onCityChosenEvent(CityChosenEvent cityChosenEvent) throws Exception {
        // Tracks button 3 with the IP level and the event's choice key, only when the IP lookup
        // was valid.
        if (DTOBaseModel.isValidate(areaInfoByIp)) {
            SelectCityTracker.trackCityButtonClick("choseCityButton3",
                    String.valueOf(areaInfoByIp.getLevel()), cityChosenEvent.getChoiceKey());
        }
    }

    private void updateSearchViews(String key, List<SearchCityModel> models) {
        // Empty key shows the tip; a key with no results shows the no-result text; otherwise the
        // list is shown.
        if (TextUtils.isEmpty(key)) {
            mRvSearchCity.setVisibility(View.GONE);
            mTvSearchCityNoResult.setVisibility(View.GONE);
            mTvSearchCityTip.setVisibility(View.VISIBLE);
        } else if (!CollectionUtils.isNotEmpty(models)) {
            mRvSearchCity.setVisibility(View.GONE);
            mTvSearchCityNoResult.setVisibility(View.VISIBLE);
            mTvSearchCityTip.setVisibility(View.GONE);
        } else {
            mRvSearchCity.setVisibility(View.VISIBLE);
            mTvSearchCityNoResult.setVisibility(View.GONE);
            mTvSearchCityTip.setVisibility(View.GONE);
        }
    }

    public void reportGuideClick(@IdRes int viewId) {
        // The tips text reports button and the icon reports image; any other view, including the
        // guide layout, reports whitespace.
        String pageId = "image";
        if (viewId == R.id.tv_new_user_guide_locate_tips) {
            pageId = "button";
        } else if (viewId == R.id.iv_new_user_guide_locate_icon) {
            pageId = "image";
        } else {
            pageId = "whitespace";
        }

        SelectCityTracker.trackGuideClick(pageId);
    }

    private boolean isDoubleBackPress() {
        long currentTime = System.currentTimeMillis();
        // A second press under 3000 ms after the first confirms: a press at 2999 ms returns true
        // and resets to 0, while one at 3000 ms starts a new window.
        if ((currentTime - lastBackPressTime) < 3 * 1000) {
            lastBackPressTime = 0;
            return true;
        }
        lastBackPressTime = currentTime;
        return false;
    }

    @Override
    public void onBackPressed() {
        if (isDoubleBackPress()) {
            finishAffinity();
            UmengHelper.onKillProcess(this);
            android.os.Process.killProcess(android.os.Process.myPid());
        } else {
            ToastUtils2.showToast("请先添加城市，或再按一次退出");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Hides the guide through the stub, stops the pulse and requests the IP area to fill
            // the grid.
            case R.id.ll_new_user_guide_locate_search_container:
                mLlNewUserLocateGuideContainer.setVisibility(View.GONE);
                stopGuideAnimation();
                requestIpLocate(false);
                SelectCityTracker.trackIpCityClick("toIPcity");
                break;
            case R.id.cl_new_user_guide_locate_layout:
            case R.id.iv_new_user_guide_locate_icon:
                // When the new-user locate manager reports support and the config does not ask for
                // the big guide, taps on the layout or icon are ignored; otherwise they fall
                // through to the tips handling.
                if (OppoNewUserLocateManager.isLocateSupported() &&
                        !AppConfigManager.getInstance().getAppConfig().isBigLocateGuideInAddCityPage()) {
                    break;
                }
            case R.id.tv_new_user_guide_locate_tips:
                // With support, a location service dialog comes first: agreeing starts a
                // guide-started location request, and declining opens the IP area directly.
                // Without support, location is requested at once.
                if (OppoNewUserLocateManager.isLocateSupported()) {
                    LocationPreConditionHelper.showLocationServiceDialog(this, new LocationServiceDialog.OnClickListener() {
                        @Override
                        public void onAgree() {
                            requestLocation(LocationManager.buildLocationOnlyRequest(), true);
                            reportGuideClick(v.getId());
                        }

                        @Override
                        public void onDisagree() {
                            requestIpLocate(true);
                        }
                    });
                } else {
                    requestLocation(LocationManager.buildLocationOnlyRequest(), true);
                    reportGuideClick(v.getId());
                }
                break;

            default:
                break;
        }
    }

    @OnTextChanged(value = R.id.et_search_city, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onTextChange(Editable editable) {
        // Runs after every edit, including the setText("") calls made on entering search mode and
        // on the delete icon.
        final String searchKey = mEtSearchCity.getText().toString();
        // Stops the previous search so late results for an older key cannot overwrite the list.
        if (null != searchDisposable && !searchDisposable.isDisposed()) {
            searchDisposable.dispose();
        }

        mIvSearchCityDel.setVisibility(StringUtils.isNotBlank(searchKey) ? View.VISIBLE : View.GONE);

        // A blank key only shows the tip; no search is started.
        if (!StringUtils.isNotBlank(searchKey)) {
            mRvSearchCity.setVisibility(View.GONE);
            mTvSearchCityNoResult.setVisibility(View.GONE);
            mTvSearchCityTip.setVisibility(View.VISIBLE);
            return;
        }

        if (!searchTracked) {
            searchTracked = true;
            SelectCityTracker.trackSearchStart(null);
        }

        // Local and remote searches always run; the two tip searches run only after privacy
        // consent and once the key reaches the configured length, and differ in their filter
        // string and numeric argument.
        List<Observable<List<BaseSearchModel>>> searchTasks = new ArrayList<>();
        searchTasks.add(AreaIdLabelResolver.getInstance().searchLocal(searchKey));
        searchTasks.add(AreaIdLabelResolver.getInstance().searchRemote(searchKey));
        if (PrivacyStateManager.isPrivacyAgreed() && searchKey.length() >= AppConfigManager.getInstance().getLocateTriggerInputHintLength()) {
            searchTasks.add(TipSearch.searchTips(searchKey, "11", 0L));
            searchTasks.add(TipSearch.searchTips(searchKey, "01|02|03|04|05|06|07|08|09|10|12|13|14|15|16|17|18|19|20", 500L));
        }

        //合并逻辑，等待结果条目呈现
        Observable.merge(searchTasks).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<BaseSearchModel>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        LocationUtils.updatePrivacyConsent(AppContext.getContext());
                        searchDisposable = d;
                        searchCityAdapter.clearData();
                    }

                    @Override
                    public void onNext(List<BaseSearchModel> searchCityModelList) {
                        // Each batch from any source is wrapped with the current key; an empty
                        // batch leaves the views untouched.
                        List<SearchCityModel> cityModelList = new ArrayList<>();
                        SearchCityModel model;
                        for (BaseSearchModel searchCityModel : searchCityModelList) {
                            model = new SearchCityModel();
                            model.keyword = searchKey;
                            model.displayText = searchCityModel.getDisplayedResult();
                            model.searchModel = searchCityModel;

                            Trace.debug("SelectCityActivity", "search result = " + model.displayText + "  " + searchCityModel.isGaodeAoi());
                            cityModelList.add(model);
                        }

                        if (CollectionUtils.isNotEmpty(cityModelList)) {
                            searchCityAdapter.setData(cityModelList);
                            mRvSearchCity.setVisibility(View.VISIBLE);
                            mTvSearchCityNoResult.setVisibility(View.GONE);
                            mTvSearchCityTip.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Trace.log("Select city onError()");
                        updateSearchViews(searchKey, searchCityAdapter.getData());
                    }

                    @Override
                    public void onComplete() {
                        Trace.log("Select city onComplete()");
                        updateSearchViews(searchKey, searchCityAdapter.getData());
                    }
                });

    }

    @OnClick({R.id.ll_select_city_search_container, R.id.tv_search_city_cancel, R.id.iv_search_city_del, R.id.ll_click_to_add_container})
    public void onViewClick(View view) {
        if (view == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.ll_select_city_search_container:
                // Entering search mode is blocked while locked; the cleared text then shows the
                // tip through onTextChange.
                if (requestLocked) {
                    return;
                }

                mLlSelectCityContainer.setVisibility(View.GONE);
                mLlSearchCityContainer.setVisibility(View.VISIBLE);

                mEtSearchCity.requestFocus();
                KeyboardUtils.showKeyboard(this, mEtSearchCity);
                mEtSearchCity.setText("");
                searchCityAdapter.clearData();
                SelectCityTracker.trackSearchBarClick(null);
                break;
            case R.id.tv_search_city_cancel:
                // Leaves search mode and hides the keyboard; the typed key stays in the field.
                mLlSearchCityContainer.setVisibility(View.GONE);
                mLlSelectCityContainer.setVisibility(View.VISIBLE);
                KeyboardUtils.hideKeyboard(this);
                break;
            case R.id.iv_search_city_del:
                // Clearing the field triggers onTextChange, which resets the search views.
                mEtSearchCity.setText("");
                break;
            case R.id.ll_click_to_add_container:
                if (requestLocked) {
                    return;
                }
                // State 1 adds the recommended area and opens it; state 2 starts a location
                // attempt; state 0, still locating, only shows a warning.
                if (listType == 1 && null != menuArea) {
                    if (AreaModel.getInstance().addArea(AppContextHolder.getContext(), menuArea)) {
                        navigateToMain(this, menuArea, defaultTabType);

                        // Tracking happens only after addArea accepts the area, with a valid IP
                        // result and a known level.
                        if (DTOBaseModel.isValidate(areaInfoByIp) && areaLevel != -1) {
                            SelectCityTracker.trackCityButtonClick("choseCityButton1",
                                    String.valueOf(areaInfoByIp.getLevel()), String.valueOf(areaLevel));
                        }
                    }
                } else if (listType == 2) {
                    locateWithPermissionCheck();
                } else {
                    ToastUtils2.showWarning("请手动添加城市");
                }
                break;
        }
    }


    @Override
    public void onDestroy() {
        // Stops the animation, disposes any live request or search and cancels location, so no
        // callback touches this activity after it is destroyed.
        super.onDestroy();

        stopGuideAnimation();
        if (null != ipRequestDisposable && !ipRequestDisposable.isDisposed()) {
            ipRequestDisposable.dispose();
            ipRequestDisposable = null;
        }

        if (null != searchDisposable && !searchDisposable.isDisposed()) {
            searchDisposable.dispose();
            searchDisposable = null;
        }
        if (null != areaLocateDisposable && !areaLocateDisposable.isDisposed()) {
            areaLocateDisposable.dispose();
            areaLocateDisposable = null;
        }
        if (null != locationControl) {
            locationControl.cancelLocationRequest();
            locationControl = null;
        }

        // Removes the CityChosenEvent subscription made in initViewModel.
        EventBus.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Retries location on return from settings, but only when the retry gate is open.
        checkLocationOnResume();
    }

    @Override
    public void onTopResumedActivityChanged(boolean isTopResumedActivity) {
        super.onTopResumedActivityChanged(isTopResumedActivity);
        Trace.debug("SelectRecommendActivity", "onTopResumedActivityChanged() ,isTopResumedActivity = " + isTopResumedActivity);
        if (isTopResumedActivity) {
            checkLocationOnResume();
        }
    }
}
