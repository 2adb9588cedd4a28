/*
 * Loads Lottie compositions by URL through three tiers: an in-memory map keyed by URL, a file in
 * the app's lottie_network_cache directory, and a network fetch through
 * LottieCompositionFactory.fromUrl. buildCacheFileName and findCachedFile derive the on-disk name
 * from the URL, and findCachedFile checks the JSON name before the ZIP name. fetchComposition
 * reports every outcome through the caller's listener. It passes null for an empty URL, an
 * unsupported SDK or a load failure, and stores each non-null parsed result in the shared map.
 */
package app.lottie.cache;

import app.core.common.utils.StringUtils;
import app.core.config.context.AppContextHolder;

import android.annotation.SuppressLint;
import android.os.Build;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.network.FileExtension;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipInputStream;

public class LottieFileCache {

    /**
     * Keyed by the exact URL string. Entries are only added here, and fetchComposition uses one
     * only while the matching cache file still exists on disk.
     */
    private static Map<String, LottieComposition> memoryCache = new HashMap<>();

    /**
     * Returns the live map rather than a copy, typed as a raw Map.
     */
    public static Map getMemoryCache() {
        return memoryCache;
    }


    @SuppressLint("RestrictedApi")
    public static String buildCacheFileName(String url, FileExtension extension, boolean isNotTemp) {
        StringBuilder prefixBuilder = new StringBuilder();
        prefixBuilder.append("lottie_cache_");
        prefixBuilder.append(url.replaceAll("\\W+", ""));
        // When isNotTemp is true the extension's final form is used; when false, its
        // temporary-file form is used.
        prefixBuilder.append(isNotTemp ? extension.extension : extension.tempExtension());
        return prefixBuilder.toString();
    }

    @Nullable
    public static File findCachedFile(String url) {
        // JSON is checked first, so if both forms exist the JSON file is returned; null means
        // neither exists.
        File fJSON = new File(getNetworkCacheDir(), buildCacheFileName(url, FileExtension.JSON, true));
        if (fJSON.exists()) {
            return fJSON;
        }
        File fZip = new File(getNetworkCacheDir(), buildCacheFileName(url, FileExtension.ZIP, true));
        if (fZip.exists()) {
            return fZip;
        }
        return null;
    }


    public static void fetchComposition(final String url, final LottieListener<LottieComposition> listener) throws FileNotFoundException {
        // An empty URL or an API level below 16 skips all loading and answers null synchronously.
        if (StringUtils.isNotEmpty(url) && isSdkSupported()) {
            final File cachedFile = findCachedFile(url);
            // A memory hit is used only when the backing file also exists. If the file is deleted,
            // the composition is loaded again from the network.
            if (memoryCache.containsKey(url) && cachedFile != null && cachedFile.exists()) {
                if (listener != null) {
                    listener.onResult(memoryCache.get(url));
                }
                return;
            }
            // Uses the JSON parser when the file's name equals the JSON cache name and otherwise
            // reads the file as a ZIP. Opening the stream can throw FileNotFoundException if the
            // file vanishes after the existence check.
            if (cachedFile != null && cachedFile.exists()) {
                (cachedFile.getName().equals(buildCacheFileName(url, FileExtension.JSON, true))
                        ? LottieCompositionFactory.fromJsonInputStream(new FileInputStream(cachedFile), url)
                        : LottieCompositionFactory.fromZipStream(new ZipInputStream(new FileInputStream(cachedFile)), url)).addListener(new LottieListener<LottieComposition>() {
                    @Override
                    public void onResult(LottieComposition result) {
                        if (result != null) {
                            // Once cached here, the next call for this URL answers straight from
                            // memory while the file is still present.
                            getMemoryCache().put(url, result);
                        }
                        if (listener != null) {
                            listener.onResult(result);
                        }
                    }
                }).addFailureListener(new LottieListener<Throwable>() {
                    @Override
                    public void onResult(Throwable result) {
                        // A failure is reported as a null composition, not as the Throwable.
                        if (listener != null) {
                            listener.onResult(null);
                        }
                    }
                });
            } else {
                // No cache file exists, so the composition is loaded from the URL using the
                // application context.
                LottieCompositionFactory.fromUrl(AppContextHolder.getContext(), url).addListener(new LottieListener<LottieComposition>() {
                    @Override
                    public void onResult(LottieComposition result) {
                        if (result != null) {
                            getMemoryCache().put(url, result);

                        }
                        if (listener != null) {
                            listener.onResult(result);
                        }
                    }
                }).addFailureListener(new LottieListener<Throwable>() {
                    @Override
                    public void onResult(Throwable result) {
                        if (listener != null) {
                            listener.onResult(null);
                        }
                    }
                });

            }
        } else {
            if (listener != null) {
                listener.onResult(null);
            }
        }
    }


    public static boolean isSdkSupported() {
        // API level 16 (Jelly Bean) and above are supported.
        return Build.VERSION.SDK_INT >= 16;
    }


    private static File getNetworkCacheDir() {
        File cacheDir = new File(AppContextHolder.getContext().getCacheDir(), "lottie_network_cache");
        // A plain file with the directory's name is deleted so that mkdirs can create the
        // directory. Neither result is checked, so the returned File may still not be a usable
        // directory.
        if (cacheDir.isFile()) {
            //noinspection ResultOfMethodCallIgnored
            cacheDir.delete();
        }

        if (!cacheDir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            cacheDir.mkdirs();
        }
        return cacheDir;
    }


}
