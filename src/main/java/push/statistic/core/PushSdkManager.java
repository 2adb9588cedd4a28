/*
 * Holds the push SDK's process-wide configuration and starts the SDK up. getInstance hands out one
 * shared instance, and init3 records the Application, initialises the lazily created
 * PushClientProxy, registers a connectivity receiver, starts a resubmission timer in the main
 * process and launches AsyncInitializer. PushStatisticState reads the Application, the proxy and
 * the JPUSH and GETUI enable flags back from this instance, so they must be set before its checks
 * mean anything. The setters only store values, except setDebugMode, which also forwards the flag
 * to the proxy.
 */
package push.statistic.core;

import push.statistic.report.WlbClientHelper;
import push.statistic.util.PushLogger;
import push.statistic.util.UidUtils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.galdetix.push.common.interfaces.IPushClient;
import com.galdetix.push.common.interfaces.IPushMessageListener;
import com.galdetix.push.common.receiver.MNetChangeReceiver;
import com.galdetix.push.common.sdk.PushClientProxy;

import java.util.List;

/**
 * @describe 代理入口类 PushClientProxy
 */
public class PushSdkManager {

    private Application application;
    private PushClientProxy clientProxy;
    private String appKey;
    private IPushMessageListener messageListener;
    /**
     * Volatile so that the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile PushSdkManager instance;
    private boolean debugMode = false;
    private boolean initialized = false; // sdk是否执行过初始化
    private boolean jpushEnabled = true;
    private boolean getuiEnabled = true;

    /**
     * The resubmission timer ticks about every 15 s over a 60 s window, which gives about four
     * submission attempts before it ends.
     */
    private static final long TIMER_INTERVAL_MILLIS = 15000L;
    private static final long TIMER_TOTAL_MILLIS = 60000L;


    public static PushSdkManager getInstance() {
        // The outer check avoids locking once the instance exists. The inner check stops two
        // threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (PushSdkManager.class) {
                if (instance == null) {
                    instance = new PushSdkManager();
                }
            }
        }
        return instance;
    }

    /**
     * The constructor is public, so callers can still build separate instances that share no state
     * with the one from getInstance.
     */
    public PushSdkManager() {
        clientProxy = null;
    }

    /**
     * Finds the running process whose pid equals this process's pid and returns its name. Returns
     * null for a null context or service, a null process list, no match, or any exception.
     */
    private String getCurrentProcessName(Context context) {
        String currentProcessName = null;
        try {
            if (context == null) {
                return null;
            }
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return null;
            }
            List runningApps = am.getRunningAppProcesses();
            if (runningApps == null) {
                return null;
            }

            for (Object appObj : runningApps) {
                if (appObj == null) {
                    continue;
                }
                ActivityManager.RunningAppProcessInfo process = (ActivityManager.RunningAppProcessInfo) appObj;

                if (process != null && process.pid == android.os.Process.myPid()) {
                    if (process.processName != null) {
                        currentProcessName = process.processName;
                        return currentProcessName;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return currentProcessName;
    }

    private void registerNetChangeReceiver(){
        try {
            // Reads the application field rather than a parameter, so this does nothing until
            // init3 has stored that field.
            if(application != null){
                MNetChangeReceiver mNetChangeReceiver = new MNetChangeReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                application.registerReceiver(mNetChangeReceiver, intentFilter);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void startTimerIfMainProcess(Application application){
        if(application == null){
            return;
        }

        try {
            String packageName = application.getPackageName();
            String processName = getCurrentProcessName(application);
            PushLogger.debug("packageName："+packageName+",processName："+processName);
            // 只在主进程启动重新上报计时
            if(TextUtils.equals(packageName, processName)){
                startResubmitTimer(application);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startResubmitTimer(final Application application){
        if(application == null){
            return;
        }

        // Each tick acts only once a uid exists and every enabled push client has a registration
        // ID. After one submit(false) the timer cancels itself; otherwise it runs out the 60 s
        // without submitting.
        CountDownTimer timer = new CountDownTimer(TIMER_TOTAL_MILLIS, TIMER_INTERVAL_MILLIS) {
            @Override
            public void onFinish() {
                cancel();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                PushLogger.debug("startReSumitTimer onTick statisticSubmit millisUntilFinished:"+millisUntilFinished);
                String uid = UidUtils.getUid(application, "");
                if (!TextUtils.isEmpty(uid)) {
                    if(PushStatisticState.isAllRegisterIdExist()){
                        PushLogger.debug("PushSDK init PushStatisticSubmit submit");
                        PushStatisticSubmitter.newInstance().submit(false);
                        this.cancel();
                    }
                }
            }
        };
        timer.start();

    }


    /**
     * 添加AsyncInitializer，处理大的应用启动异步处理
     **/
    public void init3(Application application) {
        if(application == null){
            return;
        }
        try {
            // Order matters here. The reporting client is set up first, and the application field
            // is stored before registerNetChangeReceiver reads it and before the timer and async
            // work, whose state checks read it back through getApplication.
            WlbClientHelper.init(application, "4.7", 40700);
            this.application = application;
            getClientProxy().init(application);
            registerNetChangeReceiver();
            startTimerIfMainProcess(application);
            AsyncInitializer.start(application);
            // Set only after every step returns without throwing. Any Throwable above leaves this
            // false, while the steps already done stay done.
            initialized = true;
            PushLogger.debug("init: sdk version is 4.7");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    public Application getApplication() {
        return application;
    }

    public IPushMessageListener getMessageListener() {
        return messageListener;
    }

    public String getAppKey() {
        return appKey;
    }


    public IPushClient getPushClient() {
        return getClientProxy();
    }

    /**
     * Creates the proxy on first use, so getPushClient, setDebugMode and init3 all share the same
     * proxy.
     */
    public PushClientProxy getClientProxy() {
        if (clientProxy == null) {
            clientProxy = new PushClientProxy();
        }
        return clientProxy;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public boolean isGetuiEnabled() {
        return getuiEnabled;
    }

    public boolean isJpushEnabled() {
        return jpushEnabled;
    }

    // ==============================================set===================================================================


    public void setMessageListener(IPushMessageListener messageListener) {
        this.messageListener = messageListener;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        // Also passes the flag to the proxy, creating the proxy if it does not exist yet.
        getClientProxy().setDebug(debugMode);
    }


    public void setGetuiEnabled(boolean getuiEnabled) {
        this.getuiEnabled = getuiEnabled;
    }

    public void setJpushEnabled(boolean jpushEnabled) {
        this.jpushEnabled = jpushEnabled;
    }

    /**
     * 清空监听listener
     */
    public void clearMessageListener() {
        messageListener = null;
    }
}
