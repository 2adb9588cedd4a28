/*
 * Builds camera update messages for the map without applying them: each static method creates a
 * new message of one of four kinds (bounds fitting, relative zoom, screen scrolling, or a merge of
 * absolute camera fields), sets `nowType` and only the fields that request needs, and returns it.
 * Calls share no state; each call returns a fresh object. `newLatLng` and `newLatLngZoom` go
 * through `newCameraPosition`, which projects the target to level-20 pixel coordinates before
 * storing it.
 */
package app.bits.pack;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.autonavi.amap.mapcore.AbstractCameraUpdateMessage;
import com.autonavi.amap.mapcore.AbstractCameraUpdateMessage.Type;
import com.autonavi.amap.mapcore.DPoint;
import com.autonavi.amap.mapcore.VirtualEarthProjection;

public final class CameraUpdateFactory2 {
    /**
     * The same padding goes on all four sides, and no view width or height is set;
     * `newLatLngBoundsWithSize` is the variant that carries a size.
     */
    public static AbstractCameraUpdateMessage newLatLngBounds(LatLngBounds latLngBounds, int padding) {
        AbstractCameraUpdateMessage cameraZoomCenterUpdate = new CameraZoomCenterUpdate();
        cameraZoomCenterUpdate.nowType = Type.newLatLngBounds;
        cameraZoomCenterUpdate.bounds = latLngBounds;
        cameraZoomCenterUpdate.paddingLeft = padding;
        cameraZoomCenterUpdate.paddingRight = padding;
        cameraZoomCenterUpdate.paddingTop = padding;
        cameraZoomCenterUpdate.paddingBottom = padding;
        return cameraZoomCenterUpdate;
    }

    /**
     * A relative step of +1; `ZoomByUpdate` adds this amount to the current zoom and clamps it, so
     * at zoom 17 the result is 18 before clamping.
     */
    public static AbstractCameraUpdateMessage zoomIn() {
        AbstractCameraUpdateMessage zoomByUpdate = new ZoomByUpdate();
        zoomByUpdate.nowType = Type.zoomBy;
        zoomByUpdate.amount = 1.0f;
        return zoomByUpdate;
    }

    /**
     * Uses the absolute-position type but sets only `zoom`, leaving target, bearing and tilt as
     * the message's own values.
     */
    public static AbstractCameraUpdateMessage newZoom(float zoom) {
        AbstractCameraUpdateMessage cameraMergeUpdate = new CameraMergeUpdate();
        cameraMergeUpdate.nowType = Type.newCameraPosition;
        cameraMergeUpdate.zoom = zoom;
        return cameraMergeUpdate;
    }

    /**
     * The offsets are screen pixels, not map coordinates.
     */
    public static AbstractCameraUpdateMessage scrollBy(float xPixel, float yPixel) {
        AbstractCameraUpdateMessage cameraScreenOffsetUpdate = new CameraScreenOffsetUpdate();
        cameraScreenOffsetUpdate.nowType = Type.scrollBy;
        cameraScreenOffsetUpdate.xPixel = xPixel;
        cameraScreenOffsetUpdate.yPixel = yPixel;
        return cameraScreenOffsetUpdate;
    }

    /**
     * `point` is stored as the zoom focus and may be null, which is how `zoomBy` calls it.
     */
    public static AbstractCameraUpdateMessage zoomAt(float amount, Point point) {
        AbstractCameraUpdateMessage zoomByUpdate = new ZoomByUpdate();
        zoomByUpdate.nowType = Type.zoomBy;
        zoomByUpdate.amount = amount;
        zoomByUpdate.focus = point;
        return zoomByUpdate;
    }

    public static AbstractCameraUpdateMessage newCameraPosition(CameraPosition cameraPosition) {
        AbstractCameraUpdateMessage cameraMergeUpdate = new CameraMergeUpdate();
        cameraMergeUpdate.nowType = Type.newCameraPosition;
        // When the position or its target is null, the returned message has only `nowType` set, so
        // any zoom, bearing or tilt in the position is dropped as well.
        if (!(cameraPosition == null || cameraPosition.target == null)) {
            // Geo point in pixel coordinates at level 20
            DPoint point = VirtualEarthProjection.latLongToPixelsDouble(cameraPosition.target.latitude, cameraPosition.target.longitude, 20);
            // The projected x and y are copied into a new `DPoint` in the same level-20 pixel
            // space.
            cameraMergeUpdate.geoPoint = new DPoint(point.x, point.y);
            cameraMergeUpdate.zoom = cameraPosition.zoom;
            cameraMergeUpdate.bearing = cameraPosition.bearing;
            cameraMergeUpdate.tilt = cameraPosition.tilt;
            // The source position is kept alongside the separated fields.
            cameraMergeUpdate.cameraPosition = cameraPosition;
        }
        return cameraMergeUpdate;
    }

    public static AbstractCameraUpdateMessage newCenterPoint(Point point) {
        AbstractCameraUpdateMessage cameraMergeUpdate = new CameraMergeUpdate();
        cameraMergeUpdate.nowType = Type.newCameraPosition;
        // The screen point's x and y go into `geoPoint` as they are, with no projection, although
        // `newCameraPosition` stores level-20 pixel coordinates in the same field.
        cameraMergeUpdate.geoPoint = new DPoint(point.x, point.y);
        return cameraMergeUpdate;
    }

    public static AbstractCameraUpdateMessage newLatLng(LatLng latLng) {
        // NaN is passed for zoom, bearing and tilt, and `newCameraPosition` copies these NaN
        // values into the message unchanged.
        return newCameraPosition(CameraPosition.builder().target(latLng).zoom(Float.NaN).bearing(Float.NaN).tilt(Float.NaN).build());
    }

    public static AbstractCameraUpdateMessage newLatLngZoom(LatLng latLng, float zoom) {
        return newCameraPosition(CameraPosition.builder().target(latLng).zoom(zoom).bearing(Float.NaN).tilt(Float.NaN).build());
    }

    /**
     * Has its own type, so that the explicit width and height travel with the bounds and the
     * uniform padding.
     */
    public static AbstractCameraUpdateMessage newLatLngBoundsWithSize(LatLngBounds latLngBounds, int width, int height, int padding) {
        AbstractCameraUpdateMessage cameraZoomCenterUpdate = new CameraZoomCenterUpdate();
        cameraZoomCenterUpdate.nowType = Type.newLatLngBoundsWithSize;
        cameraZoomCenterUpdate.bounds = latLngBounds;
        cameraZoomCenterUpdate.paddingLeft = padding;
        cameraZoomCenterUpdate.paddingRight = padding;
        cameraZoomCenterUpdate.paddingTop = padding;
        cameraZoomCenterUpdate.paddingBottom = padding;
        cameraZoomCenterUpdate.width = width;
        cameraZoomCenterUpdate.height = height;
        return cameraZoomCenterUpdate;
    }

    /**
     * Allows separate padding per side but uses the same type as `newLatLngBounds`, so only the
     * padding values set the two apart.
     */
    public static AbstractCameraUpdateMessage newLatLngBoundsPadding(LatLngBounds latLngBounds, int paddingLeft, int paddingRight, int paddingTop, int paddingBottom) {
        AbstractCameraUpdateMessage cameraZoomCenterUpdate = new CameraZoomCenterUpdate();
        cameraZoomCenterUpdate.nowType = Type.newLatLngBounds;
        cameraZoomCenterUpdate.bounds = latLngBounds;
        cameraZoomCenterUpdate.paddingLeft = paddingLeft;
        cameraZoomCenterUpdate.paddingRight = paddingRight;
        cameraZoomCenterUpdate.paddingTop = paddingTop;
        cameraZoomCenterUpdate.paddingBottom = paddingBottom;
        return cameraZoomCenterUpdate;
    }

    public static AbstractCameraUpdateMessage zoomOut() {
        AbstractCameraUpdateMessage zoomByUpdate = new ZoomByUpdate();
        zoomByUpdate.nowType = Type.zoomBy;
        zoomByUpdate.amount = -1.0f;
        return zoomByUpdate;
    }

    /**
     * As in `newCenterPoint`, the screen point's coordinates are stored directly as `geoPoint`,
     * here together with a new bearing.
     */
    public static AbstractCameraUpdateMessage newBearingAt(float bearing, Point point) {
        AbstractCameraUpdateMessage cameraMergeUpdate = new CameraMergeUpdate();
        cameraMergeUpdate.nowType = Type.newCameraPosition;
        cameraMergeUpdate.geoPoint = new DPoint(point.x, point.y);
        cameraMergeUpdate.bearing = bearing;
        return cameraMergeUpdate;
    }

    public static AbstractCameraUpdateMessage zoomBy(float amount) {
        return zoomAt(amount, null);
    }

    /**
     * `nowType` is not set, so the message keeps the default type from its base class.
     */
    public static AbstractCameraUpdateMessage newBlankUpdate() {
        return new CameraMergeUpdate();
    }

    public static AbstractCameraUpdateMessage newTilt(float tilt) {
        AbstractCameraUpdateMessage cameraMergeUpdate = new CameraMergeUpdate();
        cameraMergeUpdate.nowType = Type.newCameraPosition;
        cameraMergeUpdate.tilt = tilt;
        return cameraMergeUpdate;
    }

    public static AbstractCameraUpdateMessage newBearing(float bearing) {
        AbstractCameraUpdateMessage cameraMergeUpdate = new CameraMergeUpdate();
        cameraMergeUpdate.nowType = Type.newCameraPosition;
        cameraMergeUpdate.bearing = bearing;
        return cameraMergeUpdate;
    }
}
