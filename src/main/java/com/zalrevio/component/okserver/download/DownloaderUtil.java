package com.zalrevio.component.okserver.download;

import app.download.core.DownloadTaskManager;
import app.download.core.listener.BaseDownloadListener;
import app.download.core.task.DownloadTask;

import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

import java.io.File;

/**
 * 按 url 管理下载任务：url 即任务的 tag，同一 url 同时只有一个任务
 */
public class DownloaderUtil {

    /**
     * Downloads url into folder/fileName; the listener is called on the main thread.
     */
    public static void startDownload(String url, String folder, String fileName, BaseDownloadListener listener) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        DownloadTask task = DownloadTaskManager.obtainTask(url, OkGo.<File>get(url));
        // A finished task of the same url is started again with the new target.
        if (task.progress.status != Progress.WAITING && task.progress.status != Progress.LOADING) {
            task.progress.folder = folder;
            task.progress.fileName = fileName;
            task.progress.filePath = null;
        }
        task.register(listener);
        task.start();
    }

    public static boolean hasTask(String url) {
        return !TextUtils.isEmpty(url) && DownloadTaskManager.getInstance().hasTask(url);
    }

    /**
     * Queued or running.
     */
    public static boolean isDownloading(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        DownloadTask task = DownloadTaskManager.getInstance().getTask(url);
        return task != null && (task.progress.status == Progress.WAITING || task.progress.status == Progress.LOADING);
    }

    /**
     * Stops the url's task and forgets it; files already written are left alone.
     */
    public static void removeTask(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        DownloadTask task = DownloadTaskManager.getInstance().getTask(url);
        if (task != null) {
            task.remove(false);
        }
    }

    public static void cancelAll() {
        DownloadTaskManager.getInstance().removeAll();
    }
}
