/*
 * Room access to the user's city menu. As an abstract class it can hold the concrete
 * getMenuCityByAreaId, which normalizes the aoi argument before calling the generated query.
 */
package com.melvinex.repository.db.dao;

import android.text.TextUtils;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.melvinex.repository.db.model.DBMenuArea;
import com.melvinex.repository.db.model.LocationInfo;

import java.util.List;

@Dao
public abstract class MenuAreaDao {

    /**
     * 无兴趣点时 aoiId 可能为 null、"" 或 "0"，都按无兴趣点查
     */
    public DBMenuArea getMenuCityByAreaId(String areaId, String aoiId) {
        if (TextUtils.isEmpty(areaId)) {
            return null;
        }
        // null, "" and "0" all become "", matching the CASE in the query that folds the stored
        // column the same way.
        String aoi = TextUtils.isEmpty(aoiId) || "0".equals(aoiId) ? "" : aoiId;
        return queryByAreaIdAndAoi(areaId, aoi);
    }

    @Query("SELECT * FROM menu_area WHERE areaId = :areaId"
            + " AND (CASE WHEN aoiId IS NULL OR aoiId = '0' THEN '' ELSE aoiId END) = :aoiId ORDER BY id LIMIT 1")
    abstract DBMenuArea queryByAreaIdAndAoi(String areaId, String aoiId);

    /**
     * true returns every row; false returns only rows with location 0, which leaves out the
     * located city.
     */
    @Query("SELECT * FROM menu_area WHERE :includeLocation OR location = 0 ORDER BY id")
    public abstract List<DBMenuArea> loadAll(boolean includeLocation);

    @Query("SELECT * FROM menu_area WHERE isDefault = 1 ORDER BY id LIMIT 1")
    public abstract DBMenuArea getDefaultArea();

    @Query("SELECT * FROM menu_area WHERE location = 1 ORDER BY id LIMIT 1")
    public abstract DBMenuArea getLocationArea();

    /**
     * Counts every row whose netAreaType is not 1, the international type.
     */
    @Query("SELECT COUNT(*) FROM menu_area WHERE netAreaType != 1")
    public abstract int countDomesticAreas();

    /**
     * REPLACE collides only on the id primary key, so an unsaved area with id 0 gets a new row,
     * and a second copy of the same areaId is not prevented here.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract long insert(DBMenuArea area);

    @Delete
    public abstract int delete(DBMenuArea area);

    /**
     * Updates every row flagged as location and returns how many changed.
     */
    @Query("UPDATE menu_area SET locationInfo = :locationInfo WHERE location = 1")
    public abstract int updateLocationInfo(LocationInfo locationInfo);
}
