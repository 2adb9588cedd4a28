/*
 * Base for point-of-interest beans that hold a latitude and longitude and turn the straight-line
 * distance from the current area's location into a short display string. The nearby-POI beans for
 * skiing and red leaves extend it, so they share these coordinates and this formatting.
 */
package com.zalrevio.module.weather.map.bean;

import app.locate.CoordinateUtils;

import com.melvinex.core.framework.DTOBaseModel;
import com.melvinex.repository.db.model.DBMenuArea;
import com.melvinex.repository.db.model.LocationInfo;
import com.zalrevio.homepage.model.AreaModel;

public class DTOBasePoiLocation extends DTOBaseModel {
    private double lat;
    private double lng;

    /**
     * Returns "--" in any of these cases: there is no current area, the area is not a location,
     * its location info fails isValidate, or the computed distance is negative. Otherwise the
     * distance is taken in metres from the area's latitude and longitude to this point.
     */
    public String getDistanceDesc() {
        DBMenuArea currentArea = AreaModel.getInstance().getCurrentArea();
        if (currentArea == null || !currentArea.isLocation() || !isValidate(currentArea.getLocationInfo())) {
            return "--";
        }
        LocationInfo locationInfo =currentArea.getLocationInfo();
        if (locationInfo == null) {
            return "--";
        }
        float distance = CoordinateUtils.calculateLineDistance(locationInfo.getLatitude(), locationInfo.getLongitude(), lat, lng);
        if (distance < 0) {
            return "--";
        }
        // 1000 itself still shows as "1000m". From 1000.5 up, the value is rounded to whole
        // kilometres: 1499 gives "1km" and 1500 gives "2km".
        if (distance <= 1000) {
            return Math.round(distance) + "m";
        }
        return (int)Math.round(distance/1000.0) + "km";
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}
