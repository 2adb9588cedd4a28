// Stand-in for the AMap 3D map SDK (not served): GroundOverlayOptions, the image and bounds of a ground overlay to add.
package com.amap.api.maps.model;

public final class GroundOverlayOptions {

    private BitmapDescriptor image;
    private LatLngBounds bounds;

    public GroundOverlayOptions image(BitmapDescriptor image) {
        this.image = image;
        return this;
    }

    public GroundOverlayOptions positionFromBounds(LatLngBounds bounds) {
        this.bounds = bounds;
        return this;
    }

    public BitmapDescriptor getImage() {
        return image;
    }

    public LatLngBounds getBounds() {
        return bounds;
    }
}
