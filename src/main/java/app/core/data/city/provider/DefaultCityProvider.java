/*
 * Reads the user's city menu rows through AreaDatabase's MenuAreaDao, fetched again on each call,
 * and derives the ids and net-area fields that other code sends as request parameters. The default
 * city falls back to the first row of loadAll(true) when no row is marked default, and each
 * default-city getter goes through that fallback, so they all agree with getDefaultCity. Several
 * methods only forward to another, and the singleton keeps no state of its own.
 */
package app.core.data.city.provider;

import com.melvinex.repository.db.AreaDatabase;
import com.melvinex.repository.db.dao.MenuAreaDao;
import com.melvinex.repository.db.model.DBMenuArea;
import com.melvinex.repository.db.model.LocationInfo;

import java.util.List;

/**
 * 用户城市菜单（menu_area 表）的读取：默认城市、定位城市和全部已添加城市。
 */
public class DefaultCityProvider {

    private static final DefaultCityProvider instance = new DefaultCityProvider();

    private DefaultCityProvider() {
    }

    public static DefaultCityProvider getInstance() {
        return instance;
    }

    public static MenuAreaDao getMenuAreaDao() {
        return AreaDatabase.getInstance().menuAreaDao();
    }

    /**
     * 更新定位城市的定位信息
     */
    public static void saveLocationInfo(LocationInfo locationInfo) {
        getMenuAreaDao().updateLocationInfo(locationInfo);
    }

    /**
     * 设为默认的城市；没有设置时取第一个已添加的城市
     */
    public DBMenuArea getDefaultCity() {
        DBMenuArea area = getMenuAreaDao().getDefaultArea();
        if (area == null) {
            // true is passed as includeLocation, so the located city can become the fallback
            // default; the list order set by the DAO decides which row is chosen.
            List<DBMenuArea> areas = getMenuAreaDao().loadAll(true);
            if (areas != null && !areas.isEmpty()) {
                area = areas.get(0);
            }
        }
        return area;
    }

    public DBMenuArea getDefaultArea() {
        return getDefaultCity();
    }

    public DBMenuArea getLocationCity() {
        // No fallback here: with no located row this gives null, and the location getters below
        // give "".
        return getMenuAreaDao().getLocationArea();
    }

    public DBMenuArea getLocatedArea() {
        return getLocationCity();
    }

    public DBMenuArea getMenuCityByAreaId(String areaId, String aoiId) {
        return getMenuAreaDao().getMenuCityByAreaId(areaId, aoiId);
    }

    public List<DBMenuArea> loadAllMenuAreas(boolean includeLocation) {
        return getMenuAreaDao().loadAll(includeLocation);
    }

    public boolean hasDomesticCity() {
        return getMenuAreaDao().countDomesticAreas() > 0;
    }

    public String getDefaultCityId() {
        DBMenuArea area = getDefaultCity();
        // null, not "", when there is no city at all; the net-area getters below use "" instead.
        return area != null ? area.getAreaId() : null;
    }

    public String getDefaultCityAoiId() {
        DBMenuArea area = getDefaultCity();
        return area != null ? area.getAoiId() : null;
    }

    // 以下用作接口公共参数，没有城市时为空串
    public String getDefaultNetAreaId() {
        DBMenuArea area = getDefaultCity();
        // e.g. a default city whose real net area id is 101 gives "101".
        return area != null ? String.valueOf(area.getRealNetAreaId()) : "";
    }

    public String getDefaultNetAreaType() {
        DBMenuArea area = getDefaultCity();
        return area != null ? String.valueOf(area.getRealNetAreaType()) : "";
    }

    public String getLocationCityNetAreaId() {
        DBMenuArea area = getLocationCity();
        return area != null ? String.valueOf(area.getRealNetAreaId()) : "";
    }

    public String getLocationCityAreaType() {
        DBMenuArea area = getLocationCity();
        return area != null ? String.valueOf(area.getRealNetAreaType()) : "";
    }
}
