// Stand-in for Pangle (CSJ) ad SDK (not served): TTVfNative, the ad loader made for a context; loadSphVs hands one full-screen placeholder splash to the listener on the main thread (load success, then render success), loadRdVideoVr one placeholder reward video (loaded, then cached), or either fails as a test's setFailNextLoad(code, msg) set.
package com.bykv.vk.openvk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTVfNative {

    public interface CSJSplashAdListener {

        void onSplashLoadSuccess(CSJSplashAd splashAd);

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd splashAd);

        void onSplashRenderFail(CSJSplashAd splashAd, CSJAdError error);
    }

    public interface RdVideoVrListener {

        void onError(int code, String message);

        void onRdVideoVrLoad(TTRdVideoObject ad);

        void onRdVideoCached(TTRdVideoObject ad);
    }

    private static volatile CSJAdError failNext;

    private final Context context;

    public TTVfNative(Context context) {
        this.context = context;
    }

    /** Makes the next load fail through its listener's onSplashLoadFail with this code and message. */
    public static void setFailNextLoad(int code, String msg) {
        failNext = new CSJAdError(code, msg);
    }

    private static synchronized CSJAdError takeFailure() {
        CSJAdError failure = failNext;
        failNext = null;
        return failure;
    }

    public void loadSphVs(VfSlot slot, CSJSplashAdListener listener, int timeout) {
        CSJAdError failure = takeFailure();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (failure != null) {
                listener.onSplashLoadFail(failure);
            } else if (slot == null || slot.getCodeId() == null || slot.getCodeId().isEmpty()) {
                listener.onSplashLoadFail(new CSJAdError(40004, "code id is empty"));
            } else {
                CSJSplashAd splashAd = new CSJSplashAd(context);
                listener.onSplashLoadSuccess(splashAd);
                listener.onSplashRenderSuccess(splashAd);
            }
        });
    }

    public void loadRdVideoVr(VfSlot slot, RdVideoVrListener listener) {
        CSJAdError failure = takeFailure();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (failure != null) {
                listener.onError(failure.getCode(), failure.getMsg());
            } else if (slot == null || slot.getCodeId() == null || slot.getCodeId().isEmpty()) {
                listener.onError(40004, "code id is empty");
            } else {
                TTRdVideoObject ad = new PlaceholderRdVideoObject();
                listener.onRdVideoVrLoad(ad);
                listener.onRdVideoCached(ad);
            }
        });
    }
}
