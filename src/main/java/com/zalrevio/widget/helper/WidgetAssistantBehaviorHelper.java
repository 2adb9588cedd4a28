/*
 * Reads and clears a cached list of recent user behaviors stored under one key. Reading returns
 * null when nothing is stored, and otherwise returns at most the ten newest entries.
 */
package com.zalrevio.widget.helper;

import app.storage.cache.KeyValueCache;

import java.util.List;

/**
 * 天气助手请求带上的用户近期行为（按时间先后存放，最多取最近 10 条）
 */
public class WidgetAssistantBehaviorHelper {

    private static final String BEHAVIOR_CACHE_KEY = "widget_assistant_behavior_params";
    private static final int MAX_BEHAVIOR_COUNT = 10;

    /**
     * 没有记录时返回 null
     */
    public static List<String> getBehaviorParams() {
        List<String> behaviors = KeyValueCache.getList(BEHAVIOR_CACHE_KEY, String.class);
        if (behaviors == null || behaviors.isEmpty()) {
            return null;
        }
        if (behaviors.size() > MAX_BEHAVIOR_COUNT) {
            // Returns a view of the tail of the list: with 13 entries, it keeps indexes 3 to 12.
            return behaviors.subList(behaviors.size() - MAX_BEHAVIOR_COUNT, behaviors.size());
        }
        return behaviors;
    }

    /**
     * 当天首次打开：前一天的行为已不算近期，清掉重新记录
     */
    public static void onNewDayOpen() {
        KeyValueCache.remove(BEHAVIOR_CACHE_KEY);
    }
}
