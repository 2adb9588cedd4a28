/*
 * Draws a fixed-size, 38dp-high bar for a red-leaf state clamped to 0–4. Its width is the screen
 * width minus 18dp on each side, computed once when the class loads, and the measure specs are
 * ignored. setData clamps the state and triggers a redraw. onDraw then picks one of three layouts.
 * States 0 to 2 get an arrow-tipped gradient fill ending just past the current quarter, plus four
 * state labels. State 3 gets a full-width gradient with the labels. State 4 gets a grey track with
 * a single centred label. The paints are created once in the constructor, and the gradient shader
 * is rebuilt on every draw to span the filled width.
 */
package com.zalrevio.module.weather.redleaf.detail.view;

import app.core.config.context.AppContextHolder;
import app.core.config.utils.ColorParser;
import common.core.base.utils.DensityUtils;
import base.core.common.utils.ScreenUtil;
import app.navigation.RedLeafState;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class RedLeafDetailGradientView extends View {

    public static final int MIN_STATE = 0;
    public static final int MAX_STATE = 4;

    /**
     * Static fields are evaluated once from the application context, so every instance shares the
     * same size.
     */
    public static final int screenWidth = ScreenUtil.getScreenWidth(AppContextHolder.getContext());
    public static final int PADDING = DensityUtils.dp2px(18f);

    /**
     * Example: on a 1080px screen at density 3, PADDING is 54px, so the width is 1080 - 108 =
     * 972px.
     */
    private static int viewWidth = screenWidth - 2 * PADDING;
    private static int viewHeight = DensityUtils.dp2px(38f);
    public static final int CORNER_RADIUS = DensityUtils.dp2px(8);
    public static final int COLOR_CREAM = ColorParser.parseColor("#FFF8E2");
    public static final int[] GRADIENT_COLORS = new int[]{ColorParser.parseColor("#FFC700"), ColorParser.parseColor("#FF5300")};

    private Paint bgPaint;
    private Paint accentPaint;
    private Paint fillPaint;
    private Paint trackPaint;
    private Paint gradientPaint;
    private Paint dotPaint;
    private Paint labelPaint;
    private Shader gradientShader;
    private int currentState = MIN_STATE;

    public RedLeafDetailGradientView(Context context) {
        this(context, null);
    }

    public RedLeafDetailGradientView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Discards whatever the parent measured and always uses the precomputed width and height.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    /**
     * 数据更新
     *
     * @param state int
     */
    public void setData(int state) {
        // Out-of-range input is clamped. For example, 7 becomes 4 and -1 becomes 0, so onDraw only
        // ever sees states 0 to 4.
        this.currentState = Math.min(MAX_STATE, Math.max(MIN_STATE, state));
        invalidate();
    }

    /**
     * 创建箭头路径
     *
     * @param actualWidth int
     * @return Path
     */
    private Path createArrowPath(int actualWidth) {
        // Builds a pentagonal arrow head whose tip sits at actualWidth, halfway down. The top and
        // bottom edges run from 17dp to 13dp before the tip; indentStart and endBack are the same
        // value.
        int indentStart = actualWidth - DensityUtils.dp2px(13);
        int endBack = actualWidth - DensityUtils.dp2px(13);
        Path arrowPath = new Path();
        arrowPath.moveTo(indentStart - DensityUtils.dp2px(4), 0);
        arrowPath.lineTo(indentStart, 0);
        arrowPath.lineTo(actualWidth, viewHeight / 2);
        arrowPath.lineTo(endBack, viewHeight);
        arrowPath.lineTo(indentStart - DensityUtils.dp2px(4), viewHeight);
        arrowPath.close();
        return arrowPath;
    }

    /**
     * 绘制背景
     *
     * @param canvas Canvas
     */
    private void drawBackground(Canvas canvas) {
        canvas.drawRoundRect(0, 0, viewWidth, viewHeight, CORNER_RADIUS, CORNER_RADIUS, bgPaint);
    }

    /**
     * 绘制占位
     *
     * @param canvas Canvas
     */
    private void drawTrack(Canvas canvas) {
        canvas.drawRoundRect(0, 0, viewWidth, viewHeight, CORNER_RADIUS, CORNER_RADIUS, trackPaint);
    }

    /**
     * 绘制进度
     *
     * @param canvas      Canvas
     * @param actualWidth int
     */
    private void drawProgress(Canvas canvas, int actualWidth) {
        // A new shader is created for each width, so the full yellow-to-orange range stretches
        // over exactly the filled part. This also replaces any shader left by a previous draw.
        gradientShader = new LinearGradient(0, 0, actualWidth, 0, GRADIENT_COLORS, null, Shader.TileMode.CLAMP);
        gradientPaint.setShader(gradientShader);
        canvas.drawRoundRect(0, 0, actualWidth, viewHeight, CORNER_RADIUS, CORNER_RADIUS, gradientPaint);
    }

    /**
     * 绘制末尾文本
     *
     * @param canvas Canvas
     * @param state  int
     */
    private void drawCenterLabel(Canvas canvas, int state) {
        // Places the baseline 5dp below the vertical centre, which roughly centres 15dp text.
        int textY = viewHeight / 2 + DensityUtils.dp2px(5f);
        canvas.drawText(RedLeafState.getStateText(state), viewWidth / 2f, textY, labelPaint);
    }

    /**
     * 绘制进度箭头
     *
     * @param canvas      Canvas
     * @param actualWidth int
     */
    private void drawArrow(Canvas canvas, int actualWidth) {
        // Draws three nested arrow heads, each 4dp apart: the accent-coloured one is widest and is
        // drawn first, then the cream one, then the gradient one. This leaves two 4dp bands that
        // act as a border. The body drawn next ends 15dp short of actualWidth. The gradient head
        // starts 21dp short, so the two overlap by 6dp and join without a gap.
        Path accentPath = createArrowPath(actualWidth + DensityUtils.dp2px(4));
        Path fillPath = createArrowPath(actualWidth);
        Path gradientPath = createArrowPath(actualWidth - DensityUtils.dp2px(4));
        gradientShader = new LinearGradient(0, 0, actualWidth, 0, GRADIENT_COLORS, null, Shader.TileMode.CLAMP);
        gradientPaint.setShader(gradientShader);
        canvas.drawPath(accentPath, accentPaint);
        canvas.drawPath(fillPath, fillPaint);
        canvas.drawPath(gradientPath, gradientPaint);
        drawProgress(canvas, actualWidth - DensityUtils.dp2px(15));
    }

    /**
     * 绘制状态及描述
     *
     * @param canvas Canvas
     * @param state  int
     */
    private void drawStateDots(Canvas canvas, int state) {
        // Splits the width into four equal slots and centres label i in slot i. For a 972px view,
        // the spacing is 243 and the centres are 121.5, 364.5, 607.5 and 850.5.
        int dotSpacing = viewWidth / 4;
        int textY = viewHeight / 2 + DensityUtils.dp2px(5f);

        // Only states 0 to 3 get labels here; state 4's text appears only through drawCenterLabel.
        // Earlier states are drawn translucent white, the current state opaque white and later
        // states grey.
        for (int i = 0; i < 4; i++) {
            if (i < state) {
                dotPaint.setColor(ColorParser.parseColor("#D9FFFFFF"));
            } else if (i == state) {
                dotPaint.setColor(ColorParser.parseColor("#FFFFFF"));
            } else {
                dotPaint.setColor(ColorParser.parseColor("#999999"));
            }

            canvas.drawText(RedLeafState.getStateText(i), i * dotSpacing + dotSpacing / 2f, textY, dotPaint);
        }
    }

    /**
     * 初始化画笔
     *
     * @param context Context
     */
    private void initPaints(Context context) {
        bgPaint = new Paint();
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(COLOR_CREAM);

        accentPaint = new Paint();
        accentPaint.setStyle(Paint.Style.FILL);
        accentPaint.setAntiAlias(true);
        accentPaint.setColor(ColorParser.parseColor("#f4c264"));

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(COLOR_CREAM);

        gradientPaint = new Paint();
        gradientPaint.setStyle(Paint.Style.FILL);
        gradientPaint.setAntiAlias(true);
        // This diagonal shader is a placeholder; drawProgress and drawArrow each set their own
        // before gradientPaint is used.
        gradientShader = new LinearGradient(0, 0, viewWidth, viewHeight, GRADIENT_COLORS, null, Shader.TileMode.CLAMP);
        gradientPaint.setShader(gradientShader);

        trackPaint = new Paint();
        trackPaint.setStyle(Paint.Style.FILL);
        int trackColor = ColorParser.parseColor("#f6f6f6");
        trackPaint.setColor(trackColor);
        trackPaint.setAntiAlias(true);

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setTextSize(DensityUtils.dp2px(15f));
        dotPaint.setTextAlign(Paint.Align.CENTER);

        labelPaint = new Paint();
        labelPaint.setAntiAlias(true);
        labelPaint.setTextSize(DensityUtils.dp2px(15f));
        int labelColor = ColorParser.parseColor("#888888");
        labelPaint.setColor(labelColor);
        labelPaint.setTextAlign(Paint.Align.CENTER);
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas);

        int segmentWidth = viewWidth / 4;
        // After clamping, this branch covers states 0 to 2, the next covers exactly 4, and the
        // final else covers 3.
        if (currentState <= 2) {
            // 绘制箭头
            int stateProgressWidth = segmentWidth * (currentState + 1) + DensityUtils.dp2px(5f);
            drawArrow(canvas, stateProgressWidth);
            drawStateDots(canvas, currentState);
        } else if (currentState >= MAX_STATE) {
            // 绘制结束状态文本
            drawTrack(canvas);
            drawCenterLabel(canvas, currentState);
        } else {
            // 显示完整进度条
            drawProgress(canvas, viewWidth);
            drawStateDots(canvas, currentState);
        }
    }

}
