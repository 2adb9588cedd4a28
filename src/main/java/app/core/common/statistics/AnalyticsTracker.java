/*
 * Every event entry point ends in dispatch, which copies the parameters and, under the lock on
 * pendingEvents, either queues the event or, once initialized, reports it straight to
 * StatisticsReporter. onWlbInit sets the flag and then calls flush, which drains the queue outside
 * the lock.
 */
package app.core.common.statistics;

import lib.core.base.stat.StatisticsReporter;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 统计入口。统计 SDK 初始化（onWlbInit）之前的事件先缓存，初始化后由 flush 交给 StatisticsReporter；
 * 之后的事件直接交出，所以 sendNow 不需要另走一条路。
 */
public class AnalyticsTracker {

    // 初始化前最多缓存的事件数，超出时丢弃最早的
    private static final int MAX_PENDING = 200;

    private static final LinkedList<PendingEvent> pendingEvents = new LinkedList<>();

    /**
     * Read and written only inside synchronized (pendingEvents), which is what makes changes
     * visible across threads.
     */
    private static boolean initialized = false;

    private static class PendingEvent {
        final String eventId;
        final Map<String, String> params;

        PendingEvent(String eventId, Map<String, String> params) {
            this.eventId = eventId;
            this.params = params;
        }
    }

    public static void track(EventBuilder builder) {
        track(builder, false);
    }

    public static void track(EventBuilder builder, boolean sendNow) {
        // A null builder is ignored; a builder without an eventId is still dispatched, with a null
        // id.
        if (builder == null) {
            return;
        }
        dispatch(builder.getEventId(), builder.getParams());
    }

    public static void trackEvent(EventBuilder builder, boolean sendNow) {
        track(builder, sendNow);
    }

    public static void report(EventBuilder builder) {
        track(builder, false);
    }

    public static void send(EventBuilder builder) {
        track(builder, false);
    }

    public static void send(EventBuilder builder, boolean sendNow) {
        track(builder, sendNow);
    }

    public static void onEvent(EventBuilder builder) {
        track(builder, false);
    }

    /**
     * 带键值的自定义事件，事件名为空时不上报。
     */
    public static void onEvent(String eventId, Map<String, String> keyValues) {
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        dispatch(eventId, keyValues);
    }

    /**
     * 统计 SDK 初始化完成，之前缓存的事件一并交出。
     */
    public static void onWlbInit() {
        synchronized (pendingEvents) {
            initialized = true;
        }
        flush();
    }

    /**
     * 交出缓存的事件；初始化之前调用不做任何事。
     */
    public static void flush() {
        List<PendingEvent> events;
        synchronized (pendingEvents) {
            if (!initialized || pendingEvents.isEmpty()) {
                return;
            }
            // The queue is copied and cleared under the lock and reported after releasing it, so a
            // slow reporter does not block threads calling dispatch.
            events = new ArrayList<>(pendingEvents);
            pendingEvents.clear();
        }
        for (PendingEvent event : events) {
            StatisticsReporter.report(event.eventId, event.params);
        }
    }

    private static void dispatch(String eventId, Map<String, String> params) {
        // 复制一份，调用方之后再改 builder 不影响已记录的事件
        Map<String, String> copy = params == null ? new LinkedHashMap<String, String>() : new LinkedHashMap<>(params);
        synchronized (pendingEvents) {
            if (!initialized) {
                // With 200 events queued, a new one first removes the oldest, so the queue keeps
                // the latest 200.
                if (pendingEvents.size() >= MAX_PENDING) {
                    pendingEvents.removeFirst();
                }
                pendingEvents.add(new PendingEvent(eventId, copy));
                return;
            }
        }
        // Reporting happens outside the lock, so an event dispatched just after onWlbInit can
        // reach the reporter before flush has sent older queued ones.
        StatisticsReporter.report(eventId, copy);
    }
}
