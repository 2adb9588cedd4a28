// Stand-in for the AMap 3D map SDK (not served): MarkerOptions, the icon and position of a marker to add.
package com.amap.api.maps.model;

public final class MarkerOptions {

    private LatLng position;
    private BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    /**
     * Where on the icon the position sits, as fractions of its width and height (0.5/1 by default:
     * bottom centre).
     */
    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    private float anchorU = 0.5F;
    private float anchorV = 1.0F;
}
