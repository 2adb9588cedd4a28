/*
 * Keeps one DiskLruCache per module code, each in its own directory under the app's files dir.
 * Every entry has two string slots, an MD5 and a data string, and is keyed by the CacheKeyUtil
 * hash of the template name. getDiskCache opens caches lazily and registers them in the static
 * openCaches map. Every instance method except obtainTemplateEntity goes through that map, while
 * obtainTemplateEntity may read from a short-lived instance that it never registers. The close and
 * delete methods remove entries from the map, so the next access reopens the directory.
 */
package dynamic.template.cache;

import app.cache.lru.DiskLruCache;
import dynamic.template.cache.util.CacheKeyUtil;
import dynamic.template.cache.util.StreamUtil;
import dynamic.template.cache.util.TemplateLogger;

import android.text.TextUtils;

import com.galdetix.business.dynamic.DynamicFun;
import com.galdetix.business.dynamic.entity.DynamicTemplateConfig;
import com.galdetix.business.dynamic.entity.DynamicTemplateEntity;
import com.galdetix.business.dynamic.imp.IDynamicCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 动态模板磁盘缓存类，管理模板配置和模板实体的磁盘缓存。
 * 实现了从磁盘读取和写入模板信息的功能，并管理着当前打开的磁盘缓存。
 * 主要功能：
 * 1. 读取和写入模板实体与模板配置。
 * 2. 提供缓存打开和关闭功能。
 * <p>
 * 使用 DiskLruCache 来高效的管理磁盘缓存。
 */

public class DynamicDiskCache implements IDynamicCache {

    /**
     * 日志标签，用于在日志输出中标识类名。
     */
    private final static String TAG = "DynamicDiskCache";

    /**
     * Slot 0 holds an MD5 string: zipMd5 for configs, the template MD5 for template data.
     */
    private static final short MD5_INDEX = 0;
    /**
     * Slot 1 holds the version code as decimal text for configs, or the full template file text
     * for template data.
     */
    private static final short DATA_INDEX = 1;
    /**
     * Passed to DiskLruCache.open as the value count, matching the two slot indices above.
     */
    private static final short VALUE_COUNT = 2;
    /**
     * 最大缓存大小，设置为12MB。
     */
    public final static int MAX_CACHE_SIZE = 3 * 1024 * 1024 * 4;
    /**
     * 一兆字节的大小。
     */
    public final static int ONE_MEGABYTE = 1024 * 1024;
    /**
     * 缓存版本号。
     */
    public static int CACHE_VERSION = 1;

    /**
     * Maps each module code to its registered cache; nulls are never put here, so a null get means
     * no registered instance.
     */
    private static ConcurrentHashMap<String, DiskLruCache> openCaches = new ConcurrentHashMap<>();

    /**
     * 获取相应模块的DiskCache
     *
     * @param moduleCode 模块标识
     * @return 已打开或新打开的 DiskLruCache，打开失败时返回 null
     */
    private static synchronized DiskLruCache getDiskCache(String moduleCode) {
        // The method is static synchronized, so this check and the put below cannot interleave
        // across threads, and each module gets at most one registered instance from here.
        if (openCaches.get(moduleCode) != null) {
            return openCaches.get(moduleCode);
        } else {
            try {
                DiskLruCache diskLruCache = openDiskCache(moduleCode);
                // A null from openDiskCache (no context) is not stored, so a later call tries to
                // open the cache again.
                if (diskLruCache != null) {
                    openCaches.put(moduleCode, diskLruCache);
                }
                return diskLruCache;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * 从指定的 DiskLruCache 中读取模板实体。
     *
     * @param key         模板名字标识
     * @param sdiskLruCache DiskLruCache 对象
     * @return 返回读取到的模板实体，如果缓存中不存在则返回 null。
     */
    public static DynamicTemplateEntity readTemplateEntity(String key, DiskLruCache sdiskLruCache) throws IOException {
        // Looks up the hashed key but gives the entity the raw key as its name; a missing entry
        // yields null, and read IOExceptions reach the caller.
        DiskLruCache.Snapshot snapshot = sdiskLruCache.get(CacheKeyUtil.hashKey(key));
        if (snapshot != null) {
            DynamicTemplateEntity templateEntity = new DynamicTemplateEntity();
            templateEntity.md5 = snapshot.getString(MD5_INDEX);
            templateEntity.jsonData = snapshot.getString(DATA_INDEX);
            templateEntity.name = key;
            return templateEntity;
        }

        return null;
    }

    /**
     * 删除所有的缓存数据。
     */
    public static void deleteAllCaches() {
        try {
            // If one delete throws, the loop stops and the clear is skipped, so the remaining
            // modules stay registered.
            for (Map.Entry<String, DiskLruCache> entry : openCaches.entrySet()) {
                DiskLruCache diskLruCache = entry.getValue();
                diskLruCache.delete();
            }
            openCaches.clear();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 打开指定的磁盘缓存。
     *
     * @param cachePath 缓存目录名（模块标识）
     * @return 返回打开的 DiskLruCache 对象
     * @throws IOException 抛出IO异常
     */
    private static DiskLruCache openDiskCache(String cachePath) throws IOException {
        // Without a context there is no files dir; returning null makes getDiskCache skip
        // registration.
        if (DynamicFun.getContext() == null) {
            return null;
        }
        // For module code "abc" the directory is <filesDir>/mobile2345_template_data/abc.
        File diskCachePath = new File(DynamicFun.getContext().getFilesDir().getAbsolutePath()
                + File.separator + "mobile2345_template_data" + File.separator
                + cachePath);
        // MAX_CACHE_SIZE is 3 * 1024 * 1024 * 4 = 12,582,912 bytes per module directory.
        return DiskLruCache.open(diskCachePath, CACHE_VERSION, VALUE_COUNT, MAX_CACHE_SIZE);
    }

    /**
     * Writes zipMd5 and versionCode as text under the template name in the cache for
     * templateConfig.module; returns true only after commit completes without throwing.
     */
    @Override
    public boolean cacheConfig(String templateEntityName, DynamicTemplateConfig templateConfig) {
        if (TextUtils.isEmpty(templateEntityName)) {
            return  false;
        }

        DiskLruCache diskLruCache = getDiskCache(templateConfig.module);
        if (diskLruCache == null) {
            return false;
        }

        DiskLruCache.Editor editor = null;
        try {
            String hashKey = CacheKeyUtil.hashKey(templateEntityName);
            // When no editor is returned, nothing is written and the method returns false after
            // the flush.
            editor = diskLruCache.edit(hashKey);
            if (editor != null) {
                editor.set(MD5_INDEX, templateConfig.zipMd5);
                editor.set(DATA_INDEX, String.valueOf(templateConfig.versionCode));
                editor.commit();
                return true;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            try {
                if (editor != null) {
                    editor.abort();
                }
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }

        } finally {
            // The flush runs on every path once the cache is obtained, including the successful
            // return.
            try {
                diskLruCache.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Stores templateEntity.md5 and the whole text of the file at templateEntity.path in the cache
     * for templateEntity.module; the result is commit's own return value.
     */
    @Override
    public boolean cacheTemplateData(String templateEntityName, DynamicTemplateEntity templateEntity) {
        if (TextUtils.isEmpty(templateEntityName) || templateEntity == null
                || TextUtils.isEmpty(templateEntity.md5)
                || TextUtils.isEmpty(templateEntity.path)) {
            TemplateLogger.log(TAG, "key、md5、path has one empty value");
            return false;
        }

        DiskLruCache diskLruCache = getDiskCache(templateEntity.module);
        if (diskLruCache == null) {
            TemplateLogger.log(TAG, "sDiskLruCache is null");
            return false;
        }

        String key = CacheKeyUtil.hashKey(templateEntityName);
        File pathFile = new File(templateEntity.path);
        // A missing file is rejected before any editor is opened.
        if (!pathFile.exists()) {
            TemplateLogger.log(TAG, "pathFile is not exists : " + pathFile);
            return false;
        }
        DiskLruCache.Editor editor = null;
        FileInputStream fileInputStream = null;
        try {
            String md5 = templateEntity.md5;
            TemplateLogger.log(TAG, "md5:" + md5);
            editor = diskLruCache.edit(key);
            if (editor != null && !TextUtils.isEmpty(md5)) {
                editor.set(MD5_INDEX, md5);

                // The file is read entirely into memory as one string and stored as a single
                // value.
                fileInputStream = new FileInputStream(templateEntity.path);
                String jData = StreamUtil.readToString(fileInputStream);
                editor.set(DATA_INDEX, jData);

                // 调用commit()写入缓存，如果成功写入返回true
                boolean invalidateSuccess = editor.commit();
                TemplateLogger.log(TAG, "cacheTemplateData success: " + invalidateSuccess + " md5 =" + key);
                return invalidateSuccess;
            }
        } catch (IOException e) {
            e.printStackTrace();
            try {
                if (editor != null) {
                    editor.abort();
                }
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }
        } finally {
            try {
                diskLruCache.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The input stream is closed after the flush on every path, including the success
            // return.
            try {
                if (fileInputStream != null)
                    fileInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    @Override
    public void closeDiskCache() {
        // Closes every registered cache and empties the map, so later calls reopen directories
        // from disk.
        try {
            for (Map.Entry<String, DiskLruCache> entry : openCaches.entrySet()) {
                DiskLruCache diskLruCache = entry.getValue();
                diskLruCache.close();
            }
            openCaches.clear();
            TemplateLogger.log("DynamicTemplateProcessor","closeDiskCache success");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            TemplateLogger.log("DynamicTemplateProcessor","closeDiskCache failed");
        }
    }

    @Override
    public void deleteCache(String module){

        try {
            // If the module has no registered cache, getDiskCache opens and registers one first,
            // so its directory still gets deleted.
            DiskLruCache diskLruCache = getDiskCache(module);
            if (diskLruCache != null) {
                diskLruCache.close();
                // The two-argument remove drops the mapping only while it still points to this
                // instance.
                openCaches.remove(module, diskLruCache);
                diskLruCache.delete();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public DynamicTemplateConfig getConfig(String templateEntityName, String module) {
        // The cache is fetched before the name check, so a module may be opened and registered
        // even for an empty name.
        DiskLruCache diskLruCache = getDiskCache(module);
        if (TextUtils.isEmpty(templateEntityName) || diskLruCache == null) {
            return null;
        }

        try {
            DiskLruCache.Snapshot snapshot = diskLruCache.get(CacheKeyUtil.hashKey(templateEntityName));
            if (snapshot != null) {
                DynamicTemplateConfig templateConfig = new DynamicTemplateConfig();
                templateConfig.zipMd5 = snapshot.getString(MD5_INDEX);
                try {
                    // If slot 1 is not numeric, for example template text stored under the same
                    // name, the exception is caught, versionCode keeps its default and zipMd5 is
                    // still returned.
                    templateConfig.versionCode = Long.parseLong(snapshot.getString(DATA_INDEX));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return templateConfig;
            }
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }

        return null;
    }

    @Override
    public DynamicTemplateEntity getTemplateEntity(String templateEntityName, String module) {
        if (TextUtils.isEmpty(templateEntityName)) {
            return null;
        }

        try {
            DiskLruCache diskLruCache = getDiskCache(module);
            if (diskLruCache != null) {
                DynamicTemplateEntity entity = readTemplateEntity(templateEntityName, diskLruCache);
                if (entity != null) {
                    return entity;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 若该模块已有共享实例则直接读取，否则打开一个不放入共享缓存表的 DiskLruCache 读取模板实体，读取后立即关闭。
     */
    @Override
    public DynamicTemplateEntity obtainTemplateEntity(String templateEntityName, String moduleCode) {
        if (TextUtils.isEmpty(templateEntityName)) {
            return null;
        }

        // Holds the same class monitor as getDiskCache, so no shared instance can be opened for
        // this module while the temporary one is open.
        synchronized (DynamicDiskCache.class) {
            DiskLruCache shared = openCaches.get(moduleCode);
            DiskLruCache sDiskCache = null;
            try {
                if (shared != null) {
                    // The shared instance for this module stays open after the read.
                    return readTemplateEntity(templateEntityName, shared);
                }
                // Opened outside openCaches only when no shared instance exists, and closed in
                // finally before another instance can be opened for this module.
                sDiskCache = openDiskCache(moduleCode);
                if (sDiskCache != null) {
                    DynamicTemplateEntity entity = readTemplateEntity(templateEntityName, sDiskCache);
                    if (entity != null) {
                        return entity;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The temporary instance is closed even when an entity was found, after the return
                // value has been computed.
                if (sDiskCache != null) {
                    try {
                        sDiskCache.close();
                        TemplateLogger.log(TAG, "obtainTemplateEntity close diskCache");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            return null;
        }
    }

    /**
     * 关闭指定模块的缓存。
     *
     * @param moduleCode 模块标识
     */
    @Override
    public void closeDiskCache(String moduleCode) {
        // Unlike getDiskCache, this opens nothing; a module with no registered cache is only
        // logged.
        try {
            DiskLruCache diskLruCache = openCaches.get(moduleCode);
            if (diskLruCache != null) {
                diskLruCache.close();
                // Removal happens only after close succeeds; if close throws, the entry stays in
                // the map.
                openCaches.remove(moduleCode);
                TemplateLogger.log("DynamicTemplateProcessor", "模块【" + moduleCode + "】closeDiskCache success");
            } else {
                TemplateLogger.log("DynamicTemplateProcessor", "缓存中未找到模块【" + moduleCode + "】的DiskCache");
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            TemplateLogger.log("DynamicTemplateProcessor", "模块【" + moduleCode + "】closeDiskCache failed");
        }
    }
}
