/*
 * Collects the fields of one statistics event as string pairs under fixed keys, through chained
 * setters that each return the same event.
 */
package app.common.lib.statistic;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一条统计事件的字段，交给 StatisticsReporter 上报；传 null 即清除该字段。
 */
public class StatisticsEvent {

    /**
     * LinkedHashMap keeps the fields in the order they were first set, and setting a key again
     * leaves it in its first place.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    private StatisticsEvent put(String key, String value) {
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return this;
    }

    /**
     * Returns the live map itself, so changes the caller makes show up in the event.
     */
    public Map<String, String> getParams() {
        return params;
    }

    public StatisticsEvent setAction(String action) {
        return put("action", action);
    }

    public StatisticsEvent setElement(String element) {
        return put("element", element);
    }

    public StatisticsEvent setPage(String page) {
        return put("page", page);
    }

    public StatisticsEvent setPosition(String position) {
        return put("position", position);
    }

    public StatisticsEvent setLabel(String label) {
        return put("label", label);
    }

    public StatisticsEvent setExtra(String extra) {
        return put("extra", extra);
    }
}
