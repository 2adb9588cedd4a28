/*
 * Read-only queries over international_city for drilling from continent to country to city, plus
 * lookup by id and name search.
 */
package com.melvinex.repository.db.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.melvinex.repository.db.model.DBInternationalCity;

import java.util.List;

@Dao
public interface InternationalCityDao {

    /**
     * GROUP BY with MIN(rowid) lists each continent once, in the order it first appears in the
     * table; loadCountries does the same within one continent.
     */
    @Query("SELECT continent FROM international_city GROUP BY continent ORDER BY MIN(rowid)")
    List<String> loadContinents();

    @Query("SELECT country FROM international_city WHERE continent = :continent GROUP BY country ORDER BY MIN(rowid)")
    List<String> loadCountries(String continent);

    @Query("SELECT * FROM international_city WHERE country = :country ORDER BY rowid")
    List<DBInternationalCity> loadCities(String country);

    @Query("SELECT * FROM international_city WHERE areaId = :areaId LIMIT 1")
    DBInternationalCity findById(int areaId);

    @Query("SELECT * FROM international_city WHERE name LIKE '%' || :keyword || '%' ORDER BY rowid LIMIT :limit")
    List<DBInternationalCity> search(String keyword, int limit);
}
