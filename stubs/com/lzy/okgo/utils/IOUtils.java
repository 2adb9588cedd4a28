// Stand-in for OkGo (com.lzy.net:okgo, not served): file and stream helpers.
package com.lzy.okgo.utils;

import java.io.Closeable;
import java.io.File;

public class IOUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Exception e) {
            OkLogger.printStackTrace(e);
        }
    }

    /**
     * True when the folder exists afterwards; false for an empty path, a file in the way, or a
     * folder that cannot be made.
     */
    public static boolean createFolder(String folderPath) {
        if (folderPath == null || folderPath.trim().length() == 0) return false;
        File folder = new File(folderPath);
        if (folder.exists()) return folder.isDirectory();
        return folder.mkdirs();
    }

    public static boolean delFileOrFolder(String path) {
        if (path == null || path.trim().length() == 0) return false;
        return delFileOrFolder(new File(path));
    }

    public static boolean delFileOrFolder(File file) {
        if (file == null || !file.exists()) return true;
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delFileOrFolder(child);
                }
            }
        }
        return file.delete();
    }
}
