/*
 * Draws a rounded, mostly opaque white panel with a small downward triangle under it, and holds at
 * most one child view inside. Callers set the child with setContentView. They call measureContent
 * to learn the bubble's size before placing it, then setPrototypeOffset to aim the triangle.
 * onDraw paints the panel and the triangle beneath the children on every draw, and the extra
 * bottom padding keeps the child clear of the triangle strip.
 */
package com.zalrevio.module.weather.live;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 气泡：圆角底板下方带一个小三角，三角尖的横坐标由 setPrototypeOffset 指定（指向被点的那一格）
 */
public class WeatherBubbleView extends FrameLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path arrowPath = new Path();
    private final RectF bodyRect = new RectF();
    private final float arrowHeight;
    private final float radius;
    private int prototypeOffset;

    public WeatherBubbleView(Context context) {
        this(context, null);
    }

    public WeatherBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        arrowHeight = 6 * density;
        radius = 8 * density;
        paint.setColor(0xE6FFFFFF);
        // A ViewGroup skips onDraw by default, so without this line the panel and triangle would
        // never be painted.
        setWillNotDraw(false);
        int padding = (int) (10 * density);
        // The extra arrowHeight of bottom padding keeps the child out of the strip where the
        // triangle is drawn.
        setPadding(padding, padding, padding, (int) (padding + arrowHeight));
    }

    public void setContentView(View content) {
        // Any earlier child is removed first. Passing null simply leaves the bubble empty.
        removeAllViews();
        if (content != null) {
            addView(content, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * 不受父布局限制地测量一次，之后可读 getMeasuredWidth/Height
     */
    public void measureContent() {
        int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measure(spec, spec);
    }

    /**
     * @param offset 三角尖距气泡左边的距离，px
     */
    public void setPrototypeOffset(int offset) {
        this.prototypeOffset = offset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The panel stops arrowHeight above the bottom edge, leaving that strip for the triangle.
        bodyRect.set(0, 0, getWidth(), getHeight() - arrowHeight);
        canvas.drawRoundRect(bodyRect, radius, radius, paint);
        // The tip is clamped so the triangle's base never runs into the rounded corners. At
        // density 2 (arrowHeight 12, radius 16) and width 200, offsets are held to 28..172, so an
        // offset of 5 draws at 28 and 190 draws at 172.
        float x = Math.max(radius + arrowHeight, Math.min(getWidth() - radius - arrowHeight, prototypeOffset));
        arrowPath.reset();
        arrowPath.moveTo(x - arrowHeight, bodyRect.bottom);
        arrowPath.lineTo(x, getHeight());
        arrowPath.lineTo(x + arrowHeight, bodyRect.bottom);
        arrowPath.close();
        canvas.drawPath(arrowPath, paint);
        // This runs after the background is painted, so the children appear on top of it.
        super.onDraw(canvas);
    }
}
