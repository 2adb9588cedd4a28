// Stand-in for the AMap 3D map SDK (not served): Projection between lat/lng and view pixels, by plain linear arithmetic around the camera target (no Mercator, tilt or bearing).
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.VisibleRegion;

public final class Projection {

    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    /**
     * One 256 px world tile spans 360 degrees at zoom 0 and doubles with each zoom level, the
     * same number of pixels per degree on both axes.
     */
    static double pixelsPerDegree(float zoom) {
        return 256.0D * Math.pow(2.0D, zoom) / 360.0D;
    }

    /**
     * The camera target is the view centre; north is up.
     */
    public Point toScreenLocation(LatLng latLng) {
        double scale = pixelsPerDegree(camera.zoom);
        double x = width / 2.0D + (latLng.longitude - camera.target.longitude) * scale;
        double y = height / 2.0D - (latLng.latitude - camera.target.latitude) * scale;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double scale = pixelsPerDegree(camera.zoom);
        double longitude = camera.target.longitude + (point.x - width / 2.0D) / scale;
        double latitude = camera.target.latitude - (point.y - height / 2.0D) / scale;
        return new LatLng(latitude, longitude);
    }

    /**
     * The box the view shows now: its bottom-left and top-right corners.
     */
    public VisibleRegion getVisibleRegion() {
        LatLng southwest = fromScreenLocation(new Point(0, height));
        LatLng northeast = fromScreenLocation(new Point(width, 0));
        return new VisibleRegion(new LatLngBounds(southwest, northeast));
    }
}
