/*
 * Runs a timed, limited authorization check for a map's pro features. run() posts four delayed
 * messages to a main-looper Handler, and each message hands one shared AuthTask to TaskExecutor
 * until the check is marked finished. Each AuthTask run raises a static attempt counter and loads
 * a result through ProAuthLoader. On a denied result, or once the retry limit is passed, it
 * disables the pro feature through the map's event queue and marks the check finished. The counter
 * and the finished flag are static, so all instances share them, and both the constructor and
 * interrupt() reset them.
 */
package app.bits.pack;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.amap.api.col._3sl.lz;
import com.autonavi.base.amap.api.mapcore.IAMapDelegate;
import com.autonavi.base.amap.mapcore.MapConfig;

import java.lang.ref.WeakReference;

public final class AuthThread extends Thread {
    /**
     * Counts attempts made so far; each AuthTask run raises it once, and runTask compares it with
     * SLEEP_SECONDS.
     */
    private static int SIZE_ERROR_RETRY;
    private static boolean TOKEN_EXPIRE;
    /**
     * Serves both as the retry limit returned by getMaxRetries() and as the loop bound in
     * scheduleRetries().
     */
    private static int SLEEP_SECONDS;
    /**
     * Delay step in milliseconds; message n is posted to fire n times this value after
     * scheduleRetries() runs.
     */
    private static long SLEEP_TIME;
    private IAMapDelegate mapDelegate;
    private Handler retryHandler;
    private WeakReference<Context> contextRef = null;
    private AuthTask authTask;

    static {
        AuthThread.SLEEP_TIME = 30000L;
        AuthThread.SLEEP_SECONDS = 3;
        AuthThread.TOKEN_EXPIRE = false;
    }

    public AuthThread(Context context, IAMapDelegate iAMapDelegate) {
        super();
        this.retryHandler = null;
        this.authTask = null;
        if (context != null) {
            this.contextRef = new WeakReference<>(context);
        }
        this.mapDelegate = iAMapDelegate;
        // Clears the shared counter and flag, so a new instance starts a fresh check even if an
        // earlier one finished.
        AuthThread.reset();
        this.retryHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public final void handleMessage(Message message) {
                super.handleMessage(message);
                // Messages that fire after the check has finished do nothing.
                if (AuthThread.isAuth()) {
                    return;
                }
                // The task is built once and reused, so its loader and weak references carry over
                // between attempts.
                if (AuthThread.this.authTask == null) {
                    AuthThread.this.authTask = new AuthTask(AuthThread.this.mapDelegate, AuthThread.this.contextRef == null ? null : AuthThread.this.contextRef.get());
                }
                TaskExecutor.getInstance().execute(AuthThread.this.authTask);
            }
        };
    }

    public static boolean isAuth() {
        return TOKEN_EXPIRE;
    }

    // returns the count before it is raised
    public static int incrementRetryCount() {
        int i = SIZE_ERROR_RETRY;
        SIZE_ERROR_RETRY = i + 1;
        return i;
    }

    public static int getError() {
        return SIZE_ERROR_RETRY;
    }

    public static int getMaxRetries() {
        return SLEEP_SECONDS;
    }

    // marks the check as finished so no further attempts run
    public static boolean isTOKEN_EXPIRE() {
        TOKEN_EXPIRE = true;
        return true;
    }

    private static void reset() {
        SIZE_ERROR_RETRY = 0;
        TOKEN_EXPIRE = false;
    }

    private void scheduleRetries() {
        if (!TOKEN_EXPIRE) {
            int i = 0;
            // i runs from 1 to 4, giving messages at 30, 60, 90 and 120 seconds with the defaults;
            // if the earlier attempts left the check unfinished, the fourth raises the counter to
            // 4, which exceeds the limit of 3 and ends it.
            while (i <= SLEEP_SECONDS) {
                i++;
                this.retryHandler.sendEmptyMessageDelayed(0, ((long) i) * SLEEP_TIME);
            }
        }
    }

    @Override
    public final void interrupt() {
        this.mapDelegate = null;
        this.contextRef = null;
        if (this.retryHandler != null) {
            // Dropping queued messages stops attempts that have not fired yet; reset() then clears
            // the shared state for the next instance.
            this.retryHandler.removeCallbacksAndMessages(null);
        }
        this.retryHandler = null;
        this.authTask = null;
        reset();
        super.interrupt();
    }

    @Override
    public final void run() {
        try {
            scheduleRetries();
        } catch (Throwable th) {
            ErrorLogger.reportException(th, "AMapDelegateImpGLSurfaceView", "mVerfy");
            th.printStackTrace();
            SdkLog.log(LogTags.authTag, "auth pro exception " + th.getMessage());
        }
    }

    public static final class AuthTask extends lz {
        private WeakReference<Context> contextRef;
        private ProAuthLoader loader;
        private WeakReference<IAMapDelegate> mapRef;

        public AuthTask(IAMapDelegate iAMapDelegate, Context context) {
            this.mapRef = null;
            this.contextRef = null;
            this.loader = null;
            this.mapRef = new WeakReference<>(iAMapDelegate);
            if (context != null) {
                this.contextRef = new WeakReference<>(context);
            }
        }

        /**
         * The change is queued through queueEvent and not applied here, and the config is checked
         * again inside the runnable because it runs later.
         */
        private void disableProFunction() {
            if (this.mapRef != null && this.mapRef.get() != null) {
                final IAMapDelegate iAMapDelegate = this.mapRef.get();
                if (iAMapDelegate != null && iAMapDelegate.getMapConfig() != null) {
                    iAMapDelegate.queueEvent(new Runnable() {
                        @Override
                        public final void run() {
                            if (iAMapDelegate != null && iAMapDelegate.getMapConfig() != null) {
                                MapConfig mapConfig = iAMapDelegate.getMapConfig();
                                mapConfig.setProFunctionAuthEnable(false);
                                // The custom style is reapplied and reloaded, and the notice
                                // shown, only when the pro function is in use; otherwise only the
                                // auth flag is cleared.
                                if (mapConfig.isUseProFunction()) {
                                    iAMapDelegate.setMapCustomEnable(mapConfig.isCustomStyleEnable(), true);
                                    iAMapDelegate.reloadMapCustomStyle();
                                    MessageNotifier.show(AuthTask.this.contextRef == null ? null : AuthTask.this.contextRef.get(), "鉴权失败，当前key没有自定义纹理的使用权限，自定义纹理相关内容，将不会呈现！");
                                }
                            }
                        }
                    });
                }
            }
        }

        @Override
        public final void runTask() {
            try {
                if (!AuthThread.isAuth()) {
                    // With no live context the loader stays null, and the attempt only counts
                    // toward the limit.
                    if (this.loader == null && this.contextRef != null && this.contextRef.get() != null) {
                        this.loader = new ProAuthLoader(this.contextRef.get(), "");
                    }
                    AuthThread.incrementRetryCount();
                    // Counting happens before loading, so the limit check includes this attempt:
                    // with a limit of 3, attempts 1 to 3 load and attempt 4 gives up.
                    if (AuthThread.getError() > AuthThread.getMaxRetries()) {
                        AuthThread.isTOKEN_EXPIRE();
                        disableProFunction();
                    } else {
                        if (this.loader != null) {
                            ProAuthLoader.Result data = (ProAuthLoader.Result) this.loader.loadData();
                            // A null result leaves the check unfinished, so the next message
                            // retries; any non-null result ends it, and a result that is not
                            // authorized also disables the pro function first.
                            if (data != null) {
                                if (!data.authorized) {
                                    disableProFunction();
                                }
                                AuthThread.isTOKEN_EXPIRE();
                            }
                        }
                    }
                }
            } catch (Throwable th) {
                ErrorLogger.reportException(th, "authForPro", "loadConfigData_uploadException");
                SdkLog.log(LogTags.authTag, "auth exception get data " + th.getMessage());
            }
        }
    }
}
