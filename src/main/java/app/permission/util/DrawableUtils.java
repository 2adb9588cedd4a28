/*
 * Static view helpers: dp/px conversion rounded to an int, background setters that skip null views
 * and zero resource ids, and a button background with a pressed look. createButtonBackground
 * relies on dpToPx for its default radius and stroke width. It returns a StateListDrawable whose
 * pressed state lays a translucent dark layer over the normal shape.
 */
package app.permission.util;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class DrawableUtils {
    /**
     * 将dp值转换为对应的像素值
     * @param context 上下文
     * @param dpValue dp值
     * @return 对应的像素值
     */
    public static int dpToPx(@NonNull Context context, float dpValue) {
        if (context == null){
            return 0;
        }
        // Adding 0.5f before the int cast rounds half up for positive values. For example, 18 dp
        // at density 2.75 is 49.5 + 0.5, giving 50 px. Negative results are truncated toward zero
        // instead: -1 dp at 2.75 gives -2. A null context gives 0.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 将像素值转换为对应的dp值
     * @param context 上下文
     * @param pxValue 像素值
     * @return 对应的dp值
     */
    public static int pxToDp(@NonNull Context context, float pxValue) {
        if (context == null){
            return 0;
        }
        // Same rounding in the other direction: 50 px at density 2.75 is about 18.18 + 0.5, cast
        // to 18 dp.
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 为ImageView安全地设置背景资源
     * @param imageView 目标ImageView
     * @param resId 背景资源ID
     */
    public static void setSafeImageBackground(ImageView imageView, int resId) {
        // A resId of 0 is skipped. Any exception from setBackgroundResource, such as a missing
        // resource, is printed and swallowed rather than passed to the caller.
        if (imageView != null && resId != 0) {
            try {
                imageView.setBackgroundResource(resId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 为TextView安全地设置背景资源
     * @param textView 目标TextView
     * @param resId 背景资源ID
     */
    public static void setSafeTextBackground(TextView textView, int resId) {
        // Same guard and exception handling as setSafeImageBackground, applied to a TextView.
        if (textView != null && resId != 0) {
            try {
                textView.setBackgroundResource(resId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 创建按钮背景Drawable
     * @param context 上下文
     * @param color 背景颜色
     * @param cornerRadius 圆角半径(px)，不大于0时使用18dp
     * @param addStroke 是否添加灰色描边
     * @return 创建的Drawable
     */
    public static android.graphics.drawable.Drawable createButtonBackground(Context context, int color, int cornerRadius, boolean addStroke) {
        // A null context returns null instead of a drawable, so callers must handle having no
        // background. A cornerRadius of 0 or less falls back to 18 dp.
        if (context == null) {
            return null;
        }
        
        // 圆角半径，未指定时使用默认18dp
        int cornerRadiusPx = cornerRadius > 0 ? cornerRadius : dpToPx(context, 18);
        // 转换1dp描边宽度为像素
        int strokeWidthPx = dpToPx(context, 1);
        
        // 创建普通状态的背景
        android.graphics.drawable.GradientDrawable normalDrawable = new android.graphics.drawable.GradientDrawable();
        normalDrawable.setCornerRadius(cornerRadiusPx);
        normalDrawable.setColor(color);
        if (addStroke) {
            // The normal state gets a 1 dp light gray border. The pressed layer draws its own
            // border in the mask color over it, so the border darkens together with the fill.
            normalDrawable.setStroke(strokeWidthPx, android.graphics.Color.parseColor("#FFD9D9D9"));
        }
        
        // 创建按下状态的背景（添加半透明遮罩）
        int maskColor = android.graphics.Color.parseColor("#1A000000"); // 10%透明度的黑色
        android.graphics.drawable.GradientDrawable pressedDrawable = new android.graphics.drawable.GradientDrawable();
        pressedDrawable.setCornerRadius(cornerRadiusPx);
        // The pressed layer holds only the translucent mask. Stacking it over normalDrawable in
        // the LayerDrawable keeps any passed color visible and just darkens it. Both shapes share
        // the same radius, so their corners line up.
        pressedDrawable.setColor(maskColor);
        if (addStroke) {
            pressedDrawable.setStroke(strokeWidthPx, maskColor);
        }
        
        // 使用LayerDrawable组合原始背景和遮罩
        android.graphics.drawable.LayerDrawable pressedLayerDrawable = new android.graphics.drawable.LayerDrawable(
                new android.graphics.drawable.Drawable[]{normalDrawable, pressedDrawable});
        
        // 使用StateListDrawable管理不同状态的背景
        android.graphics.drawable.StateListDrawable stateListDrawable = new android.graphics.drawable.StateListDrawable();
        
        // 设置按下状态的背景
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedLayerDrawable);
        // 设置默认状态的背景
        stateListDrawable.addState(new int[]{}, normalDrawable);
        
        // The pressed entry is added before the empty state set because StateListDrawable uses the
        // first entry that matches, and the empty set matches every state. In reverse order the
        // pressed look would never show.
        return stateListDrawable;
    }
}
