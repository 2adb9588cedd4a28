/*
 * Container for the first-screen multi ad that stays hidden until bindAds gets a non-empty list,
 * and that orders instances by creation so they can sit in sorted collections.
 */
package com.zalrevio.midware.advertise.multiad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zalrevio.data.remote.model.DTOFirstScreenMultiAd;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 首屏多合一广告位，绑定到广告时才显示；按创建顺序排序，供管理类的有序集合使用
 */
public class ScreenMultiAdsView extends FrameLayout implements Comparable<ScreenMultiAdsView> {

    /**
     * Shared by all instances; each view takes the next value when its field initializer runs.
     */
    private static final AtomicInteger COUNTER = new AtomicInteger();

    private final int order = COUNTER.getAndIncrement();

    public ScreenMultiAdsView(Context context) {
        this(context, null);
    }

    public ScreenMultiAdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts hidden, so only a bindAds call with ads makes it visible.
        setVisibility(GONE);
    }

    public void bindAds(List<DTOFirstScreenMultiAd> ads) {
        setVisibility(ads == null || ads.isEmpty() ? GONE : VISIBLE);
    }

    @Override
    public int compareTo(ScreenMultiAdsView other) {
        // Earlier-created views sort first; e.g. the first view built (0) comes before the second
        // (1).
        return Integer.compare(order, other.order);
    }
}
