// Stand-in for Kuaishou (KS) ad SDK (not served): KsAdSDK, the SDK entry handing out its load manager; a test's setFailNextLoad makes the next load fail.
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class KsAdSDK {

    private static volatile String[] failNext;

    private static final KsLoadManager LOAD_MANAGER = (scene, listener) -> {
        String[] failure = takeFailure();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (failure != null) {
                listener.onError(Integer.parseInt(failure[0]), failure[1]);
            } else if (scene == null || scene.getPosId() <= 0) {
                listener.onError(40003, "posId is invalid");
            } else {
                List<KsFeedAd> ads = new ArrayList<>();
                for (int i = 0; i < Math.max(1, scene.getAdNum()); i++) {
                    ads.add(new PlaceholderFeedAd());
                }
                listener.onFeedAdLoad(ads);
            }
        });
    };

    public static KsLoadManager getLoadManager() {
        return LOAD_MANAGER;
    }

    /** Makes the next load fail through its listener's onError with this code and message. */
    public static void setFailNextLoad(int code, String msg) {
        failNext = new String[]{String.valueOf(code), msg};
    }

    private static synchronized String[] takeFailure() {
        String[] failure = failNext;
        failNext = null;
        return failure;
    }
}
