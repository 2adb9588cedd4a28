/*
 * Process-wide registry that tells registered listeners when interstitial or push ads are switched
 * off, so ads waiting to show can drop out.
 */
package adsdk.facade.setting;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 广告开关关闭时通知正在等待展示的广告（插屏、推送）放弃展示
 */
public final class AdEnableController {

    public interface Callback {

        void onInterstitialAdDisabled();

        void onPushAdDisabled();
    }

    private static final AdEnableController INSTANCE = new AdEnableController();

    /**
     * Adding the same callback twice keeps one copy. Notification loops walk a snapshot, so a
     * callback may remove itself while being notified without a ConcurrentModificationException.
     */
    private final CopyOnWriteArraySet<Callback> callbacks = new CopyOnWriteArraySet<>();

    private AdEnableController() {
    }

    public static AdEnableController getInstance() {
        return INSTANCE;
    }

    public void addCallback(Callback callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    public void onInterstitialAdDisabled() {
        for (Callback callback : callbacks) {
            callback.onInterstitialAdDisabled();
        }
    }

    public void onPushAdDisabled() {
        for (Callback callback : callbacks) {
            callback.onPushAdDisabled();
        }
    }
}
