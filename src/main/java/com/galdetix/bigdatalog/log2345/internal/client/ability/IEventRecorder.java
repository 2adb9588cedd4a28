/*
 * Contract for storing events and handing them back in batches. recordEvents takes a list of
 * events, getEventsSnapshot takes an array of event ids and returns a Snapshot, and
 * removeEventsSnapshot takes a snapshot back. Snapshot is an immutable holder of a timestamp, an
 * event list and an id array, and it can only be made through create.
 */
package com.galdetix.bigdatalog.log2345.internal.client.ability;

import app.core.common.utils.CollectionUtils;

import com.galdetix.bigdatalog.log2345.internal.event.IEvent;

import java.util.List;

public interface IEventRecorder {

    void recordEvents(List<IEvent> events);

    Snapshot getEventsSnapshot(int[] eventIds);

    void removeEventsSnapshot(Snapshot snapshot);

    class Snapshot {
        private final long timestamp;
        private final List<IEvent> events;
        private final int[] eventIds;

        private Snapshot(long timestamp, List<IEvent> events, int[] eventIds) {
            this.timestamp = timestamp;
            this.events = events;
            this.eventIds = eventIds;
        }

        /**
         * Returns null instead of throwing when the timestamp is 0 or below, the events are null
         * or empty, or eventIds is null. For example, create(0, events, ids) gives null. An empty
         * id array is accepted.
         */
        public static Snapshot create(long timestamp, List<IEvent> events, int[] eventIds) {
            if (timestamp <= 0 || CollectionUtils.isEmpty(events) || eventIds == null) {
                return null;
            }
            return new Snapshot(timestamp, events, eventIds);
        }

        public int[] getEventIds() {
            return eventIds;
        }

        public List<IEvent> getEvents() {
            return events;
        }

        public long getTimestamp() {
            return timestamp;
        }

        /**
         * Checks the same conditions as create, so any snapshot that create returns starts out
         * valid. The list is stored by reference, so emptying it later makes this return false.
         */
        public boolean isValid() {
            return timestamp > 0 && eventIds != null && CollectionUtils.isNotEmpty(events);
        }
    }

}
