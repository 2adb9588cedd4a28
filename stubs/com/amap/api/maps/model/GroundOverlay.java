// Stand-in for the AMap 3D map SDK (not served): GroundOverlay, an image laid over a lat/lng box; AMap keeps it until destroy().
package com.amap.api.maps.model;

import java.util.List;

public final class GroundOverlay {

    private final List<GroundOverlay> owner;
    private BitmapDescriptor image;
    private LatLngBounds bounds;

    /**
     * Made by AMap.addGroundOverlay, which passes the list the map keeps its overlays in.
     */
    public GroundOverlay(GroundOverlayOptions options, List<GroundOverlay> owner) {
        this.owner = owner;
        this.image = options.getImage();
        this.bounds = options.getBounds();
    }

    /**
     * Null clears the image; the overlay stays on the map.
     */
    public void setImage(BitmapDescriptor image) {
        this.image = image;
    }

    public BitmapDescriptor getImage() {
        return image;
    }

    public void setPositionFromBounds(LatLngBounds bounds) {
        this.bounds = bounds;
    }

    public LatLngBounds getBounds() {
        return bounds;
    }

    public void remove() {
        if (owner != null) {
            owner.remove(this);
        }
    }

    public void destroy() {
        remove();
        image = null;
    }
}
