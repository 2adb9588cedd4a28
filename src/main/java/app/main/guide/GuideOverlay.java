/*
 * Shows a one-time dimmed guide overlay beneath a home header anchor view. show checks the stored
 * shown flag and defers attach, either by a fixed delay on the main looper or to the anchor's next
 * message. attach checks again, because the activity may have finished, the anchor been hidden or
 * the flag been set in the meantime, then adds a full-screen layer to the window's decor view and
 * records the flag. Tapping anywhere on the layer removes it.
 */
package app.main.guide;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.base.common.storage.prefs.PreferenceStore;

import com.zalrevio.R;

/**
 * 首页头部的新手引导蒙层，只展示一次，点击任意处关闭
 */
public class GuideOverlay {

    private static final String KEY_GUIDE_SHOWN = "home_header_guide_overlay_shown";
    private static final long SHOW_DELAY = 500;

    public static void show(final Activity activity, final View anchor, boolean forceDelay) {
        if (activity == null || anchor == null
                || PreferenceStore.getInstance().getBoolean(KEY_GUIDE_SHOWN, false)) {
            return;
        }
        // Deferring lets the anchor be laid out first, since attach reads its window position and
        // height.
        Runnable showTask = () -> attach(activity, anchor);
        if (forceDelay) {
            // forceDelay waits SHOW_DELAY, 500 ms, on the main thread instead of queueing on the
            // anchor.
            new Handler(Looper.getMainLooper()).postDelayed(showTask, SHOW_DELAY);
        } else {
            anchor.post(showTask);
        }
    }

    private static void attach(Activity activity, View anchor) {
        if (activity.isFinishing() || !anchor.isShown()
                || PreferenceStore.getInstance().getBoolean(KEY_GUIDE_SHOWN, false)) {
            return;
        }
        final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        final FrameLayout overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(Color.parseColor("#99000000"));
        View guide = LayoutInflater.from(activity).inflate(R.layout.view_home_guide_overlay, overlay, false);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // The guide sits just below the anchor: an anchor at window y 200 that is 120 px tall
        // gives a top margin of 320.
        params.topMargin = location[1] + anchor.getHeight();
        overlay.addView(guide, params);
        overlay.setOnClickListener(v -> decorView.removeView(overlay));
        decorView.addView(overlay, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The flag is saved as soon as the overlay is added, not when it is tapped away, so it is
        // not shown again even if the user leaves without tapping.
        PreferenceStore.getInstance().saveBoolean(KEY_GUIDE_SHOWN, true);
    }
}
