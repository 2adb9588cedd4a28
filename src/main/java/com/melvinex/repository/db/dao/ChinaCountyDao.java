/*
 * Read-only Room queries over china_county. They walk the province, city, district and town levels
 * through the provinceId, cityId and countyId columns each row carries.
 */
package com.melvinex.repository.db.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.melvinex.repository.db.model.DBChinaCounty;

import java.util.List;

/**
 * 区县表查询；列表按数据文件中的顺序（rowid）返回。
 */
@Dao
public interface ChinaCountyDao {

    @Query("SELECT * FROM china_county WHERE level = 0 ORDER BY rowid")
    List<DBChinaCounty> loadProvinces();

    /**
     * Rows are ordered by ascending popular value, and rows with 0 are excluded.
     */
    @Query("SELECT * FROM china_county WHERE popular > 0 ORDER BY popular")
    List<DBChinaCounty> loadPopular();

    @Query("SELECT * FROM china_county WHERE provinceId = :provinceId AND level = :level ORDER BY rowid")
    List<DBChinaCounty> queryInProvinceByLevel(int provinceId, int level);

    /**
     * When exceptSelf is true, the row whose areaId equals cityId is dropped; that is the city's
     * own entry in its district list. When false, the condition is always true.
     */
    @Query("SELECT * FROM china_county WHERE cityId = :cityId AND level IN (1, 2)"
            + " AND (NOT :exceptSelf OR areaId != :cityId) ORDER BY rowid")
    List<DBChinaCounty> queryDistrictsInCity(int cityId, boolean exceptSelf);

    @Query("SELECT * FROM china_county WHERE provinceId = :provinceId AND level IN (1, 2)"
            + " AND (NOT :exceptSelf OR areaId != :provinceId) ORDER BY rowid")
    List<DBChinaCounty> queryDistrictsInProvince(int provinceId, boolean exceptSelf);

    @Query("SELECT * FROM china_county WHERE provinceId = :provinceId AND cityId = :cityId AND level IN (1, 2)"
            + " ORDER BY rowid")
    List<DBChinaCounty> queryDistrictsInProvinceAndCity(int provinceId, int cityId);

    /**
     * Ordering by level first puts city and district rows before towns. The self row is matched on
     * both areaId and areaType because areaId alone is not unique.
     */
    @Query("SELECT * FROM china_county WHERE countyId = :countyId AND level >= 1"
            + " AND (NOT :exceptSelf OR NOT (areaId = :countyId AND areaType = :areaType)) ORDER BY level, rowid")
    List<DBChinaCounty> queryTownsInDistrict(int countyId, int areaType, boolean exceptSelf);

    @Query("SELECT * FROM china_county WHERE areaId = :areaId AND areaType = :areaType LIMIT 1")
    DBChinaCounty find(int areaId, int areaType);

    /**
     * When several area types share an areaId, the row with the lowest areaType is returned.
     */
    @Query("SELECT * FROM china_county WHERE areaId = :areaId ORDER BY areaType LIMIT 1")
    DBChinaCounty findByAreaId(int areaId);

    /**
     * Name matches anywhere and pinyin only as a prefix, and provinces never appear. The keyword
     * is not escaped, so % or _ in it act as wildcards.
     */
    @Query("SELECT * FROM china_county WHERE level >= 1"
            + " AND (name LIKE '%' || :keyword || '%' OR pinyin LIKE :keyword || '%') ORDER BY level, rowid LIMIT :limit")
    List<DBChinaCounty> search(String keyword, int limit);
}
