// Stand-in for the AMap 3D map SDK (not served): AMapOptions, the constants for the map's logo position and other view options.
package com.amap.api.maps;

public final class AMapOptions {

    public static final int LOGO_POSITION_BOTTOM_LEFT = 0;
}
