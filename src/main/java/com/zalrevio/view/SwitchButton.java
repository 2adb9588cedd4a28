/*
 * Draws a two-state toggle by hand: a rounded track whose colour is mixed between the off and on
 * colours by thumbProgress, and a white round thumb placed by the same value. setChecked slides
 * the thumb over 200 ms only when the state changes on an attached, laid-out view, and sets it
 * directly otherwise. setCheckedImmediatelyNoEvent sets it directly with the change listener
 * detached.
 */
package com.zalrevio.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮：点击切换并以动画移动滑块；setCheckedImmediatelyNoEvent 直接改状态且不回调监听
 */
public class SwitchButton extends CompoundButton {

    private static final int COLOR_ON = Color.parseColor("#3097FD");
    private static final int COLOR_OFF = Color.parseColor("#DDDDDD");
    private static final long ANIM_DURATION = 200L;
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF trackRect = new RectF();
    private final float density;
    /**
     * Copy kept by the override below so setCheckedImmediatelyNoEvent can restore the listener it
     * detaches.
     */
    private OnCheckedChangeListener checkedChangeListener;
    private ValueAnimator animator;
    /**
     * 滑块位置，0 在左（关），1 在右（开）
     */
    private float thumbProgress;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        // Taps toggle the switch unless the layout says otherwise (a row that handles the tap itself).
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "clickable") == null) {
            setClickable(true);
        }
        setBackground(null);
        setButtonDrawable(null);
        // Read after super so that a checked state applied while the base class was built starts
        // with the thumb already in place.
        thumbProgress = isChecked() ? 1f : 0f;
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    @Override
    public void setChecked(boolean checked) {
        // Compared before super.setChecked, which updates isChecked.
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        // Before attachment or the first layout there is nothing on screen to animate, so the
        // thumb is simply set.
        if (changed && isAttachedToWindow() && isLaidOut()) {
            animateThumb(checked ? 1f : 0f);
        } else {
            jumpThumb(checked);
        }
    }

    public void setCheckedImmediatelyNoEvent(boolean checked) {
        // Calling super leaves checkedChangeListener untouched, so it can be put back once the
        // change is made.
        super.setOnCheckedChangeListener(null);
        super.setChecked(checked);
        jumpThumb(checked);
        super.setOnCheckedChangeListener(checkedChangeListener);
    }

    private void jumpThumb(boolean checked) {
        if (animator != null) {
            animator.cancel();
        }
        thumbProgress = checked ? 1f : 0f;
        invalidate();
    }

    private void animateThumb(float target) {
        if (animator != null) {
            animator.cancel();
        }
        // Starting from the current value means a reversal mid-slide continues from where the
        // thumb is without a jump: at 0.6 heading back to 0, it runs on from 0.6.
        animator = ValueAnimator.ofFloat(thumbProgress, target);
        animator.setDuration(ANIM_DURATION);
        animator.addUpdateListener(animation -> {
            thumbProgress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (44 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (24 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - top;
        if (right <= left || height <= 0) {
            return;
        }
        float radius = height / 2f;
        trackRect.set(left, top, right, bottom);
        paint.setColor(blend(COLOR_OFF, COLOR_ON, thumbProgress));
        canvas.drawRoundRect(trackRect, radius, radius, paint);
        float inset = 2 * density;
        float thumbRadius = radius - inset;
        // Example: density 2, no padding and an 88 by 48 px view give radius 24 and thumbRadius
        // 20; cx is 24 when off, 64 when on and 44 at progress 0.5.
        float cx = left + radius + (right - left - 2 * radius) * thumbProgress;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + radius, thumbRadius, paint);
    }

    /**
     * Per-channel linear mix with alpha dropped, so the result is opaque; a channel going from 200
     * to 100 at fraction 0.25 gives 175.
     */
    private static int blend(int from, int to, float fraction) {
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * fraction);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * fraction);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction);
        return Color.rgb(r, g, b);
    }
}
