/*
 * A chainable statistics event: each setter except setPage writes one named field into the
 * inherited params map, setPage defers to the parent, and every setter returns this event so calls
 * can be strung together before it is reported.
 */
package lib.core.base.stat;

import app.common.lib.statistic.StatisticsEvent;

/**
 * 功能模块的统计事件：事件名、功能、页面、目标，以及出错时的详情和信息
 */
public class StatEvent extends StatisticsEvent {

    private StatEvent putField(String key, String value) {
        // Removing first means a null value clears any earlier value for the key instead of
        // storing null.
        getParams().remove(key);
        if (value != null) {
            getParams().put(key, value);
        }
        return this;
    }

    public StatEvent setEventName(String eventName) {
        return putField("event", eventName);
    }

    public StatEvent setFeature(String feature) {
        return putField("feature", feature);
    }

    /**
     * Overridden only to return StatEvent, so setPage can sit in the middle of a chain.
     */
    @Override
    public StatEvent setPage(String page) {
        super.setPage(page);
        return this;
    }

    public StatEvent setTarget(String target) {
        return putField("target", target);
    }

    public StatEvent setDetail(String detail) {
        return putField("detail", detail);
    }

    public StatEvent setMessage(String message) {
        return putField("message", message);
    }
}
