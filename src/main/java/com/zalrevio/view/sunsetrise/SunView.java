/*
 * Draws the sunrise-to-sunset chart as a dashed half circle, a solid arc over the part already
 * passed, a sun dot, and time labels at both ends. setData parses the two "HH:mm" times, computes
 * today's fraction of daylight from the device clock into targetProgress, and either jumps to it
 * or resets to 0. startShowSunPath then animates drawProgress from 0 to that target, or snaps to
 * it on resume, and onDraw reads drawProgress to place the arc end and the sun. setData must come
 * first, because the animation target is whatever targetProgress holds when it starts.
 */
package com.zalrevio.view.sunsetrise;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.zalrevio.module.weather.fifteendays.dto.DTOUltravioletInfo;

import java.util.Calendar;

/**
 * 日出日落图：半圆虚线为太阳的路径，两端标日出、日落时间，太阳停在当前时间所在位置。
 * 第一次露出时太阳从日出点沿路径走到当前位置
 */
public class SunView extends View {

    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint passedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sunPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private final float density;
    private String sunrise;
    private String sunset;
    /**
     * Fraction 0..1 of the time between sunrise and sunset, fixed when setData runs and not
     * refreshed as the clock moves.
     */
    private float targetProgress;
    /**
     * Fraction currently drawn; onDraw uses it for both the passed arc and the sun position.
     */
    private float drawProgress;
    private ValueAnimator animator;

    public SunView(Context context) {
        this(context, null);
    }

    public SunView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(1.5f * density);
        pathPaint.setColor(0x66FFA726);
        // Dash of 6dp and gap of 4dp, scaled by density so the pattern looks the same across
        // screens.
        pathPaint.setPathEffect(new DashPathEffect(new float[]{6 * density, 4 * density}, 0));
        passedPaint.setStyle(Paint.Style.STROKE);
        passedPaint.setStrokeWidth(2 * density);
        passedPaint.setColor(0xFFFFA726);
        sunPaint.setColor(0xFFFFB300);
        textPaint.setColor(0xFF666666);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * @param played 动画已播过时直接画在当前位置
     */
    public void setData(DTOUltravioletInfo info, boolean played) {
        if (info == null) {
            return;
        }
        sunrise = info.getSunrise();
        sunset = info.getSunset();
        targetProgress = computeProgress(sunrise, sunset);
        // With played false the sun sits at the sunrise end until startShowSunPath animates it.
        drawProgress = played ? targetProgress : 0f;
        invalidate();
    }

    /**
     * @param isResume 为 true 时（动画已播过）不再从日出点重播
     */
    public void startShowSunPath(boolean isResume) {
        // Cancelling first keeps an earlier animator from still writing drawProgress alongside the
        // new one or the snapped value.
        if (animator != null) {
            animator.cancel();
        }
        if (isResume) {
            drawProgress = targetProgress;
            invalidate();
            return;
        }
        // Runs from 0 to targetProgress over 1200ms with deceleration; a target of 0 (bad times or
        // before sunrise) gives no visible movement.
        animator = ValueAnimator.ofFloat(0f, targetProgress);
        animator.setDuration(1200);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            drawProgress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    /**
     * Minutes since midnight, e.g. "06:30" gives 390; null, no colon, non-numbers, or "12:" (split
     * drops the empty tail, so parts[1] throws) all give -1.
     */
    private static int minutesOf(String time) {
        if (time == null || !time.contains(":")) {
            return -1;
        }
        try {
            String[] parts = time.trim().split(":");
            return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 当前时间在日出到日落之间的比例，0~1
     */
    private static float computeProgress(String sunrise, String sunset) {
        int rise = minutesOf(sunrise);
        int set = minutesOf(sunset);
        // Also covers a sunset at or before sunrise, such as one past midnight, which would
        // otherwise divide by zero or give a negative span.
        if (rise < 0 || set <= rise) {
            return 0f;
        }
        Calendar now = Calendar.getInstance();
        int current = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // E.g. sunrise "06:00" (360) and sunset "18:00" (1080) at 12:00 (720) give 360/720 = 0.5;
        // before sunrise clamps to 0, after sunset to 1.
        return Math.max(0f, Math.min(1f, (current - rise) / (float) (set - rise)));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Asks for a height of 0.42 of the width plus 30dp, e.g. 1000px wide at density 3 requests
        // 510px, and resolveSize still honours an exact or at-most spec.
        setMeasuredDimension(width, resolveSize((int) (width * 0.42f + 30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float textSpace = 22 * density;
        // The radius is limited by half the width less 30dp so the centred end labels fit, and by
        // the height less the label band and a 12dp top gap so the 7dp sun stays inside.
        float radius = Math.min(getWidth() / 2f - 30 * density, getHeight() - textSpace - 12 * density);
        if (radius <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() - textSpace;
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // Android measures angles clockwise from 3 o'clock, so starting at 180 and sweeping 180
        // traces the upper half from the left (sunrise) end to the right.
        canvas.drawArc(arcRect, 180, 180, false, pathPaint);
        if (drawProgress > 0) {
            canvas.drawArc(arcRect, 180, 180 * drawProgress, false, passedPaint);
        }
        // Maps progress to the arc: 0 gives angle π and puts the sun at (cx - radius, cy), 0.5
        // gives π/2 and the top of the arc, 1 gives the right end.
        double angle = Math.PI * (1 - drawProgress);
        float sunX = cx + (float) (radius * Math.cos(angle));
        float sunY = cy - (float) (radius * Math.sin(angle));
        canvas.drawCircle(sunX, sunY, 7 * density, sunPaint);
        // Centre-aligned text places each label right under its arc end, on a baseline 4dp above
        // the bottom.
        canvas.drawText("日出 " + (sunrise == null ? "--" : sunrise), cx - radius, getHeight() - 4 * density, textPaint);
        canvas.drawText("日落 " + (sunset == null ? "--" : sunset), cx + radius, getHeight() - 4 * density, textPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the update listener from invalidating the view once it has left the window.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
