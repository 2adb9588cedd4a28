/*
 * Appends one timestamped line per call to a per-tag file under the app's private files/log
 * directory. It does nothing when no context is available or the directory cannot be created.
 */
package app.base.common.log.file;

import android.content.Context;

import app.core.config.util.AppContext;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 把日志追加写入应用私有目录 files/log/<tag>.log
 */
public class FileLogger {

    /**
     * Synchronized on the class so lines from concurrent callers in this process do not
     * interleave, and write failures are swallowed. For tag "net" the line lands in
     * files/log/net.log.
     */
    public static synchronized void write(String tag, String message) {
        Context context = AppContext.getContext();
        if (context == null) {
            return;
        }
        File dir = new File(context.getFilesDir(), "log");
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date());
        try (FileWriter writer = new FileWriter(new File(dir, tag + ".log"), true)) {
            writer.write(time + " " + message + "\n");
        } catch (IOException ignored) {
        }
    }
}
