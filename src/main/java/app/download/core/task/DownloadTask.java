/*
 * Downloads one url into a file on a worker thread, resuming a partial file with an HTTP Range
 * request, and writes status changes into the stored Progress record before posting the matching
 * callback to the main thread. start() routes by status, and enqueue() marks the task WAITING and
 * hands it to the executor. run() opens the connection, checks the status again under the task's
 * lock before opening the file and before switching to LOADING, and then streams bytes until the
 * status leaves LOADING or the body ends. stop() only flips the status, so a paused task winds
 * down after its current buffer, and the removed flag keeps a removed task from saving or calling
 * listeners.
 */
package app.download.core.task;

import app.download.core.DownloadTaskManager;
import app.download.core.listener.BaseDownloadListener;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.lzy.okgo.utils.IOUtils;
import com.lzy.okgo.utils.OkLogger;
import com.zalrevio.component.okserver.task.XExecutor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 单个下载任务：在 TaskExecutor 的线程池中把 url 写入 folder/fileName，支持断点续传（Range），
 * 状态和进度写入 DownloadManager，并在主线程回调已注册的监听
 */
public class DownloadTask implements Runnable {
    /**
     * 8 KiB per read; the status is checked only between reads, so at most one buffer is written
     * after a pause.
     */
    private static final int BUFFER_SIZE = 8 * 1024;
    /**
     * onProgress is called at most once per this many milliseconds, and always for the last bytes.
     */
    private static final long REFRESH_TIME = 300;

    /**
     * Shared between threads: the worker changes it while callbacks on the main thread read the
     * same object.
     */
    public Progress progress;
    /**
     * ConcurrentHashMap lets the main thread iterate while register() adds from another thread
     * without a ConcurrentModificationException.
     */
    private final Map<Object, BaseDownloadListener> listeners = new ConcurrentHashMap<>();
    private final XExecutor executor;
    /**
     * Set by remove(); afterwards the task neither writes its record nor calls listeners.
     */
    private volatile boolean removed;

    public DownloadTask(String tag, Request<File, ? extends Request> request) {
        if (tag == null) throw new NullPointerException("tag == null");
        progress = new Progress();
        progress.tag = tag;
        // fileName and filePath stay empty until run() takes them from the response.
        progress.folder = DownloadTaskManager.getInstance().getDownloadFolder();
        progress.url = request.getBaseUrl();
        progress.status = Progress.NONE;
        // -1 means the length is unknown until a response arrives.
        progress.totalSize = -1;
        progress.request = request;
        executor = DownloadTaskManager.getInstance().getTaskExecutor().getExecutor();
    }

    /**
     * For a stored record; without a request the url is fetched with a plain GET.
     */
    public DownloadTask(Progress progress) {
        if (progress.tag == null) throw new NullPointerException("tag == null");
        this.progress = progress;
        executor = DownloadTaskManager.getInstance().getTaskExecutor().getExecutor();
    }

    public DownloadTask register(BaseDownloadListener listener) {
        if (listener != null) {
            // Keyed by tag, or by the listener itself when the tag is null.
            listeners.put(listener.tag != null ? listener.tag : listener, listener);
        }
        return this;
    }

    /**
     * NONE, PAUSE and ERROR tasks are queued and resume from currentSize. A FINISH task reports
     * onFinish again while its file is complete, else downloads anew. WAITING and LOADING tasks
     * are left alone.
     */
    public void start() {
        switch (progress.status) {
            case Progress.NONE:
            case Progress.PAUSE:
            case Progress.ERROR:
                enqueue();
                break;
            case Progress.FINISH:
                File file = TextUtils.isEmpty(progress.filePath) ? null : new File(progress.filePath);
                // Only a file whose length equals totalSize counts as done; e.g. a 1000-byte
                // record with a 900-byte file is reset to 0 and -1 and downloaded again from the
                // start.
                if (file != null && file.isFile() && file.length() == progress.totalSize) {
                    postOnFinish(file);
                } else {
                    progress.currentSize = 0;
                    progress.fraction = 0;
                    progress.totalSize = -1;
                    enqueue();
                }
                break;
            default:
                OkLogger.w("the task with tag " + progress.tag + " is already in the download queue, current task status is " + progress.status);
                break;
        }
    }

    private void enqueue() {
        // Cleared so that a removed task which is started again can save and post.
        removed = false;
        progress.status = Progress.WAITING;
        progress.exception = null;
        // Saved before queuing, so the record shows WAITING even if a worker picks the task up at
        // once.
        save();
        post(new Runnable() {
            @Override
            public void run() {
                for (BaseDownloadListener listener : listeners.values()) {
                    listener.onStart(progress);
                }
            }
        });
        // The worker's run() goes on only while the status is still WAITING.
        executor.execute(this);
    }

    /**
     * Tells the listeners the current progress again.
     */
    public void refresh() {
        postOnProgress();
    }

    /**
     * Stops the task, drops its record and its entry in DownloadTaskManager, and calls onRemove;
     * the listeners are released after that.
     */
    public DownloadTask remove(boolean isDeleteFile) {
        removed = true;
        // removed is set first, so the PAUSE that stop() records is neither saved nor posted.
        stop();
        if (isDeleteFile) IOUtils.delFileOrFolder(progress.filePath);
        DownloadManager.getInstance().delete(progress.tag);
        // Gives back whatever the manager held under this tag, which may be null.
        DownloadTask task = DownloadTaskManager.getInstance().removeTask(progress.tag);
        // Posted directly, because post() would drop it now that removed is true; clearing
        // afterwards lets the listeners go.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (BaseDownloadListener listener : listeners.values()) {
                    listener.onRemove(progress);
                }
                listeners.clear();
            }
        });
        return task;
    }

    /**
     * A queued task leaves the queue; a running one stops after the block it is writing.
     */
    private synchronized void stop() {
        // If the worker already took the task, executor.remove finds nothing, but the PAUSE set
        // here makes run() return at its next synchronized check.
        if (progress.status == Progress.WAITING) {
            executor.remove(this);
            progress.status = Progress.PAUSE;
            postOnProgress();
        } else if (progress.status == Progress.LOADING) {
            progress.status = Progress.PAUSE;
        }
    }

    @Override
    public void run() {
        // A task paused or removed while queued is skipped when a worker reaches it.
        if (progress.status != Progress.WAITING) return;
        long startPosition = progress.currentSize;
        File file = TextUtils.isEmpty(progress.filePath) ? null : new File(progress.filePath);
        // Without the partial file there is nothing to resume.
        if (startPosition < 0 || file == null || !file.exists()) startPosition = 0;
        Request<?, ? extends Request> request = progress.request;
        if (request == null) {
            // The built request is kept on progress, so a later resume reuses it.
            request = OkGo.<File>get(progress.url);
            progress.request = request;
        }
        // e.g. 4096 bytes already on disk send "bytes=4096-"; a fresh download sends "bytes=0-".
        request.headers(HttpHeaders.HEAD_KEY_RANGE, "bytes=" + startPosition + "-");
        post(new Runnable() {
            @Override
            public void run() {
                for (BaseDownloadListener listener : listeners.values()) {
                    listener.onBefore(progress);
                }
            }
        });

        Response response = null;
        RandomAccessFile out = null;
        Throwable error = null;
        try {
            response = request.execute();
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("server error " + response.code() + " for " + progress.url);
            }
            // 206 continues from startPosition; any other success is the whole file.
            if (response.code() != 206) startPosition = 0;
            long length = body.contentLength();
            // With a 206 the body holds only the rest: 4096 bytes on disk plus a 6000-byte body
            // give a totalSize of 10096; an unknown length stays -1.
            progress.totalSize = length == -1 ? -1 : startPosition + length;
            // A fileName that is already set is kept; only an empty one is taken from the
            // response.
            if (TextUtils.isEmpty(progress.fileName)) progress.fileName = getNetFileName(response);
            if (file == null) {
                if (!IOUtils.createFolder(progress.folder)) {
                    throw new IOException("can't create download folder " + progress.folder);
                }
                file = new File(progress.folder, progress.fileName);
                progress.filePath = file.getAbsolutePath();
            }
            synchronized (this) {
                // Checked again under the lock because stop() may have paused the task during the
                // request; returning here closes the response in finally without touching the
                // file.
                if (progress.status != Progress.WAITING) return;
                out = new RandomAccessFile(file, "rw");
            }
            // Cuts off whatever lies past the resume point, or the whole old file when starting over.
            out.setLength(startPosition);
            out.seek(startPosition);
            progress.currentSize = startPosition;
            // e.g. resuming at 4096 of 10096 starts the fraction at about 0.41; an unknown total
            // keeps 0.
            progress.fraction = progress.totalSize > 0 ? startPosition * 1.0f / progress.totalSize : 0;
            synchronized (this) {
                if (progress.status != Progress.WAITING) return;
                // Once LOADING is set under the lock, a later stop() takes its LOADING branch and
                // only flips the status, which download() reads on its next pass.
                progress.status = Progress.LOADING;
            }
            save();
            download(body.byteStream(), out);
        } catch (Throwable e) {
            error = e;
        } finally {
            IOUtils.closeQuietly(out);
            IOUtils.closeQuietly(response);
        }

        // One outcome is reported: an error, a pause or completion. After remove() the run ends in
        // the PAUSE branch, but save and post are skipped.
        if (error != null) {
            postOnError(error);
        } else if (progress.status == Progress.PAUSE) {
            postOnProgress();
        } else if (progress.status == Progress.LOADING) {
            // With no Content-Length, the bytes read become the total, so the length check below
            // compares against what was written.
            if (progress.totalSize == -1) progress.totalSize = progress.currentSize;
            // A body that ended before totalSize bytes arrived is reported as an error, not a
            // finished file.
            if (file.length() == progress.totalSize) {
                postOnFinish(file);
            } else {
                postOnError(new IOException("file length " + file.length() + " differs from " + progress.totalSize));
            }
        }
    }

    private void download(InputStream in, RandomAccessFile out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        long lastRefreshTime = 0;
        int len;
        // The status is read before each read, so a pause stops the loop within one buffer; a read
        // of -1 ends it at the end of the stream.
        while (progress.status == Progress.LOADING && (len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
            progress.currentSize += len;
            if (progress.totalSize > 0) progress.fraction = progress.currentSize * 1.0f / progress.totalSize;
            long now = System.currentTimeMillis();
            // lastRefreshTime starts at 0, so the first read always posts; e.g. with reads every
            // 50 ms, about every sixth read posts, plus once when currentSize reaches totalSize.
            if (now - lastRefreshTime >= REFRESH_TIME || progress.currentSize == progress.totalSize) {
                lastRefreshTime = now;
                postOnProgress();
            }
        }
    }

    /**
     * The name from Content-Disposition, else the last segment of the (redirected) url.
     */
    private static String getNetFileName(Response response) {
        String disposition = response.header(HttpHeaders.HEAD_KEY_CONTENT_DISPOSITION);
        if (disposition != null) {
            // Lower-casing only finds the key; the name is cut from the original header, so its
            // case is kept.
            int index = disposition.toLowerCase().indexOf("filename=");
            if (index != -1) {
                String name = disposition.substring(index + "filename=".length());
                int end = name.indexOf(';');
                if (end != -1) name = name.substring(0, end);
                name = name.replace("\"", "").trim();
                // Only the part after the last slash or backslash is kept, so
                // filename="../a/b.apk" becomes b.apk, and a bare "." or ".." is rejected below.
                name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
                if (!TextUtils.isEmpty(name) && !name.equals(".") && !name.equals("..")) return name;
            }
        }
        // A url ending in '/' has an empty last segment and gives "nofilename".
        List<String> segments = response.request().url().pathSegments();
        String last = segments.isEmpty() ? "" : segments.get(segments.size() - 1);
        return TextUtils.isEmpty(last) ? "nofilename" : last;
    }

    private void save() {
        // The record of a removed task was deleted in remove(); skipping here keeps later saves
        // from writing it back.
        if (!removed) DownloadManager.getInstance().replace(progress);
    }

    private void post(Runnable runnable) {
        // Each post uses a new Handler on the main looper, so callbacks run on the main thread in
        // the order they were posted.
        if (!removed) new Handler(Looper.getMainLooper()).post(runnable);
    }

    private void postOnProgress() {
        save();
        post(new Runnable() {
            @Override
            public void run() {
                for (BaseDownloadListener listener : listeners.values()) {
                    listener.onProgress(progress);
                }
            }
        });
    }

    private void postOnError(Throwable e) {
        OkLogger.printStackTrace(e);
        // ERROR lets start() queue the task again, resuming from the bytes already on disk.
        progress.status = Progress.ERROR;
        progress.exception = e;
        save();
        post(new Runnable() {
            @Override
            public void run() {
                for (BaseDownloadListener listener : listeners.values()) {
                    listener.onError(progress);
                }
            }
        });
    }

    private void postOnFinish(final File file) {
        progress.status = Progress.FINISH;
        // The fraction is set to 1 even when the total was unknown and the fraction stayed 0 while
        // downloading.
        progress.fraction = 1.0f;
        progress.exception = null;
        save();
        post(new Runnable() {
            @Override
            public void run() {
                for (BaseDownloadListener listener : listeners.values()) {
                    listener.onFinish(file, progress);
                }
            }
        });
    }
}
