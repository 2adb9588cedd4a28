/*
 * Room database holding the user's menu cities, the Chinese county table and the international
 * city table, reached through a lazily built process-wide singleton. getInstance builds it on the
 * first call under double-checked locking. The creation callback fills china_county from a bundled
 * CSV asset only when Room first creates the database file. A missing or unreadable asset leaves
 * that table empty without failing the build.
 */
package com.melvinex.repository.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.core.config.util.AppContext;

import com.melvinex.repository.db.dao.ChinaCountyDao;
import com.melvinex.repository.db.dao.InternationalCityDao;
import com.melvinex.repository.db.dao.MenuAreaDao;
import com.melvinex.repository.db.model.DBChinaCounty;
import com.melvinex.repository.db.model.DBInternationalCity;
import com.melvinex.repository.db.model.DBMenuArea;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * 地区库：用户城市菜单、国内区县表、国际城市表。首次建库时把 assets/china_county.csv 导入区县表。
 */
@Database(entities = {DBMenuArea.class, DBChinaCounty.class, DBInternationalCity.class}, version = 1, exportSchema = false)
@TypeConverters(AreaTypeConverters.class)
public abstract class AreaDatabase extends RoomDatabase {

    public static final String DB_NAME = "area.db";
    public static final String COUNTY_ASSET = "china_county.csv";

    // volatile so the double-checked locking in getInstance never hands another thread a partly
    // constructed instance.
    private static volatile AreaDatabase instance;

    public abstract MenuAreaDao menuAreaDao();

    public abstract ChinaCountyDao chinaCountyDao();

    public abstract InternationalCityDao internationalCityDao();

    public static AreaDatabase getInstance() {
        if (instance == null) {
            synchronized (AreaDatabase.class) {
                if (instance == null) {
                    // The application context keeps the singleton from holding on to an activity.
                    final Context context = AppContext.getContext().getApplicationContext();
                    instance = Room.databaseBuilder(context, AreaDatabase.class, DB_NAME)
                            // 城市菜单在主线程同步读取
                            .allowMainThreadQueries()
                            .addCallback(new Callback() {
                                @Override
                                public void onCreate(@NonNull SupportSQLiteDatabase db) {
                                    // Room calls onCreate only when the file is first created, not
                                    // on later opens, so an existing area.db is never re-imported.
                                    importCounties(context, db);
                                }
                            })
                            .build();
                }
            }
        }
        return instance;
    }

    /**
     * CSV 第一行为列名，列名即 china_county 表的列名
     */
    static void importCounties(Context context, SupportSQLiteDatabase db) {
        // try-with-resources closes the asset stream even when a read throws.
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(context.getAssets().open(COUNTY_ASSET), StandardCharsets.UTF_8))) {
            String header = reader.readLine();
            // An empty asset imports nothing.
            if (header == null) {
                return;
            }
            // Trimmed header names become ContentValues keys, so they must match china_county
            // column names exactly.
            String[] columns = header.trim().split(",");
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                // Limit -1 keeps trailing empty fields, e.g. "1,2," gives three values with the
                // last one empty; there is no quoting, so values must not contain commas.
                String[] values = line.split(",", -1);
                ContentValues row = new ContentValues();
                // Stops at the shorter of header and row, so a short row leaves the missing
                // columns unset and extra values are dropped; every value is put as a string.
                for (int i = 0; i < columns.length && i < values.length; i++) {
                    row.put(columns[i].trim(), values[i].trim());
                }
                // CONFLICT_REPLACE lets a later line with the same areaId and areaType overwrite
                // an earlier one instead of failing the import.
                db.insert("china_county", SQLiteDatabase.CONFLICT_REPLACE, row);
            }
        } catch (IOException e) {
            // 缺少数据文件时区县表为空，城市菜单照常可用
            Log.e("AreaDatabase", "import " + COUNTY_ASSET + " failed", e);
        }
    }
}
