/*
 * Draws a fishing-index gauge by hand: a faint upper half-circle track, a colored arc whose sweep
 * grows with the score, the score as large text and the level below it. setData clamps and stores
 * the score and level, picks one color for both the arc and the level text, updates the
 * accessibility description and requests a redraw. onDraw only reads that state. A score of -1
 * marks no data and is drawn as "--".
 */
package com.zalrevio.module.member.fish.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.melvinex.core.framework.DTOBaseModel;
import com.zalrevio.module.member.fish.bean.DTOFIshIndex;

import common.core.base.utils.DensityUtils;
import weather.fish.util.FishDetailUtils;
import weather.fish.util.FishEventTracker;

/**
 * 钓鱼指数仪表：半圆进度为得分（满分 100），中间写得分和等级，颜色按等级
 */
public class FishPointsView extends View {

    private static final int MAX_SCORE = 100;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint scorePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint levelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();

    private int score = -1;
    private String level;
    /**
     * showTracked is never reset, so the show event fires once per view instance even across
     * several setData calls.
     */
    private boolean showTracked;

    public FishPointsView(Context context) {
        this(context, null);
    }

    public FishPointsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = DensityUtils.dp2px(10f);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(0x33FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        scorePaint.setColor(Color.WHITE);
        scorePaint.setTextAlign(Paint.Align.CENTER);
        scorePaint.setTextSize(DensityUtils.dp2px(40f));
        scorePaint.setFakeBoldText(true);
        levelPaint.setTextAlign(Paint.Align.CENTER);
        levelPaint.setTextSize(DensityUtils.dp2px(16f));
    }

    public void setData(DTOFIshIndex fishIndex) {
        if (DTOBaseModel.isValidate(fishIndex)) {
            // Clamping keeps the arc within the half-circle: a score of 130 becomes 100, and -5
            // becomes 0.
            score = Math.max(0, Math.min(MAX_SCORE, fishIndex.getScore()));
            level = fishIndex.getLevel();
        } else {
            score = -1;
            level = null;
        }
        // The color lookup runs even when invalid data has just set level to null.
        int color = FishDetailUtils.getLevelColor(level);
        progressPaint.setColor(color);
        levelPaint.setColor(color);
        // 自绘的视图，读屏时读出得分和等级
        setContentDescription(score >= 0 ? "钓鱼指数" + score + "分，" + level : null);
        if (score >= 0 && !showTracked) {
            showTracked = true;
            FishEventTracker.trackFishIndexShow();
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(DensityUtils.dp2px(200f), widthMeasureSpec);
        int height = resolveSize(DensityUtils.dp2px(120f), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = trackPaint.getStrokeWidth();
        // The radius makes the half-circle fit inside the view. At 200x120 px with a 10 px stroke,
        // min(100, 120) - 10 = 90.
        float radius = Math.min(getWidth() / 2f, getHeight()) - stroke;
        if (radius <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        // The center sits half a stroke above the bottom edge, so the round caps at the arc's two
        // ends are not clipped.
        float cy = getHeight() - stroke / 2f;
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(arcRect, 180, 180, false, trackPaint);
        if (score > 0) {
            // The sweep is proportional: a score of 75 sweeps 180 * 75 / 100 = 135 degrees
            // clockwise from the left end. A score of 0 draws only the track.
            canvas.drawArc(arcRect, 180, 180f * score / MAX_SCORE, false, progressPaint);
        }
        canvas.drawText(score >= 0 ? String.valueOf(score) : "--", cx, cy - radius / 3f, scorePaint);
        canvas.drawText(level != null && !level.isEmpty() ? level : "--", cx, cy - stroke, levelPaint);
    }
}
