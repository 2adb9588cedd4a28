/*
 * Records crashes and decides when to open the recovery page. install sets a default
 * uncaught-exception handler that writes a mark file to the recovery directory, a stack trace to
 * the backup directory and an error event straight to the client's recorder, then hands the crash
 * to the previous handler. Ten seconds after install, all marks are deleted on the main thread, so
 * marks only add up when launches crash before that. For example, a crash at 3 s and another at 5
 * s on the next launch leave two marks, and the following launch's checkRecovery opens the
 * recovery page.
 */
package com.galdetix.bigdatalog.log2345.internal.crash;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import bigdata.log.core.internal.client.event.LogEvent;
import bigdata.log.core.internal.util.DirUtils;

import com.galdetix.bigdatalog.log2345.internal.client.ability.IClientImpl;
import com.galdetix.bigdatalog.log2345.internal.event.IEvent;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * 崩溃记录与修复：每次崩溃在 recovery 目录留一个标记、在 backup 目录存堆栈，并把错误事件写进本地库。
 * 启动后正常运行满 10 秒清掉标记，所以只有连续的启动崩溃会累积；累积到 2 次，下次启动时
 * checkRecovery 打开修复页（Log2345RecoveryActivity）
 */
public class CrashRecovery {

    /**
     * The mark count at or above which checkRecovery opens the recovery page.
     */
    public static final int CRASH_COUNT_FOR_RECOVERY = 2;

    private static final long LAUNCH_OK_MILLIS = 10 * 1000L;
    private static final String CRASH_PREFIX = "crash_";

    /**
     * Guarded by the class lock in install; a null context returns before it is set, so a later
     * call can still install.
     */
    private static boolean installed;

    public static synchronized void install(Context context, final IClientImpl client) {
        if (installed || context == null) {
            return;
        }
        installed = true;
        // The application context is kept so the handler does not hold on to an activity.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The earlier handler is saved so the system's normal crash handling still runs
        // afterwards.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                try {
                    recordCrash(appContext, throwable);
                    if (client != null && client.getRecorder() != null) {
                        // 进程马上结束，直接写库，不走缓冲
                        client.getRecorder().recordEvents(Collections.<IEvent>singletonList(errorEvent(throwable)));
                    }
                } catch (Throwable ignore) {
                }
                // Recording errors are swallowed above, so the previous handler is reached even if
                // writing fails.
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Marks are only cleared if the process lives for 10 s, so an early crash leaves
                // its mark for the next launch to count.
                clearCrashMarks(appContext);
            }
        }, LAUNCH_OK_MILLIS);
    }

    private static LogEvent errorEvent(Throwable throwable) {
        JSONObject data = new JSONObject();
        try {
            data.put("tag", "crash");
            // The full stack trace goes into the event's description under the tag crash, timed at
            // the moment of the crash.
            data.put("description", Log.getStackTraceString(throwable));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new LogEvent(LogEvent.EVENT_ERROR, data);
    }

    public static void recordCrash(Context context, Throwable throwable) {
        File recoveryDir = DirUtils.getRecoveryDir(context);
        File backupDir = DirUtils.getBackupDir(context);
        if (recoveryDir == null || backupDir == null) {
            return;
        }
        // Milliseconds plus nanoTime keep two crashes in the same millisecond from sharing a name;
        // the prefix is what counting and clearing match on.
        String name = CRASH_PREFIX + System.currentTimeMillis() + "_" + System.nanoTime();
        write(new File(recoveryDir, name), String.valueOf(System.currentTimeMillis()));
        // The backup file shares the mark's name with a .txt suffix; clearing marks does not touch
        // the backup directory.
        write(new File(backupDir, name + ".txt"), Log.getStackTraceString(throwable));
    }

    /**
     * 连续启动崩溃达到次数时打开修复页并返回 true
     */
    public static boolean checkRecovery(Context context) {
        // With fewer than 2 prefixed files in the recovery directory, nothing is started.
        if (countCrashMarks(context) < CRASH_COUNT_FOR_RECOVERY) {
            return false;
        }
        Intent intent = new Intent(context, Log2345RecoveryActivity.class);
        // NEW_TASK allows the start from a non-activity context; the marks are left in place here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    private static int countCrashMarks(Context context) {
        File dir = DirUtils.getRecoveryDir(context);
        // A missing or unreadable directory counts as zero marks.
        File[] files = dir == null ? null : dir.listFiles();
        int count = 0;
        if (files != null) {
            for (File file : files) {
                if (file.getName().startsWith(CRASH_PREFIX)) {
                    count++;
                }
            }
        }
        return count;
    }

    private static void clearCrashMarks(Context context) {
        File dir = DirUtils.getRecoveryDir(context);
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().startsWith(CRASH_PREFIX)) {
                    // Only files with the crash prefix are deleted, and delete failures are
                    // ignored.
                    file.delete();
                }
            }
        }
    }

    private static void write(File file, String text) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // String.valueOf turns a null text into the word null; the bytes are UTF-8.
            out.write(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignore) {
                }
            }
        }
    }
}
