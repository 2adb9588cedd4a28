/*
 * Android view that shows a weather map built on AMap: it plays a sequence of weather image frames
 * as a ground overlay, marks a chosen location with a marker and an info bubble, and draws
 * seasonal point layers. onInitializeCompleted gets the map, sets up gestures and listeners, adds
 * the four point overlays and sizes the bubble; the map-loaded callback then moves the camera and
 * creates the ground overlay, which every frame display needs. startAutoPlay, seekToFrame and
 * playFromFrame all lead into addOverlayToMap2, which reads frame data from the WeatherMapManager
 * singleton, fetches the image with Glide and keeps downloaded files by URL. Map, POI and point
 * taps go through showLocationBubble, which stores the location in the manager and asks it for
 * bubble data; the host hands that data back through the set*BubbleInfo methods. The host must
 * also forward map lifecycle calls (onMapViewCreate, onResume, onPause, onSaveMapState,
 * onDestroy).
 */
package com.zalrevio.module.weather.map.view;

import app.core.common.utils.CollectionUtils;
import com.bumptech.glide.Glide;
import common.core.base.utils.DensityUtils;
import app.core.config.util.AppContext;
import base.core.common.utils.ScreenUtil;
import app.weather.map.WeatherMapManager;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.GroundOverlay;
import com.amap.api.maps.model.GroundOverlayOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MultiPointItem;
import com.amap.api.maps.model.MultiPointOverlay;
import com.amap.api.maps.model.MultiPointOverlayOptions;
import com.amap.api.maps.model.Poi;
import com.melvinex.core.framework.BaseFrameLayout;
import com.melvinex.core.framework.DTOBaseModel;
import com.melvinex.core.utils.Trace;
import com.melvinex.repository.db.model.DBMenuArea;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalrevio.R;
import com.zalrevio.homepage.model.AreaModel;
import com.zalrevio.module.weather.map.WeatherMapActivity;
import com.zalrevio.module.weather.map.bean.DTOBubbleInfo;
import com.zalrevio.module.weather.map.bean.DTOCommonAllPois;
import com.zalrevio.module.weather.map.bean.DTOLocationInfo;
import com.zalrevio.module.weather.map.bean.DTOOilseedFlowerNearbyPois;
import com.zalrevio.module.weather.map.bean.DTORedLeafNearbyPois;
import com.zalrevio.module.weather.map.bean.DTOSakuraNearbyPois;
import com.zalrevio.module.weather.map.bean.DTOSkiingAllPois;
import com.zalrevio.module.weather.map.bean.DTOSkiingNearbyPois;
import com.zalrevio.module.weather.map.bean.DTOWeatherMapMaterials;
import com.zalrevio.module.weather.map.view.bubble.WeatherMapBubbleInfoView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Map view plus a floating bubble; most state here is main-thread only, because playback results
 * are observed on the Android main thread and map callbacks arrive there too.
 */
public class WeatherMapView extends BaseFrameLayout {
    /**
     * 动画时长
     */
    public static final int ANIMATION_DURATION_MS = 350;
    public static final String TAG = WeatherMapView.class.getSimpleName();
    /**
     * 气泡左右间距
     */
    public static final int BUBBLE_HORIZONTAL_MARGIN = DensityUtils.dp2px(52.0F);
    @BindView(R.id.view_texture_map_view)
    public TextureMapView					mMapView;
    @BindView(R.id.view_weather_map_info_bubble)
    public WeatherMapBubbleInfoView			mInfoBubbleView;
    /**
     * May be null; every call site checks it before notifying.
     */
    private IWeatherMapListener				weatherMapListener;
    private AMap							aMap;
    private Marker							locationMarker;
    //缓存文件， K：图片地址， V：对应的本地文件
    private final Map<String, File>					fileCache					= new HashMap<>();
    /**
     * Null until the map-loaded callback runs; until then addOverlayToMap2 only updates the bubble
     * text.
     */
    private GroundOverlay					imageOverlay;
    /**
     * Handle of the running playback subscription; stopAutoPlay disposes it.
     */
    private Disposable						autoPlayDisposable;
    /**
     * Start frame of the last playFromFrame call; when playback completes, this frame is shown
     * again and reported as the stop position.
     */
    private int								playbackIndex				= 0;
    /**
     * Last frame handed to the overlay; startAutoPlay resumes from it, and clearOverlays sets it
     * to -1.
     */
    private int								currentFrameIndex			= 0;
    /**
     * URL of the image most recently requested; used to skip repeat loads and to drop downloads
     * that finish after the frame changed. Reset to empty by clearOverlays so the next frame loads
     * again.
     */
    private String							currentFrameUrl				= "";
    /**
     * While false, moveCamera applies its zoom level; once a camera move finishes at a zoom other
     * than 5.2 it turns true and later moves only recenter, keeping the user's zoom.
     */
    private boolean							initialCameraSet			= false;
    /**
     * The four seasonal point layers are created in addMultiPointOverlays and, once filled, show
     * only the points allowed at the current zoom bucket.
     */
    private MultiPointOverlay				redLeafOverlay;
    private MultiPointOverlay				skiingOverlay;
    private MultiPointOverlay				oilseedFlowerOverlay;
    private MultiPointOverlay				sakuraOverlay;
    /**
     * Pixel width of the bubble, set in onInitializeCompleted and used to centre it on the marker.
     */
    private int								bubbleWidth;
    /**
     * Zoom bucket that the seasonal layer was last built for; starts at 0, which
     * getCurrentLayerScale never returns (it returns 1 to 3), so the first build always runs.
     */
    private int								lastLayerScale				= 0;

    public WeatherMapView(Context context) {
        super(context);
    }

    @Override
    public int getInflatedLayout() {
        return R.layout.layout_weather_map_view;
    }

    // region core logic  核心逻辑

    /**
     * 更新气泡内容，并把该帧对应的图片（下载到本地的文件）设置到图片叠加层上。
     */
    private void addOverlayToMap2(int frameIndex) {
        // In the point-layer seasons no weather frames are drawn; this returns before the bubble
        // or overlay changes.
        if (WeatherMapManager.getInstance().isSpecialSeason()) {
            Trace.d(TAG, "addOverlayToMap() ... , current is RED LEAF   OR   SKIING. ");
            return;
        }
        // Done before the overlay checks, so the bubble text follows the frame even when the
        // overlay is not created yet or the frame has no usable image.
        updateBubbleContent2(frameIndex);

        Trace.d(TAG, "addOverlayToMap() ... , frameIndex = " + frameIndex);

        if (imageOverlay == null) {
            Trace.d(TAG, "addOverlayToMap() ... ,mImgOverlay is NULL.");
            return;
        }

        DTOWeatherMapMaterials.DTOMapImage mapImage = WeatherMapManager.getInstance().getMapImage(frameIndex);
        if (!DTOBaseModel.isValidate(mapImage)) {
            Trace.d(TAG, "addOverlayToMap() ... , mapImage is NOT validate.");
            return;
        }

        final String frameUrl = mapImage.getImgUrl();
        if (TextUtils.isEmpty(frameUrl)) {
            Trace.d(TAG, "addOverlayToMap() ... , frameUrl is empty.");
            return;
        }

        // Null when either corner point is invalid; such a frame is skipped.
        final LatLngBounds latLngBounds = toLatLngBounds(mapImage);
        if (latLngBounds == null) {
            Trace.d(TAG, "addOverlayToMap() ... , latLngBounds is NULL.");
            return;
        }

        // Recorded even when the URL matches, so pausing or resuming uses this frame as its
        // position.
        currentFrameIndex = frameIndex;

        // 相同URL，不需要重复请求
        if (TextUtils.equals(currentFrameUrl, frameUrl)) {
            Trace.d(TAG, "addOverlayToMap() ... , currentFrameUrl frameUrl is SAME.");
            return;
        }
        currentFrameUrl = frameUrl;

        Trace.d(TAG, "addOverlayToMap() ... , frameUrl is :  " + frameUrl);
        // 存在了缓存
        if (this.fileCache.containsKey(frameUrl) && this.fileCache.get(frameUrl) != null && this.fileCache.get(frameUrl).exists()) {
            final File cachedFile = this.fileCache.get(frameUrl);
            if (cachedFile != null && cachedFile.exists() && !WeatherMapManager.getInstance().isSpecialSeason()) {
                imageOverlay.setImage(BitmapDescriptorFactory.fromPath(cachedFile.getAbsolutePath()));
                imageOverlay.setPositionFromBounds(latLngBounds);
            } else {
                imageOverlay.setImage(null);
            }
            return;
        }

        // Glide needs a context; with none, the frame stays recorded in currentFrameUrl but no
        // image is loaded.
        if (getContext() == null) {
            return;
        }

        // asFile makes Glide download the image into its disk cache and hand back the file; the
        // path is then read into a bitmap descriptor for the overlay.
        Glide.with(getContext()).asFile().load(frameUrl).into(new CustomTarget<File>() {
            @Override
            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                Trace.d(TAG, "onResourceReady() ... ");

                // A download for a frame that is no longer current does not touch the overlay.
                if (!TextUtils.equals(currentFrameUrl, frameUrl)) {
                    return;
                }

                if (resource != null && resource.exists() && !WeatherMapManager.getInstance().isSpecialSeason()) {
                    imageOverlay.setImage(BitmapDescriptorFactory.fromPath(resource.getAbsolutePath()));
                    imageOverlay.setPositionFromBounds(latLngBounds);
                    fileCache.put(frameUrl, resource);
                } else {
                    imageOverlay.setImage(null);
                }

            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                Trace.d(TAG, "onLoadFailed() ... ");
            }
        });

    }

    /**
     * Builds overlay bounds from the image's left-bottom (south-west) and right-top (north-east)
     * corners; null if either corner is invalid.
     */
    @Nullable
    private static LatLngBounds toLatLngBounds(@NonNull DTOWeatherMapMaterials.DTOMapImage mapImage) {
        if (!DTOBaseModel.isValidate(mapImage.getLeftBottomPoint()) || !DTOBaseModel.isValidate(mapImage.getRightTopPoint())) {
            return null;
        }
        return new LatLngBounds(new LatLng(mapImage.getLeftBottomPoint().getLat(), mapImage.getLeftBottomPoint().getLng()),
                new LatLng(mapImage.getRightTopPoint().getLat(), mapImage.getRightTopPoint().getLng()));
    }

    /**
     * Hides the old bubble until new data arrives, moves the marker and camera, and stores the
     * location in the manager with zoom 9. Zoom 9 only takes effect while the initial camera flag
     * is unset. After the animation delay it asks for bubble data, and it seeks to frame 0, which
     * stops any playback.
     */
    private void showLocationBubble(@NonNull LatLng coordinate, @NonNull String name, @NonNull String id) {
        if (mInfoBubbleView != null) {
            mInfoBubbleView.setVisibility(INVISIBLE);
        }
        updateLocationMarker(coordinate);
        DTOLocationInfo locationInfo = new DTOLocationInfo(coordinate.latitude, coordinate.longitude, name, 9f, id);
        WeatherMapManager.getInstance().setCurrentLocation(locationInfo);
        moveCamera(locationInfo.getLatLng(), locationInfo.getZoomLevel(), true);

        postDelayed(this::openDetailPage, ANIMATION_DURATION_MS);
        seekToFrame(0);
    }

    /**
     * Point-layer tap: the point's title and id string go into the stored location.
     */
    private void showMultiPointBubble(@NonNull LatLng coordinate, @NonNull String name, @NonNull String id) {
        showLocationBubble(coordinate, name, id);
        if (weatherMapListener != null) {
            weatherMapListener.onMultiPointClick();
        }
    }

    /**
     * Plain map tap: no name and no id.
     */
    private void showMapClickBubble(@NonNull LatLng coordinate) {
        showLocationBubble(coordinate, "", "");
        if (weatherMapListener != null) {
            weatherMapListener.onMapClick();
        }
    }

    /**
     * Map POI tap: name kept, no id.
     */
    private void showPoiBubble(@NonNull LatLng coordinate, @NonNull String name) {
        showLocationBubble(coordinate, name, "");
        if (weatherMapListener != null) {
            weatherMapListener.onPoiClick();
        }
    }

    /**
     * Requires the view's context to be an Activity, because of the cast; the manager loads data
     * for the stored current location.
     */
    private void openDetailPage() {
        WeatherMapManager.getInstance().fetchBubbleInfo((Activity) getContext());
    }

    // endregion core logic

    private void handleMapLoaded() {
        // Runs once the map has loaded: camera first, then the ground overlay, then the listener,
        // so onMapLoaded handlers can already show frames.
        Trace.d(TAG, "onMapLoaded() ... ");
        moveToInitialPosition();

        // 地图加载完成后创建图片叠加层
        imageOverlay = aMap.addGroundOverlay(new GroundOverlayOptions());
        if (weatherMapListener != null) {
            weatherMapListener.onMapLoaded();
        }
    }

    /**
     * Returns true so the map treats the tap as handled.
     */
    private boolean onMultiPointSelected(MultiPointItem item) {
        if (item != null) {
            showMultiPointBubble(item.getLatLng(), item.getTitle(), item.getCustomerId());
        }
        return true;
    }

    /**
     * Ignores POIs without a coordinate.
     */
    private void onPoiSelected(Poi poi) {
        if (poi != null && poi.getCoordinate() != null) {
            Trace.d(TAG, "onPOIClick " + poi.getCoordinate().latitude + ",   " + poi.getCoordinate().longitude + " ");
            showPoiBubble(poi.getCoordinate(), poi.getName());
        }
    }

    /**
     * Taps that give no coordinate are ignored.
     */
    private void onMapTapped(LatLng coordinate) {
        if (coordinate == null) {
            return;
        }

        Trace.d(TAG, "onMapClick " + coordinate.latitude + ",   " + coordinate.longitude + " ");
        showMapClickBubble(coordinate);
    }

    /**
     * Each playback tick tells the listener first, then draws the frame.
     */
    private void onFrameAdvance(Integer integer) throws Exception {
        Trace.d(TAG, "doOnNext() ... , index = " + integer);
        if (weatherMapListener != null) {
            weatherMapListener.onPlay(integer);
        }
        addOverlayToMap2(integer);
    }

    /**
     * After the last frame, the stop position reported and shown is the frame playback started
     * from, not the last one played.
     */
    private void onPlayComplete() throws Exception {
        Trace.d(TAG, "doOnComplete() ... ");
        if (weatherMapListener != null) {
            weatherMapListener.onStop(playbackIndex);
        }
        addOverlayToMap2(playbackIndex);
    }

    /**
     * Runs in a posted task so the bubble's height reflects its new content. Example: marker y 800
     * px, bubble height 300 px, 28 dp = 84 px at density 3, so top margin = 800 - 300 - 84 = 416,
     * which places the bubble above the marker.
     */
    private void placeInfoBubble(@NonNull FrameLayout.LayoutParams layoutParams, @NonNull Point screenLocation) {
        // 设置气泡位置
        final int bubbleTopMargin = DensityUtils.dp2px(28.0F);
        layoutParams.topMargin = screenLocation.y - mInfoBubbleView.getHeight() - bubbleTopMargin;
        mInfoBubbleView.setLayoutParams(layoutParams);
        mInfoBubbleView.setVisibility(VISIBLE);
    }

    /**
     * Creates the four seasonal layers, each with its own icon centred on the point by the 0.5/0.5
     * anchor; one click listener serves all of them.
     */
    private void addMultiPointOverlays() {
        MultiPointOverlayOptions redLeafOverlayOptions = new MultiPointOverlayOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_weather_map_red_leaf)))
                .anchor(0.5f, 0.5f);
        redLeafOverlay = aMap.addMultiPointOverlay(redLeafOverlayOptions);

        MultiPointOverlayOptions skiingOverlayOptions = new MultiPointOverlayOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_weather_map_skiing)))
                .anchor(0.5f, 0.5f);
        skiingOverlay = aMap.addMultiPointOverlay(skiingOverlayOptions);

        MultiPointOverlayOptions sakuraOverlayOptions = new MultiPointOverlayOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_weather_map_sakura)))
                .anchor(0.5f, 0.5f);
        sakuraOverlay = aMap.addMultiPointOverlay(sakuraOverlayOptions);

        MultiPointOverlayOptions oilseedFlowerOverlayOptions = new MultiPointOverlayOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_weather_map_oilseed_flower)))
                .anchor(0.5f, 0.5f);
        oilseedFlowerOverlay = aMap.addMultiPointOverlay(oilseedFlowerOverlayOptions);

        aMap.setOnMultiPointClickListener(this::onMultiPointSelected);
    }

    /**
     * Starts from the activity's default coordinates; each menu area marked as a location with
     * valid info overrides them, and the last such area wins. A zero latitude or longitude counts
     * as missing and keeps the previous value for that coordinate only.
     */
    private void moveToInitialPosition() {
        List<DBMenuArea> areaList = AreaModel.getInstance().getMenuAreaList();
        double latitude = WeatherMapActivity.DEFAULT_LATITUDE;
        double longitude = WeatherMapActivity.DEFAULT_LONGITUDE;

        if (CollectionUtils.isNotEmpty(areaList)) {
            for (DBMenuArea dbMenuArea : areaList) {
                if (dbMenuArea.isLocation()
                        && DTOBaseModel.isValidate(dbMenuArea.getLocationInfo())) {
                    if (dbMenuArea.getLocationInfo().getLatitude() != 0) {
                        latitude = dbMenuArea.getLocationInfo().getLatitude();
                    }

                    if (dbMenuArea.getLocationInfo().getLongitude() != 0) {
                        longitude = dbMenuArea.getLocationInfo().getLongitude();
                    }
                }
            }
        }

        // Zoom 5.2 is the same value onCameraChangeFinish treats as the initial view, so this move
        // does not set initialCameraSet.
        moveCamera(new LatLng(latitude, longitude), 5.2F, false);
    }

    /**
     * Turns off rotate, tilt and zoom buttons and moves the map logo. Example at 2400×1080 px,
     * density 3: bottom margin 2400 - 105 = 2295, left margin 1080 - 270 = 810. A screen size of 0
     * leaves that margin unchanged.
     */
    private void configureUiSettings() {
        UiSettings settings = aMap.getUiSettings();
        if (settings != null) {
            settings.setRotateGesturesEnabled(false);
            settings.setTiltGesturesEnabled(false);
            settings.setZoomControlsEnabled(false);

            int screenHeight = ScreenUtil.getScreenHeight(AppContext.getContext());
            if (screenHeight != 0) {
                int logoMarginBottom = screenHeight - DensityUtils.dp2px(35.0F);
                settings.setLogoBottomMargin(logoMarginBottom);
            }

            int screenWidth = ScreenUtil.getScreenWidth(AppContext.getContext());
            if (screenWidth != 0) {
                int logoMarginLeft = screenWidth - DensityUtils.dp2px(90.0F);
                settings.setLogoLeftMargin(logoMarginLeft);
            }
        }
        // 限制最大缩放级别
        aMap.setMaxZoomLevel(16F);
    }

    /**
     * 更新气泡中该帧对应的内容
     *
     * @param frameIndex 当前帧序号
     */
    private void updateBubbleContent2(int frameIndex) {

        Trace.d(TAG, "updateBubbleContent() ... , frameIndex = " + frameIndex);

        if (mInfoBubbleView == null) {
            Trace.d(TAG, "updateBubbleContent() ... ,mImgOverlay is NULL.");
            return;
        }

        // The manager supplies the bubble text for this frame index.
        String bubbleContent = WeatherMapManager.getInstance().getBubbleContent(frameIndex);
        mInfoBubbleView.setPointContent(bubbleContent);
    }


    /**
     * With forceShowBubble true (new data or refresh) the bubble is placed even if hidden; with
     * false it only follows camera moves while visible. Example: marker x 540 px, bubble width 768
     * px, so leftMargin = 540 - 384 = 156 px, centring it.
     */
    private void updateInfoBubblePosition2(boolean forceShowBubble) {
        if (locationMarker == null || mInfoBubbleView == null) {
            return;
        }

        if (!forceShowBubble && mInfoBubbleView.getVisibility() != VISIBLE) {
            return;
        }

        // Converts the marker's map position to pixel coordinates within the map view.
        final Point screenLocation = aMap.getProjection().toScreenLocation(locationMarker.getPosition());
        Trace.d(TAG, "updateInfoBubblePosition() ... , screenLocation " + screenLocation.x + ",   " + screenLocation.y + " ");
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mInfoBubbleView.getLayoutParams();
        if (layoutParams == null) {
            return;
        }

        layoutParams.leftMargin = screenLocation.x - bubbleWidth / 2;

        // The top margin is set later, in a posted task, because it depends on the bubble's
        // measured height.
        post(() -> placeInfoBubble(layoutParams, screenLocation));
    }

    /**
     * Removes the previous marker first, so this method keeps at most one location marker on the
     * map.
     */
    private void updateLocationMarker(@NonNull LatLng latLng) {
        if (locationMarker != null) {
            locationMarker.remove();
        }
        locationMarker = aMap.addMarker(new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_weather_map_area_point)))
                .position(latLng));
    }

    /**
     * Sorts the zoom into three buckets: below 7 gives 1, below 10 gives 2, else 3; 3 also when
     * the map or camera is unavailable. Example: 5.2 gives 1, 9 gives 2, 12 gives 3.
     */
    private int getCurrentLayerScale() {
        if (mMapView == null
                || mMapView.getMap() == null
                || mMapView.getMap().getCameraPosition() == null) {
            return 3;
        }

        float scale = mMapView.getMap().getCameraPosition().zoom;
        if (scale < 7) {
            return 1;
        } else if (scale < 10) {
            return 2;
        }

        return 3;
    }

    /**
     * Can be called repeatedly; disposing twice is skipped.
     */
    public void stopAutoPlay() {
        if (autoPlayDisposable != null && !autoPlayDisposable.isDisposed()) {
            autoPlayDisposable.dispose();
        }
    }

    // ------------------------------- public methods -------------------------------

    public void moveCamera(LatLng targetLatLng, float zoomLevel, boolean animated) {
        // Before the initial camera flag is set, this applies target and zoom with zero tilt and
        // bearing; after, it only changes the centre. When the map exists, the marker is also
        // redrawn at the target.
        if (targetLatLng == null) {
            return;
        }
        if (aMap != null) {
            CameraUpdate cameraUpdate;
            if (initialCameraSet) {
                cameraUpdate = CameraUpdateFactory.changeLatLng(targetLatLng);
            } else {
                CameraPosition cameraPosition = new CameraPosition(targetLatLng, zoomLevel, 0, 0);
                cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
            }
            if (animated) {
                aMap.animateCamera(cameraUpdate, ANIMATION_DURATION_MS, null);
            } else {
                aMap.moveCamera(cameraUpdate);
            }
            updateLocationMarker(targetLatLng);
        }
    }

    /**
     * Returns to the location stored by the last tap, if any.
     */
    public void moveToCurrentLocation() {
        DTOLocationInfo locationInfo = WeatherMapManager.getInstance().getCurrentLocation();
        if (locationInfo != null && aMap != null) {
            moveCamera(locationInfo.getLatLng(), locationInfo.getZoomLevel(), true);
        }
    }

    /**
     * Stops playback, then resets frame state so the next frame loads even if its URL is the same,
     * and empties and disables all four point layers. Each show*Layer2 calls this before filling
     * its own layer.
     */
    public void clearOverlays() {
        stopAutoPlay();
        if (imageOverlay != null) {
            currentFrameIndex = -1;
            currentFrameUrl = "";
            imageOverlay.setImage(null);
        }

        if (redLeafOverlay != null) {
            redLeafOverlay.setItems(new ArrayList<>());
            redLeafOverlay.setEnable(false);
        }
        if (sakuraOverlay != null) {
            sakuraOverlay.setItems(new ArrayList<>());
            sakuraOverlay.setEnable(false);
        }
        if (oilseedFlowerOverlay != null) {
            oilseedFlowerOverlay.setItems(new ArrayList<>());
            oilseedFlowerOverlay.setEnable(false);
        }
        if (skiingOverlay != null) {
            skiingOverlay.setItems(new ArrayList<>());
            skiingOverlay.setEnable(false);
        }
    }

    /**
     * Expects the bubble view to be bound; it is not null-checked here.
     */
    public void refreshBubble() {
        mInfoBubbleView.showCurrentTypeInfo();
        updateInfoBubblePosition2(true);
    }

    // region public methods 开放方法

    public void onMapViewCreate(Bundle savedInstanceState) {
        // Forwards the host's creation state to the map view, which must receive it before the map
        // is shown.
        if (mMapView != null) {
            mMapView.onCreate(savedInstanceState);
        }
    }

    /**
     * Stops playback first so the timer cannot overwrite the chosen frame, then reports and shows
     * it.
     */
    public void seekToFrame(int progress) {
        stopAutoPlay();
        if (weatherMapListener != null) {
            weatherMapListener.onStop(progress);
        }
        addOverlayToMap2(progress);
    }

    public void startAutoPlay() {
        Trace.d(TAG, "startAutoPlayOverlays() ... ");

        stopAutoPlay();
        // Emits frame indices from currentFrameIndex up to getMaxFrameIndex, the first at once and
        // then every frame interval. Example: current 2, max 9 gives count 9 + 1 - 2 = 8, frames 2
        // to 9. Results are observed on the main thread so map calls happen there; errors are only
        // logged.
        autoPlayDisposable = Observable.intervalRange(currentFrameIndex, WeatherMapManager.getInstance().getMaxFrameIndex() + 1L - currentFrameIndex, 0, WeatherMapManager.getInstance().getFrameInterval(), TimeUnit.MILLISECONDS)
                                       .subscribeOn(Schedulers.io())
                                       .observeOn(AndroidSchedulers.mainThread())
                                       .map(aLong -> aLong.intValue())
                                       .doOnNext(this::onFrameAdvance)
                                       .doOnComplete(this::onPlayComplete)
                                       .doOnError(throwable -> Trace.d(TAG, "doOnError() ... "))
                                       .subscribe();
    }

    /**
     * 从指定帧开始：会员引导显示时只停在该帧，否则自动播放
     */
    public void playFromFrame(int index, boolean memberGuideShowing) {
        // Sets both indices so playback starts at index and returns to it on completion; with the
        // member guide showing, it only shows that frame.
        currentFrameIndex = index;
        playbackIndex = index;
        if (memberGuideShowing) {
            seekToFrame(index);
        } else {
            startAutoPlay();
        }
    }

    /**
     * 暂停播放
     */
    public void pausePlayback() {
        // Reports the last shown frame as the stop position, then stops the timer.
        if (weatherMapListener != null) {
            weatherMapListener.onStop(currentFrameIndex);
        }
        stopAutoPlay();
    }

    /**
     * Expects the map view to be bound; it is not null-checked here.
     */
    public void onSaveMapState(Bundle outState) {
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * The next moveCamera applies its zoom level again, as on first display.
     */
    public void resetCameraFlag() {
        initialCameraSet = false;
    }

    /**
     * Rebuilds the red-leaf layer when isManual is true or the zoom bucket changed. A point shows
     * only when its show level is at most the bucket: level 2 shows at buckets 2 and 3 and is
     * hidden at 1. Title and id go into each item for the tap handler.
     */
    public void showRedLeafLayer2(boolean isManual) {
        if (!WeatherMapManager.getInstance().isRedLeaf()) {
            return;
        }

        int currentLayerScale = getCurrentLayerScale();
        Trace.d(TAG, "showRedLeafLayer() ... layerScale : " + currentLayerScale + " ,currentLayerScale : " + lastLayerScale);
        if (currentLayerScale == lastLayerScale && !isManual) {
            return;
        }
        lastLayerScale = currentLayerScale;

        clearOverlays();

        DTOCommonAllPois redLeafPois = WeatherMapManager.getInstance().getRedLeafPois();
        if (!DTOBaseModel.isValidate(redLeafPois)) {
            return;
        }

        List<MultiPointItem> multiPointItemList = new ArrayList<>();
        for (DTOCommonAllPois.DTOPoiInfo item : redLeafPois.getList()) {
            if (item.getMapShowLevel() > currentLayerScale) {
                continue;
            }
            MultiPointItem multiPointItem = new MultiPointItem(item.getLatLng());
            multiPointItem.setTitle(item.getName());
            multiPointItem.setCustomerId(String.valueOf(item.getId()));
            multiPointItemList.add(multiPointItem);
        }
        redLeafOverlay.setEnable(true);
        redLeafOverlay.setItems(multiPointItemList);
    }

    /**
     * Same flow as the red-leaf layer, using the skiing points and overlay.
     */
    public void showSkiingLayer2(boolean isManual) {
        if (!WeatherMapManager.getInstance().isSkiing()) {
            return;
        }

        int layerScale = getCurrentLayerScale();
        Trace.d(TAG, "showSkiingLayer() ... layerScale : " + layerScale + " ,currentLayerScale : " + lastLayerScale);
        if (layerScale == lastLayerScale && !isManual) {
            return;
        }
        lastLayerScale = layerScale;

        clearOverlays();

        DTOSkiingAllPois dtoSkiingAllPois = WeatherMapManager.getInstance().getSkiingPois();
        if (!DTOBaseModel.isValidate(dtoSkiingAllPois)) {
            return;
        }

        List<MultiPointItem> multiPointItemList = new ArrayList<>();
        for (DTOSkiingAllPois.DTOSkiingAllPoi item : dtoSkiingAllPois.getList()) {
            if (item.getMapShowLevel() > layerScale) {
                continue;
            }
            MultiPointItem multiPointItem = new MultiPointItem(item.getLatLng());
            multiPointItem.setTitle(item.getName());
            multiPointItem.setCustomerId(String.valueOf(item.getId()));
            multiPointItemList.add(multiPointItem);
        }

        skiingOverlay.setEnable(true);
        skiingOverlay.setItems(multiPointItemList);
    }

    /**
     * Same flow as the red-leaf layer, using the sakura points and overlay.
     */
    public void showSakuraLayer2(boolean isManual) {
        if (!WeatherMapManager.getInstance().isSakura()) {
            return;
        }

        int currentLayerScale = getCurrentLayerScale();
        Trace.d(TAG, "showSakuraLayer() ... layerScale : " + currentLayerScale + " ,currentLayerScale : " + lastLayerScale);

        if (currentLayerScale == lastLayerScale && !isManual) {
            return;
        }
        lastLayerScale = currentLayerScale;

        clearOverlays();
        DTOCommonAllPois sakuraPois = WeatherMapManager.getInstance().getSakuraPois();
        if (!DTOBaseModel.isValidate(sakuraPois)) {
            return;
        }

        List<MultiPointItem> multiPointItemList = new ArrayList<>();
        for (DTOCommonAllPois.DTOPoiInfo item : sakuraPois.getList()) {
            if (item.getMapShowLevel() > currentLayerScale) {
                continue;
            }
            MultiPointItem multiPointItem = new MultiPointItem(item.getLatLng());
            multiPointItem.setTitle(item.getName());
            multiPointItem.setCustomerId(String.valueOf(item.getId()));
            multiPointItemList.add(multiPointItem);
        }
        sakuraOverlay.setEnable(true);
        sakuraOverlay.setItems(multiPointItemList);
    }

    /**
     * Same flow as the red-leaf layer, using the oilseed-flower points and overlay.
     */
    public void showOilseedFlowerLayer2(boolean isManual) {
        if (!WeatherMapManager.getInstance().isOilseedRape()) {
            return;
        }

        int layerScale = getCurrentLayerScale();
        Trace.d(TAG, "showOilseedFlowerLayer() ... layerScale : " + layerScale + " ,currentLayerScale : " + lastLayerScale);

        if (layerScale == lastLayerScale && !isManual) {
            return;
        }
        lastLayerScale = layerScale;

        clearOverlays();
        DTOCommonAllPois commonPois = WeatherMapManager.getInstance().getOilseedFlowerPois();
        if (!DTOBaseModel.isValidate(commonPois)) {
            return;
        }

        List<MultiPointItem> multiPointItemList = new ArrayList<>();
        for (DTOCommonAllPois.DTOPoiInfo item : commonPois.getList()) {
            if (item.getMapShowLevel() > layerScale) {
                continue;
            }
            MultiPointItem multiPointItem = new MultiPointItem(item.getLatLng());
            multiPointItem.setTitle(item.getName());
            multiPointItem.setCustomerId(String.valueOf(item.getId()));
            multiPointItemList.add(multiPointItem);
        }
        oilseedFlowerOverlay.setEnable(true);
        oilseedFlowerOverlay.setItems(multiPointItemList);
    }

    /**
     * Wires everything once the layout is bound. UI settings and listeners are set first; the
     * ground overlay waits for the map-loaded callback; the bubble width comes last and is skipped
     * if the bubble has no layout params.
     */
    @Override
    public void onInitializeCompleted(View view) {
        if (mMapView == null) {
            return;
        }

        aMap = mMapView.getMap();
        if (aMap == null) {
            return;
        }

        configureUiSettings();

        // 地图加载完成后执行
        aMap.setOnMapLoadedListener(this::handleMapLoaded);
        aMap.setOnPOIClickListener(this::onPoiSelected);
        aMap.addOnMapClickListener(this::onMapTapped);
        // While the camera moves, the bubble follows the marker only if it is visible; when a move
        // finishes, the listener is told and one seasonal layer is refreshed, in the order red
        // leaf, skiing, sakura, oilseed.
        aMap.addOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                if (locationMarker == null || cameraPosition == null) {
                    return;
                }

                Trace.d(TAG, "onCameraChange() ... zoom: " + cameraPosition.zoom);
                updateInfoBubblePosition2(false);
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                if (cameraPosition == null) {
                    return;
                }

                Trace.d(TAG, "onCameraChangeFinish() ... zoom: " + cameraPosition.zoom);
                // Example: the user zooms to 6, so the flag turns true and later moveCamera calls
                // keep zoom 6 instead of applying their own level.
                if (!initialCameraSet && cameraPosition.zoom != 5.2F) {
                    initialCameraSet = true;
                }
                if (weatherMapListener != null) {
                    weatherMapListener.onMapMove();
                }

                if (WeatherMapManager.getInstance().isRedLeaf()) {
                    showRedLeafLayer2(false);
                } else if (WeatherMapManager.getInstance().isSkiing()) {
                    showSkiingLayer2(false);
                } else if (WeatherMapManager.getInstance().isSakura()) {
                    showSakuraLayer2(false);
                } else if (WeatherMapManager.getInstance().isOilseedRape()) {
                    showOilseedFlowerLayer2(false);
                }
            }
        });

        addMultiPointOverlays();

        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mInfoBubbleView.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        // Example: 1080 px screen, density 3, 52 dp = 156 px, so width = 1080 - 312 = 768 px.
        bubbleWidth = ScreenUtil.getScreenWidth(AppContext.getContext()) - BUBBLE_HORIZONTAL_MARGIN * 2;
        layoutParams.width = bubbleWidth;
    }

    public void onPause() {
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    public void onResume() {
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    /**
     * Stops playback and destroys the overlays before the map view itself is destroyed.
     */
    public void onDestroy() {
        if (imageOverlay != null) {
            imageOverlay.destroy();
        }

        stopAutoPlay();

        if (redLeafOverlay != null) {
            redLeafOverlay.destroy();
        }

        if (skiingOverlay != null) {
            skiingOverlay.destroy();
        }

        if (sakuraOverlay != null) {
            sakuraOverlay.destroy();
        }

        if (oilseedFlowerOverlay != null) {
            oilseedFlowerOverlay.destroy();
        }

        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }

    /**
     * Passes the bubble width so the content can lay out, then places the bubble even if it was
     * hidden.
     */
    public void setBubbleInfo(DTOBubbleInfo dtoBubbleInfo) {
        mInfoBubbleView.setBubbleInfo(dtoBubbleInfo, bubbleWidth);
        updateInfoBubblePosition2(true);
    }

    /**
     * Each seasonal setter fills the bubble with nearby-point data and then places it even if
     * hidden.
     */
    public void setOilseedFlowerBubbleInfo(DTOOilseedFlowerNearbyPois oilseedFlowerBubbleInfo) {
        mInfoBubbleView.setOilseedFlowerBubbleInfo(oilseedFlowerBubbleInfo);
        updateInfoBubblePosition2(true);
    }

    public void setRedLeafBubbleInfo(DTORedLeafNearbyPois redLeafBubbleInfo) {
        mInfoBubbleView.setRedLeafBubbleInfo(redLeafBubbleInfo);
        updateInfoBubblePosition2(true);
    }

    public void setSakuraBubbleInfo(DTOSakuraNearbyPois sakuraBubbleInfo) {
        mInfoBubbleView.setSakuraBubbleInfo(sakuraBubbleInfo);
        updateInfoBubblePosition2(true);
    }

    public void setSkiingBubbleInfo(DTOSkiingNearbyPois skiingBubbleInfo) {
        mInfoBubbleView.setSkiingBubbleInfo(skiingBubbleInfo);
        updateInfoBubblePosition2(true);
    }

    public void setWeatherMapListener(IWeatherMapListener weatherMapListener) {
        this.weatherMapListener = weatherMapListener;
    }

    // endregion 开放方法

}
