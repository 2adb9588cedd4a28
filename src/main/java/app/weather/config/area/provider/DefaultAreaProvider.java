/*
 * After the default city changes, refreshes the widgets through WidgetRefresher and broadcasts a
 * refresh action for the resident notification. The lazily created singleton holds no state.
 */
package app.weather.config.area.provider;

import android.content.Intent;

import app.core.config.util.AppContext;
import app.widget.refresh.WidgetRefresher;

/**
 * 默认城市变化后通知挂件和常驻通知刷新
 */
public class DefaultAreaProvider {
    private static volatile DefaultAreaProvider instance;

    public static DefaultAreaProvider getInstance() {
        if (instance == null) {
            synchronized (DefaultAreaProvider.class) {
                if (instance == null) {
                    instance = new DefaultAreaProvider();
                }
            }
        }
        return instance;
    }

    public void notifyAreaChanged(String from) {
        // from is passed to the refresher as the caller's tag; the widget refresh runs even when
        // there is no context.
        WidgetRefresher.getInstance().refresh(from, null, true);
        // With no context the broadcast is skipped, but the widget refresh above has already run.
        if (AppContext.getContext() != null) {
            AppContext.getContext().sendBroadcast(new Intent("action_resident_notification_refresh_local"));
        }
    }
}
