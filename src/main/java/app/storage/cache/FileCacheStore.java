/*
 * Reads and writes Serializable objects as files under FileUtils.cacheRootDir, either directly or
 * in a per-user subdirectory, with IoUtils doing the serialization. The synchronized static
 * methods share the class monitor, so those reads, writes and clears run one at a time.
 */
package app.storage.cache;

import java.io.File;
import java.io.Serializable;

/**
 * 缓存工具类
 */
public class FileCacheStore {

    /**
     * 清除磁盘缓存
     */
    public synchronized static void clearCacheDir() {
        try {
            // Only direct children are deleted; File.delete removes a directory only when it is
            // empty, so user subdirectories that still hold files remain.
            File folder = new File(FileUtils.cacheRootDir());
            if (folder.exists()) { // 判断目录是否存在
                File[] files = folder.listFiles();
                for (File file : files) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户相关文件缓存目录
     *
     * @param userId 用户ID
     * @return 目录路径
     */
    public synchronized static String userCacheDir(String userId) {
        // Returns the path string only; nothing is created here.
        return FileUtils.userCacheDirPath(userId);
    }

    /**
     * 根据文件名读取缓存信息
     *
     * @param fileName 要读取的本地文件名
     */
    public synchronized static Serializable readFile(String fileName) {
        // Example: fileName "a" resolves to <filesDir>/cache_store/a.
        return IoUtils.readObject(FileUtils.cacheRootDir() + File.separator
                + fileName);
    }

    /**
     * 根据文件名读取用户相关的缓存信息
     *
     * @param userId 用户ID
     * @param fineName 要读取的本地文件名
     */
    public synchronized static Serializable readUserFile(String userId, String fineName) {
        // Same layout as readFile with the user id folder inserted:
        // <filesDir>/cache_store/<userId>/<fineName>.
        return IoUtils.readObject(FileUtils.userCacheDirPath(userId) + File.separator
                + fineName);
    }

    /**
     * 保存缓存
     *
     * @param serializable 序列化的Java对象
     * @param fileName     要保存到本地的文件名
     */
    public synchronized static void writeFile(Serializable serializable, String fileName) {
        IoUtils.writeObject(serializable, FileUtils.cacheRootDir() + File.separator + fileName);
    }

    /**
     * 删除缓存
     *
     * @param fileName     要删除的本地文件名
     */
    public static void deleteFile(String fileName) {
        try {
            File file = new File(FileUtils.cacheRootDir() + File.separator + fileName);
            // The boolean result is ignored, so a missing file passes silently.
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存用户相关缓存
     *
     * @param serializable 序列化的Java对象
     * @param userId 用户ID
     * @param fileName 要保存到本地的文件名
     */
    public synchronized static void writeUserFile(Serializable serializable, String userId, String fileName) {
        IoUtils.writeObject(serializable, FileUtils.userCacheDirPath(userId) + File.separator + fileName);
    }

}
