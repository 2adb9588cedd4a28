/*
 * Holds static limits for logging and batching and runs one-off init tasks on the shared
 * TaskThreadPool. InitTask reads the static values when it runs, not when it is scheduled. Mode 1
 * stores the listener's payload in the cache store. Mode 2 builds the upload chain and a size
 * throttle, then submits the cached files. Both modes load their parameters through the shared
 * weak reference.
 */
package app.bits.pack;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.amap.api.col._3sl.im;
import com.amap.api.col._3sl.lz;

import java.lang.ref.WeakReference;

/**
 * SDK configuration.
 */
public class SdkConfig {
    /**
     * batchLimit and extraLimit are in KB and are multiplied by 1024 in mode 2. maxLogCount is
     * passed to ConfigStore.applyParams.
     */
    public static boolean debugEnabled;
    public static int maxLogCount = 1000;
    public static int batchLimit = 20;
    public static int extraLimit = 0;
    /**
     * Only ever raised, never lowered: setConfig with 100 lifts it to 20, and a later call with 20
     * leaves it at 20, since 20/5=4 is not larger.
     */
    private static int batchFloor = 10;
    private static WeakReference<DiskCacheParams> sharedConfig = null;

    public static WeakReference getSharedConfigRef() {
        return sharedConfig;
    }

    /**
     * Updates only the log values; the batch limits keep their current settings.
     */
    @Deprecated
    public static synchronized void setLogConfig(int maxCount, boolean debug) {
        maxLogCount = maxCount;
        debugEnabled = debug;
    }

    public static synchronized void setConfig(int maxCount, boolean debug, int batchLimitKb, int extraLimitKb) {
        maxLogCount = maxCount;
        debugEnabled = debug;

        // Validate batch limit range
        if (batchLimitKb < 10 || batchLimitKb > 100) {
            batchLimitKb = 20;
        }
        batchLimit = batchLimitKb;
        // Raise batchFloor to a fifth of the batch limit when that is larger
        if (batchLimitKb / 5 > batchFloor) {
            batchFloor = batchLimitKb / 5;
        }

        // Stored as given, without a range check.
        extraLimit = extraLimitKb;
    }

    /**
     * Queues a mode-2 task, which submits cached files for upload.
     */
    public static void scheduleInit(Context applicationContext) {
        TaskThreadPool.getShared().execute(new InitTask(applicationContext, 2));
    }

    public static int getBatchFloor() {
        return batchFloor;
    }

    /**
     * Queues a mode-1 task that stores the listener's payload.
     */
    public static synchronized void scheduleInitWithListener(InitListener initListener, Context applicationContext) {
        TaskThreadPool.getShared().execute(new InitTask(applicationContext, initListener));
    }

    /**
     * mode is 1 or 2 as set by the constructors; runTask does nothing for any other value.
     */
    public static final class InitTask extends lz {
        private Context appContext;
        private InitListener listener;
        private int mode;

        public InitTask(Context appContext, int mode) {
            this.appContext = appContext;
            this.mode = mode;
        }

        public InitTask(Context appContext, InitListener listener) {
            this(appContext, 1);
            this.listener = listener;
        }

        @Override
        public final void runTask() {
            if (this.mode == 1) {
                try {
                    // Locks the same monitor as the static synchronized methods, so setConfig
                    // cannot run while a payload is being written.
                    synchronized (SdkConfig.class) {
                        // The current time in milliseconds, as text, is the key the payload is
                        // stored under.
                        String data = Long.toString(System.currentTimeMillis());
                        DiskCacheParams config = ConfigStore.loadParams(getSharedConfigRef());
                        ConfigStore.applyParams(appContext, config, ConfigKeys.configName, maxLogCount, 2097152, "6");
                        // A transport chain is built only when the loaded parameters have no
                        // cipher yet.
                        if (config.cipher == null) {
                            ChainBuilder chainWrapper = new ChainBuilder(new ChainWrapper());
                            ChainWrapper chainWrapper2 = new ChainWrapper(chainWrapper);
                            ChainTransport transport = new ChainTransport(chainWrapper2);
                            config.cipher = transport;
                        }
                        byte[] crypted = listener.getPayload();
                        CacheStore.writeEntry(data, crypted, config);
                    }
                } catch (Throwable t) {
                    // Errors are logged, not rethrown, so the pool thread goes on.
                    ErrorLogger.logError(t, "ofm", "aple");
                }
            } else if (this.mode == 2) {
                try {
                    DiskCacheParams config = ConfigStore.loadParams(getSharedConfigRef());
                    ConfigStore.applyParams(appContext, config, ConfigKeys.configName, maxLogCount, 2097152, "6");
                    config.count = 14400000;
                    if (config.accumulator == null) {
                        ChainBuilder chainWrapper = new ChainBuilder();
                        ChainWrapper chainWrapper2 = new ChainWrapper(chainWrapper);
                        ChainTransport transport = new ChainTransport(chainWrapper2);
                        HeaderProvider headerProvider = new HeaderProvider();
                        String userAgent = new String(UserAgentProvider.getUserAgentBytes());
                        // Sixteen fixed positions handed to RequestFactory; their order is what
                        // the factory receives.
                        Object[] deviceInfo = new Object[16];
                        deviceInfo[0] = DeviceIdProvider.getDeviceId(appContext);
                        deviceInfo[1] = im.Oooo0oo();
                        deviceInfo[2] = im.Oooo00o();
                        deviceInfo[3] = im.OooOooo(appContext);
                        deviceInfo[4] = im.OooOOO0();
                        deviceInfo[5] = Build.MANUFACTURER;
                        deviceInfo[6] = Build.DEVICE;
                        deviceInfo[7] = im.OoooO();
                        deviceInfo[8] = DeviceIdProvider.getNetworkType(appContext);
                        deviceInfo[9] = Build.MODEL;
                        deviceInfo[10] = DeviceIdProvider.getOsId(appContext);
                        deviceInfo[11] = DeviceIdProvider.getSubscriberId(appContext);
                        deviceInfo[12] = im.OooOoo(appContext);
                        deviceInfo[13] = im.OooOOO(appContext);
                        deviceInfo[14] = String.valueOf(Build.VERSION.SDK_INT);
                        // init must run before getVersion so the version slot is filled from this
                        // context.
                        SdkVersionHolder.init(appContext);
                        deviceInfo[15] = SdkVersionHolder.getVersion();
                        CallbackWrapper wrapper = new CallbackWrapper(new RequestFactory(appContext, headerProvider, transport, userAgent, deviceInfo));
                        config.accumulator = wrapper;
                    }
                    // A null or empty name falls back to "fKey", which then names the throttle.
                    if (TextUtils.isEmpty(config.name)) {
                        config.name = "fKey";
                    }
                    // Rebuilt on every mode-2 run, unlike the accumulator. The KB limits become
                    // bytes: with the defaults the floor is 10*1024=10240 and the limit is
                    // 20*1024=20480.
                    config.sizeCounter = new TimedThrottle(appContext, config.count, config.name, new DailyQuotaLimiter(appContext, debugEnabled, getBatchFloor() * 1024, batchLimit * 1024, "offLocKey", extraLimit * 1024));
                    // Submission comes after sizeCounter is set, so the new throttle governs this
                    // run.
                    CacheStore.submitCachedFiles(config);
                } catch (Throwable th3) {
                    ErrorLogger.logError(th3, "ofm", "uold");
                }
            }
        }
    }
}
