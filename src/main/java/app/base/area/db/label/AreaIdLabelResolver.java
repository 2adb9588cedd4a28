/*
 * Single entry point over the area database's domestic county and international city DAOs. String
 * ids from callers go through parseId, which turns empty or non-numeric input into 0, before they
 * reach the DAOs. Several public methods are plain aliases of findCounty or queryCounty. The two
 * search methods return lazy Observables that query and format results only when subscribed, and
 * domestic results get a county, city, province label built by describe.
 */
package app.base.area.db.label;

import android.text.TextUtils;

import com.melvinex.repository.db.AreaDatabase;
import com.melvinex.repository.db.dao.ChinaCountyDao;
import com.melvinex.repository.db.dao.InternationalCityDao;
import com.melvinex.repository.db.model.BaseSearchModel;
import com.melvinex.repository.db.model.DBChinaCounty;
import com.melvinex.repository.db.model.DBInternationalCity;
import com.melvinex.repository.db.model.DBSearchModel;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区库（国内区县表、国际城市表）的查询：城市选择菜单、定位匹配、地址码与名称的互查、本地搜索。
 * 区县表 level：0 省，1 市，2 区县，3 乡镇片区。
 */
public class AreaIdLabelResolver {

    /**
     * Caps each search at 30 rows.
     */
    private static final int SEARCH_LIMIT = 30;

    private static final AreaIdLabelResolver instance = new AreaIdLabelResolver();

    private AreaIdLabelResolver() {
    }

    public static AreaIdLabelResolver getInstance() {
        return instance;
    }

    private static ChinaCountyDao countyDao() {
        return AreaDatabase.getInstance().chinaCountyDao();
    }

    private static InternationalCityDao internationalDao() {
        return AreaDatabase.getInstance().internationalCityDao();
    }

    /**
     * Trims before parsing, so " 101 " gives 101. Null, empty, non-numeric or out-of-int-range
     * text gives 0, which then reaches the DAO as an ordinary id.
     */
    private static int parseId(String id) {
        if (TextUtils.isEmpty(id)) {
            return 0;
        }
        try {
            return Integer.parseInt(id.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public List<DBChinaCounty> loadPopularCities() {
        return countyDao().loadPopular();
    }

    public List<DBChinaCounty> loadAllProvince() {
        return countyDao().loadProvinces();
    }

    public List<DBChinaCounty> queryLevel1CitiesInProvince(String provinceId, int level) {
        return countyDao().queryInProvinceByLevel(parseId(provinceId), level);
    }

    /**
     * 市下的区县，包含市本身（exceptSelf 时去掉）
     */
    public List<DBChinaCounty> queryDistrictInCityExceptSelf(String cityId, boolean exceptSelf) {
        return countyDao().queryDistrictsInCity(parseId(cityId), exceptSelf);
    }

    public List<DBChinaCounty> queryDistrictInProvince(String provinceId, boolean exceptSelf) {
        return countyDao().queryDistrictsInProvince(parseId(provinceId), exceptSelf);
    }

    /**
     * Unlike the other queries, this one takes already parsed int ids.
     */
    public List<DBChinaCounty> queryCitiesInProvinceAndCity(int provinceId, int cityId) {
        return countyDao().queryDistrictsInProvinceAndCity(provinceId, cityId);
    }

    /**
     * 区县下的乡镇片区，包含区县本身（exceptSelf 时去掉）
     */
    public List<DBChinaCounty> queryTownInDistrictExceptSelf(String areaId, int areaType, boolean exceptSelf) {
        return countyDao().queryTownsInDistrict(parseId(areaId), areaType, exceptSelf);
    }

    public DBChinaCounty findCounty(String areaId, int areaType) {
        return countyDao().find(parseId(areaId), areaType);
    }

    /**
     * Same as findCounty, as is resolveCounty below.
     */
    public DBChinaCounty findChinaCounty(String areaId, int areaType) {
        return findCounty(areaId, areaType);
    }

    public DBChinaCounty resolveCounty(String areaId, int areaType) {
        return findCounty(areaId, areaType);
    }

    /**
     * Returns an empty string rather than null when the area is not found.
     */
    public String getCountyName(String areaId, int areaType) {
        DBChinaCounty county = findCounty(areaId, areaType);
        return county != null ? county.getName() : "";
    }

    /**
     * Looks up by area id alone, without the type findCounty uses; the three methods below only
     * forward here.
     */
    public DBChinaCounty queryCounty(String areaId) {
        return countyDao().findByAreaId(parseId(areaId));
    }

    public DBChinaCounty findCountyByAreaId(String areaId) {
        return queryCounty(areaId);
    }

    public DBChinaCounty getCountyByAreaId(String areaId) {
        return queryCounty(areaId);
    }

    public DBChinaCounty getCountyById(String areaId) {
        return queryCounty(areaId);
    }

    /**
     * 乡镇片区返回所属区县的地址码，其余返回自身地址码；库中没有时返回 null
     */
    public String resolveAreaId(String netAreaId, int netAreaType) {
        DBChinaCounty county = findCounty(netAreaId, netAreaType);
        if (county == null) {
            return null;
        }
        // A town whose county id is 0 or less falls back to its own id. For example, a town with
        // area id 5 and county id 3 resolves to "3", but with county id 0 it resolves to "5".
        if (county.getLevel() == 3 && county.getCountyId() > 0) {
            return String.valueOf(county.getCountyId());
        }
        return String.valueOf(county.getAreaId());
    }

    /**
     * 地区是否在地区库（城市选择菜单）中："1" 是，"0" 否
     */
    public String getLabel(int netAreaId, int netAreaType) {
        // Type 1 is looked up among international cities by id alone, and every other type in the
        // domestic table together with its type.
        boolean inMenu = netAreaType == 1
                ? internationalDao().findById(netAreaId) != null
                : countyDao().find(netAreaId, netAreaType) != null;
        return inMenu ? "1" : "0";
    }

    public List<String> loadAllDistinctContinent() {
        return internationalDao().loadContinents();
    }

    public List<String> loadAllCountryInContinent(String continent) {
        return internationalDao().loadCountries(continent);
    }

    public List<DBInternationalCity> loadAllCityInCountry(String country) {
        return internationalDao().loadCities(country);
    }

    public DBInternationalCity getInternationalCityById(String areaId) {
        return internationalDao().findById(parseId(areaId));
    }

    /**
     * 按名称或拼音搜索国内区县
     */
    public Observable<List<BaseSearchModel>> searchLocal(String keyword) {
        // fromCallable defers the query until subscription, running it on whatever scheduler the
        // subscriber chooses. A blank or whitespace-only keyword yields an empty list without
        // touching the database.
        return Observable.fromCallable(() -> {
            List<BaseSearchModel> result = new ArrayList<>();
            if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(keyword.trim())) {
                return result;
            }
            // The trimmed keyword goes to the DAO, and each returned row is paired with its
            // describe text.
            for (DBChinaCounty county : countyDao().search(keyword.trim(), SEARCH_LIMIT)) {
                result.add(new DBSearchModel(county, describe(county)));
            }
            return result;
        });
    }

    public Observable<List<BaseSearchModel>> searchAreaByKeyword(String keyword) {
        return searchLocal(keyword);
    }

    /**
     * 按名称搜索国外城市
     */
    public Observable<List<BaseSearchModel>> searchRemote(String keyword) {
        return Observable.fromCallable(() -> {
            List<BaseSearchModel> result = new ArrayList<>();
            if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(keyword.trim())) {
                return result;
            }
            for (DBInternationalCity city : internationalDao().search(keyword.trim(), SEARCH_LIMIT)) {
                // A city with no country shows its name only; otherwise the text is the name, a
                // full-width comma and the country.
                String text = TextUtils.isEmpty(city.getCountry()) ? city.getName() : city.getName() + "，" + city.getCountry();
                result.add(new DBSearchModel(city, text));
            }
            return result;
        });
    }

    // 搜索结果文案：区县，市，省（与自身同名的上级不重复显示）
    private String describe(DBChinaCounty county) {
        StringBuilder text = new StringBuilder(county.getName());
        // The city part is skipped when the county has no city id or is itself the city, i.e. its
        // cityId equals its areaId.
        if (county.getCityId() > 0 && county.getCityId() != county.getAreaId()) {
            DBChinaCounty city = countyDao().findByAreaId(county.getCityId());
            if (city != null) {
                text.append("，").append(city.getName());
            }
        }
        DBChinaCounty province = countyDao().findByAreaId(county.getProvinceId());
        // The province is appended only when its row has level 0 and a name different from the
        // county. County A in city B in province C reads "A，B，C", and a province row looked up for
        // itself adds nothing.
        if (province != null && province.getLevel() == 0 && !TextUtils.equals(province.getName(), county.getName())) {
            text.append("，").append(province.getName());
        }
        return text.toString();
    }
}
