// Stand-in for the Umeng analytics SDK (not served): it sends events and page views to Umeng's server; here it keeps them in order (one line each) and writes them to logcat, once UMConfigure.init has run.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MobclickAgent {

    public enum PageMode {
        AUTO,
        MANUAL,
        LEGACY_AUTO,
        LEGACY_MANUAL
    }

    private static final String TAG = "MobclickAgent";

    private static final List<String> events = new ArrayList<>();
    private static volatile PageMode pageMode = PageMode.AUTO;

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode == null ? PageMode.AUTO : mode;
    }

    public static void onEvent(Context context, String eventId) {
        record("event " + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        record("event " + eventId + (map == null ? "" : " " + new TreeMap<>(map)));
    }

    public static void onPageStart(String viewName) {
        record("pageStart " + viewName);
    }

    public static void onPageEnd(String viewName) {
        record("pageEnd " + viewName);
    }

    /**
     * Saves what is pending before the app kills its own process.
     */
    public static void onKillProcess(Context context) {
        record("killProcess");
    }

    public static List<String> getEvents() {
        synchronized (events) {
            return Collections.unmodifiableList(new ArrayList<>(events));
        }
    }

    private static void record(String line) {
        if (!UMConfigure.isInit()) {
            return;
        }
        synchronized (events) {
            events.add(line);
        }
        if (UMConfigure.isDebugLog()) {
            Log.d(TAG, line);
        }
    }
}
