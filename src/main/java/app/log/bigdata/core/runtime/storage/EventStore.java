/*
 * Keeps events waiting to be uploaded in a SQLite table, one database per client, so they can be
 * read in batches and deleted once sent. recordEvents inserts each event as its type id, timestamp
 * and JSON text, and puts the new row id back into each LogEvent. getEventsSnapshot parses the
 * oldest rows of the requested types and tags each event with its row id. removeEventsSnapshot
 * deletes rows by those ids. All three methods are synchronized on the store instance, so their
 * calls never overlap.
 */
package app.log.bigdata.core.runtime.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import bigdata.log.core.internal.client.event.EventParser;
import bigdata.log.core.internal.client.event.LogEvent;

import com.galdetix.bigdatalog.log2345.internal.client.ability.IEventRecorder;
import com.galdetix.bigdatalog.log2345.internal.event.IEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 待上报事件的本地库（SQLite），每个客户端一个库；一次快照最多取 BATCH_SIZE 条
 */
public class EventStore extends SQLiteOpenHelper implements IEventRecorder {

    /**
     * Passed as the query LIMIT, so one snapshot holds at most 200 rows.
     */
    public static final int BATCH_SIZE = 200;

    private static final int VERSION = 1;
    private static final String TABLE = "events";
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_EVENT_ID = "event_id";
    private static final String COLUMN_TIME = "time";
    private static final String COLUMN_CONTENT = "content";

    public EventStore(Context context, String clientName) {
        // The client name goes into the file name, so each client gets its own database file.
        // Raising VERSION makes an existing database go through onUpgrade.
        super(context, "log2345_events_" + clientName + ".db", null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // With AUTOINCREMENT, row ids are never reused, so ascending _id order is insertion order.
        db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_EVENT_ID + " INTEGER, " + COLUMN_TIME + " INTEGER, " + COLUMN_CONTENT + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops every unsent event and starts again with an empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    @Override
    public synchronized void recordEvents(List<IEvent> events) {
        if (events == null || events.isEmpty()) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        // One transaction covers the whole list. The rows commit together, or none commit if an
        // exception escapes before setTransactionSuccessful.
        db.beginTransaction();
        try {
            for (IEvent event : events) {
                if (event == null) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put(COLUMN_EVENT_ID, event.getEventId());
                values.put(COLUMN_TIME, event.getTimestamp());
                values.put(COLUMN_CONTENT, event.toJson().toString());
                // insert returns the new row id, or -1 if the row was not written.
                long id = db.insert(TABLE, null, values);
                // Only a LogEvent carries a store id. Other IEvent kinds are stored but not
                // tagged.
                if (event instanceof LogEvent) {
                    ((LogEvent) event).setStoreId(id);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 最早存下的、类型在 eventIds 中的事件；没有时返回 null
     */
    @Override
    public synchronized Snapshot getEventsSnapshot(int[] eventIds) {
        if (eventIds == null || eventIds.length == 0) {
            return null;
        }
        // Joins the type ids with commas, e.g. {3, 7} gives "3,7" and the clause event_id IN
        // (3,7). The values are ints, so only digits and minus signs reach the SQL.
        StringBuilder in = new StringBuilder();
        for (int i = 0; i < eventIds.length; i++) {
            in.append(i == 0 ? "" : ",").append(eventIds[i]);
        }
        List<IEvent> events = new ArrayList<>();
        // Ascending _id with the BATCH_SIZE limit returns the oldest matching rows first.
        Cursor cursor = getReadableDatabase().query(TABLE,
                new String[]{COLUMN_ID, COLUMN_EVENT_ID, COLUMN_CONTENT},
                COLUMN_EVENT_ID + " IN (" + in + ")", null, null, null,
                COLUMN_ID + " ASC", String.valueOf(BATCH_SIZE));
        try {
            while (cursor.moveToNext()) {
                // The column indexes follow the projection: 0 is _id, 1 is event_id and 2 is
                // content.
                LogEvent event = EventParser.parse(cursor.getString(2), cursor.getInt(1));
                if (event == null) {
                    // 读不出来的行直接删掉，免得每次都卡在它上面
                    getWritableDatabase().delete(TABLE, COLUMN_ID + "=" + cursor.getLong(0), null);
                    continue;
                }
                // The row id lets removeEventsSnapshot delete exactly these rows later.
                event.setStoreId(cursor.getLong(0));
                events.add(event);
            }
        } finally {
            cursor.close();
        }
        return Snapshot.create(System.currentTimeMillis(), events, eventIds);
    }

    /**
     * 删掉快照里的事件（上报成功之后）
     */
    @Override
    public synchronized void removeEventsSnapshot(Snapshot snapshot) {
        // A null or invalid snapshot deletes nothing, so its events stay for a later upload.
        if (snapshot == null || !snapshot.isValid()) {
            return;
        }
        StringBuilder ids = new StringBuilder();
        for (IEvent event : snapshot.getEvents()) {
            // Events without a positive store id are skipped. Store ids 5 and 9, for example, give
            // "_id IN (5,9)".
            if (event instanceof LogEvent && ((LogEvent) event).getStoreId() > 0) {
                ids.append(ids.length() == 0 ? "" : ",").append(((LogEvent) event).getStoreId());
            }
        }
        // When no event had a store id, no delete runs, which avoids an empty "IN ()" clause.
        if (ids.length() > 0) {
            getWritableDatabase().delete(TABLE, COLUMN_ID + " IN (" + ids + ")", null);
        }
    }
}
