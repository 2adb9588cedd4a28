/*
 * Keeps in-memory event lines per ad slot: record formats time, event, sdk id and price into one
 * line under a lock on the shared map, getRecords hands out copies, and report tallies show and
 * click lines and writes them all to the log.
 */
package com.zalbevan.shell.sdk;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 每个广告位的展示、点击、关闭记录（本进程内，每个广告位最多留最近 50 条），供调试页查询
 */
public final class AdRecorder {

    private static final String TAG = "CloudSdk-AdRecord";

    private static final int MAX_RECORDS = 50;

    public static final String EVENT_SHOW = "show";

    public static final String EVENT_CLICK = "click";

    public static final String EVENT_CLOSE = "close";

    private static final Map<String, List<String>> records = new HashMap<>();

    private AdRecorder() {
    }

    /**
     * A null ad slot id is ignored; a null event or price is written as the text "null".
     */
    public static void record(String adSenseId, String event, int sdkId, String price) {
        if (adSenseId == null) {
            return;
        }
        // A fresh formatter per call, since one SimpleDateFormat instance must not be used by
        // several threads at once.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        String line = time + " " + event + " sdk:" + sdkId + " price:" + price;
        synchronized (records) {
            List<String> list = records.get(adSenseId);
            if (list == null) {
                list = new ArrayList<>();
                records.put(adSenseId, list);
            }
            list.add(line);
            // Append then trim: the 51st line evicts the oldest, so at most 50 remain.
            if (list.size() > MAX_RECORDS) {
                list.remove(0);
            }
        }
    }

    public static List<String> getRecords(String adSenseId) {
        synchronized (records) {
            List<String> list = records.get(adSenseId);
            // A copy, so callers can iterate without the lock; unknown slots give an empty list.
            return list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
    }

    /**
     * 把一个广告位的记录输出到日志
     */
    static void report(String adSenseId) {
        List<String> list = getRecords(adSenseId);
        int shows = 0;
        int clicks = 0;
        for (String line : list) {
            // The event is matched with its surrounding spaces; close lines and any other event
            // names fall into neither tally.
            if (line.contains(" " + EVENT_SHOW + " ")) {
                shows++;
            } else if (line.contains(" " + EVENT_CLICK + " ")) {
                clicks++;
            }
        }
        Log.i(TAG, "adSenseId:" + adSenseId + " shows:" + shows + " clicks:" + clicks + " records:" + list.size());
        for (String line : list) {
            Log.i(TAG, adSenseId + " " + line);
        }
    }
}
