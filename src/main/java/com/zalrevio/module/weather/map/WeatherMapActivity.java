/*
 * Runs a full-screen weather map screen that switches between time-sliced weather layers and
 * seasonal point-of-interest layers such as red leaf, skiing, sakura and oilseed flowers. onCreate
 * resolves the map type, plays a one-shot entrance overlay and defers building the tools bar and
 * map view by 600 ms. onViewInitialized registers a view-model LiveData observer for each data
 * kind. Each handler writes into the WeatherMapManager singleton, which holds the map type,
 * locations, selected time area and materials that every method here reads. Most handlers end in
 * loadMapData, which either requests data directly or first routes through the member-function
 * interceptor. The isPlaying and memberFuncDisabled fields carry playback and membership state
 * between callbacks.
 */
package com.zalrevio.module.weather.map;

import app.weather.map.WeatherMapManager;
import app.user.manager.UserManager;
import app.weather.user.manager.listener.LoginDialogListener;
import app.routing.PageRouter;
import ads.config.AppConfigManager;
import app.core.common.statistics.AnalyticsTracker;
import app.core.common.statistics.EventBuilder;
import app.core.config.util.AppContext;
import app.core.common.utils.CollectionUtils;
import common.core.base.utils.StatusBarUtil;
import app.core.common.utils.StringUtils;
import app.core.config.utils.ViewUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.maps.MapsInitializer;
import com.melvinex.core.framework.BaseActivity;
import com.melvinex.core.framework.DTOBaseModel;
import com.melvinex.core.utils.Trace;
import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.R;
import com.zalrevio.homepage.model.AreaModel;
import com.zalrevio.midware.config.DTOWeatherMapTypeConfig;
import com.zalrevio.module.user.enums.LoginState;
import com.zalrevio.module.user.enums.MemberState;
import com.zalrevio.module.user.member.MemberFuncInterceptor;
import com.zalrevio.module.user.member.view.MemberFuncGuideView;
import com.zalrevio.module.weather.flowers.detail.FlowersDetailActivity;
import com.zalrevio.module.weather.flowers.list.FlowersListActivity;
import com.zalrevio.module.weather.map.bean.DTOBubbleInfo;
import com.zalrevio.module.weather.map.bean.DTOCommonAllPois;
import com.zalrevio.module.weather.map.bean.DTOLocationInfo;
import com.zalrevio.module.weather.map.bean.DTOOilseedFlowerNearbyPois;
import com.zalrevio.module.weather.map.bean.DTORedLeafNearbyPois;
import com.zalrevio.module.weather.map.bean.DTOSakuraNearbyPois;
import com.zalrevio.module.weather.map.bean.DTOSkiingAllPois;
import com.zalrevio.module.weather.map.bean.DTOSkiingNearbyPois;
import com.zalrevio.module.weather.map.bean.DTOWeatherMapMaterials;
import com.zalrevio.module.weather.map.bean.WeatherMapTypeEnum;
import com.zalrevio.module.weather.map.view.IWeatherMapListener;
import com.zalrevio.module.weather.map.view.WeatherMapView;
import com.zalrevio.module.weather.map.view.adapter.NearbyPoisAdapter;
import com.zalrevio.module.weather.map.view.bubble.WeatherMapBottomBubbleView;
import com.zalrevio.module.weather.map.view.seekview.WeatherMapSeekbar;
import com.zalrevio.module.weather.map.view.timearea.WeatherMapTimeAreaLayout;
import com.zalrevio.module.weather.map.view.timearea.WeatherMapTimeAreaTabBean;
import com.zalrevio.module.weather.map.view.toolsview.WeatherMapToolsView;
import com.zalrevio.module.weather.redleaf.detail.RedLeafDetailActivity;
import com.zalrevio.module.weather.redleaf.list.RedLeafListActivity;
import com.zalrevio.module.weather.skiing.detail.SkiingDetailActivity;
import com.zalrevio.module.weather.skiing.list.SkiingListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered under this router path, so it can be opened by path as well as by explicit intent;
 * the Autowired field below is filled when onCreate calls ARouter inject.
 */
@Route(path = "/ar/activity/weatherMap")
public class WeatherMapActivity extends BaseActivity {

    /**
     * Log tag passed to every Trace call in this class.
     */
    public static final String TAG = WeatherMapActivity.class.getSimpleName();

    /**
     * Fallback area id and area type; updateLocation keeps these only when the selected area is
     * null at the moment it runs.
     */
    private static final int DEFAULT_AREA_ID = 54511;
    private static final int DEFAULT_AREA_TYPE = 2;
    /**
     * Boxed Doubles that are auto-unboxed into the local lat and lng of updateLocation as their
     * starting fallback values.
     */
    public static final Double DEFAULT_LATITUDE = 39.924211;
    public static final Double DEFAULT_LONGITUDE = 116.397863;

    /**
     * Filled by ARouter from the extra whose key matches the field name, which is the same string
     * as Extra.WEATHER_MAP_TYPE; it may be null or empty, and initMapType then substitutes the
     * Rain type.
     */
    @Autowired
    public String weatherMapType;

    /**
     * Built in initNearbyPoisList during onViewInitialized; the nearby handlers and
     * refreshFlowerLayers use it without a null check, so it must exist before any observer or
     * user-state callback fires.
     */
    private NearbyPoisAdapter nearbyPoisAdapter;
    /**
     * Flipped only by the map view's onPlay and onStop callbacks; the play button reads it to
     * choose between pausePlayback and startAutoPlay.
     */
    private boolean isPlaying = false;
    /**
     * Stays null until the delayed initViews runs, so LiveData handlers that arrive earlier must
     * skip every map call; that is why each use is null-checked.
     */
    private WeatherMapView weatherMapView = null;
    /**
     * Created in initToolsView on the same delayed path, so it is also null for the first 600 ms
     * after onCreate.
     */
    private WeatherMapToolsView weatherMapToolsView = null;
    /**
     * Created in onCreate and recreated on demand in checkMemberFunc; its listener is replaced on
     * each check so the callbacks capture the latest isManual and type.
     */
    private MemberFuncInterceptor memberFuncInterceptor;
    /**
     * True while the interceptor reports the current member function as disabled; refreshMapLayer
     * passes it to playFromFrame, and loadMapData resets it to false for exempt types.
     */
    private boolean memberFuncDisabled = false;
    /**
     * Kept in a field so onDestroy can remove the exact instance that was added to UserManager.
     */
    private LoginDialogListener userStateListener;

    @BindView(R.id.weather_map_root)
    public View mWeatherMapRoot;
    @BindView(R.id.weather_map_container)
    public FrameLayout mWeatherMapContainer;
    @BindView(R.id.weather_map_tools_container)
    public FrameLayout mWeatherMapToolsContainer;
    @BindView(R.id.weather_map_type_tab_layout)
    public WeatherMapTimeAreaLayout mWeatherMapTypeTabLayout;
    @BindView(R.id.weather_map_seekbar)
    public WeatherMapSeekbar mWeatherMapSeekbar;
    @BindView(R.id.iv_weather_map_play_action)
    public ImageView mIvWeatherMapPlayAction;
    @BindView(R.id.block_bottom_action_view)
    public View mBlockBottomActionView;
    /**
     * Guide view handed to the member interceptor; checkMemberFunc narrows its click area by
     * excluding the tools view's type rect.
     */
    @BindView(R.id.weather_map_member)
    public MemberFuncGuideView memberFuncGuidePopView;
    @BindView(R.id.weather_map_red_leaf_bubble)
    public WeatherMapBottomBubbleView mRedLeafBubbleView;
    /**
     * Despite the red-leaf naming, this title, list and container serve every nearby list: red
     * leaf, skiing, sakura and oilseed flower handlers all write here.
     */
    @BindView(R.id.tv_weather_map_nearby_pois_title)
    public TextView mTvRadLeafNearbyPoisTitle;
    @BindView(R.id.rv_weather_map_nearby_pois)
    public RecyclerView mRvRadLeafNearbyPois;
    @BindView(R.id.ll_weather_map_red_leaf_nearby_pois)
    public LinearLayout mLlRadLeafNearbyPois;
    @BindView(R.id.weather_map_actions_container)
    public View mWeatherMapActionsContainer;

    /**
     * Intent extra key; launchBySceneId writes it, and because it equals the Autowired field name,
     * injection reads it back.
     */
    public interface Extra {

        String WEATHER_MAP_TYPE = "weatherMapType";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing 0 for both transitions turns off the window animation, leaving the Lottie
        // overlay as the only entrance effect.
        overridePendingTransition(0, 0);
        // With no selected area the screen closes at once; the return also skips injection, the
        // interceptor and the delayed initViews, so none of the views or map objects are ever
        // created.
        if (AreaModel.getInstance().getSelectedArea() == null) {
            finish();
            return;
        }
        // Injection must come before initMapType, which reads weatherMapType.
        ARouter.getInstance().inject(WeatherMapActivity.this);

        // The map type goes into the manager before the tools view exists, so initToolsView can
        // later look up its tab index.
        initMapType();
        playEntranceAnimation();
        memberFuncInterceptor = new MemberFuncInterceptor(this);
        memberFuncInterceptor.bindGuideView(memberFuncGuidePopView);
        // Tools and map are built 600 ms later; observers registered in onViewInitialized may
        // deliver data before then, which is why their handlers guard against null views.
        handlerPostDelayed(() -> initViews(savedInstanceState), 600);
    }

    @Override
    public int provideContentView() {
        // Layout id that the base class inflates for this screen.
        return R.layout.activity_weather_map;
    }

    @Override
    public void onViewInitialized() {
        StatusBarUtil.setLightStatusBar(this, true);
        initNearbyPoisList();
        // Only user drags seek the map; setProgress calls from onPlay and onStop arrive with
        // fromUser false, so they do not feed back into seekToFrame.
        mWeatherMapSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Trace.d(TAG, "onProgressChanged() ... : progress = " + progress + " ,fromUser = " + fromUser);
                if (fromUser && weatherMapView != null) {
                    weatherMapView.seekToFrame(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Any login or member state change refreshes the POI layers, since membership can change
        // what the layers may show.
        userStateListener = new LoginDialogListener() {
            @Override
            public void onLoginStateChange(LoginState loginState) {
                refreshFlowerLayers();
            }

            @Override
            public void onMemberStateChange(MemberState memberState) {
                refreshFlowerLayers();
            }
        };

        // Paired with removeUserStateListener in onDestroy; without that removal the singleton
        // would keep a reference to this activity.
        UserManager.getInstance().addUserStateListener(userStateListener);

        // Without a view model no observers are registered, and the screen then only updates
        // through the tools view and map callbacks.
        if (WeatherMapViewModel.obtainFromActivity(this) == null) {
            return;
        }
        // Each LiveData present is paired with one handler: materials go to handleMapMaterials,
        // the red-leaf, skiing, sakura and oilseed all-POI streams go to the four layer handlers,
        // and each nearby stream goes to its own nearby handler; a null LiveData is skipped.
        if (WeatherMapViewModel.obtainFromActivity(this).getWeatherMapLiveData() != null) {
            WeatherMapViewModel.obtainFromActivity(this).getWeatherMapLiveData().observe(this,
                    this::handleMapMaterials);
        }

        if (WeatherMapViewModel.obtainFromActivity(this).getBubbleInfoLiveData() != null) {
            WeatherMapViewModel.obtainFromActivity(this).getBubbleInfoLiveData().observe(this,
                    this::onBubbleInfoChanged);
        }

        // Red-leaf POIs go to handleCommonPoisOverlay, which stores them with setRedLeafPois and
        // shows the red-leaf layer.
        if (WeatherMapViewModel.obtainFromActivity(this).getRedLeafLiveData() != null) {
            WeatherMapViewModel.obtainFromActivity(this).getRedLeafLiveData().observe(this
                    , this::handleCommonPoisOverlay);
        }
        if (WeatherMapViewModel.obtainFromActivity(this).getNearbyRedLeafLiveData() != null) {
            WeatherMapViewModel.obtainFromActivity(this).getNearbyRedLeafLiveData().observe(this,
                    this::handleRedLeafNearbyPois);
        }

        if (WeatherMapViewModel.obtainFromActivity(this).getSkiingLiveData() != null) {
            WeatherMapViewModel.obtainFromActivity(this).getSkiingLiveData().observe(this,
                    this::handleSkiingAllPois);
        }

        if (WeatherMapViewModel.obtainFromActivity(this).getNearbySkiingLiveData() != null) {
            WeatherMapViewModel.obtainFromActivity(this).getNearbySkiingLiveData().observe(this,
                    this::handleSkiingNearbyPois);
        }

        // Sakura POIs go to handleCommonPoisLayer, which stores them with setSakuraPois.
        if (WeatherMapViewModel.obtainFromActivity(this).getSakuraLiveData() != null) {
            WeatherMapViewModel.obtainFromActivity(this).getSakuraLiveData().observe(this,
                    this::handleCommonPoisLayer);
        }

        if (WeatherMapViewModel.obtainFromActivity(this).getNearbySakuraLiveData() != null) {
            WeatherMapViewModel.obtainFromActivity(this).getNearbySakuraLiveData().observe(this,
                    this::handleSakuraNearbyPois);
        }


        // Oilseed flower POIs go to handleCommonAllPois, which stores them with
        // setOilseedFlowerPois.
        if (WeatherMapViewModel.obtainFromActivity(this).getOilseedFlowerLiveData() != null) {
            WeatherMapViewModel.obtainFromActivity(this).getOilseedFlowerLiveData().observe(this, this::handleCommonAllPois);
        }

        if (WeatherMapViewModel.obtainFromActivity(this).getNearbyOilseedFlowerLiveData() != null) {
            WeatherMapViewModel.obtainFromActivity(this).getNearbyOilseedFlowerLiveData().observe(this,
                    this::handleOilseedFlowerNearbyPois);
        }
    }

    /**
     * Both interceptor outcomes end in the same requestMapData call; they differ only in
     * memberFuncDisabled and in whether the blocking view covers the bottom actions.
     */
    private void checkMemberFunc(boolean isManual, String memberFuncFlag, String type,
                                                                    DTOWeatherMapMaterials.DTOMapTimeAreaList selectedTimeArea) {
        // Guarantees an interceptor even if this runs on a path where the field was never set.
        if (memberFuncInterceptor == null) {
            memberFuncInterceptor = new MemberFuncInterceptor(this);
            memberFuncInterceptor.bindGuideView(memberFuncGuidePopView);
        }
        memberFuncInterceptor.setMemberFuncFlag(memberFuncFlag);
        // A fresh listener is installed on each call so the callbacks use this call's isManual and
        // type rather than those of an earlier check.
        memberFuncInterceptor.setMemberFuncListener(new MemberFuncInterceptor.MemberFuncListener() {
            @Override
            public void onFuncDisable() {
                // The blocking view becomes visible; tapping it goes through onViewClicked into
                // loadMapData(true), which runs this check again.
                memberFuncDisabled = true;
                if (mBlockBottomActionView != null) {
                    mBlockBottomActionView.setVisibility(View.VISIBLE);
                }
                requestMapData(isManual,type);
            }
            @Override
            public void onFuncEnable() {
                memberFuncDisabled = false;
                if (mBlockBottomActionView != null) {
                    mBlockBottomActionView.setVisibility(View.GONE);
                }
                requestMapData(isManual,type);
            }
        });
        if (memberFuncGuidePopView != null && weatherMapToolsView != null) {
            memberFuncGuidePopView.setExcludedClickArea(weatherMapToolsView.getTypeVisibleRect());
        }
        // The listener is set before manualIntercept so that whichever callback the check fires is
        // already in place.
        memberFuncInterceptor.manualIntercept();
        // The time area name is set only when the selected time area is valid, after the intercept
        // call.
        if (DTOBaseModel.isValidate(selectedTimeArea)) {
            memberFuncInterceptor.setThirdColumn(selectedTimeArea.getName());
        }
    }

    /**
     * Acts only for Skiing, Sakura and OilseedRapeFlower; red leaf and weather types are
     * untouched. It empties the nearby list and asks the map view to rebuild its bubble, which on
     * success leads to fresh nearby data.
     */
    private void refreshFlowerLayers() {
        WeatherMapTypeEnum mapType = WeatherMapManager.getInstance().getMapType();
        if (mapType == WeatherMapTypeEnum.Skiing || mapType == WeatherMapTypeEnum.Sakura || mapType == WeatherMapTypeEnum.OilseedRapeFlower) {
            nearbyPoisAdapter.clearData();
            if (weatherMapView != null) {
                weatherMapView.refreshBubble();
            }
        }
    }

    @Override
    public void performDataRequest() {

    }

    /**
     * Adds a full-screen Lottie view above the content, plays it once because the repeat count is
     * 0, and detaches it from its parent when the animation ends so it stops covering the map.
     */
    private void playEntranceAnimation() {
        LottieAnimationView animationView = new LottieAnimationView(this);
        animationView.setAnimation("weather_map_entrance.zip");
        animationView.setRepeatCount(0);
        animationView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ViewUtils.removeFromParent(animationView);
            }
        });
        addContentView(animationView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        animationView.playAnimation();
    }

    /**
     * Builds the member flag from type and time-area code and picks a path. Example: type mapRain
     * with code future120m is exempt and requests at once. Type mapRain with an empty code gives
     * flag mapRain, and a code of c1 gives mapRain_c1; both go through checkMemberFunc.
     */
    private void loadMapData(boolean isManual) {
        WeatherMapTypeEnum mapType = WeatherMapManager.getInstance().getMapType();
        // A null map type means nothing to load, so no request and no interceptor call are made.
        if (mapType == null) {
            return;
        }
        String type = mapType.getType();
        DTOWeatherMapMaterials.DTOMapTimeAreaList selectedTimeArea =
                WeatherMapManager.getInstance().getSelectedTimeArea();
        // An invalid or missing time area yields an empty code, so the flag falls back to the bare
        // type.
        String code = DTOBaseModel.isValidate(selectedTimeArea) ? selectedTimeArea.getCode() : "";
        String memberFuncFlag = StringUtils.isNotEmpty(code) ? type + "_" + code : type;

        // Exempt cases skip the member check entirely: the guide is hidden, the disabled flag and
        // the blocking view are cleared, and data is requested directly.
        if ((TextUtils.equals(type, "mapRain") && TextUtils.equals(code, "future120m"))
                || TextUtils.equals(type, "mapRedLeaf")) {
            memberFuncInterceptor.hideCurrentGuideView();
            memberFuncDisabled = false;
            if (mBlockBottomActionView != null) {
                mBlockBottomActionView.setVisibility(View.GONE);
            }
            requestMapData(isManual,type);
            return;
        }
        checkMemberFunc(isManual, memberFuncFlag, type, selectedTimeArea);
    }

    /**
     * Builds the starting location from the selected area. Coordinates of 0 act as a missing
     * marker: the bubble and nearby handlers replace a current location's lat and lon with the
     * response's area info when either is 0.
     */
    private void updateLocation() {
        double lat = DEFAULT_LATITUDE;
        double lng = DEFAULT_LONGITUDE;
        int areaId = DEFAULT_AREA_ID;
        int areaDepth = DEFAULT_AREA_TYPE;
        String areaName = "";
        DBMenuArea dbMenuArea = AreaModel.getInstance().getSelectedArea();
        if (dbMenuArea != null) {
            if (dbMenuArea.isLocation() && dbMenuArea.getLocationInfo() != null) { // 定位
                lat = dbMenuArea.getLocationInfo().getLatitude();
                lng = dbMenuArea.getLocationInfo().getLongitude();
            } else if (dbMenuArea.getLatitude() != 0D && dbMenuArea.getLongitude() != 0D) { // 非定位，使用表里面的经纬度
                lat = dbMenuArea.getLatitude();
                lng = dbMenuArea.getLongitude();
            } else { // 没有经纬度，置为 0
                lat = 0D;
                lng = 0D;
            }

            // Id, type and name come from the area whatever branch picked the coordinates.
            areaId = dbMenuArea.getRealNetAreaId();
            areaDepth = dbMenuArea.getRealNetAreaType();
            areaName = dbMenuArea.getDisplayedName();
        }
        // The last argument marks whether the selected area is the device location; a searched
        // area and a tapped POI pass 9.0F where this passes 5.2F.
        WeatherMapManager.getInstance().setLocationInfo(
                new DTOLocationInfo(lat, lng, areaId, areaDepth, areaName, 5.2F, dbMenuArea != null && dbMenuArea.isLocation()));
    }

    /**
     * The location must be set before the tools view and map view are built, because the map's
     * onMapLoaded callback immediately asks the manager to refresh.
     */
    private void initViews(Bundle savedInstanceState) {
        updateLocation();
        initToolsView();
        initWeatherMap(savedInstanceState);
    }

    /**
     * Turns the configured tab list into enum values, dropping entries with no mapping, and then
     * selects the tab that matches the current map type.
     */
    private void initToolsView() {
        weatherMapToolsView = new WeatherMapToolsView(this);
        mWeatherMapToolsContainer.addView(weatherMapToolsView);
        List<DTOWeatherMapTypeConfig> weatherMapTabList =
                AppConfigManager.getInstance().getAppConfig().getWeatherMapTabList();
        List<WeatherMapTypeEnum> typeList = new ArrayList<>();
        for (DTOWeatherMapTypeConfig typeConfig : weatherMapTabList) {
            WeatherMapTypeEnum mapTypeEnum = WeatherMapTypeEnum.getEnum(typeConfig);
            if (mapTypeEnum != null) {
                typeList.add(mapTypeEnum);
            }
        }
        weatherMapToolsView.setTypeList(typeList);
        weatherMapToolsView.setOnTypeSelectListener(new WeatherMapToolsView.OnToolsClickListener() {
            @Override
            public void onTypeSelected(WeatherMapTypeEnum mapType) {
                // The type is applied first so the manager state is current before any detail page
                // opens or the map is refreshed.
                applyMapType(mapType);
                // Only the skiing type keeps the top ad; handleSkiingAllPois is what shows it
                // through updateTopAd.
                if (mapType != WeatherMapTypeEnum.Skiing) {
                    weatherMapToolsView.hideTopAd();
                }
                // Jump types open a separate detail page instead of drawing on this map; onResume
                // later reselects the default type.
                if (mapType.isJumpTypeEnum()) {
                    WeatherMapManager.getInstance().openMapDetail(WeatherMapActivity.this);
                } else {
                    // Overlays are cleared before refreshMapView with a null time-area bean, so
                    // the old layer does not stay on screen while new data loads.
                    if (weatherMapView != null) {
                        weatherMapView.clearOverlays();
                    }
                    WeatherMapManager.getInstance().refreshMapView(WeatherMapActivity.this, null);
                }
            }

            @Override
            public void onLocateButtonClicked() {
                // Resets the current location to the manager's default, recenters the map and
                // fetches the bubble for that spot.
                WeatherMapManager.getInstance().setCurrentLocation(WeatherMapManager.getInstance().getDefaultLocation());
                if (weatherMapView != null) {
                    weatherMapView.moveToCurrentLocation();
                }
                WeatherMapManager.getInstance().fetchBubbleInfo(WeatherMapActivity.this);
            }

            @Override
            public void onAreaSearched(DBMenuArea area) {
                // A null search result is ignored. Otherwise the area's stored coordinates become
                // the current location, with the location flag set to false.
                if (area != null) {
                    WeatherMapManager.getInstance().setCurrentLocation(new DTOLocationInfo(area.getLatitude(),
                            area.getLongitude(), area.getRealNetAreaId(), area.getRealNetAreaType(), area.getDisplayedName(), 9.0F, false));
                    WeatherMapManager.getInstance().fetchBubbleInfo(WeatherMapActivity.this);
                }
            }
        });
        // Finds the tab for the current type by comparing type strings. Example: list [Rain,
        // Skiing] with type Skiing gives index 1. A type not in the list gives -1, which becomes
        // 0, and the first entry is applied as the map type.
        WeatherMapTypeEnum mapType = WeatherMapManager.getInstance().getMapType();
        if (mapType != null) {
            int index = -1;
            for (int i = 0; i < typeList.size(); i++) {
                if (TextUtils.equals(typeList.get(i).getType(), mapType.getType())) {
                    index = i;
                    break;
                }
            }
            if (index == -1) {
                index = 0;
                applyMapType(typeList.get(0));
            }
            if (weatherMapToolsView != null) {
                weatherMapToolsView.selectType(index, false);
            }
        }

    }

    private void initMapType() {
        // A null or empty injected value becomes the Rain type string, and the enum looked up from
        // it is applied.
        weatherMapType = StringUtils.getOrDefault(weatherMapType, WeatherMapTypeEnum.Rain.getType());
        WeatherMapTypeEnum mapTypeEnum = WeatherMapTypeEnum.getEnumByType(weatherMapType);
        applyMapType(mapTypeEnum);
    }

    private void initWeatherMap(Bundle savedInstanceState) {
        // The map SDK's privacy consent flags are set before the map view is constructed.
        MapsInitializer.updatePrivacyAgree(this, true);
        MapsInitializer.updatePrivacyShow(this, true, true);
        weatherMapView = new WeatherMapView(this);
        // Saved state is passed to the map view so it can restore itself; onSaveInstanceState
        // writes it back through onSaveMapState.
        weatherMapView.onMapViewCreate(savedInstanceState);
        mWeatherMapContainer.addView(weatherMapView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        weatherMapView.setWeatherMapListener(new IWeatherMapListener() {
            @Override
            public void onMapLoaded() {
                // The first refresh happens only once the map reports it has loaded, with no time
                // area bean.
                WeatherMapManager.getInstance().refreshMapView(WeatherMapActivity.this, null);
            }

            @Override
            public void onMultiPointClick() {
                // In the special season a multi-point tap also hides and dismisses the bottom
                // bubble before tracking.
                if (WeatherMapManager.getInstance().isSpecialSeason()) {
                    mRedLeafBubbleView.setVisibility(View.GONE);
                    mRedLeafBubbleView.dismissBubble();
                }
                trackMapEvent("click", "mapPoint");
            }

            @Override
            public void onPoiClick() {
                trackMapEvent("click", "mapPoint");
            }

            @Override
            public void onMapClick() {
                trackMapEvent("click", "mapPoint");
            }

            @Override
            public void onMapMove() {
                trackMapEvent("click", "scaleMoveMap");
            }

            @Override
            public void onPlay(int pointedPosition) {
                isPlaying = true;
                mIvWeatherMapPlayAction.setImageResource(R.drawable.ic_weather_map_stop_action);
                mWeatherMapSeekbar.setProgress(pointedPosition);
            }

            @Override
            public void onStop(int pointedPosition) {
                isPlaying = false;
                mIvWeatherMapPlayAction.setImageResource(R.drawable.ic_weather_map_play_action);
                mWeatherMapSeekbar.setProgress(pointedPosition);
            }
        });
        // The root fades from alpha 0 to 1 over 1000 ms once the map view has been added.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mWeatherMapRoot, View.ALPHA, 0, 1);
        animator.setDuration(1000);
        animator.start();
    }

    /**
     * Handles the oilseed flower POI stream. It clears the manager and the time tabs because POI
     * layers have no time areas, then stores the POIs or null. Valid data shows the actions
     * container and the layer and is tracked; invalid data hides the container. Both cases then
     * load with isManual false.
     */
    private void handleCommonAllPois(DTOCommonAllPois commonAllPois) {
        WeatherMapManager.getInstance().clear();
        mWeatherMapTypeTabLayout.loadTabs(null);
        if (DTOBaseModel.isValidate(commonAllPois)) {
            WeatherMapManager.getInstance().setOilseedFlowerPois(commonAllPois);
            mWeatherMapActionsContainer.setVisibility(View.VISIBLE);
            if (weatherMapView != null) {
                weatherMapView.showOilseedFlowerLayer2(true);
            }
            trackMapShow();
        } else {
            WeatherMapManager.getInstance().setOilseedFlowerPois(null);
            mWeatherMapActionsContainer.setVisibility(View.GONE);
        }
        loadMapData(false);
        updateToolsView();

    }

    /**
     * 时间区域标签选中回调
     *
     * @param isManual 是否手动刷新
     */
    private void onTimeAreaSelected(boolean isManual, int position, WeatherMapTimeAreaTabBean bean) {
        // The manager's selected time area is changed before the seekbar refresh and loadMapData,
        // since both read that selection.
        Trace.d(TAG, "isManual => " + isManual + "  , position => " + position);
        if (weatherMapView != null) {
            weatherMapView.clearOverlays();
        }
        // The tab strip scrolls to the chosen position before the selection reaches the manager.
        mWeatherMapTypeTabLayout.scrollToTab(position);
        WeatherMapManager.getInstance().selectTimeArea(position);
        mWeatherMapSeekbar.refresh();
        loadMapData(isManual);
        trackMapEvent("show", "weatherMap");
    }

    /**
     * Starts the screen from the application context with the type mapped from the scene id; the
     * type travels in the extra that injection reads back into weatherMapType.
     */
    public static void launchBySceneId(String sceneId) {
        Intent intent = new Intent(AppContext.getContext(), WeatherMapActivity.class);
        intent.putExtra(Extra.WEATHER_MAP_TYPE, WeatherMapTypeEnum.getEnumBySceneId(sceneId).getType());
        PageRouter.startActivitySafely(AppContext.getContext(), intent);
    }

    /**
     * Opens the full list page for the current POI kind, and needs a current location to do so.
     * The tracking event is sent whenever a map type exists, even if no list page matched.
     */
    private void onNearbyLookMore() {
        Trace.d(TAG, "onNearbyLookMoreClick() ... ");
        if (WeatherMapManager.getInstance().getCurrentLocation() == null) {
            return;
        }
        if (WeatherMapManager.getInstance().isRedLeaf()) {
            RedLeafListActivity.start(WeatherMapActivity.this);
        } else if (WeatherMapManager.getInstance().isSkiing()) {
            SkiingListActivity.start(WeatherMapActivity.this);
        } else if (WeatherMapManager.getInstance().isSakura()) {
            FlowersListActivity.start(WeatherMapActivity.this, WeatherMapTypeEnum.Sakura.getType());
        } else if (WeatherMapManager.getInstance().isOilseedRape()) {
            FlowersListActivity.start(WeatherMapActivity.this, WeatherMapTypeEnum.OilseedRapeFlower.getType());
        }
        if (WeatherMapManager.getInstance().getMapType() != null) {
            trackEvent("click",
                    "scenicSpotMore",
                    WeatherMapManager.getInstance().getMapType().getName());
        }
    }

    /**
     * Horizontal list; each item click opens that kind's detail page only when the item is valid,
     * but the nearby-click event is tracked on every tap.
     */
    private void initNearbyPoisList() {
        mRvRadLeafNearbyPois.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        NearbyPoisAdapter.OnItemClickListener onItemClickListener = new NearbyPoisAdapter.OnItemClickListener() {
            @Override
            public void onRedLeafItemClick(int position, DTORedLeafNearbyPois.NearbyPois redLeafItem) {
                // Red-leaf items also need a valid nested poi, since the id, coordinates and name
                // come from it.
                if (DTOBaseModel.isValidate(redLeafItem) && DTOBaseModel.isValidate(redLeafItem.getPoi())) {
                    DTORedLeafNearbyPois.PoiInfo poiInfo = redLeafItem.getPoi();
                    RedLeafDetailActivity.start(WeatherMapActivity.this, poiInfo.getId(), poiInfo.getLat(), poiInfo.getLng(), poiInfo.getName());
                }

                WeatherMapActivity.this.trackScenicSpotNearly();
            }

            @Override
            public void onSakuraItemClick(int position, DTOSakuraNearbyPois.SakuraInfo sakuraInfo) {
                if (DTOBaseModel.isValidate(sakuraInfo)) {
                    // The numeric id is turned into a String, and the type string tells the shared
                    // flowers detail page which flower kind to show.
                    FlowersDetailActivity.launch(WeatherMapActivity.this, String.valueOf(sakuraInfo.getId()), sakuraInfo.getName(), WeatherMapTypeEnum.Sakura.getType());
                }

                WeatherMapActivity.this.trackScenicSpotNearly();
            }

            @Override
            public void onOilseedFlowerItemClick(int position, DTOOilseedFlowerNearbyPois.OilseedFlowerInfo oilseedFlowerInfo) {
                if (DTOBaseModel.isValidate(oilseedFlowerInfo)) {
                    FlowersDetailActivity.launch(WeatherMapActivity.this, String.valueOf(oilseedFlowerInfo.getId()), oilseedFlowerInfo.getName(), WeatherMapTypeEnum.OilseedRapeFlower.getType());
                }

                WeatherMapActivity.this.trackScenicSpotNearly();
            }

            @Override
            public void onSkiingItemClick(int position, DTOSkiingNearbyPois.SkiingInfo skiingInfo) {
                if (DTOBaseModel.isValidate(skiingInfo)) {
                    SkiingDetailActivity.start(WeatherMapActivity.this, skiingInfo.getId(), skiingInfo.getName());
                }

                WeatherMapActivity.this.trackScenicSpotNearly();
            }
        };
        // The second argument is the adapter's look-more action, which takes the same path as the
        // more button in onViewClicked.
        nearbyPoisAdapter = new NearbyPoisAdapter(onItemClickListener, () -> {
            onNearbyLookMore();
        });
        mRvRadLeafNearbyPois.setAdapter(nearbyPoisAdapter);
    }

    /**
     * 请求地图数据
     *
     * @param isManual  是否手动刷新
     * @param type  当前的类型
     */
    private void requestMapData(boolean isManual, String type) {
        // The four POI types never take the refresh path. Example: manual with an expired cache
        // and type mapRain refreshes the map with a bean built from the selected time area. Manual
        // with a fresh cache, any automatic call or any POI type only fetches bubble info.
        boolean isPoiType = false;
        if (TextUtils.equals(type, "mapRedLeaf") ||
                TextUtils.equals(type, "mapSkiing") ||
                TextUtils.equals(type, "mapSakura") ||
                TextUtils.equals(type, "mapOilseedRapeFlower")) {
            isPoiType = true;
        }
        if (isManual && WeatherMapManager.getInstance().isCacheExpired() && !isPoiType) {
            DTOWeatherMapMaterials.DTOMapTimeAreaList selectedTimeArea =
                    WeatherMapManager.getInstance().getSelectedTimeArea();
            // The bean is null when no valid time area is selected, and refreshMapView receives it
            // as-is.
            WeatherMapTimeAreaTabBean timeAreaBean =
                    DTOBaseModel.isValidate(selectedTimeArea)
                            ? new WeatherMapTimeAreaTabBean(selectedTimeArea.getName(),
                            selectedTimeArea.getCode(),
                            selectedTimeArea.isSelected()) : null;
            WeatherMapManager.getInstance().refreshMapView(this, timeAreaBean);
        } else {
            WeatherMapManager.getInstance().fetchBubbleInfo(this);
        }
    }


    /**
     * Reports the page being shown, with the map type name as the first column; nothing is sent
     * without a type.
     */
    private void trackMapShow() {
        if (WeatherMapManager.getInstance().getMapType() != null) {
            trackEvent("show",
                    "weatherMap",
                    WeatherMapManager.getInstance().getMapType().getName());
        }
    }

    /**
     * Reports a tap on a nearby item; nothing is sent without a map type.
     */
    private void trackScenicSpotNearly() {
        if (WeatherMapManager.getInstance().getMapType() != null) {
            trackEvent("click",
                    "scenicSpotNearly",
                    WeatherMapManager.getInstance().getMapType().getName());
        }
    }

    /**
     * Safe to call before the tools view exists; it simply does nothing then.
     */
    private void updateToolsView() {
        if (weatherMapToolsView != null){
            weatherMapToolsView.updateTutorialVisibility();
        }
    }

    /**
     * Every event built here carries the same page name, and column1 is supplied by the caller.
     */
    public void trackEvent(String action, String type, String column1) {
        EventBuilder builder = new EventBuilder().setAction(action).setType(type)
                .setPage("weatherMapPage").setColumn1(column1);
        AnalyticsTracker.track(builder);
    }

    /**
     * Skips tracking without a map type. column2 holds the selected time area's name, or null when
     * the area is not valid.
     */
    public void trackMapEvent(String action, String type) {
        if (WeatherMapManager.getInstance()==null || WeatherMapManager.getInstance().getMapType() == null) {
            return;
        }
        EventBuilder builder = new EventBuilder().setAction(action).setType(type)
                .setPage("weatherMapPage").setColumn1(WeatherMapManager.getInstance().getMapType().getName())
                .setColumn2(DTOBaseModel.isValidate(WeatherMapManager.getInstance().getSelectedTimeArea())? WeatherMapManager.getInstance().getSelectedTimeArea().getName():null);
        AnalyticsTracker.track(builder);
    }

    @OnClick({R.id.ssl_back_button, R.id.iv_weather_map_play_action, R.id.tv_weather_map_nearby_pois_more,
            R.id.block_bottom_action_view, R.id.weather_map_red_leaf_bubble})
    public void onViewClicked(View view) {
        // A null view is ignored before the id switch.
        if (view == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.ssl_back_button:
                onBackPressed();
                break;
            case R.id.iv_weather_map_play_action:
                if (weatherMapView == null) {
                    return;
                }
                // isPlaying comes from the map's own callbacks, so this button only asks for a
                // change and the icon updates when the map reports it.
                if (isPlaying) {
                    weatherMapView.pausePlayback();
                } else {
                    weatherMapView.startAutoPlay();
                }
                break;
            case R.id.tv_weather_map_nearby_pois_more:
                onNearbyLookMore();
                break;
            // Tapping the blocking view reruns the member check with isManual true, which can lift
            // the block if membership now allows the function.
            case R.id.block_bottom_action_view:
                loadMapData(true);
                break;
            case R.id.weather_map_red_leaf_bubble:
                // Only the first nearby item is used. Its concrete type decides how the
                // coordinates, name and id are read, and each case uses zoom 9.0F.
                if (nearbyPoisAdapter != null && CollectionUtils.isNotEmpty(nearbyPoisAdapter.getData()) && nearbyPoisAdapter.getData().get(0) != null) {
                    Object obj = nearbyPoisAdapter.getData().get(0);
                    DTOLocationInfo locationInfo = null;
                    if (obj instanceof DTORedLeafNearbyPois.NearbyPois) {
                        DTORedLeafNearbyPois.NearbyPois pois = (DTORedLeafNearbyPois.NearbyPois) obj;
                        DTORedLeafNearbyPois.PoiInfo poi = pois.getPoi();
                        // An item without a poi has no place to centre on, so the tap does nothing.
                        if (poi == null) {
                            break;
                        }
                        locationInfo = new DTOLocationInfo(poi.getLat(), poi.getLng(), poi.getName(), 9.0F, String.valueOf(poi.getId()));
                    } else if (obj instanceof DTOSkiingNearbyPois.SkiingInfo) {
                        DTOSkiingNearbyPois.SkiingInfo skiingNearbyPois = (DTOSkiingNearbyPois.SkiingInfo) obj;
                        locationInfo = new DTOLocationInfo(skiingNearbyPois.getLat(), skiingNearbyPois.getLng(), skiingNearbyPois.getName(), 9.0F, skiingNearbyPois.getId());
                    } else if (obj instanceof DTOSakuraNearbyPois.SakuraInfo) {
                        DTOSakuraNearbyPois.SakuraInfo sakuraNearbyPois = (DTOSakuraNearbyPois.SakuraInfo) obj;
                        locationInfo = new DTOLocationInfo(sakuraNearbyPois.getLat(), sakuraNearbyPois.getLng(), sakuraNearbyPois.getName(), 9.0F, String.valueOf(sakuraNearbyPois.getId()));
                    } else if (obj instanceof DTOOilseedFlowerNearbyPois.OilseedFlowerInfo) {
                        DTOOilseedFlowerNearbyPois.OilseedFlowerInfo oilseedFlowerNearbyPois = (DTOOilseedFlowerNearbyPois.OilseedFlowerInfo) obj;
                        locationInfo = new DTOLocationInfo(oilseedFlowerNearbyPois.getLat(), oilseedFlowerNearbyPois.getLng(), oilseedFlowerNearbyPois.getName(), 9.0F, String.valueOf(oilseedFlowerNearbyPois.getId()));
                    }
                    // If the first item matched none of the four types, locationInfo is still null
                    // when it is handed to setCurrentLocation.
                    WeatherMapManager.getInstance().setCurrentLocation(locationInfo);
                    WeatherMapManager.getInstance().fetchBubbleInfo(this);
                    // The bubble is hidden and dismissed once its target has been sent to the
                    // manager.
                    mRedLeafBubbleView.setVisibility(View.GONE);
                    mRedLeafBubbleView.dismissBubble();
                    if (WeatherMapManager.getInstance().getMapType() != null) {
                        trackEvent("click",
                                "clickDetailGuide",
                                WeatherMapManager.getInstance().getMapType().getName());
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The four nearby handlers share one shape: they need a current location, fill coordinates of
     * 0 from the response's area info, recenter the map, hand the response to the map view's
     * bubble, then set the title and the list.
     */
    private void handleRedLeafNearbyPois(DTORedLeafNearbyPois redLeafNearbyPois) {
        DTOLocationInfo currentLocation = WeatherMapManager.getInstance().getCurrentLocation();
        if (currentLocation == null) {
            return;
        }
        if ((currentLocation.getLat() == 0 || currentLocation.getLon() == 0)
                && DTOBaseModel.isValidate(redLeafNearbyPois)
                && DTOBaseModel.isValidate(redLeafNearbyPois.getAreaInfo())) {
            currentLocation.setLat(redLeafNearbyPois.getAreaInfo().getLat());
            currentLocation.setLon(redLeafNearbyPois.getAreaInfo().getLon());
        }
        if (weatherMapView != null) {
            weatherMapView.moveToCurrentLocation();
            weatherMapView.setRedLeafBubbleInfo(redLeafNearbyPois);
        }
        // One title is used when the response is marked as default data and another otherwise; an
        // invalid response gets the second one.
        mTvRadLeafNearbyPoisTitle.setText(DTOBaseModel.isValidate(redLeafNearbyPois)
                && redLeafNearbyPois.isDefaultData() ? "北京市附近景区" : "附近景区");
        // An invalid response clears the list by passing null.
        nearbyPoisAdapter.setData(DTOBaseModel.isValidate(redLeafNearbyPois)
                ? redLeafNearbyPois.getList() : null);
    }

    private void handleSkiingNearbyPois(DTOSkiingNearbyPois skiingNearbyPois) {
        DTOLocationInfo currentLocation = WeatherMapManager.getInstance().getCurrentLocation();
        if (currentLocation == null) {
            return;
        }
        if ((currentLocation.getLat() == 0 || currentLocation.getLon() == 0)
                && DTOBaseModel.isValidate(skiingNearbyPois)
                && DTOBaseModel.isValidate(skiingNearbyPois.getAreaInfo())) {
            currentLocation.setLat(skiingNearbyPois.getAreaInfo().getLat());
            currentLocation.setLon(skiingNearbyPois.getAreaInfo().getLon());
        }
        if (weatherMapView != null) {
            weatherMapView.moveToCurrentLocation();
            weatherMapView.setSkiingBubbleInfo(skiingNearbyPois);
        }
        // Same rule as above, with the skiing titles.
        mTvRadLeafNearbyPoisTitle.setText(DTOBaseModel.isValidate(skiingNearbyPois)
                && skiingNearbyPois.isDefaultData() ? "北京市附近滑雪场" : "附近滑雪场");
        nearbyPoisAdapter.setData(DTOBaseModel.isValidate(skiingNearbyPois)
                ? skiingNearbyPois.getList() : null);
    }

    private void handleSakuraNearbyPois(DTOSakuraNearbyPois sakuraNearbyPois) {
        DTOLocationInfo currentLocation = WeatherMapManager.getInstance().getCurrentLocation();
        if (currentLocation == null) {
            return;
        }
        if ((currentLocation.getLat() == 0 || currentLocation.getLon() == 0)
                && DTOBaseModel.isValidate(sakuraNearbyPois)
                && DTOBaseModel.isValidate(sakuraNearbyPois.getAreaInfo())) {
            currentLocation.setLat(sakuraNearbyPois.getAreaInfo().getLat());
            currentLocation.setLon(sakuraNearbyPois.getAreaInfo().getLon());
        }
        if (weatherMapView != null) {
            weatherMapView.moveToCurrentLocation();
            weatherMapView.setSakuraBubbleInfo(sakuraNearbyPois);
        }
        // Sakura and oilseed share their titles: one for default data, another for real nearby
        // results.
        mTvRadLeafNearbyPoisTitle.setText(DTOBaseModel.isValidate(sakuraNearbyPois)
                && sakuraNearbyPois.isDefaultData() ? "热门景区" : "附近景区");
        nearbyPoisAdapter.setData(DTOBaseModel.isValidate(sakuraNearbyPois)
                ? sakuraNearbyPois.getList() : null);
    }

    private void handleOilseedFlowerNearbyPois(DTOOilseedFlowerNearbyPois oilseedFlowerNearbyPois) {
        DTOLocationInfo currentLocation = WeatherMapManager.getInstance().getCurrentLocation();
        if (currentLocation == null) {
            return;
        }
        if ((currentLocation.getLat() == 0 || currentLocation.getLon() == 0)
                && DTOBaseModel.isValidate(oilseedFlowerNearbyPois)
                && DTOBaseModel.isValidate(oilseedFlowerNearbyPois.getAreaInfo())) {
            currentLocation.setLat(oilseedFlowerNearbyPois.getAreaInfo().getLat());
            currentLocation.setLon(oilseedFlowerNearbyPois.getAreaInfo().getLon());
        }
        if (weatherMapView != null) {
            weatherMapView.moveToCurrentLocation();
            weatherMapView.setOilseedFlowerBubbleInfo(oilseedFlowerNearbyPois);
        }
        mTvRadLeafNearbyPoisTitle.setText(DTOBaseModel.isValidate(oilseedFlowerNearbyPois)
                && oilseedFlowerNearbyPois.isDefaultData() ? "热门景区" : "附近景区");
        nearbyPoisAdapter.setData(DTOBaseModel.isValidate(oilseedFlowerNearbyPois)
                ? oilseedFlowerNearbyPois.getList() : null);
    }

    /**
     * Same flow as the other all-POI handlers, except that valid skiing data also refreshes the
     * tools view's top ad.
     */
    private void handleSkiingAllPois(DTOSkiingAllPois skiingAllPois) {
        WeatherMapManager.getInstance().clear();
        mWeatherMapTypeTabLayout.loadTabs(null);
        if (DTOBaseModel.isValidate(skiingAllPois)) {
            WeatherMapManager.getInstance().setSkiingPois(skiingAllPois);
            mWeatherMapActionsContainer.setVisibility(View.VISIBLE);
            if (weatherMapView != null) {
                weatherMapView.showSkiingLayer2(true);
            }
            if (weatherMapToolsView != null) {
                weatherMapToolsView.updateTopAd();
            }
            trackMapShow();
        } else {
            WeatherMapManager.getInstance().setSkiingPois(null);
            mWeatherMapActionsContainer.setVisibility(View.GONE);
        }
        loadMapData(false);
        updateToolsView();

    }

    /**
     * Without a current location the bubble is neither shown nor stored. Otherwise, after the map
     * has the bubble, the layer replay is posted 500 ms later, and the manager then keeps the
     * bubble.
     */
    private void onBubbleInfoChanged(DTOBubbleInfo bubbleInfo) {
        DTOLocationInfo currentLocation = WeatherMapManager.getInstance().getCurrentLocation();
        if (currentLocation == null) {
            return;
        }
        if ((currentLocation.getLat() == 0 || currentLocation.getLon() == 0) && DTOBaseModel.isValidate(bubbleInfo) && DTOBaseModel.isValidate(bubbleInfo.getAreaInfo())) {
            currentLocation.setLat(bubbleInfo.getAreaInfo().getLat());
            currentLocation.setLon(bubbleInfo.getAreaInfo().getLon());
        }
        if (weatherMapView != null) {
            weatherMapView.moveToCurrentLocation();
            weatherMapView.setBubbleInfo(bubbleInfo);
            // Posted only when the map view exists, which is what lets refreshMapLayer use
            // weatherMapView without a check.
            handlerPostDelayed(() -> refreshMapLayer(), 500);
        }
        WeatherMapManager.getInstance().setBubbleInfo(bubbleInfo);
    }

    /**
     * Handles the red-leaf all-POI stream; the parameter holds all POIs, not the nearby ones, and
     * is stored with setRedLeafPois.
     */
    private void handleCommonPoisOverlay(DTOCommonAllPois redLeafNearbyPois) {
        WeatherMapManager.getInstance().clear();
        mWeatherMapTypeTabLayout.loadTabs(null);
        if (DTOBaseModel.isValidate(redLeafNearbyPois)) {
            WeatherMapManager.getInstance().setRedLeafPois(redLeafNearbyPois);
            mWeatherMapActionsContainer.setVisibility(View.VISIBLE);
            if (weatherMapView != null) {
                weatherMapView.showRedLeafLayer2(true);
            }
            trackMapShow();
        } else {
            WeatherMapManager.getInstance().setRedLeafPois(null);
            mWeatherMapActionsContainer.setVisibility(View.GONE);
        }
        loadMapData(false);
        updateToolsView();
    }

    /**
     * Handles the sakura all-POI stream and stores it with setSakuraPois; otherwise it follows the
     * same flow as the red-leaf handler.
     */
    private void handleCommonPoisLayer(DTOCommonAllPois redLeafNearbyPois) {
        WeatherMapManager.getInstance().clear();
        mWeatherMapTypeTabLayout.loadTabs(null);
        if (DTOBaseModel.isValidate(redLeafNearbyPois)) {
            WeatherMapManager.getInstance().setSakuraPois(redLeafNearbyPois);
            mWeatherMapActionsContainer.setVisibility(View.VISIBLE);
            if (weatherMapView != null) {
                weatherMapView.showSakuraLayer2(true);
            }
            trackMapShow();
        } else {
            WeatherMapManager.getInstance().setSakuraPois(null);
            mWeatherMapActionsContainer.setVisibility(View.GONE);
        }
        loadMapData(false);
        updateToolsView();
    }

    private void refreshMapLayer() {
        // Restarts playback at the manager's current frame offset, passing memberFuncDisabled so
        // the map view knows whether the function is blocked.
        weatherMapView.playFromFrame(WeatherMapManager.getInstance().getCurrentFrameOffset(), memberFuncDisabled);
    }


    /**
     * Valid materials show the actions container and load time tabs whose selection callback runs
     * onTimeAreaSelected and then loadMapData. Invalid materials are still passed to the manager,
     * the tabs and container are cleared, and bubble info is fetched directly because no tab will
     * start a load.
     */
    private void handleMapMaterials(DTOWeatherMapMaterials materials) {
        if (DTOBaseModel.isValidate(materials)) {
            mWeatherMapActionsContainer.setVisibility(View.VISIBLE);
            WeatherMapManager.getInstance().updateMaterials(materials);
            mWeatherMapTypeTabLayout.loadTabs((manual, position, bean) -> {
                onTimeAreaSelected(manual,position,bean);
            });
            updateToolsView();
        } else {
            WeatherMapManager.getInstance().updateMaterials(materials);
            mWeatherMapTypeTabLayout.loadTabs(null);
            mWeatherMapActionsContainer.setVisibility(View.GONE);
            WeatherMapManager.getInstance().fetchBubbleInfo(this);
            updateToolsView();
        }
    }

    /**
     * Sets the type in the manager and then adjusts the nearby list and bubble for it. In the
     * special season it also drops any POI id left on the current location by an earlier bubble
     * tap, so the next bubble fetch is for the place itself.
     */
    private void applyMapType(WeatherMapTypeEnum mapType) {
        WeatherMapManager.getInstance().setMapType(mapType);
        if (WeatherMapManager.getInstance().isSpecialSeason()) {
            mLlRadLeafNearbyPois.setVisibility(View.VISIBLE);
            mRedLeafBubbleView.refreshBubble();
            DTOLocationInfo info = WeatherMapManager.getInstance().getCurrentLocation();
            if (DTOBaseModel.isValidate(info)) {
                info.setPoiId(null);
                WeatherMapManager.getInstance().setCurrentLocation(info);
            }
        } else {
            // Outside the special season both the nearby list and the bubble are hidden.
            mLlRadLeafNearbyPois.setVisibility(View.GONE);
            mRedLeafBubbleView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (weatherMapView != null) {
            weatherMapView.onResume();
        }
        WeatherMapManager weatherMapManager = WeatherMapManager.getInstance();
        // After returning from a jump type's detail page, the tools view falls back to its default
        // type.
        if (weatherMapManager.getMapType().isJumpTypeEnum()) {
            if (weatherMapToolsView != null) {
                weatherMapToolsView.selectDefaultType();
            }
        }
    }

    @Override
    public void onPause() {
        // The map view's pause is forwarded after the framework's.
        super.onPause();
        if (weatherMapView != null) {
            weatherMapView.onPause();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Map state is written into the same bundle that initWeatherMap later gives to
        // onMapViewCreate.
        if (weatherMapView != null) {
            weatherMapView.onSaveMapState(outState);
        }
    }

    @Override
    public void onDestroy() {
        // The map and tools view are released and the user listener removed before
        // super.onDestroy; each is null-checked because onCreate may have finished early.
        if (weatherMapView != null) {
            weatherMapView.onDestroy();
        }
        if (weatherMapToolsView != null) {
            weatherMapToolsView.unregisterEventListener();
        }
        UserManager.getInstance().removeUserStateListener(userStateListener);
        super.onDestroy();
    }
}
