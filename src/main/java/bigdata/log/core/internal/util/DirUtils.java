/*
 * Builds the SDK's working directories under the app's private files directory, as
 * files/<ROOT>/recovery and files/<ROOT>/backup.
 */
package bigdata.log.core.internal.util;

import android.content.Context;

import java.io.File;

/**
 * 日志 SDK 的目录：recovery 放崩溃标记，backup 放崩溃现场的堆栈
 */
public class DirUtils {

    private static final String ROOT = "log2345";

    public static File getRecoveryDir(Context context) {
        return getDir(context, "recovery");
    }

    public static File getBackupDir(Context context) {
        return getDir(context, "backup");
    }

    private static File getDir(Context context, String name) {
        if (context == null) {
            return null;
        }
        File dir = new File(new File(context.getFilesDir(), ROOT), name);
        if (!dir.exists()) {
            // The mkdirs result is not checked, so the returned directory may still not exist; a
            // null context gives null instead.
            dir.mkdirs();
        }
        return dir;
    }
}
