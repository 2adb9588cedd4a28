/*
 * Returns absolute paths of the app's internal files directory and of subdirectories in its
 * external files area. It gives "" wherever a path cannot be obtained, so callers check for empty
 * rather than null.
 */
package core.config.utils;

import android.content.Context;

import java.io.File;

/**
 * 应用存储目录
 */
public class PathUtils {

    /**
     * 应用内部 files 目录，context 为空时返回 ""
     */
    public static String getAppFilesDir(Context context) {
        if (context == null) {
            return "";
        }
        File dir = context.getFilesDir();
        return dir == null ? "" : dir.getAbsolutePath();
    }

    /**
     * 应用数据根目录，即内部 files 目录
     */
    public static String getRootDir(Context context) {
        return getAppFilesDir(context);
    }

    /**
     * 外部存储中应用专属目录下的子目录，外部存储不可用时返回 ""
     */
    public static String getSubDir(Context context, String subDir) {
        if (context == null) {
            return "";
        }
        // getExternalFilesDir creates the directory if needed; a null subDir gives the external
        // files root itself.
        File dir = context.getExternalFilesDir(subDir);
        return dir == null ? "" : dir.getAbsolutePath();
    }
}
