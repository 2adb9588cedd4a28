/*
 * Builds paths under a "cache_store" folder in the app's internal files directory and offers
 * helpers to create, delete, rename, check and hash files and to open assets. Most helpers catch
 * exceptions, print the stack trace and fall back to false, null or doing nothing, so callers see
 * failures only through return values.
 */
package app.storage.cache;

import app.base.common.utils.Md5Utils;
import app.core.common.utils.StringUtils;
import app.core.config.util.AppContext;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.text.TextUtils;

import com.melvinex.core.utils.Trace;

import java.io.File;

public class FileUtils {

    public static String cacheRootDir() {
        // Example: a files dir of /data/x/files gives /data/x/files/cache_store.
        return AppContext.getContext().getFilesDir().getAbsolutePath() + File.separator + "cache_store";
    }

    public static String userCacheDirPath(String userId) {
        // The id is appended as-is; a null id produces a folder named "null".
        return cacheRootDir() + File.separator + userId;
    }


    public static void createDir(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            // mkdirs also creates missing parents; its result is not checked.
            file.mkdirs();
        }
    }

    /**
     * Depth-first: each subdirectory is emptied before its own delete, which only succeeds on an
     * empty directory. The route itself is never deleted, only its contents. A missing path, a
     * non-directory or an empty directory returns at once.
     */
    public static void deleteRecursively(String route) {
        try {
            File file = new File(route);
            if (!file.exists()) {
                return;
            }
            String[] childRoutes = file.list();
            if (childRoutes == null || childRoutes.length <= 0) {
                return;
            }
            for (String childRoute : childRoutes) {
                File childFile = new File(route, childRoute);
                if (childFile.isDirectory()) {
                    deleteRecursively(childFile.getAbsolutePath());
                }
                childFile.delete();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void deleteRecursivelyExcept(String parentDir, String exceptFileName) {
        try {
            File file = new File(parentDir);
            if (!file.exists()) {
                return;
            }
            String[] childRoutes = file.list();
            if (childRoutes == null || childRoutes.length <= 0) {
                return;
            }
            for (String childRoute : childRoutes) {
                File childFile = new File(parentDir, childRoute);
                if (childFile.isDirectory()) {
                    deleteRecursively(childFile.getAbsolutePath());
                }
                // The exception is checked only at this top level. A directory with the excepted
                // name still has its contents cleared by the recursive call above, but the
                // directory itself is kept.
                if (!TextUtils.equals(exceptFileName, childRoute)) {
                    childFile.delete();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 清除一个目录下的所有文件和文件夹
     *
     * @param folderPath 目录路径
     */
    public static void clearFolder(String folderPath) {
        IoUtils.delete(new File(folderPath), false);
    }

    public static AssetFileDescriptor openAssetFd(Context context, String assetsFileName) {
        // A null context or empty name returns null without touching assets; a failed openFd, such
        // as for a missing asset, also returns null.
        if (context == null || TextUtils.isEmpty(assetsFileName)) {
            return null;
        }
        try {
            return context.getAssets().openFd(assetsFileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void deleteFile(String path) {
        try {
            File dataFile = new File(path);
            if (dataFile.exists()) {
                dataFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取文件的md5值
     * @param file 文件
     * @return md5值
     */
    public static String readFileMd5(File file){
        return Md5Utils.getFileMd5(file);
    }

    /**
     * Any exception, including from a null path, yields false.
     */
    public static boolean fileExists(String path) {
        boolean result = false;
        try {
            File dbFile = new File(path);
            result = dbFile.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isMd5Valid(String filePath, String md5) {
        boolean result = false;
        try {
            File file = new File(filePath);
            String fileMD5 = Md5Utils.getFileMd5(file);
            Trace.info("isFileMD5Validate", "file md5 is = " + fileMD5 + "  , target md5 is " + md5);
            // The case-insensitive comparison accepts upper- or lower-case hex. A null digest
            // throws inside the try and yields false.
            if (fileMD5.equalsIgnoreCase(md5))
                result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean renameFile(String oldPath, String newPath) {
        try {
            // Either path being empty returns false before any file is touched.
            if (!StringUtils.isNotEmpty(oldPath)) {
                return false;
            }
            if (!StringUtils.isNotEmpty(newPath)) {
                return false;
            }
            File oldFile = new File(oldPath);
            // A false return from renameTo leaves the source in place; the source is deleted only
            // when renaming throws.
            return oldFile.renameTo(new File(newPath));
        } catch (Exception e) {
            e.printStackTrace();
            FileUtils.deleteFile(oldPath);
            return false;
        }
    }

    /**
     * 保证本地文件路径一定存在
     * @param path 目录路径
     */
    public static void ensureFolder(String path) {
        // Same as createDir, but exceptions are caught and printed.
        try {
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
