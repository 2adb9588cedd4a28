// Stand-in for JD (JADYun) ad SDK (not served): JADSplash; loadAd hands one placeholder splash, sized to the slot (full screen when it gives no size), to the listener on the main thread (load, then render success with the view) or fails as a test's setFailNextLoad(code, msg) set; the shown view reports exposure, clicks, its countdown (skip time, 5 s by default) and the close (skip button or countdown end).
package com.jd.ad.sdk.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.jd.ad.sdk.dl.model.JADSlot;

public class JADSplash {

    private static Integer failNextCode;
    private static String failNextMessage;

    private final Context context;
    private final JADSlot slot;
    private JADSplashCountDownListener countDownListener;
    private JADExtra jadExtra;

    public JADSplash(Context context, JADSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    /** Makes the next load fail through its listener's onLoadFailure with this code and message. */
    public static synchronized void setFailNextLoad(int code, String msg) {
        failNextCode = code;
        failNextMessage = msg;
    }

    private static synchronized Object[] takeFailure() {
        if (failNextCode == null) {
            return null;
        }
        Object[] failure = {failNextCode, failNextMessage};
        failNextCode = null;
        failNextMessage = null;
        return failure;
    }

    public void setCountDownListener(JADSplashCountDownListener listener) {
        countDownListener = listener;
    }

    public JADExtra getJADExtra() {
        return jadExtra;
    }

    public void loadAd(JADSplashListener listener) {
        Object[] failure = takeFailure();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (failure != null) {
                listener.onLoadFailure((Integer) failure[0], (String) failure[1]);
                return;
            }
            if (context == null || slot == null || TextUtils.isEmpty(slot.getSlotID())) {
                listener.onLoadFailure(-1, "context or slot id is empty");
                return;
            }
            jadExtra = new JADExtra(0);
            listener.onLoadSuccess();
            int width = slot.getWidth() > 0 ? AdPlaceholderView.dp(context, slot.getWidth()) : ViewGroup.LayoutParams.MATCH_PARENT;
            int height = slot.getHeight() > 0 ? AdPlaceholderView.dp(context, slot.getHeight()) : ViewGroup.LayoutParams.MATCH_PARENT;
            AdPlaceholderView view = new AdPlaceholderView(context, "跳过", width, height);
            if (slot.isSkipButtonHidden()) {
                view.getCloseButton().setVisibility(View.GONE);
            }
            view.bind(() -> {
                listener.onExposure();
                view.startCountdown(Math.max(1, slot.getSkipTime()), seconds -> {
                    if (countDownListener != null) {
                        countDownListener.onCountDown(seconds);
                    }
                }, listener::onClose);
            }, listener::onClick, listener::onClose);
            listener.onRenderSuccess(view);
        });
    }
}
