/*
 * Hands events to the shared EventBus through one eagerly created instance, adding nothing of its
 * own.
 */
package app.core.base.component;

import app.core.common.base.EventBus;

/**
 * 发送应用内事件，订阅方通过 EventBus 接收
 */
public class EventDispatcher {

    private static final EventDispatcher INSTANCE = new EventDispatcher();

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    public void post(Object event) {
        EventBus.getInstance().post(event);
    }
}
