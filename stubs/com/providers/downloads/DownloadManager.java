// Stand-in for the download-provider library's DownloadManager (not served): the app-wide download manager; init50Bang binds it to the application before the news SDK hands it downloads.
package com.providers.downloads;

import android.app.Application;
import android.content.Context;

public class DownloadManager {

    private static volatile DownloadManager instance;

    private final Context context;

    private volatile boolean initialized;

    private DownloadManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static DownloadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager(context);
                }
            }
        }
        return instance;
    }

    public void init50Bang(Application application) {
        initialized = application != null;
        DownloadLog.i("DownloadManager", "init for " + context.getPackageName() + ": " + initialized);
    }
}
