// Stand-in for the AMap 3D map SDK (not served): MultiPointItem, one point of a multi-point overlay with its title and the caller's id.
package com.amap.api.maps.model;

public class MultiPointItem {

    private LatLng latLng;
    private String title;
    private String customerId;

    public MultiPointItem(LatLng latLng) {
        this.latLng = latLng;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }
}
