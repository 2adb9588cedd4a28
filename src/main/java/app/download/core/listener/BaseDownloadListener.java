/*
 * Subclasses receive each stage of a download through six abstract callbacks. The tag is fixed at
 * construction and used as the listener's key in DownloadTask; with a null tag the listener itself
 * is the key, so untagged listeners never replace one another.
 */
package app.download.core.listener;

import com.lzy.okgo.model.Progress;

import java.io.File;

/**
 * 下载监听，由 DownloadTask 在主线程回调；tag 区分同一任务上的多个监听，同 tag 只保留最后注册的一个
 */
public abstract class BaseDownloadListener {

    public final Object tag;

    public BaseDownloadListener(Object tag) {
        this.tag = tag;
    }

    /**
     * 任务开始（进入等待队列）
     */
    public abstract void onStart(Progress progress);

    /**
     * 即将发起网络请求
     */
    public abstract void onBefore(Progress progress);

    public abstract void onProgress(Progress progress);

    public abstract void onError(Progress progress);

    public abstract void onFinish(File file, Progress progress);

    public abstract void onRemove(Progress progress);
}
