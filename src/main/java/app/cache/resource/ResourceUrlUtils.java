package app.cache.resource;

import app.cache.util.LogUtils;
import app.config.SdkConfig;
import app.h5.offline.SdkInitializer;
import app.h5.offline.assets.AssetCacheManager;

import android.text.TextUtils;

import com.statistic2345.util.encrypt.WlbMd5Utils;

import fast.h5.sdk.core.resource.OfflinePackage;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 资源地址到缓存 key 的映射：离线包中配置的资源用其 md5；预加载域名下的静态资源用地址的 md5；
 * 其余地址不缓存（返回 null）
 */
public class ResourceUrlUtils {

    private static final String[] STATIC_SUFFIXES = {".js", ".css", ".png", ".jpg", ".jpeg", ".gif",
            ".webp", ".svg", ".ico", ".woff", ".woff2", ".ttf", ".json"};

    /**
     * Online address (without query or anchor) of each offline-package resource -> its md5.
     */
    private static final Map<String, String> packageResources = new ConcurrentHashMap<>();

    public static String getCachePath(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String address = stripQuery(url);
        String md5 = packageResources.get(address);
        if (!TextUtils.isEmpty(md5)) {
            return md5;
        }
        if (isPreloadResource(address)) {
            return WlbMd5Utils.md5String(url);
        }
        return null;
    }

    /**
     * Called once the cache is open and the asset packages are unpacked: indexes the packages'
     * resources, then lets the requests waiting in WebResourceInterceptor go on.
     */
    public static void notifyInitFinished() {
        for (OfflinePackage offlinePackage : AssetCacheManager.loadedPackages.values()) {
            String basePath = offlinePackage.getBasePath();
            for (OfflinePackage.ResourceItem item : offlinePackage.getResources()) {
                // Remote items are left to the network by the unpacking, so they get no key here.
                if (!item.getUrl().startsWith("http://") && !item.getUrl().startsWith("https://")) {
                    putResource(basePath + item.getUrl(), item.getMd5());
                }
            }
            for (OfflinePackage.FileItem item : offlinePackage.getFiles()) {
                putResource(basePath + item.getPath(), item.getMd5());
            }
        }
        LogUtils.logInfo("离线资源索引完成，共 " + packageResources.size() + " 个");
        SdkInitializer.initialized = true;
        SdkInitializer.initLatch.countDown();
    }

    private static void putResource(String url, String md5) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(md5)) {
            packageResources.put(stripQuery(url), md5);
        }
    }

    /**
     * Static files under a preload prefix are fetched once and then served from the cache; pages
     * themselves are always loaded fresh.
     */
    private static boolean isPreloadResource(String address) {
        List<String> prefixes = SdkConfig.getInstance().getDomainList();
        if (prefixes == null) {
            return false;
        }
        String lower = address.toLowerCase(Locale.ROOT);
        boolean isStatic = false;
        for (String suffix : STATIC_SUFFIXES) {
            if (lower.endsWith(suffix)) {
                isStatic = true;
                break;
            }
        }
        if (!isStatic) {
            return false;
        }
        for (String prefix : prefixes) {
            if (!TextUtils.isEmpty(prefix) && address.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private static String stripQuery(String url) {
        int end = url.length();
        int query = url.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        int anchor = url.indexOf('#');
        if (anchor >= 0 && anchor < end) {
            end = anchor;
        }
        return url.substring(0, end);
    }
}
