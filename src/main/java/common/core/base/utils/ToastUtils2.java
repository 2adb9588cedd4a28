/*
 * Shows short toasts from any thread and keeps at most one of its own on screen. Calls from other
 * threads are re-posted to the main looper, the previous toast is cancelled, and the new one is
 * stored in sToast. The success, failure, warning and error variants center the toast; the rest
 * keep the default position. On Android 7.1, each toast's internal handler is swapped for
 * SafeHandler before it is shown.
 */
package common.core.base.utils;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;

import app.core.config.context.AppContextHolder;

import com.melvinex.core.widget.CannotCancelLoadingDialogToast;
import com.melvinex.core.widget.LoadingDialogToast;

/**
 * Toast 工具：任意线程可调用，新提示替换正在显示的提示
 */
public class ToastUtils2 {

    /**
     * Bound to the main looper when the class loads, so it can post to the main thread from any
     * thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Read and written only on the main thread, because showInternal touches it only after the
     * looper check.
     */
    private static Toast sToast;

    public static void show(String message) {
        showToastWithContext(AppContextHolder.getContext(), message);
    }

    public static void show(int resId) {
        Context context = AppContextHolder.getContext();
        // Without an app context the resource cannot be resolved, so nothing is shown.
        if (context != null) {
            showToastWithContext(context, context.getString(resId));
        }
    }

    public static void showToast(String message) {
        showToastWithContext(AppContextHolder.getContext(), message);
    }

    public static void showShortToast(String message) {
        showToastWithContext(AppContextHolder.getContext(), message);
    }

    public static void showToastWithContext(Context context, String message) {
        showInternal(context, message, false);
    }

    // 状态提示（成功、失败、警告）显示在屏幕中间

    public static void showSuccessToast(Context context, String message) {
        showInternal(context, message, true);
    }

    public static void showFailureToast(Context context, String message) {
        showInternal(context, message, true);
    }

    public static void showWarningToast(Context context, String message) {
        showInternal(context, message, true);
    }

    public static void showWarning(String message) {
        showInternal(AppContextHolder.getContext(), message, true);
    }

    public static void showErrorToast(String message) {
        showInternal(AppContextHolder.getContext(), message, true);
    }

    /**
     * Android 7.1 throws BadTokenException from the toast's handler when the window token is
     * already gone; the handler is wrapped so the exception is swallowed. Other versions are left
     * alone.
     */
    public static void fixToast(Toast toast) {
        if (toast == null || Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1) {
            return;
        }
        try {
            // Reaches the toast's private mTN object and its mHandler by reflection. Any failure
            // is printed and the toast is then shown unwrapped.
            Field tnField = Toast.class.getDeclaredField("mTN");
            tnField.setAccessible(true);
            Object tn = tnField.get(toast);
            Field handlerField = tn.getClass().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
            Handler origin = (Handler) handlerField.get(tn);
            // The instanceof check keeps a toast that is already wrapped from being wrapped twice.
            if (origin != null && !(origin instanceof SafeHandler)) {
                handlerField.set(tn, new SafeHandler(origin));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void showInternal(final Context context, final String message, final boolean center) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        // Off the main thread, the same call is posted and re-run on the main thread, where this
        // check then passes.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    showInternal(context, message, center);
                }
            });
            return;
        }
        if (sToast != null) {
            sToast.cancel();
        }
        // The application context is used so the toast does not hold on to the passed activity.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Toast toast = Toast.makeText(appContext, message, Toast.LENGTH_SHORT);
        if (center) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        fixToast(toast);
        toast.show();
        sToast = toast;
    }

    private static class SafeHandler extends Handler {

        private final Handler origin;

        SafeHandler(Handler origin) {
            // Built on the original handler's looper, so messages run on the same thread as
            // before.
            super(origin.getLooper());
            this.origin = origin;
        }

        @Override
        public void dispatchMessage(Message msg) {
            // Only BadTokenException is caught; other exceptions still propagate.
            try {
                super.dispatchMessage(msg);
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages without a Runnable callback reach here through super.dispatchMessage and
            // are handed to the original handler's own logic.
            origin.handleMessage(msg);
        }
    }

    /**
     * A loading dialog the back key can close; the caller shows and dismisses it.
     */
    public static LoadingDialogToast createLoadingDialog(String message) {
        return LoadingDialogToast.newInstance(message);
    }

    /**
     * A loading dialog only code can close; the caller shows and dismisses it.
     */
    public static CannotCancelLoadingDialogToast createLoadingToast(String message) {
        return CannotCancelLoadingDialogToast.newInstance(message);
    }
}
