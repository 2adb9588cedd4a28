/*
 * a(int, String, String) counts events in a static map shared by every instance and emits one line
 * per key once its count passes the threshold. a() emits every remaining count, empties the map
 * and then flushes the dispatcher, so nothing pending is lost at shutdown. Output goes to
 * LogDispatcher on CameraMath's looper, and to logcat under "linklog" when tracing is on.
 */
package app.bits.pack;

import android.util.Log;

import com.amap.api.col._3sl.ec;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

// Aggregates repeated log events and emits them once a key has been seen more than 100 times.
public final class CounterLogger implements ec {

    /**
     * Keyed by buildKey; an entry lives from its first event until its count passes 100 or a()
     * drains the map.
     */
    private static ConcurrentHashMap<String, CounterEntry> counters = new ConcurrentHashMap<>();

    public final class CounterEntry {
        public String tag = "";
        public String message = "";
        public int level = 0;
        public final AtomicInteger count;
        public CounterEntry(int level, String tag, String message) {
            this.tag = tag;
            this.message = message;
            this.level = level;
            this.count = new AtomicInteger(0);
        }

        public final int increment() {
            return this.count.incrementAndGet();
        }
    }

    /**
     * The message gets " counter " plus the count appended before it is queued on the dispatcher
     * and, when MapLogTags.traceEnabled is set, mirrored to logcat.
     */
    private static void logCounter(int level, String tag, String message, int count) {
        if (level == 0) {
            LogDispatcher.forLooper(CameraMath.getLooper()).enqueue(LogRecordFactory.create(tag, message + " counter " + count));
        } else {
            LogDispatcher.forLooper(CameraMath.getLooper()).enqueue(LogRecordFactory.create(tag, message + " counter " + count));
        }

        if (MapLogTags.traceEnabled) {
            logLine(level, tag, message + " counter " + count);
        }
    }

    /**
     * Null tag or message count as empty, so (0, null, "x") and (0, "", "x") share the key "0x".
     */
    private static String buildKey(int level, String tag, String message) {
        return level + (tag == null ? "" : tag) + (message == null ? "" : message);
    }

    /**
     * Level 0 logs at info priority; any other level logs at error.
     */
    private static void logLine(int level, String tag, String message) {
        if (level == 0) {
            Log.i("linklog", tag + " " + message);
        } else {
            Log.e("linklog", tag + " " + message);
        }
    }
    /**
     * putIfAbsent settles two first events racing on one key: the loser adopts the winner's entry,
     * so neither increment is lost; any Throwable is swallowed.
     */
    @Override
    public final void a(int level, String tag, String message) {
        try {
            String key = buildKey(level, tag, message);
            CounterEntry entry = counters.get(key);
            if (entry == null) {
                entry = new CounterEntry(level, tag, message);
                CounterEntry existing = counters.putIfAbsent(key, entry);
                if (existing != null) {
                    entry = existing;
                }
            }

            int count = entry.increment();
            // Example: the 101st event raises the count to 101, emits it once and drops the key,
            // so the next event starts a fresh entry at 1.
            if (count > 100) {
                logCounter(entry.level, entry.tag, entry.message, entry.count.get());

                counters.remove(key);
            }
        } catch (Throwable ignored) {

            return;
        }
    }

    /**
     * Emits every pending count whatever its size, not only those past 100, before clearing the
     * map.
     */
    @Override
    public final void a() {
        try {
            for (Map.Entry<String, CounterEntry> item : counters.entrySet()) {
                CounterEntry entry = item.getValue();
                if (entry != null) {
                    logCounter(entry.level, entry.tag, entry.message, entry.count.get());
                }
            }

            counters.clear();
            LogDispatcher.forLooper(CameraMath.getLooper()).flush();
        } catch (Throwable ignored) {

            return;
        }
    }
}
