/*
 * Base for an offline-map page tied to an OfflineMapActivity. setActivity must run before
 * showScreen, which dereferences mapActivity.
 */
package map.ui.base;

import android.view.View;
import android.widget.RelativeLayout;

import com.amap.api.maps.offlinemap.OfflineMapActivity;

public abstract class OfflineMapPage {

    public OfflineMapActivity mapActivity = null;

    /**
     * 初始化视图。
     */
    public abstract void initViews();

    /**
     * 创建布局。
     */
    public abstract RelativeLayout createLayout();

    public boolean isAvailable() {
        return true;
    }

    /**
     * 绑定视图。
     */
    public abstract void bindView(View view);

    /**
     * 释放资源。
     */
    public abstract void release();

    public final int dip2px(float f) {
        // Scales by densityDpi/160 and rounds, for example 10 at 480 dpi gives 10*3+0.5, so 30.
        // With no activity, f is truncated.
        return mapActivity != null ? (int)(f * (mapActivity.getResources().getDisplayMetrics().densityDpi / 160.0F) + 0.5F) : (int)f;
    }

    public final void showScreen() {
        mapActivity.showScr();
    }

    public final void setActivity(OfflineMapActivity activity) {
        mapActivity = activity;
    }
}
