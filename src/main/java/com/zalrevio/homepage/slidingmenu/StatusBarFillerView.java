/*
 * Reserves the status bar's height at the top of a layout and paints that strip with one solid
 * color. The color comes from the view's own background when it is a ColorDrawable, otherwise
 * gray. onMeasure takes the width from the parent and the height from a lazily resolved, cached
 * status-bar height. Below KitKat the view hides itself.
 */
package com.zalrevio.homepage.slidingmenu;

import common.core.base.utils.DensityUtils;
import common.core.base.utils.StatusBarUtil;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

/**
 * 状态栏占位view
 */
public class StatusBarFillerView extends View {

    private static final int DEFAULT_COLOR = Color.GRAY;

    /**
     * Used when the context is not an Activity or the activity lookup returns 0.
     */
    private static final int FALLBACK_HEIGHT_DP = 24;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Zero means not yet resolved; once positive, the cached value is reused.
     */
    private int statusBarHeight;

    public StatusBarFillerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
        int color = DEFAULT_COLOR;
        Drawable background = getBackground();
        if (background instanceof ColorDrawable) {
            color = ((ColorDrawable)background).getColor();
        }

        paint.setColor(color);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            setVisibility(View.GONE);
        }
    }

    /**
     * For a non-Activity context the height stays 0 and falls back to 24dp, for example 72px at
     * density 3.
     */
    private int getStatusBarHeightPx() {
        if (statusBarHeight > 0) {
            return statusBarHeight;
        }

        Context context = getContext();

        if (context instanceof Activity) {
            statusBarHeight = StatusBarUtil.getStatusBarHeight((Activity)context);
        }

        if (statusBarHeight == 0) {
            statusBarHeight = DensityUtils.dp2px(context, FALLBACK_HEIGHT_DP);
        }

        return statusBarHeight;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int left = getPaddingLeft();
        int right = getPaddingRight();
        int top = getPaddingTop();
        int bottom = getPaddingBottom();

        int width = getWidth() - left - right;
        int height = getHeight() - top - bottom;

        // The rectangle starts at 0,0 and only its size is reduced by padding. For example, width
        // 1080 with 20px side padding gives 0 to 1040.
        Rect rect = new Rect(0, 0, width, height);
        canvas.drawRect(rect, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec's mode is ignored, so the view is always exactly the status-bar height.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, getStatusBarHeightPx());
    }
}
