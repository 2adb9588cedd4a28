/*
 * Process-wide singleton holding the home page's ordered city list and the index of the current
 * city. The list loads lazily on first access from DefaultCityProvider, with the location city
 * moved to the front. Adding or removing a city writes through the menu area DAO and then reloads
 * the list; loadAreas restores the current city by areaFlag. Many public methods are aliases that
 * forward to one synchronized method, so all list and index access happens under the instance
 * lock.
 */
package com.zalrevio.homepage.model;

import app.base.common.storage.prefs.PreferenceStore;
import app.core.data.city.provider.DefaultCityProvider;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.melvinex.repository.db.model.DBMenuArea;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页的城市列表（城市菜单，定位城市排在最前）和当前显示的城市，列表读自地区库 menu_area 表
 */
public class AreaModel {

    /**
     * 首页退出时保存的城市位置，NewMainActivity 写入
     */
    private static final String KEY_LAST_EXIT_POSITION = "last_exit_position";

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final AreaModel instance = new AreaModel();

    /**
     * Location cities first, then the stored order; null rows are skipped.
     */
    private final List<DBMenuArea> areas = new ArrayList<>();

    /**
     * Kept within [0, size) after each load, or 0 when the list is empty.
     */
    private int currentIndex;

    /**
     * False until the first load; the first load takes the saved exit position instead of a
     * previous index.
     */
    private boolean loaded;

    private AreaModel() {
    }

    public static AreaModel getInstance() {
        return instance;
    }

    public void init(Context context) {
        loadAreas(context);
    }

    public void reload() {
        loadAreas(null);
    }

    public void refreshAreas() {
        loadAreas(null);
    }

    /**
     * 从地区库重新读取城市列表；当前城市还在时保持不变，首次读取时回到上次退出时的位置
     */
    public synchronized void loadAreas(Context context) {
        // Read only when already loaded, because otherwise getCurrentArea's ensureLoaded would
        // call back into this method.
        DBMenuArea current = loaded ? getCurrentArea() : null;
        List<DBMenuArea> stored = DefaultCityProvider.getInstance().loadAllMenuAreas(true);
        areas.clear();
        if (stored != null) {
            for (DBMenuArea area : stored) {
                if (area == null) {
                    continue;
                }
                if (area.isLocation()) {
                    // Each location city goes to index 0, so if several are stored, the last one
                    // read ends up first.
                    areas.add(0, area);
                } else {
                    areas.add(area);
                }
            }
        }
        int index = current != null ? indexOf(current.getAreaFlag()) : -1;
        if (index < 0) {
            // If the current city's areaFlag is found again it keeps its place. Otherwise the old
            // number is reused, or on first load the saved position. For example, a saved position
            // 5 with only 4 cities falls back to 0 below.
            index = loaded ? currentIndex : PreferenceStore.getInstance().getInt(KEY_LAST_EXIT_POSITION, 0);
        }
        currentIndex = index >= 0 && index < areas.size() ? index : 0;
        loaded = true;
    }

    private void ensureLoaded() {
        if (!loaded) {
            loadAreas(null);
        }
    }

    public synchronized boolean hasArea() {
        ensureLoaded();
        return !areas.isEmpty();
    }

    public synchronized List<DBMenuArea> getAreaList() {
        ensureLoaded();
        // A copy, so callers can't change the model's list.
        return new ArrayList<>(areas);
    }

    public List<DBMenuArea> getAllAreas() {
        return getAreaList();
    }

    public List<DBMenuArea> getMenuAreas() {
        return getAreaList();
    }

    public List<DBMenuArea> getMenuAreaList() {
        return getAreaList();
    }

    public List<DBMenuArea> getAreas() {
        return getAreaList();
    }

    /**
     * 每个城市的 (areaId, aoiId)
     */
    public synchronized List<Pair<String, String>> getAreaKeys() {
        ensureLoaded();
        List<Pair<String, String>> keys = new ArrayList<>();
        for (DBMenuArea area : areas) {
            // Pairs follow list order and may hold null ids.
            keys.add(new Pair<>(area.getAreaId(), area.getAoiId()));
        }
        return keys;
    }

    public synchronized int getCurrentIndex() {
        ensureLoaded();
        return currentIndex;
    }

    /**
     * 超出列表范围的位置不生效
     */
    public synchronized void setCurrentIndex(int index) {
        ensureLoaded();
        if (index >= 0 && index < areas.size()) {
            currentIndex = index;
        }
    }

    /**
     * 首页当前显示的城市；没有城市时为 null
     */
    public synchronized DBMenuArea getCurrentArea() {
        ensureLoaded();
        if (areas.isEmpty()) {
            return null;
        }
        // This bound check covers an index left stale by a direct change; an out-of-range index
        // falls back to the first city.
        return currentIndex >= 0 && currentIndex < areas.size() ? areas.get(currentIndex) : areas.get(0);
    }

    public DBMenuArea getSelectedArea() {
        return getCurrentArea();
    }

    public DBMenuArea getBaseArea() {
        return getCurrentArea();
    }

    /**
     * 把列表里的同一城市设为当前城市；不在列表里的城市不改变当前城市
     */
    public synchronized void setCurrentArea(DBMenuArea area) {
        ensureLoaded();
        if (area == null) {
            return;
        }
        // Matched by areaFlag, so a different object for the same city works.
        int index = indexOf(area.getAreaFlag());
        if (index >= 0) {
            currentIndex = index;
        }
    }

    /**
     * 页面重建时恢复它保存的城市
     */
    public void restoreArea(DBMenuArea area) {
        setCurrentArea(area);
    }

    /**
     * 当前城市回到默认城市
     */
    public synchronized void resetSelection() {
        setCurrentArea(getDefaultArea());
    }

    /**
     * 有定位城市时当前城市回到定位城市
     */
    public synchronized void resetLocateState() {
        // With no location city, getLocationArea returns null and the current city stays as it is.
        setCurrentArea(getLocationArea());
    }

    /**
     * 选中城市：已添加的直接设为当前城市，未添加的先添加
     */
    public synchronized boolean selectArea(Activity activity, DBMenuArea area) {
        if (area == null || TextUtils.isEmpty(area.getAreaId())) {
            return false;
        }
        ensureLoaded();
        // Already in the menu, by areaFlag: only the current index changes, and nothing is
        // written.
        int index = indexOf(area.getAreaFlag());
        if (index >= 0) {
            currentIndex = index;
            return true;
        }
        return addArea(activity, area);
    }

    /**
     * 添加城市到城市菜单并设为当前城市；已添加过的只设为当前城市。没有默认城市时它成为默认城市
     */
    public synchronized boolean addArea(Context context, DBMenuArea area) {
        if (area == null || TextUtils.isEmpty(area.getAreaId())) {
            return false;
        }
        ensureLoaded();
        if (indexOf(area.getAreaFlag()) < 0) {
            // 定位城市只有一个，新的定位结果替换旧的
            DBMenuArea oldLocation = area.isLocation() ? getLocationArea() : null;
            area.setId(oldLocation != null ? oldLocation.getId() : 0);
            // && binds before ||, so the city becomes default if it replaces a default location
            // city, or if the store has no default city at all.
            if (oldLocation != null && oldLocation.isDefault()
                    || DefaultCityProvider.getMenuAreaDao().getDefaultArea() == null) {
                area.setDefault(true);
            }
            DefaultCityProvider.getMenuAreaDao().insert(area);
            // The reload is needed before the index lookup, since the insert only changed storage.
            loadAreas(context);
        }
        int index = indexOf(area.getAreaFlag());
        if (index < 0) {
            // Even after inserting, the city can still be missing from the reloaded list, for
            // example if the row was not stored.
            return false;
        }
        currentIndex = index;
        return true;
    }

    public boolean addCity(Context context, DBMenuArea area) {
        return addArea(context, area);
    }

    /**
     * 从城市菜单删除一个城市。删的是默认城市时，剩下的第一个城市成为默认城市；删的是当前城市时，当前城市改为它前一个
     */
    public synchronized boolean removeArea(DBMenuArea area) {
        if (area == null) {
            return false;
        }
        ensureLoaded();
        int index = indexOf(area.getAreaFlag());
        if (index < 0) {
            return false;
        }
        DBMenuArea stored = areas.get(index);
        // Captured before deleting, because the reload moves currentIndex.
        boolean wasCurrent = index == currentIndex;
        DefaultCityProvider.getMenuAreaDao().delete(stored);
        if (stored.isDefault()) {
            // The first remaining row from storage becomes default and is written back.
            List<DBMenuArea> rest = DefaultCityProvider.getMenuAreaDao().loadAll(true);
            if (rest != null && !rest.isEmpty()) {
                DBMenuArea next = rest.get(0);
                next.setDefault(true);
                DefaultCityProvider.getMenuAreaDao().insert(next);
            }
        }
        loadAreas(null);
        if (wasCurrent) {
            // If the current city is removed from index 3, the new index is 2. If it was at index
            // 0, the new index is max(0, -1) = 0, and an emptied list also gives 0. When another
            // city is removed, loadAreas already re-pointed the index by areaFlag.
            currentIndex = Math.max(0, Math.min(index - 1, areas.size() - 1));
        }
        return true;
    }

    /**
     * 按 areaId 和兴趣点精确查找（无兴趣点时 aoiId 为 null、"" 或 "0"）
     */
    public synchronized DBMenuArea findArea(String areaId, String aoiId) {
        ensureLoaded();
        if (TextUtils.isEmpty(areaId)) {
            return null;
        }
        // So null, "" and "0" all mean "no point of interest" and match each other.
        String aoi = normalizeAoi(aoiId);
        for (DBMenuArea area : areas) {
            if (TextUtils.equals(areaId, area.getAreaId()) && TextUtils.equals(aoi, normalizeAoi(area.getAoiId()))) {
                return area;
            }
        }
        return null;
    }

    public DBMenuArea findAreaByIds(String areaId, String aoiId) {
        return findArea(areaId, aoiId);
    }

    public DBMenuArea findAreaById(String areaId, String aoiId) {
        return findArea(areaId, aoiId);
    }

    /**
     * 精确查找不到时用：先按 areaId 找（不管兴趣点），再找接口解析出该地址码的定位城市
     */
    public synchronized DBMenuArea findAreaFallback(String areaId, String aoiId) {
        ensureLoaded();
        if (TextUtils.isEmpty(areaId)) {
            return null;
        }
        for (DBMenuArea area : areas) {
            if (TextUtils.equals(areaId, area.getAreaId())) {
                return area;
            }
        }
        for (DBMenuArea area : areas) {
            // Compares against the string form of the location city's resolved net area id.
            if (area.isLocation() && TextUtils.equals(areaId, String.valueOf(area.getRealNetAreaId()))) {
                return area;
            }
        }
        return null;
    }

    public DBMenuArea findAreaByAoi(String areaId, String aoiId) {
        return findAreaFallback(areaId, aoiId);
    }

    public DBMenuArea findAreaByAoiId(String areaId, String aoiId) {
        return findAreaFallback(areaId, aoiId);
    }

    /**
     * 先精确查找，再放宽
     */
    public DBMenuArea getArea(String areaId, String aoiId) {
        DBMenuArea area = findArea(areaId, aoiId);
        return area != null ? area : findAreaFallback(areaId, aoiId);
    }

    /**
     * 设为默认的城市，没有设置时为第一个城市
     */
    public synchronized DBMenuArea getDefaultArea() {
        ensureLoaded();
        for (DBMenuArea area : areas) {
            if (area.isDefault()) {
                return area;
            }
        }
        // Null only when the list is empty.
        return areas.isEmpty() ? null : areas.get(0);
    }

    public synchronized DBMenuArea getLocationArea() {
        ensureLoaded();
        for (DBMenuArea area : areas) {
            if (area.isLocation()) {
                return area;
            }
        }
        return null;
    }

    public DBMenuArea getLocatedArea() {
        return getLocationArea();
    }

    public boolean hasLocationArea() {
        return getLocationArea() != null;
    }

    public boolean hasLocatedArea() {
        return hasLocationArea();
    }

    private int indexOf(String areaFlag) {
        // Linear scan; returns -1 when no match is found. A null flag matches a city whose flag is
        // also null.
        for (int i = 0; i < areas.size(); i++) {
            if (TextUtils.equals(areaFlag, areas.get(i).getAreaFlag())) {
                return i;
            }
        }
        return -1;
    }

    private static String normalizeAoi(String aoiId) {
        // "0" and "" become ""; "123" stays "123".
        return TextUtils.isEmpty(aoiId) || "0".equals(aoiId) ? "" : aoiId;
    }
}
