// Stand-in for the AMap 3D map SDK (not served): AMap, the map controller. It keeps the camera, markers and overlays the app sets and reports them back; taps and drags on its view hit-test the points and move the camera by the linear Projection.
package com.amap.api.maps;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.GroundOverlay;
import com.amap.api.maps.model.GroundOverlayOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MultiPointItem;
import com.amap.api.maps.model.MultiPointOverlay;
import com.amap.api.maps.model.MultiPointOverlayOptions;
import com.amap.api.maps.model.Poi;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AMap {

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnPOIClickListener {
        void onPOIClick(Poi poi);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition cameraPosition);

        void onCameraChangeFinish(CameraPosition cameraPosition);
    }

    public interface OnMultiPointClickListener {
        boolean onPointClick(MultiPointItem pointItem);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    /**
     * The SDK's limits: zoom 3 shows the whole country, 20 a street corner.
     */
    private static final float MIN_ZOOM = 3.0F;
    private static final float DEFAULT_MAX_ZOOM = 20.0F;

    private final TextureMapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new CopyOnWriteArrayList<>();
    private final List<GroundOverlay> groundOverlays = new CopyOnWriteArrayList<>();
    private final List<MultiPointOverlay> multiPointOverlays = new CopyOnWriteArrayList<>();
    private final List<OnMapClickListener> mapClickListeners = new CopyOnWriteArrayList<>();
    private final List<OnCameraChangeListener> cameraChangeListeners = new CopyOnWriteArrayList<>();
    private OnMapLoadedListener mapLoadedListener;
    private OnPOIClickListener poiClickListener;
    private OnMultiPointClickListener multiPointClickListener;
    /**
     * The SDK's start camera: Tian'anmen at zoom 10.
     */
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(39.924216D, 116.3978653D), 10.0F, 0.0F, 0.0F);
    private float maxZoomLevel = DEFAULT_MAX_ZOOM;
    private Runnable pendingAnimation;
    private CancelableCallback pendingCallback;

    AMap(TextureMapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMaxZoomLevel(float zoomLevel) {
        maxZoomLevel = Math.max(MIN_ZOOM, Math.min(DEFAULT_MAX_ZOOM, zoomLevel));
        CameraPosition clamped = clamp(cameraPosition);
        if (clamped.zoom != cameraPosition.zoom) {
            cameraPosition = clamped;
            mapView.invalidate();
        }
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /**
     * A projection of the camera as it is now; it does not follow later camera moves.
     */
    public Projection getProjection() {
        return new Projection(cameraPosition, mapView.getMapWidth(), mapView.getMapHeight());
    }

    /**
     * Moves at once, then reports the change and its end, as the SDK does for moveCamera.
     */
    public void moveCamera(CameraUpdate update) {
        if (update == null) {
            return;
        }
        cancelAnimation();
        cameraPosition = clamp(update.applyTo(cameraPosition));
        mapView.invalidate();
        notifyCameraChange();
        notifyCameraChangeFinish();
    }

    /**
     * The camera takes its new place at once and reports the change; the end of the move (and
     * the callback's onFinish) follows after the duration, or onCancel if another move comes first.
     */
    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        if (update == null) {
            return;
        }
        cancelAnimation();
        cameraPosition = clamp(update.applyTo(cameraPosition));
        mapView.invalidate();
        notifyCameraChange();
        pendingCallback = callback;
        pendingAnimation = () -> {
            pendingAnimation = null;
            CancelableCallback finished = pendingCallback;
            pendingCallback = null;
            notifyCameraChangeFinish();
            if (finished != null) {
                finished.onFinish();
            }
        };
        handler.postDelayed(pendingAnimation, Math.max(0L, durationMs));
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options != null ? options : new MarkerOptions(), markers);
        markers.add(marker);
        mapView.invalidate();
        return marker;
    }

    /**
     * The markers still on the map, in the order they were added.
     */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(markers);
    }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        GroundOverlay overlay = new GroundOverlay(options != null ? options : new GroundOverlayOptions(), groundOverlays);
        groundOverlays.add(overlay);
        mapView.invalidate();
        return overlay;
    }

    /**
     * Stand-in report: the ground overlays still on the map.
     */
    public List<GroundOverlay> getGroundOverlays() {
        return new ArrayList<>(groundOverlays);
    }

    public MultiPointOverlay addMultiPointOverlay(MultiPointOverlayOptions options) {
        MultiPointOverlay overlay = new MultiPointOverlay(options != null ? options : new MultiPointOverlayOptions(), multiPointOverlays);
        multiPointOverlays.add(overlay);
        mapView.invalidate();
        return overlay;
    }

    /**
     * Stand-in report: the multi-point overlays still on the map.
     */
    public List<MultiPointOverlay> getMultiPointOverlays() {
        return new ArrayList<>(multiPointOverlays);
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
    }

    public void setOnPOIClickListener(OnPOIClickListener listener) {
        poiClickListener = listener;
    }

    public void addOnMapClickListener(OnMapClickListener listener) {
        if (listener != null) {
            mapClickListeners.add(listener);
        }
    }

    public void addOnCameraChangeListener(OnCameraChangeListener listener) {
        if (listener != null) {
            cameraChangeListeners.add(listener);
        }
    }

    public void setOnMultiPointClickListener(OnMultiPointClickListener listener) {
        multiPointClickListener = listener;
    }

    void onLoaded() {
        if (mapLoadedListener != null) {
            mapLoadedListener.onMapLoaded();
        }
    }

    /**
     * A tap goes to the topmost enabled multi-point item whose icon covers it, else to the map
     * click listeners with the tapped lat/lng. This stand-in draws no base-map POIs, so
     * OnPOIClickListener is never called.
     */
    void onTap(int x, int y) {
        MultiPointItem item = findPointAt(x, y);
        if (item != null && multiPointClickListener != null && multiPointClickListener.onPointClick(item)) {
            return;
        }
        LatLng latLng = getProjection().fromScreenLocation(new Point(x, y));
        for (OnMapClickListener listener : mapClickListeners) {
            listener.onMapClick(latLng);
        }
    }

    /**
     * Dragging by dx, dy pixels moves the map with the finger, so the target moves the other way.
     */
    void onScroll(float dx, float dy) {
        cancelAnimation();
        double scale = Projection.pixelsPerDegree(cameraPosition.zoom);
        LatLng target = new LatLng(cameraPosition.target.latitude - dy / scale,
                cameraPosition.target.longitude + dx / scale);
        cameraPosition = new CameraPosition(target, cameraPosition.zoom, cameraPosition.tilt, cameraPosition.bearing);
        mapView.invalidate();
        notifyCameraChange();
    }

    /**
     * A pinch that grows the span by a factor of 2 zooms in by one level.
     */
    void onScale(float scaleFactor) {
        if (scaleFactor <= 0) {
            return;
        }
        cancelAnimation();
        float zoom = cameraPosition.zoom + (float) (Math.log(scaleFactor) / Math.log(2.0D));
        cameraPosition = clamp(new CameraPosition(cameraPosition.target, zoom, cameraPosition.tilt, cameraPosition.bearing));
        mapView.invalidate();
        notifyCameraChange();
    }

    void onGestureEnd() {
        notifyCameraChangeFinish();
    }

    void destroy() {
        cancelAnimation();
        markers.clear();
        groundOverlays.clear();
        multiPointOverlays.clear();
    }

    private MultiPointItem findPointAt(int x, int y) {
        Projection projection = getProjection();
        for (int i = multiPointOverlays.size() - 1; i >= 0; i--) {
            MultiPointOverlay overlay = multiPointOverlays.get(i);
            if (!overlay.isEnable()) {
                continue;
            }
            BitmapDescriptor icon = overlay.getOptions().getIcon();
            int width = icon != null ? icon.getWidth() : 0;
            int height = icon != null ? icon.getHeight() : 0;
            List<MultiPointItem> items = overlay.getItems();
            for (int j = items.size() - 1; j >= 0; j--) {
                MultiPointItem item = items.get(j);
                if (item.getLatLng() == null) {
                    continue;
                }
                Point point = projection.toScreenLocation(item.getLatLng());
                float left = point.x - width * overlay.getOptions().getAnchorU();
                float top = point.y - height * overlay.getOptions().getAnchorV();
                if (x >= left && x <= left + width && y >= top && y <= top + height) {
                    return item;
                }
            }
        }
        return null;
    }

    private CameraPosition clamp(CameraPosition position) {
        float zoom = Math.max(MIN_ZOOM, Math.min(maxZoomLevel, position.zoom));
        if (zoom == position.zoom) {
            return position;
        }
        return new CameraPosition(position.target, zoom, position.tilt, position.bearing);
    }

    private void cancelAnimation() {
        if (pendingAnimation == null) {
            return;
        }
        handler.removeCallbacks(pendingAnimation);
        pendingAnimation = null;
        CancelableCallback cancelled = pendingCallback;
        pendingCallback = null;
        if (cancelled != null) {
            cancelled.onCancel();
        }
    }

    private void notifyCameraChange() {
        for (OnCameraChangeListener listener : cameraChangeListeners) {
            listener.onCameraChange(cameraPosition);
        }
    }

    private void notifyCameraChangeFinish() {
        for (OnCameraChangeListener listener : cameraChangeListeners) {
            listener.onCameraChangeFinish(cameraPosition);
        }
    }

    /**
     * The SDK keeps one such listener: a new one replaces the one set before (listeners added with
     * addOnCameraChangeListener stay).
     */
    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        if (singleCameraChangeListener != null) {
            cameraChangeListeners.remove(singleCameraChangeListener);
        }
        singleCameraChangeListener = listener;
        if (listener != null) {
            cameraChangeListeners.add(listener);
        }
    }

    private OnCameraChangeListener singleCameraChangeListener;
}
