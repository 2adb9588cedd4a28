// Stand-in for the AMap 3D map SDK (not served): VisibleRegion, the part of the map the view shows, as a lat/lng box.
package com.amap.api.maps.model;

public final class VisibleRegion {

    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
