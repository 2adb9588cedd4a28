/*
 * Wraps an AMap texture map that shows one destination marker, a locate button and a route button.
 * The host must forward its lifecycle through createMap, onResume, onPause, saveMapState and
 * onDestroy. setData pulls a coordinate and name from a flowers, ski or red-leaf detail, or hides
 * the view when that data is invalid. Any such coordinate moves the camera and replaces the
 * marker. A camera listener shows the locate button only while the marker is off screen. Clicking
 * locate recentres on the stored coordinate, and clicking route opens MapChooseDialog with that
 * coordinate and name.
 */
package com.zalrevio.module.weather.flowers.detail.view;

import common.core.base.utils.DensityUtils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.VisibleRegion;
import com.melvinex.core.framework.BaseFrameLayout;
import com.melvinex.core.framework.DTOBaseModel;
import com.zalrevio.R;
import com.zalrevio.module.weather.map.bean.DTOFlowersDetail;
import com.zalrevio.module.weather.redleaf.detail.bean.DTORedLeafDetail;
import com.zalrevio.module.weather.redleaf.detail.view.MapChooseDialog;
import com.zalrevio.module.weather.skiing.detail.bean.DTOSkiingDetail;
import com.zalrevio.view.SafeShadowLayout;

public class CommonDetailMapView extends BaseFrameLayout {

    @BindView(R.id.view_texture_map_view)
    public TextureMapView mMapView;
    @BindView(R.id.ssl_locate)
    public SafeShadowLayout mSslLocate;
    @BindView(R.id.map_container)
    public DisallowInterceptTouchContainerView mDisallowInterceptTouchContainerView;
    @BindView(R.id.tv_title)
    public TextView mTvTitle;
    @BindView(R.id.root)
    public LinearLayout mRoot;

    /**
     * Null when the map view yields no map. Every method that uses it checks for null first, so
     * calls before or without a map do nothing to the map.
     */
    private AMap aMap;
    /**
     * Last destination set through setLatLon. It is kept so the locate and route clicks can reuse
     * it.
     */
    private LatLng latLon;
    /**
     * At most one marker exists, because setLatLon removes the old one before adding a new one.
     */
    private Marker locationMarker;
    private String destinationName;

    public CommonDetailMapView(Context context) {
        super(context);
    }

    public CommonDetailMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getInflatedLayout() {
        return R.layout.view_flowers_detail_map;
    }

    @Override
    public void onInitializeCompleted(View root) {
        aMap = mMapView.getMap();
        // Without a map, the camera listener and map settings are never installed, so the locate
        // button keeps whatever visibility the layout gives it.
        if (aMap == null) {
            return;
        }
        // Hidden at first. The camera listener takes over once the camera moves.
        mSslLocate.setVisibility(GONE);
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {

            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // show the locate button only while the marker is off screen
                boolean markerInScreen = isMarkerInRegion();
                if (mSslLocate != null) {
                    mSslLocate.setVisibility(markerInScreen ? GONE : VISIBLE);
                }
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
            }
        });
        configureMap();
    }

    /**
     * Returns false when no marker has been placed yet, so the locate button becomes visible on
     * the first camera change in that case.
     */
    private boolean isMarkerInRegion() {
        if (locationMarker == null || aMap == null) {
            return false;
        }
        LatLng position = locationMarker.getPosition();
        VisibleRegion visibleRegion = aMap.getProjection().getVisibleRegion();
        return visibleRegion.latLngBounds.contains(position);
    }

    private void configureMap() {
        UiSettings uiSettings = aMap.getUiSettings();
        if (uiSettings != null) {
            uiSettings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_LEFT);
            uiSettings.setZoomControlsEnabled(false);
        }
        // Caps zoom at 16, so the level 15 used by setLatLon and the locate button stays within
        // range.
        aMap.setMaxZoomLevel(16);
    }

    /**
     * A null target is ignored, which covers clicking locate before any data has set a coordinate.
     */
    public void moveCameraTo(LatLng latLng, float zoomLevel) {
        if (latLng == null) {
            return;
        }
        if (aMap != null) {
            // Tilt and bearing are reset to 0, giving a flat, north-up view.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(
                    new CameraPosition(latLng, zoomLevel, 0, 0));
            aMap.moveCamera(cameraUpdate);
        }
    }

    /**
     * Must run from the host's onCreate before the map is used, since the texture map view needs
     * its own onCreate call.
     */
    public void createMap(Bundle savedInstanceState) {
        if (this.mMapView != null) {
            mMapView.onCreate(savedInstanceState);
        }
    }

    public void saveMapState(Bundle outState) {
        mMapView.onSaveInstanceState(outState);
    }

    @OnClick({R.id.ssl_locate, R.id.ssl_route})
    public void onClick(View view) {
        int vId = view.getId();
        if (vId == R.id.ssl_locate) {
            // Recentres at zoom 15, the same level setLatLon uses. If latLon is still null,
            // moveCameraTo returns without moving.
            moveCameraTo(latLon, 15);
        } else if (vId == R.id.ssl_route) {
            MapChooseDialog.show(getContext(), latLon, destinationName);
        }
    }

    public void onDestroy() {
        if (this.mMapView != null) {
            mMapView.onDestroy();
        }
    }

    public void onPause() {
        if (this.mMapView != null) {
            mMapView.onPause();
        }
    }

    public void onResume() {
        if (this.mMapView != null) {
            mMapView.onResume();
        }
    }

    /**
     * Java picks this overload at compile time when the argument's static type is
     * DTOFlowersDetail. Unlike the flowers branch of the DTOBaseModel overload, it does not change
     * the root padding.
     */
    public void setData(DTOFlowersDetail data) {
        if (!DTOBaseModel.isValidate(data) || !DTOBaseModel.isValidate(data.getPoiInfo())) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        DTOFlowersDetail.DTOPoiInfo poiInfo = data.getPoiInfo();
        setLatLon(new LatLng(poiInfo.getLat(), poiInfo.getLng()));
        setDestinationName(poiInfo.getName());
    }

    /**
     * Dispatches on the runtime type. The ski branch also shifts the title 17dp from the left and
     * sets a 51dp bottom padding, while the flowers branch sets a 14dp bottom padding. The
     * red-leaf branch leaves padding as it was, and any other type hides the view.
     */
    public void setData(DTOBaseModel data) {
        if (!DTOBaseModel.isValidate(data)) {
            setVisibility(GONE);
            return;
        }
        if (data instanceof DTOSkiingDetail) {
            DTOSkiingDetail dtoSkiingDetail = (DTOSkiingDetail) data;
            if (!DTOBaseModel.isValidate(dtoSkiingDetail.getSkiInfo())) {
                setVisibility(GONE);
                return;
            }
            setVisibility(VISIBLE);
            DTOSkiingDetail.DTOSkiInfo skiInfo = dtoSkiingDetail.getSkiInfo();
            setLatLon(new LatLng(skiInfo.getLat(), skiInfo.getLng()));
            setDestinationName(skiInfo.getName());
            if (mTvTitle.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTvTitle.getLayoutParams();
                layoutParams.leftMargin = DensityUtils.dp2px(17.0F);
                mTvTitle.setLayoutParams(layoutParams);
            }
            mRoot.setPadding(0, 0, 0, DensityUtils.dp2px(51.0F));
        } else if (data instanceof DTORedLeafDetail) {
            DTORedLeafDetail dtoRedLeafDetail = (DTORedLeafDetail) data;
            if (!DTOBaseModel.isValidate(dtoRedLeafDetail.getPoiInfo())) {
                setVisibility(GONE);
                return;
            }
            setVisibility(VISIBLE);
            DTORedLeafDetail.DTOPoiInfo poiInfo = dtoRedLeafDetail.getPoiInfo();
            setLatLon(new LatLng(poiInfo.getLat(), poiInfo.getLng()));
            setDestinationName(poiInfo.getName());
        }  else if (data instanceof DTOFlowersDetail) {
            DTOFlowersDetail dtoFlowersDetail = (DTOFlowersDetail) data;
            if (!DTOBaseModel.isValidate(dtoFlowersDetail.getPoiInfo())) {
                setVisibility(GONE);
                return;
            }
            setVisibility(VISIBLE);
            DTOFlowersDetail.DTOPoiInfo poiInfo = dtoFlowersDetail.getPoiInfo();
            setLatLon(new LatLng(poiInfo.getLat(), poiInfo.getLng()));
            setDestinationName(poiInfo.getName());
            mRoot.setPadding(0, 0, 0, DensityUtils.dp2px(14.0F));
        } else {
            setVisibility(GONE);
        }
    }

    public void setDestinationName(String name) {
        destinationName = name;
    }

    public void setLatLon(LatLng latLng) {
        // The coordinate is stored before the map check, so locate and route still have a target
        // even when no map exists.
        latLon = latLng;
        moveCameraTo(latLon, 15);
        if (aMap != null) {
            if (locationMarker != null) {
                locationMarker.remove();
            }
            // Anchoring at (0.5, 0.5) centres the icon bitmap on the coordinate instead of placing
            // its bottom edge there.
            locationMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromBitmap(
                            BitmapFactory.decodeResource(getResources(), R.drawable.ic_red_leaf_detail_map_location)))
                    .position(latLon));
        }
    }

    /**
     * Hands the enclosing scroll view to the map container, which is needed before the container
     * can coordinate touches with it.
     */
    public void setScroller(NestedScrollView scrollView) {
        mDisallowInterceptTouchContainerView.setScrollView(scrollView);
    }

}
