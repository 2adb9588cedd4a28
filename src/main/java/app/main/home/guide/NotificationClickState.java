/*
 * Holds process-wide static flags for the home popup guide and decides from them whether the home
 * page should request a popup. showPopGuide marks the home popup as showing while its dialog is
 * up, and clears that flag on dismiss before passing the event to the caller's listener. The
 * fields are public, so callers set launchedFromNotification and clicked directly.
 */
package app.main.home.guide;

import android.text.TextUtils;

/**
 * 首页弹窗引导的状态：是否由通知栏点击启动、弹窗是否已请求或正在展示
 */
public class NotificationClickState {

    public static final String TAG = "PopGuide";

    private static final String PAGE_HOME = "homePage";

    /**
     * 本次启动是否由通知栏点击打开
     */
    public static boolean launchedFromNotification = false;

    /**
     * 首页弹窗是否正在展示
     */
    public static boolean homePopShowing = false;

    /**
     * 首页弹窗是否等待展示
     */
    public static boolean homePopPending = false;

    public static boolean TAG_FLAG_RESET = false;

    /**
     * 本次启动是否已请求过弹窗引导
     */
    public static boolean clicked = false;

    /**
     * 首页弹窗还未请求、未在展示，且不是由通知栏点击启动时，需要去请求弹窗
     */
    public static boolean hasPendingPopup(String page) {
        // Only the page named homePage can have a pending popup; any other page, including null,
        // returns false.
        if (!TextUtils.equals(PAGE_HOME, page)) {
            return false;
        }
        return !clicked && !launchedFromNotification && !homePopShowing;
    }

    /**
     * 展示首页弹窗引导，关闭后交给 onDismiss
     */
    public static void showPopGuide(android.app.Activity activity, String page,
                                    com.melvinex.core.framework.DTOBaseModel popInfo,
                                    android.content.DialogInterface.OnDismissListener onDismiss) {
        if (activity == null || activity.isFinishing() || popInfo == null) {
            return;
        }
        // The flag is overwritten, not only set: showing a dialog for any page other than homePage
        // clears it.
        homePopShowing = PAGE_HOME.equals(page);
        android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(activity)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        // Dismissal clears the showing flag first, then forwards to onDismiss if one was given.
        dialog.setOnDismissListener(d -> {
            homePopShowing = false;
            if (onDismiss != null) {
                onDismiss.onDismiss(d);
            }
        });
        dialog.show();
    }
}
