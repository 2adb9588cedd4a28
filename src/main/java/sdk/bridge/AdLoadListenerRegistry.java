/*
 * Holds three static listener lists, one per ad kind, that other code can register into.
 * Registration ignores null and any listener already present, so each listener appears at most
 * once. CopyOnWriteArrayList lets callers iterate while others register or unregister, and the
 * interstitial list can be read back as a copy.
 */
package sdk.bridge;

import com.zalbevan.protocol.sdk.flow.NativePageLoadListener;
import com.zalbevan.protocol.sdk.fullscreen.FullScreenVideoLoadListener;
import com.zalbevan.protocol.sdk.interstitial.InterstitialLoadListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 全局广告监听：注册的监听会收到中间件所有同类广告的事件，重复注册只保留一份
 */
public final class AdLoadListenerRegistry {

    /**
     * Copy-on-write: every add or remove copies the backing array, which suits rare registration
     * and frequent iteration.
     */
    private static final List<InterstitialLoadListener> interstitialListeners = new CopyOnWriteArrayList<>();
    private static final List<FullScreenVideoLoadListener> fullScreenVideoListeners = new CopyOnWriteArrayList<>();
    private static final List<NativePageLoadListener> nativePageListeners = new CopyOnWriteArrayList<>();

    private AdLoadListenerRegistry() {
    }

    public static void registerInterstitialLoadListener(InterstitialLoadListener listener) {
        // contains uses equals, so a listener equal to one already registered is skipped as well.
        if (listener != null && !interstitialListeners.contains(listener)) {
            interstitialListeners.add(listener);
        }
    }

    public static void unregisterInterstitialLoadListener(InterstitialLoadListener listener) {
        // Removing a null or unregistered listener just returns false and changes nothing.
        interstitialListeners.remove(listener);
    }

    public static void registerFullScreenVideoLoadListener(FullScreenVideoLoadListener listener) {
        if (listener != null && !fullScreenVideoListeners.contains(listener)) {
            fullScreenVideoListeners.add(listener);
        }
    }

    public static void unregisterFullScreenVideoLoadListener(FullScreenVideoLoadListener listener) {
        fullScreenVideoListeners.remove(listener);
    }

    public static void registerNativePageLoadListener(NativePageLoadListener listener) {
        if (listener != null && !nativePageListeners.contains(listener)) {
            nativePageListeners.add(listener);
        }
    }

    public static void unregisterNativePageLoadListener(NativePageLoadListener listener) {
        nativePageListeners.remove(listener);
    }

    /**
     * 当前注册的插屏监听的快照
     */
    public static List<InterstitialLoadListener> getInterstitialLoadListeners() {
        // A plain ArrayList copy, so changes the caller makes do not touch the registry, and later
        // registrations do not appear in it.
        return new ArrayList<>(interstitialListeners);
    }
}
