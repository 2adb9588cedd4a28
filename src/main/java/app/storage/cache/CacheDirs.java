/*
 * Looks up the app's internal and external cache and files directories through the context held by
 * AppContextHolder, creating and storing nothing itself.
 */
package app.storage.cache;

import app.core.config.context.AppContextHolder;

import java.io.File;

public class CacheDirs {

    private static File externalCacheDir() {
        return AppContextHolder.getContext().getExternalCacheDir();
    }

    public static File externalFilesDir() {
        // The null type argument selects the root of the external files directory.
        return AppContextHolder.getContext().getExternalFilesDir(null);
    }

    private static File cacheDir() {
        return AppContextHolder.getContext().getCacheDir();
    }

    public static File filesDir() {
        return AppContextHolder.getContext().getFilesDir();
    }


}
