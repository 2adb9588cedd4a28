// Stand-in for the AMap 3D map SDK (not served): UiSettings, which gestures and controls the map view offers; this stand-in has drag and pinch only, so the rest are kept as set.
package com.amap.api.maps;

public final class UiSettings {

    private boolean rotateGesturesEnabled = true;
    private boolean tiltGesturesEnabled = true;
    private boolean zoomControlsEnabled = true;
    private int logoBottomMargin;
    private int logoLeftMargin;

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGesturesEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setLogoBottomMargin(int pixels) {
        logoBottomMargin = pixels;
    }

    public void setLogoLeftMargin(int pixels) {
        logoLeftMargin = pixels;
    }

    public void setLogoPosition(int position) {
        logoPosition = position;
    }

    private int logoPosition = AMapOptions.LOGO_POSITION_BOTTOM_LEFT;
}
