// Stand-in for OkGo (com.lzy.net:okgo, not served): its SQLite database, holding download records and cookies.
package com.lzy.okgo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One helper per process; SQLiteOpenHelper hands every caller the same connection.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "okgo.db";
    private static final int DB_VERSION = 1;

    /**
     * Only the download and cookie tables are created here, while OkGo's own helper also makes
     * cache and upload tables.
     */
    static final String TABLE_DOWNLOAD = "download";
    public static final String TABLE_COOKIE = "cookie";

    private static DBHelper instance;

    private DBHelper(Context context) {
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
    }

    public static synchronized DBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DBHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_DOWNLOAD + "(tag VARCHAR PRIMARY KEY NOT NULL, url VARCHAR, folder VARCHAR,"
                + " filePath VARCHAR, fileName VARCHAR, fraction VARCHAR, totalSize INTEGER, currentSize INTEGER,"
                + " status INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_COOKIE + "(host VARCHAR, name VARCHAR, domain VARCHAR, url VARCHAR, cookie VARCHAR,"
                + " PRIMARY KEY(host, name, domain))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DOWNLOAD);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_COOKIE);
        onCreate(db);
    }
}
