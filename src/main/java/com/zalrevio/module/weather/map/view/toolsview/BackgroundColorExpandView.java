/*
 * Draws a filled bar that grows outward from the vertical centre when the view is selected and
 * disappears when it is deselected. setSelected drives everything. expand sets the colour and
 * animates progress from 0 to 1, while collapse stops any running animation and clears the colour.
 * Each change invalidates the view, so onDraw redraws the bar at its current height.
 */
package com.zalrevio.module.weather.map.view.toolsview;

import app.core.config.utils.ColorParser;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import androidx.annotation.Nullable;

/**
 * 带背景色的扩张布局（当布局被选中时，显示背景颜色，并具有扩散的过度动画）
 */
public class BackgroundColorExpandView extends View {

    private int width;
    private int height;
    private Paint paint;

    private ValueAnimator animator;
    private float progress;

    public BackgroundColorExpandView(Context context) {
        this(context, null);
    }

    public BackgroundColorExpandView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Cached for drawBar; both stay 0 until the first size change, so nothing visible is drawn
        // before layout.
        width = w;
        height = h;
    }

    private void initPaint(Context context) {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            expand();
        } else {
            collapse();
        }
    }

    private void expand() {
        // The animator is created once and reused, and each selection restarts it from 0.
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0.0f, 1.0f);
            animator.setDuration(150);
            animator.setInterpolator(new AccelerateInterpolator());
            animator.addUpdateListener(this::updateProgress);
        }
        paint.setColor(ColorParser.parseColor("#4DA7FF"));
        animator.start();
    }

    private void collapse() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        // Progress is reset to 1 but the paint is transparent, so the full-height rectangle draws
        // nothing visible.
        progress = 1.0f;
        paint.setColor(Color.TRANSPARENT);
        invalidate();
    }

    private void updateProgress(ValueAnimator valueAnimator) {
        progress = (float) valueAnimator.getAnimatedValue();
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBar(canvas);
    }

    private void drawBar(Canvas canvas) {
        canvas.save();
        // The rectangle spans half the height times progress on each side of the centre line. For
        // example, height 40 and progress 0.5 give a rectangle from y 10 to y 30, centred on 20.
        canvas.translate(0, height / 2);
        canvas.drawRect(0, -(height / 2) * progress,
                width, (height / 2) * progress, paint);
        canvas.restore();
    }
}
