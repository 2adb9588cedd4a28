/*
 * Holds one location match: the county record and the full name are fixed at construction, while
 * the LocationInfo is attached later through the setter and stays null until then. toString joins
 * all three for logging and prints "null" for any missing part.
 */
package app.core.data.model.area;

import androidx.annotation.NonNull;

import com.melvinex.repository.db.model.DBChinaCounty;
import com.melvinex.repository.db.model.LocationInfo;

/**
 * 定位匹配到的区域：区县表中的一条记录、完整名称（如"河南省周口市"）和定位信息。
 */
public class AreaInfo {

    private final DBChinaCounty county;
    private final String fullName;
    private LocationInfo locationInfo;

    public AreaInfo(DBChinaCounty county, String fullName) {
        this.county = county;
        this.fullName = fullName;
    }

    public DBChinaCounty getCounty() {
        return county;
    }

    public String getFullName() {
        return fullName;
    }

    public LocationInfo getLocationInfo() {
        return locationInfo;
    }

    public void setLocationInfo(LocationInfo locationInfo) {
        this.locationInfo = locationInfo;
    }

    @NonNull
    @Override
    public String toString() {
        return "AreaInfo{" + fullName + "," + county + "," + locationInfo + "}";
    }
}
