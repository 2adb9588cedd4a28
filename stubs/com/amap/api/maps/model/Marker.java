// Stand-in for the AMap 3D map SDK (not served): Marker, a point icon on the map; AMap keeps it in its list until remove().
package com.amap.api.maps.model;

import java.util.List;

public final class Marker {

    private final List<Marker> owner;
    private LatLng position;
    private BitmapDescriptor icon;

    /**
     * Made by AMap.addMarker, which passes the list the map keeps its markers in.
     */
    public Marker(MarkerOptions options, List<Marker> owner) {
        this.owner = owner;
        this.position = options.getPosition();
        this.icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void remove() {
        if (owner != null) {
            owner.remove(this);
        }
    }
}
