/*
 * Reports a single app "arrive" event once the app has been seen in the foreground for longer than
 * a configured interval. register attaches one receiver to the application context for
 * connectivity changes and its own alarm action, and each trigger runs a check on TaskExecutor. A
 * check folds the current foreground state into a persisted ArriveRecord, then either uploads the
 * arrive event or sets an alarm for the remaining time. A successful upload stores a completion
 * flag in SdkPreferences, after which registration and further checks stop early.
 */
package com.galdetix.bigdatalog.log2345.internal;

import app.log.bigdata.core.SdkConfig;
import app.log.bigdata.core.runtime.EventUploader;
import app.log.bigdata.core.runtime.TaskExecutor;
import app.log.bigdata.core.runtime.client.ClientManager;
import app.log.bigdata.core.runtime.data.ArriveEventFactory;
import app.log.bigdata.core.runtime.storage.SdkPreferences;
import app.log.bigdata.core.runtime.upload.UploadResult;
import app.log.bigdata.core.util.AppStateUtils;
import app.base.common.utils.NetworkUtils;
import app.system.util.ProcessUtils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.TextUtils;

import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;
import com.galdetix.bigdatalog.log2345.util.json.IJsonAble;

import java.util.concurrent.TimeUnit;

/**
 * app 到达上报
 */
public class AppArriveReceiver extends BroadcastReceiver {

    /**
     * Action of the alarm intent from scheduleAlarm; that intent is limited to this app's package.
     */
    private static final String ACTION_APP_ARRIVE = "com.statistic2345.ACTION_APP_ARRIVE";

    private final long intervalMillis;

    {
        // 6 is passed to SdkConfig here; at 6 hours the interval is 21,600,000 ms.
        int intervalHour = SdkConfig.getArriveIntervalHours(6);
        intervalMillis = TimeUnit.HOURS.toMillis(intervalHour);
    }

    private static final String NET_RECORD_KEY = "app_arrive_net_record";

    public static final String ARRIVE_COMPLETE_KEY = "app_arrive_complete";

    /**
     * Called on each online check: the record's elapsed foreground time is added before the new
     * state is stored, and the result is persisted right away.
     */
    private ArriveRecord updateRecord(Context context) {
        boolean onForeground = AppStateUtils.isForeground(context);
        ArriveRecord record = loadRecord(context);
        record.setForeground(onForeground);
        saveRecord(context, record);
        return record;
    }

    /**
     * Offline, the record is not touched, so the foreground span since the last check is still
     * counted at the next one. Example with a 6 h interval: 4 h counted sets an alarm for 2 h, 7 h
     * counted uploads; exactly 6 h gives a zero delay, which scheduleAlarm ignores, so only a
     * later connectivity change can trigger the upload.
     */
    private void checkUpload(Context context) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }

        ArriveRecord record = updateRecord(context);
        long totalMillis = record.getTotalMillis();
        long intervalMillis = getIntervalMillis();
        if (totalMillis > intervalMillis) {
            reportArrive(context);
        } else {
            scheduleAlarm(context, intervalMillis - totalMillis);
        }
    }

    /**
     * Keeps the preference and network work off the broadcast thread; anything thrown by the check
     * is caught and dropped.
     */
    private void checkInBackground(final Context context) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AppArriveReceiver.check(AppArriveReceiver.this, context);
                } catch (Throwable ignore) {
                }
            }
        });
    }

    private void saveRecord(Context context, ArriveRecord record) {
        SdkPreferences.of(context).putJsonAbleObject(NET_RECORD_KEY, record);
    }

    public static void check(AppArriveReceiver receiver, Context context) {
        receiver.checkUpload(context);
    }

    /**
     * Cache filled on the first load; afterwards preferences are written but not read back.
     */
    private ArriveRecord arriveRecord;

    private ArriveRecord loadRecord(Context context) {
        if (arriveRecord != null) {
            return arriveRecord;
        }
        ArriveRecord record = SdkPreferences.of(context)
                .getJsonAbleObject(NET_RECORD_KEY, ArriveRecord.class);
        if (record == null) {
            record = new ArriveRecord();
        }
        return arriveRecord = record;
    }

    /**
     * Becomes true only through markArriveComplete.
     */
    public static boolean isArriveComplete(Context context) {
        return SdkPreferences.of(context).getBoolean(ARRIVE_COMPLETE_KEY, false);
    }

    private long getIntervalMillis() {
        return intervalMillis;
    }

    /**
     * Requires both the config switch and the main process.
     */
    private static boolean canRun(Context context) {
        return SdkConfig.isArriveEnabled() && ProcessUtils.isMainProcess(context);
    }

    private AppArriveReceiver() {
    }

    private static AppArriveReceiver instance = null;

    /**
     * The lock plus the instance check keep registration to one receiver per process. instance is
     * set only after a real registration, so calls refused by canRun or the completion flag can
     * try again later. The first check runs immediately instead of waiting for a broadcast.
     */
    public static synchronized void register(Context context) {
        if (context == null || instance != null) {
            return;
        }
        context = context.getApplicationContext();
        if (!canRun(context)) {
            return;
        }
        if (isArriveComplete(context)) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(ACTION_APP_ARRIVE);
        AppArriveReceiver receiver = new AppArriveReceiver();
        context.registerReceiver(receiver, intentFilter);
        receiver.checkInBackground(context);
        instance = receiver;
    }

    /**
     * Runs on the TaskExecutor thread from checkUpload. Completion is marked only on a successful
     * upload; a missing client or failed upload leaves the flag false, so the next connectivity
     * change or alarm retries it.
     */
    private void reportArrive(Context context) {
        IClientImpl client = ClientManager.getClient(context);
        if (client == null) {
            return;
        }
        long activeInterval = getIntervalMillis();
        UploadResult postTask = EventUploader.uploadNow(client, ArriveEventFactory.create(client, activeInterval));
        if (postTask != null && postTask.isSuccess()) {
            markArriveComplete(context);
        }
    }

    /**
     * Uses the same request code and intent each time, so a new alarm replaces a pending one.
     * RTC_WAKEUP can wake the device, and FLAG_IMMUTABLE is added from Android M.
     */
    private static void scheduleAlarm(Context context, long mills) {
        if (context == null) {
            return;
        }
        if (mills <= 0) {
            return;
        }
        long triggerAtMillis = System.currentTimeMillis() + mills;
        Intent intent = new Intent(ACTION_APP_ARRIVE);
        intent.setPackage(context.getPackageName());
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, flags);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
        }
    }

    public static void markArriveComplete(Context context) {
        SdkPreferences.of(context).putBoolean(ARRIVE_COMPLETE_KEY, true);
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }

        // Checked here as well because the receiver stays registered after completion.
        if (isArriveComplete(context)) {
            return;
        }

        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)
                || action.equals(ACTION_APP_ARRIVE)) {
            checkInBackground(context);
        }
    }

    /**
     * Stored as JSON in SdkPreferences under NET_RECORD_KEY. totalMillis holds the summed
     * foreground time, and startMillis is the time of the last foreground check, or -1 after a
     * background one.
     */
    public static class ArriveRecord implements IJsonAble {
        private boolean inForeground;
        private long startMillis;
        private long totalMillis;

        public long getTotalMillis(){
            return totalMillis;
        }

        /**
         * Example: a foreground call at t=1000 sets start to 1000, and a call at t=4000 adds 3000
         * to the total. A background call sets start to -1, so the following call adds nothing,
         * and negative spans from a clock moved backwards are dropped.
         */
        public void setForeground(boolean inForeground) {
            long currentMillis = System.currentTimeMillis();
            if (this.inForeground && startMillis > 0) {
                long millis = currentMillis - startMillis;
                if (millis > 0) {
                    totalMillis += millis;
                }
            }
            startMillis = inForeground ? currentMillis : -1;
            this.inForeground = inForeground;
        }
    }
}
