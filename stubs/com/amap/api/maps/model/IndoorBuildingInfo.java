// Stand-in for the AMap 3D map SDK (not served): IndoorBuildingInfo, the indoor building the renderer shows; this stand-in draws no indoor maps, so nothing fills it.
package com.amap.api.maps.model;

public class IndoorBuildingInfo {
}
