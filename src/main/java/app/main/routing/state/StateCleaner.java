/*
 * Resets four static flags in NotificationClickState to false, so the next start has no pending or
 * showing home popup and no recorded notification click.
 */
package app.main.routing.state;

import app.main.home.guide.NotificationClickState;

/**
 * 首页销毁时清掉本次启动的弹窗引导状态
 */
public class StateCleaner {

    public static void clear() {
        NotificationClickState.launchedFromNotification = false;
        NotificationClickState.homePopShowing = false;
        NotificationClickState.homePopPending = false;
        NotificationClickState.clicked = false;
    }
}
