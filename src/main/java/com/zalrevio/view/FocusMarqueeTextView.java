/*
 * Single-line text view whose marquee scrolls without holding real focus. setMarqueeEnable(true)
 * switches on single line and marquee ellipsizing, and isFocused then reports true so the marquee
 * keeps running.
 */
package com.zalrevio.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 单行跑马灯文字：开启后始终当作有焦点，不用抢焦点也能滚动
 */
public class FocusMarqueeTextView extends AppCompatTextView {

    private boolean marqueeEnable;

    public FocusMarqueeTextView(Context context) {
        super(context);
    }

    public FocusMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMarqueeEnable(boolean enable) {
        marqueeEnable = enable;
        // Passing false only clears the flag; the single-line and marquee settings from an earlier
        // true call stay in place.
        if (enable) {
            setSingleLine(true);
            setEllipsize(TextUtils.TruncateAt.MARQUEE);
        }
    }

    @Override
    public boolean isFocused() {
        return marqueeEnable || super.isFocused();
    }
}
