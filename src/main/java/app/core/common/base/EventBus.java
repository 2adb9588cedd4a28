/*
 * In-process publish/subscribe built on one RxJava subject: post pushes events in, and each
 * subscribe filters them by class and delivers matches on the Android main thread. Each Disposable
 * is filed under its subscriber object, so unregister can dispose of all of that subscriber's
 * subscriptions at once.
 */
package app.core.common.base;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * 应用内事件总线：post 发出事件，subscribe/register 按事件类型在主线程收到，unregister 解除该订阅者的全部订阅。
 */
public class EventBus {

    private static final EventBus INSTANCE = new EventBus();

    /**
     * toSerialized lets post be called from any thread, since a bare subject must not receive
     * onNext concurrently.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    /**
     * Keyed by the subscriber's equals and hashCode; every access synchronizes on this map.
     */
    private final Map<Object, CompositeDisposable> subscriptions = new HashMap<>();

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public static EventBus getDefault() {
        return INSTANCE;
    }

    public void post(Object event) {
        if (event != null) {
            bus.onNext(event);
        }
    }

    /**
     * 回调抛出的异常只打印，不会断开这条订阅。
     */
    public <T> void subscribe(Object subscriber, Class<T> eventType, final Consumer<T> onEvent) {
        if (subscriber == null || eventType == null || onEvent == null) {
            return;
        }
        // ofType also matches subclasses, so a handler for a base class receives posts of its
        // subtypes.
        Disposable disposable = bus.ofType(eventType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    try {
                        onEvent.accept(event);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, Throwable::printStackTrace);
        synchronized (subscriptions) {
            CompositeDisposable disposables = subscriptions.get(subscriber);
            if (disposables == null) {
                disposables = new CompositeDisposable();
                subscriptions.put(subscriber, disposables);
            }
            disposables.add(disposable);
        }
    }

    public <T> void register(Object subscriber, Class<T> eventType, Consumer<T> onEvent) {
        subscribe(subscriber, eventType, onEvent);
    }

    public static void unregister(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        CompositeDisposable disposables;
        synchronized (INSTANCE.subscriptions) {
            disposables = INSTANCE.subscriptions.remove(subscriber);
        }
        // Disposal runs after leaving the lock, so other threads can subscribe or unregister
        // meanwhile.
        if (disposables != null) {
            disposables.dispose();
        }
    }
}
