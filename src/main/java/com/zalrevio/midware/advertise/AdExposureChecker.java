/*
 * Measures exposure for in-house ads each time check runs. Any visible part of the view reports
 * one total exposure. A visible area of at least half reports one valid exposure, and then no more
 * until reset. SDK ads and views that are detached or not shown are skipped, since the channel
 * tracks those.
 */
package com.zalrevio.midware.advertise;

import android.graphics.Rect;
import android.view.View;

/**
 * 自营广告的曝光判断：每次 check 时广告 view 在屏幕上露出即计一次总曝光；露出面积过半计一次有效曝光，
 * 之后直到 reset 都不再重复计有效曝光。渠道广告由渠道自己统计曝光，不在这里判断
 */
public class AdExposureChecker {

    public interface ExposureListener {

        View getCheckView();

        boolean isSdkAd();

        void onExposureValidate();

        void onExposureTotal();
    }

    private final ExposureListener listener;

    /**
     * Latches after the first valid exposure; only reset clears it.
     */
    private boolean validated;

    public AdExposureChecker(ExposureListener listener) {
        this.listener = listener;
    }

    public void check() {
        // SDK ads are excluded entirely: neither the total nor the valid count is reported.
        if (listener == null || listener.isSdkAd()) {
            return;
        }
        View view = listener.getCheckView();
        if (view == null || !view.isAttachedToWindow() || !view.isShown()) {
            return;
        }
        Rect rect = new Rect();
        // Returns false when no part of the view is on screen, so nothing is counted.
        if (!view.getGlobalVisibleRect(rect)) {
            return;
        }
        listener.onExposureTotal();
        // Widened to long so width times height cannot overflow int.
        long visibleArea = (long) rect.width() * rect.height();
        long area = (long) view.getWidth() * view.getHeight();
        // Exactly half counts: for a 1080x400 view with 1080x200 visible, 216000*2 equals 432000,
        // so it is valid; a zero-size view never validates.
        if (!validated && area > 0 && visibleArea * 2 >= area) {
            validated = true;
            listener.onExposureValidate();
        }
    }

    /**
     * 广告内容换了，下一次 check 重新判断有效曝光
     */
    public void reset() {
        validated = false;
    }
}
