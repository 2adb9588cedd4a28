/*
 * Keeps every key and event pair reported since the process started, so each pair passes the
 * filter only once.
 */
package com.melvinex.core.statistics.filter;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 本次运行中同一对象的同一事件只上报一次
 */
public class StatisticsOnceFilter {

    private static final StatisticsOnceFilter INSTANCE = new StatisticsOnceFilter();

    private final Set<String> reported = Collections.synchronizedSet(new HashSet<>());

    public static StatisticsOnceFilter getInstance() {
        return INSTANCE;
    }

    /**
     * 第一次遇到这对 key 和事件时返回 true，之后返回 false
     */
    public boolean filter(String key, String event) {
        // Set.add returns false for a pair that is already present, and the synchronized set makes
        // the check and the insert one step.
        return reported.add(key + "#" + event);
    }
}
