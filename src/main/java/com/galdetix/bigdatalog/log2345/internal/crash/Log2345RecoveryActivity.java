/*
 * Recovery screen that opens with its launch button disabled while a background task deletes the
 * recovery and backup directories and then calls the configured reset callback. When the task
 * finishes, onPostExecute runs on the main thread, enables the button and shows the completion
 * text. Tapping the button relaunches the app through AppUtils and finishes this activity. The
 * back key does nothing while this screen is showing.
 */
package com.galdetix.bigdatalog.log2345.internal.crash;

import lifecycle.LogConfig;
import bigdata.log.core.internal.util.AppUtils;
import bigdata.log.core.internal.util.DirUtils;
import app.cache.util.LogUtils;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galdetix.bigdatalog.R;
import com.galdetix.bigdatalog.log2345.Log2345RecoveryCallback;

import java.io.File;

public class Log2345RecoveryActivity extends Activity {
    private static final String TAG = Log2345RecoveryActivity.class.getSimpleName();

    private Button launchButton;
    private TextView stateText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.log2345_activity_recovery);

        stateText = findViewById(R.id.text_state);

        launchButton = findViewById(R.id.btn_launch);
        // The button stays disabled until showRecoveryComplete runs, so the app cannot be
        // relaunched while deletion or the reset callback is still in progress.
        launchButton.setEnabled(false);
        launchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLaunchClick(Log2345RecoveryActivity.this);
            }
        });

        // A new cleanup task starts on every onCreate, so if the activity is recreated the
        // deletion runs again.
        new CleanupTask(this).execute();
    }

    /**
     * Left empty on purpose so a back press is consumed and does nothing.
     */
    @Override
    public void onBackPressed() {
    }

    public static String getTag() {
        return TAG;
    }

    private void showRecoveryComplete() {
        launchButton.setEnabled(true);
        stateText.setText(R.string.log2345_recovery_state_complete);
    }

    private void launchRecovery() {
        AppUtils.launchApp(Log2345RecoveryActivity.this);
        finish();
    }

    /**
     * Static bridge from the click listener to the private launchRecovery.
     */
    public static void onLaunchClick(Log2345RecoveryActivity log2345RecoveryActivity) {
        log2345RecoveryActivity.launchRecovery();
    }

    /**
     * Static bridge from the inner task to the private showRecoveryComplete.
     */
    public static void notifyRecoveryComplete(Log2345RecoveryActivity log2345RecoveryActivity) {
        log2345RecoveryActivity.showRecoveryComplete();
    }

    /**
     * Non-static inner class, so it holds the enclosing activity and can update that activity's
     * views from onPostExecute.
     */
    public class CleanupTask extends AsyncTask<Void, Void, Void> {
        private Context context;

        public CleanupTask(Context context) {
            // Only the application context is kept, for directory lookup and the file work.
            this.context = context.getApplicationContext();
        }

        /**
         * Runs on the main thread before doInBackground starts.
         */
        @Override
        public void onPreExecute() {
        }

        /**
         * Runs on the main thread after doInBackground has finished, so the button is enabled only
         * once deletion and the reset callback are done.
         */
        @Override
        public void onPostExecute(Void result) {
            notifyRecoveryComplete(Log2345RecoveryActivity.this);
        }

        @Override
        public Void doInBackground(Void... voids) {
            cleanAll();
            return null;
        }

        private void cleanAll() {
            Context context = CleanupTask.this.context;
            File recoveryDir = DirUtils.getRecoveryDir(context);
            File backupDir = DirUtils.getBackupDir(context);
            // The recovery directory is cleared first, then the backup directory. A directory that
            // is null or missing is skipped.
            deleteRecursively(recoveryDir);
            deleteRecursively(backupDir);

            // The reset callback runs on the background thread after both deletions. A null
            // callback means none was configured, and an Exception from it is only logged, so
            // onPostExecute still enables the button.
            Log2345RecoveryCallback callback = LogConfig.getRecoveryCallback();
            if (callback == null) {
                return;
            }
            try {
                callback.onReset();
            } catch (Exception e) {
                LogUtils.tag(getTag()).e(e, " callback.onReset error");
            }
        }

        /**
         * Works depth-first: a directory recurses into each child name and a plain file is
         * deleted. An exception is caught inside the call where it happens, so the siblings of a
         * failing entry are still visited.
         */
        private void deleteRecursively(File file) {
            if (file == null || !file.exists()) {
                return;
            }
            LogUtils.tag(getTag()).i("deleteFile: %s", file.getAbsolutePath());
            try {
                if (file.isDirectory()) {
                    for (String child : file.list()) {
                        deleteRecursively(new File(file, child));
                    }
                } else {
                    file.delete();
                }
            } catch (Exception e) {
                LogUtils.tag(getTag()).e(e, "deleteFile error: %s", file.getAbsolutePath());
            }
        }
    }
}
