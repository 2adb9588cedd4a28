// Stand-in for the AMap 3D map SDK (not served): MultiPointOverlay, many points with one icon; AMap keeps it and hit-tests its points on a tap.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MultiPointOverlay {

    private final List<MultiPointOverlay> owner;
    private final MultiPointOverlayOptions options;
    private final List<MultiPointItem> items = new ArrayList<>();
    private boolean enable = true;

    /**
     * Made by AMap.addMultiPointOverlay, which passes the list the map keeps its overlays in.
     */
    public MultiPointOverlay(MultiPointOverlayOptions options, List<MultiPointOverlay> owner) {
        this.options = options;
        this.owner = owner;
    }

    /**
     * Replaces the points; null clears them.
     */
    public void setItems(List<MultiPointItem> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
    }

    public List<MultiPointItem> getItems() {
        return Collections.unmodifiableList(items);
    }

    /**
     * A disabled overlay is neither drawn nor clicked.
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isEnable() {
        return enable;
    }

    public MultiPointOverlayOptions getOptions() {
        return options;
    }

    public void remove() {
        if (owner != null) {
            owner.remove(this);
        }
    }

    public void destroy() {
        remove();
        items.clear();
    }
}
