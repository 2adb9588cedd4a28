// Stand-in for the AMap search SDK (not served): Tip, one input-tip result (name, POI id, district, adcode, type code, point).
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;

public class Tip {

    private String poiID;
    private LatLonPoint point;
    private String name;
    private String district;
    private String adcode;
    private String typeCode;

    public String getPoiID() {
        return poiID;
    }

    public void setID(String id) {
        this.poiID = id;
    }

    public LatLonPoint getPoint() {
        return point;
    }

    public void setPostion(LatLonPoint point) {
        this.point = point;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAdcode() {
        return adcode;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }
}
