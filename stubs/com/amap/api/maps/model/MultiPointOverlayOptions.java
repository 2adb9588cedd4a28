// Stand-in for the AMap 3D map SDK (not served): MultiPointOverlayOptions, the icon and anchor shared by all points of a multi-point overlay.
package com.amap.api.maps.model;

public final class MultiPointOverlayOptions {

    private BitmapDescriptor icon;
    private float anchorU = 0.5F;
    private float anchorV = 0.5F;

    public MultiPointOverlayOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /**
     * Fractions of the icon's width and height that sit on the point; 0.5, 0.5 is its centre.
     */
    public MultiPointOverlayOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }
}
