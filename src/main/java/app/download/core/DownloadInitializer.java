/*
 * Runs the download HTTP client setup once per process, checking a flag and re-checking it inside
 * a synchronized method so concurrent callers trigger setup only once.
 */
package app.download.core;

import app.core.config.util.AppContext;

public class DownloadInitializer {
    private static boolean initialized;

    public static void ensureInitialized() {
        if (!initialized) {
            doInitialize();
        }
    }

    private static synchronized void doInitialize() {
        // Re-checked under the class lock so a second caller that waited on the lock does not
        // configure OkGo again.
        if (initialized) return;
        DownloadTaskManager.init4(AppContext.getApplication());
        initialized = true;
    }
}
