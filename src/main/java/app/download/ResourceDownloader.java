/*
 * Singleton that merges concurrent downloads of one URL, runs them on one of two pools, stores
 * each result in CacheManager under its md5 and notifies every waiting callback. download checks
 * its arguments and schedules doDownload. On the pool thread, a cache hit answers at once.
 * Otherwise the callback joins the list in pendingCallbacks for that URL, and only the first entry
 * fetches. When the fetch ends, the list is removed under the lock and each callback gets
 * onSuccess or onFailure.
 */
package app.download;

import app.h5.offline.WebSource;
import app.cache.CacheManager;
import app.cache.ResettableInputStream;

import android.text.TextUtils;

import com.galdetix.fasth5.internal.callback.DownloadCallback;
import com.galdetix.fasth5.internal.download.ResourceFetcher;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import app.cache.util.LogUtils;

public class ResourceDownloader {

    public static volatile ResourceDownloader instance;

    /**
     * 记录下载中的任务和回调
     */
    public final ConcurrentHashMap<String ,List<DownloadCallback>> pendingCallbacks = new ConcurrentHashMap<>();

    /**
     * Public and not final, so another fetcher can replace the default HttpDownloader.
     */
    public ResourceFetcher httpDownloader;

    public ResourceDownloader(){
        httpDownloader = new HttpDownloader();
    }

    public static ResourceDownloader getInstance() {
        if(instance == null){
            synchronized (ResourceDownloader.class) {
                if(instance == null){
                    instance = new ResourceDownloader();
                }
            }
        }
        return instance;
    }

    private void doDownload(boolean useCoreThread, String url, String md5, DownloadCallback callback, boolean overwrite) {
        if(useCoreThread) LogUtils.logInfoWithTag("Downloader","download with core thread :" + url);
        // A cache hit is answered on the pool thread with no network call and no entry in
        // pendingCallbacks.
        if(CacheManager.hasWebSource(url, md5)){
            callback.onSuccess(CacheManager.getWebSource(url, md5));
            return;
        }

        //如果同一个url下载任务正在进行，不会重复下载，会等待上一个任务结束
        synchronized (pendingCallbacks){
            // Adding under the same lock that the finisher takes means a callback lands in the
            // list that gets notified, or starts a fresh fetch. Example: A puts [A], B makes it
            // [A, B] and returns, and A's thread notifies both.
            ArrayList<DownloadCallback> tmp = (ArrayList<DownloadCallback>) pendingCallbacks.get(url);
            if(tmp == null) tmp = new ArrayList<>();
            tmp.add(callback);
            if(pendingCallbacks.containsKey(url)) return;
            pendingCallbacks.put(url, tmp);
        }

        // The fetch runs outside the lock so downloads of other URLs are not held up.
        DownloadResult result = httpDownloader.fetch(url);
        ArrayList<DownloadCallback> callbacks;
        // A caller arriving after this removal finds no entry and starts its own fetch instead of
        // being missed.
        synchronized (pendingCallbacks){
            callbacks = (ArrayList<DownloadCallback>) pendingCallbacks.get(url);
            pendingCallbacks.remove(url);
        }
        if(result != null && result.isValid()){
            WebSource webSource = new WebSource();
            webSource.setMd5(md5);
            webSource.setEncoding(result.getCharset());
            webSource.setMimeType(result.getMimeType());
            // The md5 string's byte length plus the body length: a 32-character md5 and a
            // 1000-byte body give 1032. A length of -1 gives 31.
            webSource.setByteCount(md5.getBytes().length + result.getContentLength());
            webSource.setResettableInputStream(new ResettableInputStream(result.getStream(), url));
            // The save outcome is only logged, and every waiter still gets onSuccess with this
            // same WebSource instance.
            boolean saveResult = CacheManager.saveWebSource(md5, webSource, overwrite);
            LogUtils.logDebug("在线下载资源写入缓存" + " 结果" + saveResult + "url:" + url);
            if(callbacks != null){
                for(DownloadCallback callback_while : callbacks){
                    callback_while.onSuccess(webSource);
                }
            }
        }else{
            // Reached when the fetch returned null or a status other than 200 or 304.
            if(callbacks != null){
                for(DownloadCallback callback_while : callbacks){
                    callback_while.onFailure();
                }
            }
        }
    }

    public void download(String md5, String url, DownloadCallback callback, boolean useCoreThread, boolean overwrite){
        // Empty arguments return without calling the callback at all.
        if(TextUtils.isEmpty(md5) || TextUtils.isEmpty(url)) {
            LogUtils.logInfoWithTag("Downloader","downloadResource md5 or url may be null");
            return;
        }
        Runnable task = () -> doDownload(useCoreThread, url, md5, callback, overwrite);
        // The core and default pools have separate queues, so core tasks do not wait behind
        // default ones.
        if(useCoreThread) DownloadThreadPool.executeCore(task);
        else DownloadThreadPool.executeDefault(task);
    }
}
