/*
 * Maps place names from a location fix (province, city, optional district) to an AreaInfo from the
 * local area database. It matches the province first, then the level-1 cities of that province,
 * then the districts of the matched city. Each time it takes the first database entry whose name
 * contains the input or is contained in it. The returned pair holds the matched area with a null
 * message, or a null area with a short reason for the failure.
 */
package app.locate;

import app.base.area.db.label.AreaIdLabelResolver;
import app.core.data.model.area.AreaInfo;

import android.text.TextUtils;
import android.util.Pair;

import com.melvinex.core.utils.Trace;
import com.melvinex.repository.db.model.DBChinaCounty;
import com.melvinex.repository.db.model.LocationInfo;

import java.util.List;

public class LocationMatcher {
    private static String TAG = "LocationMatcher";

    /**
     * isStrict requires a district name and turns off both fallbacks: the province-equals-city
     * rewrite and the full-name city match.
     */
    public static Pair<AreaInfo, String> match(String provinceName, String cityName, String districtName, String streetName, double latitude, double longitude, String detailAddress, boolean isStrict) {
        Trace.info(TAG, "matcher start，isStrict:" + isStrict + "，provinceName:" + provinceName + "，cityName:" + cityName + "，districtName:" + districtName);
        if (TextUtils.isEmpty(provinceName)) {
            Trace.warn(TAG, "matcher fail，provinceName is empty");
            return new Pair<>(null, "provinceName is empty");
        }

        if (TextUtils.isEmpty(cityName)) {
            Trace.warn(TAG, "matcher fail，cityName is empty");
            return new Pair<>(null, "cityName is empty");
        }

        provinceName = provinceName.trim(); //河南省
        cityName = cityName.trim(); //周口市
        if (isStrict) {
            if (TextUtils.isEmpty(districtName)) {
                Trace.warn(TAG, "matcher fail，districtName is empty");
                return new Pair<>(null, "districtName is empty");
            }
        } else {
            // When province and city arrive with the same name, the district moves up to the city
            // slot and no district match is tried; province "A" and city "A" with district "B" are
            // matched as province "A", city "B".
            if (TextUtils.equals(provinceName, cityName) && !TextUtils.isEmpty(districtName)) {
                Trace.info(TAG, "matcher deal，provinceName equals cityName，use districtName replace cityName");
                cityName = districtName;
                districtName = null;
            }
        }

        DBChinaCounty matchProvince = null;
        //通过省级的名称匹配省获取id，先获取所有省
        List<DBChinaCounty> chinaCountieInfos = AreaIdLabelResolver.getInstance().loadAllProvince();
        //匹配省
        if (chinaCountieInfos != null && chinaCountieInfos.size() > 0) {
            for (DBChinaCounty provinceData : chinaCountieInfos) {
                String provinceName2 = provinceData.getName(); //海南省、新疆维吾尔自治区这样的全称
                // Containment is checked both ways so that short and full forms match: input 河南
                // matches stored 河南省, and input 河南省 matches stored 河南; the first hit in load order
                // wins.
                if (provinceName2 != null && (provinceName.contains(provinceName2) || provinceName2.contains(provinceName))) {
                    matchProvince = provinceData;
                    break;
                }
            }
        }

        if (matchProvince == null) {//匹配不到省
            Trace.warn(TAG, "matcher fail，matchProvince is null");
            return new Pair<>(null, "matchProvince is null");
        }

        AreaInfo matchArea = null;

        //根据省的id获取省内所有一级城市
        List<DBChinaCounty> countieInfos = AreaIdLabelResolver.getInstance().queryLevel1CitiesInProvince(matchProvince.getAreaId() + "", 1);
        DBChinaCounty matchLevel1City = null;
        //匹配市
        if (countieInfos != null && countieInfos.size() > 0) {
            for (DBChinaCounty cityData : countieInfos) {
                String cityName2 = cityData.getName();
                if (cityName2 != null && (cityName2.contains(cityName) || cityName.contains(cityName2))) {
                    matchLevel1City = cityData;
                    // The area label joins the database province name and the database city name,
                    // not the raw input.
                    matchArea = new AreaInfo(matchLevel1City, matchProvince.getName() + cityName2);
                    break;
                }
            }
            //未匹配到城市时，根据全名匹配
            if (matchLevel1City == null && !isStrict) {
                Trace.info(TAG, "matcher deal，matchLevel1City is null，try again with full name");
                for (DBChinaCounty cityData : countieInfos) {
                    if (TextUtils.equals(cityData.getFullName(), cityName)) {
                        matchLevel1City = cityData;
                        matchArea = new AreaInfo(matchLevel1City, matchProvince.getName() + cityData.getName());
                        break;
                    }
                }
            }
        }

        if (matchLevel1City == null) {//未成功匹配到市
            Trace.warn(TAG, "matcher fail，matchLevel1City is null");
            return new Pair<>(null, "matchLevel1City is null");
        }
        // 有区级名称时，继续匹配该市下的区县
        if (!TextUtils.isEmpty(districtName)) {
            districtName = districtName.trim();
            List<DBChinaCounty> districtDataList = AreaIdLabelResolver.getInstance()
                    .queryCitiesInProvinceAndCity(matchProvince.getAreaId(), matchLevel1City.getAreaId());
            if (districtDataList != null && districtDataList.size() > 0) {
                for (DBChinaCounty districtData : districtDataList) {
                    String districtName2 = districtData.getName();
                    if (districtName2.contains(districtName) || districtName.contains(districtName2)) {
                        // A district hit replaces the city-level area, and its label joins only
                        // the province and district names.
                        matchArea = new AreaInfo(districtData, matchProvince.getName() + districtName2);
                        break;
                    }
                }
            }
        }

        if (matchArea != null) {
            Trace.info(TAG, "matcher success，info:" + matchArea);
            // The raw coordinates, street and detail address are attached to the matched area as
            // given.
            matchArea.setLocationInfo(new LocationInfo(latitude, longitude, streetName, detailAddress));
            return new Pair<>(matchArea, null);
        }

        Trace.warn(TAG, "matcher fail，matchArea is null");
        return new Pair<>(null, "area is null");
    }
}
