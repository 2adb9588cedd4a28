// Stand-in for OkGo (com.lzy.net:okgo, not served): the table of download records (Progress), one row per task tag.
package com.lzy.okgo.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the fields of a Progress, not its request: a record read back has request null and is
 * fetched again with a GET of its url. Needs OkGo.init(application) first.
 */
public class DownloadManager {

    private static class DownloadManagerHolder {
        private static final DownloadManager instance = new DownloadManager();
    }

    public static DownloadManager getInstance() {
        return DownloadManagerHolder.instance;
    }

    private SQLiteDatabase database() {
        return DBHelper.getInstance(OkGo.getInstance().getContext()).getWritableDatabase();
    }

    /**
     * Every record that is not finished.
     */
    public List<Progress> getDownloading() {
        List<Progress> list = new ArrayList<>();
        // Rows come back in no set order, whereas OkGo's own query sorts unfinished records by the
        // date each task was added.
        Cursor cursor = database().query(DBHelper.TABLE_DOWNLOAD, null, "status<>?", new String[]{String.valueOf(Progress.FINISH)},
                null, null, null);
        try {
            while (cursor.moveToNext()) {
                Progress progress = new Progress();
                progress.tag = cursor.getString(cursor.getColumnIndexOrThrow("tag"));
                progress.url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
                progress.folder = cursor.getString(cursor.getColumnIndexOrThrow("folder"));
                progress.filePath = cursor.getString(cursor.getColumnIndexOrThrow("filePath"));
                progress.fileName = cursor.getString(cursor.getColumnIndexOrThrow("fileName"));
                progress.fraction = cursor.getFloat(cursor.getColumnIndexOrThrow("fraction"));
                progress.totalSize = cursor.getLong(cursor.getColumnIndexOrThrow("totalSize"));
                progress.currentSize = cursor.getLong(cursor.getColumnIndexOrThrow("currentSize"));
                progress.status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                list.add(progress);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public boolean replace(Progress progress) {
        if (progress == null || progress.tag == null) return false;
        return database().replace(DBHelper.TABLE_DOWNLOAD, null, toValues(progress)) != -1;
    }

    /**
     * Writes all records in one transaction.
     */
    public boolean replace(List<Progress> list) {
        if (list == null) return false;
        SQLiteDatabase db = database();
        db.beginTransaction();
        try {
            for (Progress progress : list) {
                if (progress != null && progress.tag != null) {
                    db.replace(DBHelper.TABLE_DOWNLOAD, null, toValues(progress));
                }
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    public void delete(String tag) {
        database().delete(DBHelper.TABLE_DOWNLOAD, "tag=?", new String[]{tag});
    }

    /**
     * Only these nine fields are stored, whereas OkGo's own record also keeps priority, date, the
     * serialized request and extra data.
     */
    private static ContentValues toValues(Progress progress) {
        ContentValues values = new ContentValues();
        values.put("tag", progress.tag);
        values.put("url", progress.url);
        values.put("folder", progress.folder);
        values.put("filePath", progress.filePath);
        values.put("fileName", progress.fileName);
        values.put("fraction", progress.fraction);
        values.put("totalSize", progress.totalSize);
        values.put("currentSize", progress.currentSize);
        values.put("status", progress.status);
        return values;
    }
}
