/*
 * Records, per id from lists of na records, when each record's value b() last changed, in two
 * independent channels. Each update rebuilds the current map into a spare one, swaps the two under
 * the channel's lock and clears the old map, so ids missing from the latest list are dropped.
 * Readers look up the current map and turn the stored time into signed seconds through
 * computeRecency. The singleton is created lazily with double-checked locking on a volatile field.
 */
package app.bits.pack;

import android.os.SystemClock;
import android.util.LongSparseArray;

import com.amap.api.col._3sl.na;

import java.util.Iterator;
import java.util.List;

public final class ScanTimestampTracker {
   private static volatile ScanTimestampTracker instance;
   private static Object instanceLock = new Object();
   /**
    * Each channel has a current map and a spare that it rebuilds into; the two trade places on
    * every non-empty update.
    */
   private LongSparseArray<ScanTimestampTracker.TrackedEntry> firstCache = new LongSparseArray<>();
   private LongSparseArray<ScanTimestampTracker.TrackedEntry> firstSpare = new LongSparseArray<>();
   private LongSparseArray<ScanTimestampTracker.TrackedEntry> secondCache = new LongSparseArray<>();
   private LongSparseArray<ScanTimestampTracker.TrackedEntry> secondSpare = new LongSparseArray<>();
   private Object firstBufferLock = new Object();
   private Object secondBufferLock = new Object();

   private ScanTimestampTracker() {
   }

   public static ScanTimestampTracker getInstance() {
      if (instance == null) {
         synchronized(instanceLock) {
            if (instance == null) {
               instance = new ScanTimestampTracker();
            }
         }
      }

      return instance;
   }

   // Seconds since the entry last changed, clamped to [1, 32767]; negative when it was never seen changing.
   private static short computeRecency(LongSparseArray<ScanTimestampTracker.TrackedEntry> entries, long id) {
      // Locks the map itself, the same monitor the updater takes before clearing it, so a lookup
      // and a clear of one map never interleave.
      synchronized(entries) {
         ScanTimestampTracker.TrackedEntry entry = entries.get(id);
         if (entry == null) {
            // An unknown id gives 0, which no tracked entry can give, since the clamp keeps the
            // magnitude at least 1.
            return 0;
         } else {
            long now = nowMillis();
            // elapsedRealtime ignores wall-clock changes. Example: 2500 ms gives 2 s; 300 ms gives
            // 0, raised to 1; an inactive entry then reports -2 or -1.
            long seconds = (now - entry.timestamp) / 1000L;
            seconds = Math.max(1L, seconds);
            seconds = Math.min(32767L, seconds);
            short recency = (short)((int)seconds);
            return entry.active ? recency : (short)(-recency);
         }
      }
   }

   private static long nowMillis() {
      return SystemClock.elapsedRealtime();
   }

   /**
    * Entry objects are carried from current into next and changed in place. On the first update
    * every entry is stamped now but left inactive. After that, a new id or a changed b() stamps
    * now and marks the entry active, while an unchanged value keeps its old time and flag.
    */
   private static void refreshEntries(List<na> records, LongSparseArray<ScanTimestampTracker.TrackedEntry> current, LongSparseArray<ScanTimestampTracker.TrackedEntry> next) {
      long now = nowMillis();
      Iterator iterator = records.iterator();
      ScanTimestampTracker.TrackedEntry entry;
      if (current.size() == 0) {
         while(iterator.hasNext()) {
            na record = (na)iterator.next();
            entry = new ScanTimestampTracker.TrackedEntry();
            entry.value = record.b();
            entry.timestamp = now;
            entry.active = false;
            next.put(record.a(), entry);
         }

      } else {
         while(iterator.hasNext()) {
            na record = (na)iterator.next();
            long id = record.a();
            entry = (ScanTimestampTracker.TrackedEntry)current.get(id);
            if (entry == null) {
               entry = new ScanTimestampTracker.TrackedEntry();
               entry.value = record.b();
               entry.timestamp = now;
               entry.active = true;
            } else if (entry.value != record.b()) {
               entry.value = record.b();
               entry.timestamp = now;
               entry.active = true;
            }

            next.put(id, entry);
         }

      }
   }

   public final short getFirstRecency(long id) {
      return computeRecency(this.firstCache, id);
   }

   public final void updateFirst(List<na> records) {
      // An empty list is ignored, keeping the last state instead of clearing every entry.
      if (!records.isEmpty()) {
         synchronized(this.firstBufferLock) {
            refreshEntries(records, this.firstCache, this.firstSpare);
            LongSparseArray previous = this.firstCache;
            this.firstCache = this.firstSpare;
            this.firstSpare = previous;
            // The old map becomes the spare for the next update and is cleared under its own
            // monitor, so a reader holding it finishes first.
            synchronized(previous) {
               previous.clear();
            }
         }

      }
   }

   public final short getSecondRecency(long id) {
      return computeRecency(this.secondCache, id);
   }

   /**
    * Same swap as updateFirst, on the second channel's maps and lock.
    */
   public final void updateSecond(List<na> records) {
      if (!records.isEmpty()) {
         synchronized(this.secondBufferLock) {
            refreshEntries(records, this.secondCache, this.secondSpare);
            LongSparseArray previous = this.secondCache;
            this.secondCache = this.secondSpare;
            this.secondSpare = previous;
            synchronized(previous) {
               previous.clear();
            }
         }

      }
   }

   public static final class TrackedEntry {
      public int value;
      public long timestamp;
      public boolean active;

      private TrackedEntry() {
      }

      public TrackedEntry(byte unused) {
         this();
      }
   }
}
