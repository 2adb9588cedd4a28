/*
 * Turns scan lists into key/value entries for the shared ScanTimestampTracker singleton and reads
 * short values back from it. Coordinate items become CoordKeyEntry objects whose key packs two
 * ints into one long, and WiFi records become TimeKeyEntry objects keyed by their timestamp.
 * cacheLocations fills the tracker's first table, which getShortKey reads; cacheWifis fills the
 * second, which getCachedShort reads. Every method that touches the tracker is synchronized on
 * this class, so caching and lookups run one at a time.
 */
package app.bits.pack;

import com.amap.api.col._3sl.na;
import com.amap.api.col._3sl.ng;
import com.amap.api.col._3sl.nh;
import com.amap.api.col._3sl.ni;
import com.amap.api.col._3sl.nj;
import com.amap.api.col._3sl.nk;

import java.util.ArrayList;
import java.util.List;

/**
 * Coordinate key cache and short key generator.
 */
public final class CoordKeys {

    /**
     * Puts high in the upper 32 bits and low in the lower 32. The mask stops a negative low from
     * sign-extending over the high half: high=1, low=-1 gives 0x00000001FFFFFFFF, whereas without
     * the mask the OR would give -1.
     */
    public static long packKey(int high, int low) {
        long key = ((long) high) << 32;
        return key | (low & 0xFFFFFFFFL);
    }

    /**
     * Get short key for a coordinate.
     */
    public static synchronized short getShortKey(long key) {
        ScanTimestampTracker cache = ScanTimestampTracker.getInstance();
        return cache.getFirstRecency(key);
    }

    /**
     * Cache coordinate list.
     * @param coordList The coordinates to cache.
     */
    public static synchronized void cacheLocations(List<ng> coordList) {
        // A null or empty list returns before the tracker is touched, so whatever it already holds
        // stays.
        if(coordList == null || coordList.isEmpty()) {
            return;
        }

        List<na> cacheList = new ArrayList<>(coordList.size());

        // Items of any other subtype of ng are skipped without an entry. For nh the key comes from
        // k and l rather than j and k, matching the fields RequestEncoder.fillGeoCodes packs, so
        // lookups hit the same keys.
        for (ng item : coordList) {
            if (item instanceof ni) {
                ni lc = (ni) item;
                cacheList.add(new CoordKeyEntry(lc.j, lc.k, lc.c));
            } else if (item instanceof nj) {
                nj rgc = (nj) item;
                cacheList.add(new CoordKeyEntry(rgc.j, rgc.k, rgc.c));
            } else if (item instanceof nk) {
                nk rtc = (nk) item;
                cacheList.add(new CoordKeyEntry(rtc.j, rtc.k, rtc.c));
            } else if (item instanceof nh) {
                nh pfr = (nh) item;
                cacheList.add(new CoordKeyEntry(pfr.k, pfr.l, pfr.c));
            }
        }

        ScanTimestampTracker cache = ScanTimestampTracker.getInstance();
        cache.updateFirst(cacheList);
    }

    /**
     * Get cached short value for timestamp.
     */
    public static synchronized short getCachedShort(long timestamp) {
        ScanTimestampTracker cache = ScanTimestampTracker.getInstance();
        return cache.getSecondRecency(timestamp);
    }

    /**
     * Cache WiFi list for timestamp tracking.
     */
    public static synchronized void cacheWifis(List<WifiScanRecord> wifiList) {
        if (wifiList == null || wifiList.isEmpty()) {
            return;
        }

        List<na> cacheList = new ArrayList<>(wifiList.size());

        for (WifiScanRecord wifi : wifiList) {
            // Each entry is keyed by the record's timestamp and carries its timeOffset as the
            // value.
            cacheList.add(new TimeKeyEntry(wifi.timestamp, wifi.timeOffset));
        }

        ScanTimestampTracker cache = ScanTimestampTracker.getInstance();
        cache.updateSecond(cacheList);
    }

    /**
     * Tracker entry whose a() is the packed coordinate key and whose b() is the third value.
     */
    public static final class CoordKeyEntry implements na {
        private int lat;
        private int lon;
        private int extra;

        public CoordKeyEntry(int lat, int lon, int extra) {
            this.lat = lat;
            this.lon = lon;
            this.extra = extra;
        }

        @Override
        public final long a() {
            return CoordKeys.packKey(lat, lon);
        }

        @Override
        public final int b() {
            return extra;
        }

    }

    /**
     * Tracker entry whose a() is the raw timestamp and whose b() is the time offset.
     */
    public static final class TimeKeyEntry implements na {
        private long timeKey;
        private int timeOffset;

        public TimeKeyEntry(long timeKey, int timeOffset) {
            this.timeKey = timeKey;
            this.timeOffset = timeOffset;
        }

        @Override
        public final long a() {
            return timeKey;
        }

        @Override
        public final int b() {
            return timeOffset;
        }
    }
}
