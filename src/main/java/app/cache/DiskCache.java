/*
 * Persists web resources in a DiskLruCache under the app's files directory, storing one value per
 * index listed below. init resolves the directory and opens the store once into a static field;
 * getInstance returns a lazily built singleton whose save, presence and load methods all use that
 * shared store, so init must have opened it before they are called. Saves copy the resource stream
 * into a cache edit and commit it, and loads rebuild a WebSource whose body is a resettable stream
 * over the entry's data.
 */
package app.cache;

import android.content.Context;
import android.text.TextUtils;

import app.h5.offline.WebSource;
import app.cache.lru.DiskLruCache;
import app.config.SdkConfig;
import app.cache.util.AppUtils;
import app.cache.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// Entry value indexes: 0 = md5, 1 = data, 2 = mime type, 3 = encoding
public class DiskCache {

    /**
     * Shared by every instance; set once by openCache and read by the save and lookup methods
     * without a null check.
     */
    public static volatile DiskLruCache diskLruCache;
    public static volatile DiskCache instance;

    /**
     * Builds filesDir/uniqueName, for example fast_h5 inside the app's files directory; returns
     * null when the files directory is unavailable, and does not create the directory itself.
     */
    public static File getCacheFile(Context context, String uniqueName) {
        File cacheDir = context.getFilesDir();
        if (cacheDir == null) {
            return null;
        }
        return new File(cacheDir.getAbsolutePath() + File.separator + uniqueName);
    }

    public static void init(Context context) throws IOException {
        if (context == null) {
            LogUtils.logInfoWithTag("diskCache", "DiskCache init context is null");
            return;
        }

        File cacheDir = getCacheFile(context, "fast_h5");
        openCache(context, cacheDir);
    }

    public static void openCache(Context context, File cacheDir) throws IOException {
        if (context == null) {
            LogUtils.logInfoWithTag("diskCache", "DiskCache init context is null");
            return;
        }

        if (cacheDir != null) {
            LogUtils.logInfoWithTag("diskCache", "DiskCache cacheDir:" + cacheDir.getAbsolutePath());
            // Opens only when no store exists yet, so repeated init calls keep the first store;
            // the 4 matches the value indexes above, alongside the app version code and the
            // configured maximum size.
            if (diskLruCache == null) {
                diskLruCache = DiskLruCache.open(cacheDir, AppUtils.getVersionCode(context), 4, SdkConfig.getInstance().getMaxCacheSize());
            }
        }
    }

    public static DiskCache getInstance() {
        // Double-checked locking; the volatile field makes the fully built instance visible to
        // other threads.
        if (instance == null) {
            synchronized (DiskCache.class) {
                if (instance == null) {
                    instance = new DiskCache();
                }
            }
        }
        return instance;
    }

    public boolean saveWebSourceToDisk(String url, WebSource webSource, boolean resetStream) {
        if (TextUtils.isEmpty(url) || (webSource == null) || TextUtils.isEmpty(webSource.getMd5()) || webSource.getInputStream() == null) {
            LogUtils.logInfoWithTag("diskCache", "saveWebSourceToDisk key or webSource may be null");
            return false;
        }

        if (diskLruCache.isClosed()) {
            LogUtils.logInfoWithTag("diskCache", "saveWebSourceToDisk sDiskLruCache is isClosed");
            return false;
        }
        DiskLruCache.Editor editor = null;
        OutputStream outputStream = null;
        InputStream inputStream = null;
        boolean success = false;
        try {
            String resourceMd5 = webSource.getMd5();
            LogUtils.logInfoWithTag("diskCache", "md5:" + resourceMd5);
            // The entry is keyed by url; a null editor skips writing and the method returns false.
            editor = diskLruCache.edit(url);
            if (editor != null && !TextUtils.isEmpty(resourceMd5)) {
                editor.set(0, resourceMd5);
                // Null mime type and encoding are stored as empty strings so each of the four
                // indexes gets a value.
                if (webSource.getMimeType() != null) {
                    editor.set(2, webSource.getMimeType());
                } else {
                    editor.set(2, "");
                }
                if (webSource.getEncoding() != null) {
                    editor.set(3, webSource.getEncoding());
                } else {
                    editor.set(3, "");
                }

                inputStream = webSource.getInputStream();
                outputStream = editor.newOutputStream(1);

                // Rewinds to the stream's mark so bytes a caller already consumed are still
                // copied; a stream without mark support throws here, which aborts the edit.
                inputStream.reset();
                // Copies in 4096-byte chunks; a 10000-byte body is written as 4096, 4096 and 1808
                // bytes.
                byte[] data = new byte[4096];
                int readlint = 0;
                while ((readlint = inputStream.read(data)) != -1) {
                    outputStream.write(data, 0, readlint);
                }

                // Rewinds again so the caller can read the same body after caching; in that case
                // the finally block leaves the input stream open.
                if (resetStream) {
                    inputStream.reset();
                }

                outputStream.flush();
                // Success is reported only when the commit itself returns true.
                success = editor.commit();
                LogUtils.logInfoWithTag("diskCache", "saveWebSourceToDisk " + success + " md5 =" + url);
            } else {
                LogUtils.logInfoWithTag("diskCache", "saveWebSourceToDisk editor or resourceMd5 may be null");
            }
        } catch (Exception e) {
            // Any failure here aborts the open edit and leaves success false.
            e.printStackTrace();
            try {
                if (editor != null) {
                    editor.abort();
                    LogUtils.logInfoWithTag("diskCache", "saveWebSourceToDisk has exception editor abort md5=" + url);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                LogUtils.logInfoWithTag("diskCache", "saveWebSourceToDisk editor abort has exception");
            }
        } finally {
            try {
                // Runs after every attempt, successful or not, so the store is trimmed toward the
                // configured maximum size.
                diskLruCache.trimToSize();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (inputStream != null && !resetStream) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        return success;
    }

    /**
     * Does nothing when no store was opened; an IOException from flushing is printed and
     * swallowed.
     */
    public void flush() {
        try {
            if (diskLruCache != null) {
                diskLruCache.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean hasWebSourceOnDisk(String key) {
        if (TextUtils.isEmpty(key)) {
            LogUtils.logInfoWithTag("diskCache", "getWebSourceFromDisk key is null or empty");
            return false;
        }

        if (diskLruCache.isClosed()) {
            LogUtils.logInfoWithTag("diskCache", "getWebSourceFromDisk sDiskLruCache is isClosed");
            return false;
        }

        try {
            // Only presence matters, so the snapshot is closed right away; an IOException counts
            // as absent.
            DiskLruCache.Snapshot snapshot = diskLruCache.get(key);
            if (snapshot != null) {
                snapshot.close();
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.logInfoWithTag("diskCache", "getWebSourceFromDisk has exception");
        }

        return false;


    }

    public WebSource getWebSourceFromDisk(String key) {
        if (TextUtils.isEmpty(key)) {
            LogUtils.logInfoWithTag("diskCache", "getWebSourceFromDisk key is null or empty");
            return null;
        }

        if (diskLruCache.isClosed()) {
            LogUtils.logInfoWithTag("diskCache", "getWebSourceFromDisk sDiskLruCache is isClosed");
            return null;
        }

        try {
            // The snapshot is not closed here because its data stream at index 1 goes to the
            // caller inside the WebSource.
            DiskLruCache.Snapshot snapshot = diskLruCache.get(key);
            if (snapshot != null) {
                WebSource webSource = new WebSource();
                webSource.setMd5(snapshot.getString(0));
                webSource.setMimeType(snapshot.getString(2));
                webSource.setEncoding(snapshot.getString(3));
                LogUtils.logInfoWithTag("diskCache", "cache read md5:" + webSource.getMd5());
                // Wrapped so the stream is marked at its start, letting a later reset, such as the
                // one in saveWebSourceToDisk, rewind it.
                ResettableInputStream resettableInputStream = new ResettableInputStream(snapshot.getInputStream(1), key);
                webSource.setInputStream(resettableInputStream);

                LogUtils.logInfoWithTag("diskCache", "getWebSourceFromDisk has:" + webSource);
                return webSource;
            }
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.logInfoWithTag("diskCache", "getWebSourceFromDisk has exception");
        }

        return null;
    }
}
