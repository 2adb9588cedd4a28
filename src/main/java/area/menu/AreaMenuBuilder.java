/*
 * Builds lists of AreaItem rows for an area picker from AreaIdLabelResolver queries. loadTopMenus
 * assembles the first level: popular cities, provinces and, conditionally, continents, with each
 * block preceded by a label row. The other loaders produce deeper levels on demand: a continent's
 * countries, a country's international cities, a province's cities, a city's or province's
 * districts, and a district's towns. Each row records its depth through setLevel, from 0 at the
 * top to 3 for towns, and carries either a DBMenuArea wrapping the record or just a text label.
 */
package area.menu;

import app.core.common.utils.CollectionUtils;

import app.core.data.city.provider.DefaultCityProvider;
import app.base.area.db.label.AreaIdLabelResolver;

import com.melvinex.repository.db.model.DBChinaCounty;
import com.melvinex.repository.db.model.DBInternationalCity;
import com.melvinex.repository.db.model.DBMenuArea;

import java.util.ArrayList;
import java.util.List;

public class AreaMenuBuilder {

    /**
     * 获取热门城市菜单
     */
    public static List<AreaItem> loadPopularCityMenus() {
        // When there are no popular cities, callers get null rather than this empty list, and
        // loadTopMenus then drops the whole popular section, label included.
        List<AreaItem> menus = new ArrayList<>();
        List<DBChinaCounty> popularCities = AreaIdLabelResolver.getInstance().loadPopularCities();
        if (!CollectionUtils.isNotEmpty(popularCities)) {
            return null;
        }
        for (DBChinaCounty popularCity : popularCities) {
            CityAreaItem cityMenuItem = new CityAreaItem();
            cityMenuItem.setLevel(0);
            cityMenuItem.setArea(new DBMenuArea(popularCity));
            menus.add(cityMenuItem);
        }
        return menus;
    }

    /**
     * 获取大洲菜单
     */
    private static List<AreaItem> loadContinentMenus() {
        // Continent rows get a label but no area, matching loadCountriesInContinent, which takes
        // the continent as a plain string.
        List<String> continents = AreaIdLabelResolver.getInstance().loadAllDistinctContinent();
        if (!CollectionUtils.isNotEmpty(continents)) {
            return null;
        }
        List<AreaItem> continentMenus = new ArrayList<>();
        for (String continent : continents) {
            OverseasAreaItem continentMenu = new OverseasAreaItem();
            continentMenu.setLevel(0);
            continentMenu.setLabel(continent);
            continentMenus.add(continentMenu);
        }
        return continentMenus;
    }

    /**
     * 获取省菜单
     */
    public static List<AreaItem> loadProvinceMenus() {
        // Like the other top-level loaders, this returns null rather than an empty list when the
        // query yields nothing.
        List<DBChinaCounty> provinces = AreaIdLabelResolver.getInstance().loadAllProvince();
        if (!CollectionUtils.isNotEmpty(provinces)) {
            return null;
        }
        List<AreaItem> provinceMenus = new ArrayList<>();
        for (DBChinaCounty province : provinces) {
            ChinaAreaItem provinceMenuItem = new ChinaAreaItem();
            provinceMenuItem.setLevel(0);
            provinceMenuItem.setArea(new DBMenuArea(province));
            provinceMenus.add(provinceMenuItem);
        }
        return provinceMenus;
    }

    /**
     * 标签
     */
    public static AreaItem createLabelItem (String label) {
        // Label rows reuse AddAreaItem, so they report isAddItem as true and sort order 1001.
        AddAreaItem labelItem = new AddAreaItem();
        labelItem.setLabel(label);
        return labelItem;
    }

    /**
     * 获取顶层菜单 - 热门城市，国内城市，国际城市
     */
    public static List<AreaItem> loadTopMenus () {
        // Sections are appended in a fixed order, with each label row directly before its items. A
        // section whose loader returns null or empty is omitted entirely. Example: with 5 popular
        // cities, 34 provinces and hasDomesticCity false, the result holds 1 + 5 + 1 + 34 = 41
        // rows.
        List<AreaItem> headerMenus = new ArrayList<>();
        List<AreaItem> popularCityMenus = loadPopularCityMenus();
        if (CollectionUtils.isNotEmpty(popularCityMenus)) {
            headerMenus.add(createLabelItem("热门城市"));
            headerMenus.addAll(popularCityMenus);
        }
        List<AreaItem> provinceMenus = loadProvinceMenus();
        if (CollectionUtils.isNotEmpty(provinceMenus)) {
            headerMenus.add(createLabelItem("国内城市"));
            headerMenus.addAll(provinceMenus);
        }
        if (DefaultCityProvider.getInstance().hasDomesticCity()) {
            List<AreaItem> continentMenus = loadContinentMenus();
            if (CollectionUtils.isNotEmpty(continentMenus)) {
                headerMenus.add(createLabelItem("国际城市"));
                headerMenus.addAll(continentMenus);
            }
        }
        return headerMenus;
    }

    /**
     * 获取海外国家列表
     */
    public static List<AreaItem> loadCountriesInContinent(String continent) {
        // This loader and all deeper loaders return a non-null list, which is empty when the query
        // finds nothing.
        List<AreaItem> overseasMenus = new ArrayList<>();
        List<String> countries = AreaIdLabelResolver.getInstance().loadAllCountryInContinent(continent);
        if (CollectionUtils.isNotEmpty(countries)) {
            for (String country : countries) {
                OverseasAreaItem overseasAreaMenu = new OverseasAreaItem();
                // Countries are level 1 and, like continents, carry only a label.
                overseasAreaMenu.setLevel(1);
                overseasAreaMenu.setLabel(country);
                overseasMenus.add(overseasAreaMenu);
            }
        }
        return overseasMenus;
    }

    /**
     * 获取国内城市列表
     */
    public static List<AreaItem> loadCitiesInProvince(String provinceId) {
        List<AreaItem> chinaCityMenus = new ArrayList<>();
        List<DBChinaCounty> chinaCityAreas = AreaIdLabelResolver.getInstance().queryLevel1CitiesInProvince(provinceId,
                1);
        if (CollectionUtils.isNotEmpty(chinaCityAreas)) {
            for (DBChinaCounty city : chinaCityAreas) {
                ChinaAreaItem distinct = new ChinaAreaItem();
                distinct.setLevel(1);
                distinct.setArea(new DBMenuArea(city));
                chinaCityMenus.add(distinct);
            }
        }
        return chinaCityMenus;
    }

    /**
     * 获取国内区县列表
     */
    public static List<AreaItem> loadDistrictMenus(String provinceId, String cityId, boolean exceptSelf) {
        List<AreaItem> chinaDistinctMenus = new ArrayList<>();
        List<DBChinaCounty> chinaDistinctAreas;
        // cityId takes precedence: when it is non-null, provinceId is ignored, and districts are
        // queried across the whole province only when cityId is null. Both paths pass exceptSelf
        // through unchanged and yield level 2 rows.
        if (cityId != null) {
            chinaDistinctAreas = AreaIdLabelResolver.getInstance().queryDistrictInCityExceptSelf(cityId,
                    exceptSelf);
        } else {
            chinaDistinctAreas = AreaIdLabelResolver.getInstance().queryDistrictInProvince(provinceId,
                    exceptSelf);
        }
        if (CollectionUtils.isNotEmpty(chinaDistinctAreas)) {
            for (DBChinaCounty distinct : chinaDistinctAreas) {
                ChinaAreaItem distinctMenu = new ChinaAreaItem();
                distinctMenu.setLevel(2);
                distinctMenu.setArea(new DBMenuArea(distinct));
                chinaDistinctMenus.add(distinctMenu);
            }
        }
        return chinaDistinctMenus;
    }

    /**
     * 获取国际城市列表
     */
    public static List<AreaItem> loadInternationalCityMenus(String country) {
        List<AreaItem> cityMenus = new ArrayList<>();
        List<DBInternationalCity> internationalCities = AreaIdLabelResolver
                .getInstance().loadAllCityInCountry(country);
        if (CollectionUtils.isNotEmpty(internationalCities)) {
            for (DBInternationalCity city : internationalCities) {
                // International cities sit at level 2 under a country and, unlike continents and
                // countries, wrap their record in a DBMenuArea.
                OverseasAreaItem cityAreaMenu = new OverseasAreaItem();
                cityAreaMenu.setLevel(2);
                cityAreaMenu.setArea(new DBMenuArea(city));
                cityMenus.add(cityAreaMenu);
            }
        }
        return cityMenus;
    }

    /**
     * 获取乡镇菜单
     */
    public static List<AreaItem> loadTownMenus(String areaId, int areaType, boolean exceptSelf) {
        List<AreaItem> townMenus = new ArrayList<>();
        // areaType and exceptSelf are forwarded untouched; towns form the deepest level, 3.
        List<DBChinaCounty> townAreas = AreaIdLabelResolver
                .getInstance().queryTownInDistrictExceptSelf(areaId, areaType, exceptSelf);
        if (CollectionUtils.isNotEmpty(townAreas)) {
            for (DBChinaCounty town : townAreas) {
                ChinaAreaItem townMenu = new ChinaAreaItem();
                townMenu.setLevel(3);
                townMenu.setArea(new DBMenuArea(town));
                townMenus.add(townMenu);
            }
        }
        return townMenus;
    }
}
