/*
 * Unpacks offline packages bundled in the app's assets and feeds their resources into
 * CacheManager. For each white-listed asset directory it reads the package md5 and config.json,
 * records the parsed package in loadedPackages, and unzips dist.zip into a temporary folder only
 * when that md5 is not yet in the files/assetMd5s record. Each configured resource and file is
 * then wrapped in a WebSource and saved under its md5, the md5 is appended to the record, and the
 * temporary folder is deleted whatever the outcome.
 */
package app.h5.offline.assets;

import app.webview.core.WebViewManager;
import app.h5.offline.WebSource;
import app.cache.CacheManager;
import app.cache.ResettableInputStream;
import fast.h5.sdk.core.resource.OfflinePackage;
import app.config.SdkConfig;
import app.cache.util.AppUtils;
import app.cache.util.FileUtils;
import app.cache.util.LogUtils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description: 在后台阶段线程完成assets中预置离线包的解压，解压目录位于
 * 应用的files目录下，主要处理如下：
 * 1、获取需要解压的离线包（之前未解压或后续新增）列表；
 * 2、将资源写入Cache中
 */
public class AssetCacheManager {

    /**
     * Filled by unpackAssetPackage for every package whose config parses, including packages
     * skipped as already unpacked.
     */
    public static Map<String/*离线包路径*/, OfflinePackage/*离线包配置信息*/>loadedPackages = new HashMap<>();

    /**
     * 读取已经保存的md5文件
     *
     * @return String md5分隔字符串
     */
    public static String readStoredMd5s() {
        // Returns an empty string when there is no context or reading fails; a missing record file
        // is created empty, so a first run sees no stored md5s.
        String md5s = "";
        try {

            if (WebViewManager.getContext() == null) {
                return md5s;
            }
            File md5File = new File(WebViewManager.getContext().getFilesDir() + "/assetMd5s");
            if (!md5File.exists()) {
                md5File.createNewFile();
            }

            try (FileInputStream fis = new FileInputStream(md5File)) {
                md5s = AppUtils.streamToString(fis, false);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return md5s;
    }

    /**
     * 解压Assets目录下所有离线包
     *
     * @param context
     */
    public static void unpackAllAssets(Context context) {
        List<String> whiteList = SdkConfig.getInstance().getWhiteList();
        if (whiteList == null ) {
            return;
        }
        try {
            // A Throwable escaping one package stops the loop, leaving later white-listed packages
            // unpacked on this run; exceptions inside unpackAssetPackage's main try block are
            // caught there and do not stop it.
            for (String path : whiteList) {
                unpackAssetPackage(context, path);
            }
        } catch (Throwable e) {
            LogUtils.logDebug("离线包解压出现异常" + e);
        }
    }

    /**
     * 将assets中配置的资源包解压
     *
     * @param context
     * @param packagePath
     */
    public static void unpackAssetPackage(Context context, String packagePath) {
        if (context == null || TextUtils.isEmpty(packagePath)) {
            return;
        }
        AssetManager assetManager = context.getAssets();

        LogUtils.logDebugWithTag("AssetsManager", "start deal =>" + packagePath);

        // Unzip target, e.g. packagePath "home" gives <filesDir>/fast_h5/temp/home/; the finally
        // block deletes it after the resources have been passed to the cache.
        String destPath = context.getFilesDir().getPath() + "/fast_h5/temp/" + packagePath + "/";
        String[] files = null;
        try {
            files = assetManager.list(packagePath);
            if (files == null || files.length == 0) {
                LogUtils.logDebugWithTag("AssetsManager", "==========================");
                LogUtils.logDebugWithTag("AssetsManager", "=离线资源包内容为空，请添加离线包或去除配置 path=>" + packagePath + "<===========");
                LogUtils.logDebugWithTag("AssetsManager", "==========================");
                return;
            }
        } catch (IOException e) {
            return;
        }
        InputStream inputStream = null;
        try {
            // A package without an md5 asset is skipped before anything is parsed or cached.
            inputStream = assetManager.open(packagePath + "/md5");
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        try {
            String desc = AppUtils.streamToString(assetManager.open(packagePath + "/config.json"), false);
            if (TextUtils.isEmpty(desc)) {
                LogUtils.logDebugWithTag("AssetsManager", "==========================");
                LogUtils.logDebugWithTag("AssetsManager", "=离线资源配置信息有误，请检查config.json>" + packagePath + "<===========");
                LogUtils.logDebugWithTag("AssetsManager", "==========================");
                return;
            }
            JSONObject config = new JSONObject(desc);
            OfflinePackage offlinePackage = OfflinePackage.fromJson(config);
            loadedPackages.put(packagePath, offlinePackage);
            String md5 = AppUtils.streamToString(inputStream, true);

            String alreadyUnpacked = readStoredMd5s();
            // contains is a substring test on the comma-joined record; an empty md5 also takes the
            // already-unpacked branch, so such a package is never unzipped.
            if (!TextUtils.isEmpty(md5) && !alreadyUnpacked.contains(md5)) {
                LogUtils.logDebugWithTag("AssetsManager", "离线包解压开始 =>" + offlinePackage.toString());
                boolean unzip = FileUtils.unzip(assetManager.open(packagePath + "/dist.zip"), destPath);

                if (!unzip) {
                    LogUtils.logDebugWithTag("AssetsManager", "==========================");
                    LogUtils.logDebugWithTag("AssetsManager", "=离线资源解压失败>" + packagePath + "<===========");
                    LogUtils.logDebugWithTag("AssetsManager", "==========================");
                    // Returning here leaves the md5 unrecorded, so the package is tried again on
                    // the next start.
                    return;
                }

                // 配置的资源写入Cache
                for (OfflinePackage.ResourceItem item : offlinePackage.getResources()) {
                    // Absolute http(s) URLs are skipped; other resources are keyed by the package
                    // basePath plus the item URL.
                    if (item.getUrl().startsWith("http://") || item.getUrl().startsWith("https://")) {
                        // 网络资源不处理
                        continue;
                    }

                    // Inline content wins over a file: a non-empty content string is cached
                    // directly, otherwise the file at the same relative path inside the unzipped
                    // folder is used.
                    if (!TextUtils.isEmpty(item.getContent())) {
                        // 文件内容的方式配置的资源，写入Cache
                        saveStringToCache(
                                offlinePackage.getBasePath() + item.getUrl(),
                                item.getMd5(),
                                item.getContent(),
                                offlinePackage.getEncoding());
                    } else {
                        // 文件路径的方式配置的资源，写入Cache
                        saveFileToCache(
                                offlinePackage.getBasePath() + item.getUrl(),
                                item.getMd5(),
                                destPath + item.getUrl(),
                                offlinePackage.getEncoding());
                    }
                }

                // 本地资源写入Cache
                for (OfflinePackage.FileItem item : offlinePackage.getFiles()) {
                    saveFileToCache(
                            offlinePackage.getBasePath() + item.getPath(),
                            item.getMd5(),
                            destPath + item.getPath(),
                            offlinePackage.getEncoding()
                    );
                }
                LogUtils.logDebugWithTag("AssetsManager", "==========================");
                LogUtils.logDebugWithTag("AssetsManager", "=离线资源解压成功>" + packagePath + "<===========");
                LogUtils.logDebugWithTag("AssetsManager", "==========================");
                // The record grows by the md5 plus a trailing comma, e.g. "a1,b2," becomes
                // "a1,b2,c3,"; a single resource that fails to cache does not stop this write.
                alreadyUnpacked = alreadyUnpacked + md5 + ",";
                writeStoredMd5s(alreadyUnpacked);
            } else {
                LogUtils.logDebugWithTag("AssetsManager", "该预置包已经解压过了，无需解压 path =>" + packagePath);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every exit after the md5 stream opened, including the early returns for an
            // empty config or a failed unzip.
            FileUtils.deleteRecursively(destPath);
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Overwrites the whole record file with the given string, using the platform default charset.
     */
    public static void writeStoredMd5s(String md5s) {

        try {
            if (WebViewManager.getContext() == null) {
                return;
            }
            File md5File = new File(WebViewManager.getContext().getFilesDir() + "/assetMd5s");
            if (!md5File.exists()) {
                md5File.createNewFile();
            }
            try (FileOutputStream fos = new FileOutputStream(md5File);) {
                fos.write(md5s.getBytes());
                fos.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void saveStringToCache(String url, String md5, String content, String encoding) {
        LogUtils.logDebugWithTag("AssetsManager", "save2CacheUseContent => " + url + "md5=>" + md5);
        try {
            // An unknown or null encoding throws here and is caught below, so that resource is
            // skipped with a log line; inline content is always labelled text/html whatever its
            // URL.
            InputStream is = new ByteArrayInputStream(content.getBytes(encoding));
            WebSource webSource = new WebSource();
            webSource.setByteCount(is.available());
            webSource.setInputStream(new ResettableInputStream(is, url));
            webSource.setEncoding(encoding);
            webSource.setMd5(md5);
            webSource.setMimeType("text/html");

            boolean cached = CacheManager.saveWebSource(md5, webSource, false);
            LogUtils.logDebug("离线资源写入缓存 结果" + cached + url);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logDebug("资源写入缓存失败：" + url);
        }
    }

    public static void saveFileToCache(String url, String md5, String filePath, String encoding) {
        LogUtils.logDebugWithTag("AssetsManager", "save2Cache => " + url + "md5=>" + md5);
        try {
            InputStream is = new FileInputStream(filePath);
            WebSource webSource = new WebSource();
            // available() on the file stream is taken as the byte count; a missing file throws
            // FileNotFoundException, caught below, and no mime type is set, so the WebSource keeps
            // a null one.
            webSource.setByteCount(is.available());
            webSource.setInputStream(new ResettableInputStream(is, url));
            webSource.setEncoding(encoding);
            webSource.setMd5(md5);

            boolean cached = CacheManager.saveWebSource(md5, webSource, false);
            LogUtils.logDebug("离线资源写入缓存 结果" + cached + url);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logDebug("资源写入缓存失败：" + url);
        }
    }

}
