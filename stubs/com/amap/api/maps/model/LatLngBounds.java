// Stand-in for the AMap 3D map SDK (not served): LatLngBounds, the box between a south-west and a north-east corner.
package com.amap.api.maps.model;

public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    @Override
    public String toString() {
        return "southwest" + southwest + " northeast" + northeast;
    }
}
