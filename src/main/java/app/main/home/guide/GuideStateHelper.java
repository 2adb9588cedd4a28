/*
 * Tracks whether the two bottom-tab guide bubbles are finished. Each flag is loaded from
 * PreferenceStore on its first query and kept in a nullable static Boolean; marking a guide done
 * sets the cache and persists true, while reset clears only the cache.
 */
package app.main.home.guide;

import app.base.common.storage.prefs.PreferenceStore;

/**
 * 底部 Tab 引导气泡（语音播报、气象地图）是否已完成，读一次后缓存在内存里
 */
public class GuideStateHelper {

    private static final String KEY_TRUMPET_GUIDE_DONE = "tab_trumpet_guide_done";
    private static final String KEY_MAP_GUIDE_DONE = "tab_map_guide_done";

    /**
     * Null means not yet read; this third state is what lets reset force a reload from the store.
     */
    private static Boolean sTrumpetGuideDone;
    private static Boolean sMapGuideDone;

    public static boolean shouldShowTrumpetGuide() {
        if (sTrumpetGuideDone == null) {
            sTrumpetGuideDone = PreferenceStore.getInstance().getBoolean(KEY_TRUMPET_GUIDE_DONE, false);
        }
        return !sTrumpetGuideDone;
    }

    public static boolean shouldShowMapGuide() {
        if (sMapGuideDone == null) {
            sMapGuideDone = PreferenceStore.getInstance().getBoolean(KEY_MAP_GUIDE_DONE, false);
        }
        return !sMapGuideDone;
    }

    public static void markTrumpetGuideDone() {
        sTrumpetGuideDone = true;
        // The cache is set together with the store, so shouldShowTrumpetGuide returns false at
        // once without rereading.
        PreferenceStore.getInstance().saveBoolean(KEY_TRUMPET_GUIDE_DONE, true);
    }

    public static void markMapGuideDone() {
        sMapGuideDone = true;
        PreferenceStore.getInstance().saveBoolean(KEY_MAP_GUIDE_DONE, true);
    }

    /**
     * Drops the cached flags so the next home page reads them again.
     */
    public static void reset() {
        sTrumpetGuideDone = null;
        sMapGuideDone = null;
    }
}
