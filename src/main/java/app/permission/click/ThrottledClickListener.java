/*
 * Wraps an OnLimitClickListener so that a click is forwarded only when more than CLICK_INTERVAL_MS
 * has passed since the last forwarded one. lastClickTime belongs to each instance and starts at 0,
 * so the first click always goes through.
 */
package app.permission.click;

import android.view.View;

import com.galdetix.permissionsdk.listener.OnLimitClickListener;

/**
 * 带防抖功能的点击事件监听器
 * 用于防止快速重复触发点击事件
 */
public class ThrottledClickListener implements View.OnClickListener {
    /** 点击间隔阈值（毫秒） */
    public static final int CLICK_INTERVAL_MS = 800;
    
    /** 上次点击时间 */
    private long lastClickTime = 0;
    /** 实际的点击监听器 */
    private OnLimitClickListener listener = null;

    /**
     * 构造函数
     * @param listener 点击事件监听器
     */
    public ThrottledClickListener(OnLimitClickListener listener) {
        this.listener = listener;
    }

    /**
     * 处理点击事件，带有防抖功能
     * 在指定的时间间隔内不会触发多次回调
     * @param v 点击的视图
     */
    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // 检查是否超过点击间隔阈值
        if (currentTime - lastClickTime > CLICK_INTERVAL_MS) {
            // The test is a strict >, so a click exactly 800 ms later is dropped. For example,
            // with the last click at 1000 ms, a click at 1800 is dropped and one at 1801 is
            // forwarded.
            lastClickTime = currentTime;
            // 回调到实际的点击监听器
            if (listener != null) {
                listener.onClick(v);
            }
        }
    }
}
