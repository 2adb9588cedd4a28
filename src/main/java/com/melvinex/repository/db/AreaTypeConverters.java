/*
 * Room type converters that store a LocationInfo column as Gson JSON text and read it back.
 */
package com.melvinex.repository.db;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.melvinex.repository.db.model.LocationInfo;

/**
 * LocationInfo 以 JSON 存库。
 */
public class AreaTypeConverters {

    private static final Gson GSON = new Gson();

    @TypeConverter
    public static String fromLocationInfo(LocationInfo locationInfo) {
        return locationInfo == null ? null : GSON.toJson(locationInfo);
    }

    @TypeConverter
    public static LocationInfo toLocationInfo(String json) {
        // Null, empty and unparsable JSON all read back as null, so a bad column value never fails
        // the query.
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, LocationInfo.class);
        } catch (Exception e) {
            return null;
        }
    }
}
