/*
 * Keeps the desktop widgets' saved state: per-area caches of weather, assistant and travel-advice
 * objects in KeyValueCache, and flags, timestamps and chosen cities in PreferenceStore. Each cache
 * key is a fixed prefix plus the area ID, so every area has its own entry for each kind of data. A
 * widget's city comes from a fallback chain: the city picked for that widget, then the located
 * city, then the switched city, then another saved city. getWidgetAreas fills up to two slots for
 * the two-city widget. Per-type visibility flags are seeded once from what AppWidgetManager
 * reports and are afterwards only cleared when a widget disappears.
 */
package app.widget.helper;

import app.storage.cache.KeyValueCache;
import app.base.common.storage.prefs.PreferenceStore;
import app.core.common.utils.CollectionUtils;
import app.core.common.utils.DateUtils2;
import app.core.data.city.provider.DefaultCityProvider;

import android.text.TextUtils;

import com.melvinex.repository.db.model.DBMenuArea;
import com.zalrevio.widget.bean.DTOWidgetTravelAdvice;
import com.zalrevio.widget.bean.DTOWidgetWeatherAssistant;
import com.zalrevio.widget.bean.DTOWidgetWeatherEntity;

import java.util.ArrayList;
import java.util.List;

public class WidgetDataHelper {

    /**
     * Appends the ID with no separator, so area 101 gives this prefix followed directly by "101".
     * The assistant and advice keys below use different prefixes, which keeps the three kinds of
     * data apart for the same area.
     */
    private static String getCacheKey(String cityId) {
        return "widget_weather_cache_data_key" + cityId;
    }

    /**
     * 获取指定城市的缓存数据
     *
     * @param areaId 城市ID
     */
    public static DTOWidgetWeatherEntity getWeatherCache(int areaId) {
        // The int area ID becomes its decimal string, so reads here and writes in saveWeatherCache
        // build the same key.
        return KeyValueCache.getObject(getCacheKey(String.valueOf(areaId)), DTOWidgetWeatherEntity.class);
    }

    /**
     * 缓存数据
     *
     * @param areaId 城市ID
     */
    public static void saveWeatherCache(int areaId, DTOWidgetWeatherEntity widgetWeatherModel) {
        KeyValueCache.putObject(getCacheKey(String.valueOf(areaId)), widgetWeatherModel);
    }

    private static String getAssistantCacheKey(String cityId) {
        return "widget_weather_assistant_cache_data_key" + cityId;
    }

    private static String getAdviceCacheKey(String cityId) {
        return "widget_weather_advice_cache_data_key" + cityId;
    }

    /**
     * 获取指定城市的缓存数据
     *
     * @param areaId 城市ID
     */
    public static DTOWidgetWeatherAssistant getAssistantCache(int areaId) {
        return KeyValueCache.getObject(getAssistantCacheKey(String.valueOf(areaId)), DTOWidgetWeatherAssistant.class);
    }

    /**
     * 缓存数据
     *
     * @param areaId 城市ID
     */
    public static void saveAssistantCache(int areaId, DTOWidgetWeatherAssistant assistant) {
        KeyValueCache.putObject(getAssistantCacheKey(String.valueOf(areaId)), assistant);
    }

    /**
     * 获取指定城市的缓存数据
     *
     * @param areaId 城市ID
     */
    public static DTOWidgetTravelAdvice getAdviceCache(int areaId) {
        return KeyValueCache.getObject(getAdviceCacheKey(String.valueOf(areaId)), DTOWidgetTravelAdvice.class);
    }

    /**
     * 缓存数据
     *
     * @param areaId 城市ID
     */
    public static void saveAdviceCache(int areaId, DTOWidgetTravelAdvice advice) {
        KeyValueCache.putObject(getAdviceCacheKey(String.valueOf(areaId)), advice);
    }

    /**
     * 桌面挂件是否被添加过
     */
    public static boolean hasWidgetAdded() {
        return PreferenceStore.getInstance().getBoolean("widget_has_add", false);
    }

    /**
     * 保存小组件已被添加的标识
     */
    public static void markWidgetAdded() {
        PreferenceStore.getInstance().saveBoolean("widget_has_add", true);
    }

    /**
     * 获取刷新桌面挂件的时间
     */
    public static long getDataRefreshTime() {
        return PreferenceStore.getInstance().getLong("widget_weather_data_refresh_time");
    }

    /**
     * 记录刷新桌面挂件的时间
     */
    public static void saveDataRefreshTime() {
        // Stores wall-clock epoch milliseconds taken at the moment of the call, so the value read
        // back by getDataRefreshTime is the time of the last save.
        PreferenceStore.getInstance().saveLong("widget_weather_data_refresh_time", System.currentTimeMillis());
    }

    /**
     * 桌面挂建刷新城市
     */
    public static void saveRefreshArea(String area) {
        // The area string is stored as given with no check, and getRefreshArea returns whatever
        // was last saved here.
        PreferenceStore.getInstance().saveString("widget_weather_data_refresh_area", area);
    }

    /**
     * 获取刷新桌面挂件的城市id
     */
    public static String getRefreshArea() {
        return PreferenceStore.getInstance().getString("widget_weather_data_refresh_area");
    }

    /**
     * 获取桌面挂件出行建议的刷新时间
     */
    public static long getAdviceRefreshTime() {
        return PreferenceStore.getInstance().getLong("widget_weather_advice_refresh_timestamp");
    }

    /**
     * 记录刷新桌面挂件出行建议的时间
     */
    public static void saveAdviceRefreshTime() {
        PreferenceStore.getInstance().saveLong("widget_weather_advice_refresh_timestamp", System.currentTimeMillis());
    }

    /**
     * 获取桌面挂件天气助手的刷新时间
     */
    public static long getAssistantRefreshTime() {
        return PreferenceStore.getInstance().getLong("widget_weather_assistant_refresh_timestamp");
    }

    /**
     * 记录刷新桌面挂件天气助手的时间
     */
    public static void saveAssistantRefreshTime() {
        PreferenceStore.getInstance().saveLong("widget_weather_assistant_refresh_timestamp", System.currentTimeMillis());
    }

    /**
     * 公告关闭时间不在今天时返回 true
     */
    public static boolean shouldShowAnnounce() {
        // The close time defaults to 0L when none was saved, so before the announcement has ever
        // been closed the comparison is against the epoch day and the method returns true.
        return !DateUtils2.isSameDay(PreferenceStore.getInstance().getLong("widget_announce_close_time", 0L), System.currentTimeMillis());
    }


    /**
     * Seeds and then maintains the per-type visibility flags. On a call where the compatible flag
     * is still false, each compatible type's flag is set to whether that type is placed now, and
     * the compatible flag is then set so seeding does not repeat. Every call then clears the flag
     * of any type that is no longer placed, but never sets a flag back to true. Example: at
     * seeding, A is placed and B is not, so A is true and B is false; removing A later turns A
     * false.
     */
    public static void refreshWidgetVisibility() {
        // Returns before touching any flag when sync is disabled, so all flags keep their last
        // stored values.
        if (!ThirdPartyActivityList.isVisibilitySyncEnabled()) return;
        if (!isCompatibleVisible()) {
            List<String> widgetNames = ThirdPartyActivityList.getCompatibleWidgetTypes();
            for (String widgetName : widgetNames) {
                boolean widgetVisible = WidgetStatusHelper.isWidgetPlaced(widgetName);
                saveWidgetVisible(widgetName, widgetVisible);
            }
            // Set only after the loop finishes, so the seeding pass repeats on later calls until
            // it has once run to this point.
            saveCompatibleVisible(true);
        }

        List<String> widgetNames = ThirdPartyActivityList.getCompatibleWidgetTypes();
        for (String widgetName : widgetNames) {
            boolean widgetVisible = WidgetStatusHelper.isWidgetPlaced(widgetName);
            if (!widgetVisible) {
                saveWidgetVisible(widgetName, false);
            }
        }
    }

    public static boolean isCompatibleVisible() {
        return PreferenceStore.getInstance().getBoolean("widget_setting_visible_status_compatible", false);
    }

    public static void saveCompatibleVisible(boolean status) {
        PreferenceStore.getInstance().saveBoolean("widget_setting_visible_status_compatible", status);
    }

    public static void saveWidgetVisible(String widgetType, boolean status) {
        PreferenceStore.getInstance().saveBoolean("widget_setting_visible_status_" + widgetType, status);
    }

    public static boolean isWidgetVisible(String widgetType) {
        return PreferenceStore.getInstance().getBoolean("widget_setting_visible_status_" + widgetType, false);
    }

    /**
     * Lookup order is the widget's own choice, then the located city, then the switched city, then
     * another saved city. widgetType must not be null because equals is called on it. The two-city
     * type returns null here because its cities come from getWidgetAreas.
     */
    public static DBMenuArea getWidgetArea(String widgetType) {
        // 4x2组合天气单独处理
        DBMenuArea area = null;
        if (widgetType.equals("Widget4x2Areas")) {
            return area;
        }

        // 小组件选择城市数据
        area = getSelectedArea(widgetType + "_selected_widget_city_id_1", widgetType + "_selected_widget_city_aoi_id_1");
        if (area != null) {
            return area;
        }

        // 定位城市数据
        if (getLocatedArea() != null) {
            return getLocatedArea();
        }

        // 选择的城市数据
        area = getChangedCityArea();
        if (area != null) {
            return area;
        }

        // 已保存的城市数据
        return getOtherSavedArea();
    }

    /**
     * Collects at most two cities. The two slots chosen for the two-city widget come first and are
     * added without a duplicate check. The located, switched and other saved areas follow, each
     * only while fewer than two are held and only if its real network area ID is not already in
     * the list. Example: slot 1 is X and slot 2 is unset; the located area is also X, so it is
     * skipped; the switched city Y is then added, giving [X, Y].
     */
    public static ArrayList<DBMenuArea> getWidgetAreas() {
        ArrayList<DBMenuArea> cities = new ArrayList<>();

        // Widget 4*2 数据逻辑特殊处理
        // 组合小组件选择城市数据
        DBMenuArea otherSavedArea = getSelectedArea("Widget4x2Areas_selected_widget_city_id_1", "Widget4x2Areas_selected_widget_city_aoi_id_1");
        if (otherSavedArea != null) {
            cities.add(otherSavedArea);
        }

        otherSavedArea = getSelectedArea("Widget4x2Areas_selected_widget_city_id_2", "Widget4x2Areas_selected_widget_city_aoi_id_2");
        if (otherSavedArea != null) {
            cities.add(otherSavedArea);
        }

        // 按照优先级加入：定位城市数据 > 选择的城市数据 > 其他已保存数据
        if (cities.size() < 2 && getLocatedArea() != null && isAreaMissing(cities, getLocatedArea())) {
            cities.add(getLocatedArea());
        }

        if (cities.size() < 2 && getChangedCityArea() != null && isAreaMissing(cities, getChangedCityArea())) {
            cities.add(getChangedCityArea());
        }

        // 已保存的城市数据
        if (cities.size() < 2 && getOtherSavedArea() != null && isAreaMissing(cities, getOtherSavedArea())) {
            cities.add(getOtherSavedArea());
        }
        return cities;
    }

    /**
     * The area ID is read with no default, and the AOI ID defaults to "0". The result is whatever
     * the provider resolves for that pair, and callers treat null as no selection.
     */
    public static DBMenuArea getSelectedArea(String selectedAreaIdKey, String selectedAoiIdKey) {
        String areaId = PreferenceStore.getInstance().getString(selectedAreaIdKey);
        String aoiId = PreferenceStore.getInstance().getString(selectedAoiIdKey, "0");
        DBMenuArea area = DefaultCityProvider.getInstance().getMenuCityByAreaId(areaId, aoiId);
        return area;
    }

    /**
     * 获取定位城市
     */
    public static DBMenuArea getLocatedArea() {
        // The provider's located area is looked up again by its area and AOI IDs through
        // getMenuCityByAreaId, the same lookup the other sources use. The result is null when
        // there is no located area.
        DBMenuArea locatedArea = DefaultCityProvider.getInstance().getLocatedArea();
        DBMenuArea area = null;
        if (locatedArea != null) {
            area = DefaultCityProvider.getInstance().getMenuCityByAreaId(locatedArea.getAreaId(), locatedArea.getAoiId());
        }
        return area;
    }

    /**
     * 获取切换的城市
     */
    public static DBMenuArea getChangedCityArea() {
        // The switched city's AOI ID defaults to "0" when none was saved, matching
        // getSelectedArea.
        String areaId = PreferenceStore.getInstance().getString("widget_changed_city");
        String aoiId = PreferenceStore.getInstance().getString("widget_changed_city_aoi", "0");
        DBMenuArea area = DefaultCityProvider.getInstance()
                .getMenuCityByAreaId(areaId, aoiId);
        // When the stored pair resolves to nothing, the default area is returned and written back
        // as the switched city, so later calls resolve it directly. As a result, any caller of
        // this method, getOtherSavedArea included, may write preferences.
        if (area == null) {
            area = DefaultCityProvider.getInstance().getDefaultArea();
            if (area != null) {
                PreferenceStore.getInstance().saveString("widget_changed_city", area.getAreaId());
                PreferenceStore.getInstance().saveString("widget_changed_city_aoi", area.getAoiId());
            }
        }
        return area;
    }

    /**
     * 获取除切换城市和定位城市之外的第一个已保存城市
     */
    public static DBMenuArea getOtherSavedArea() {
        // Excludes the switched and located areas. An entry counts as one of them only when both
        // its area ID and its AOI ID are equal, so the same area ID with a different AOI still
        // counts as another saved area. Returns the first remaining entry in the provider's list
        // order, or null when every entry is excluded or the list is empty.
        DBMenuArea changedCity = getChangedCityArea();
        DBMenuArea locatedArea = getLocatedArea();
        List<DBMenuArea> allSavedArea = DefaultCityProvider.getInstance().loadAllMenuAreas(false);
        for (DBMenuArea dbMenuArea : allSavedArea) {
            if ((changedCity == null || (!TextUtils.equals(dbMenuArea.getAreaId(), changedCity.getAreaId()) || !TextUtils.equals(dbMenuArea.getAoiId(), changedCity.getAoiId())))
                    && (locatedArea == null || (!TextUtils.equals(dbMenuArea.getAreaId(), locatedArea.getAreaId()) || !TextUtils.equals(dbMenuArea.getAoiId(), locatedArea.getAoiId())))) {
                return dbMenuArea;
            }
        }
        return null;
    }

    /**
     * Iterates over a copy of the list. A null candidate reports false, meaning "already present",
     * so it is never added. An empty list reports true. Matching uses getRealNetAreaId, not the
     * area/AOI pair the other methods compare.
     */
    private static boolean isAreaMissing(List<DBMenuArea> areaList, DBMenuArea currentArea) {
        List<DBMenuArea> copy = CollectionUtils.copyList(areaList);
        if (currentArea == null) return false;
        if (!CollectionUtils.isNotEmpty(copy)) return true;
        for (DBMenuArea dbMenuArea : copy) {
            if (dbMenuArea != null && dbMenuArea.getRealNetAreaId() == currentArea.getRealNetAreaId()) {
                return false;
            }
        }
        return true;
    }

}
