/*
 * Provides one process-wide download manager that owns a tag-to-task map, a task executor and a
 * download folder. The holder class builds the instance on first access, and the constructor first
 * makes sure the OkGo client has been configured. It then creates the download folder and resets
 * download records left in an active state. The static obtain methods look up a task by tag in the
 * shared map and create and register it only when absent. The bulk start and remove methods handle
 * tasks that are not loading before tasks that are loading, and the end listeners attach to the
 * executor's underlying pool.
 */
package app.download.core;

import app.download.core.task.DownloadTask;
import app.download.core.task.TaskExecutor;
import app.service.MainServiceBridge;

import android.app.Application;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.DBCookieStore;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.lzy.okgo.utils.IOUtils;
import com.lzy.okgo.utils.OkLogger;
import com.zalrevio.component.okserver.task.XExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

public class DownloadTaskManager {
    private TaskExecutor taskExecutor;
    /**
     * Keyed by task tag and handed out directly by getTaskMap, so the obtain methods and outside
     * callers all change this same map.
     */
    private ConcurrentHashMap<String, DownloadTask> taskMap;
    /**
     * Defaults to baseDir/download/ with a trailing separator; setDownloadFolder replaces the path
     * but does not create the new folder.
     */
    private String downloadFolder;

    public static class InstanceHolder {
        /**
         * Built when InstanceHolder is first loaded, which JVM class initialisation does once; the
         * constructor's folder and database work runs at that moment.
         */
        private static final DownloadTaskManager instance = new DownloadTaskManager();

        private InstanceHolder() {
        }

        public static DownloadTaskManager getInstance() {
            return instance;
        }
    }

    public static DownloadTaskManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Static, so it can run from DownloadInitializer while the singleton is still being
     * constructed without calling getInstance again.
     */
    public static void init4(Application application) {
        // 全局公共头
        // 全局公共参数
        HttpHeaders headers = new HttpHeaders();
        // Both header and parameter sets stay empty, so registering them as common values adds
        // nothing to requests.
        HttpParams params = new HttpParams();

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        //log相关
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");
        //log打印级别，决定了log显示的详细程度
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
        //log颜色级别，决定了log在控制台显示的颜色
        loggingInterceptor.setColorLevel(Level.INFO);
        // The logger prints full bodies; for large downloads this writes a lot of log output.
        builder.addInterceptor(loggingInterceptor);
        //超时时间设置为60秒
        builder.readTimeout(60000L, TimeUnit.MILLISECONDS);
        builder.writeTimeout(60000L, TimeUnit.MILLISECONDS);
        builder.connectTimeout(60000L, TimeUnit.MILLISECONDS);

        //cookie持久化
        builder.cookieJar(new CookieJarImpl(new DBCookieStore(application)));

        OkHttpClient okHttpClient = builder.build();
        try {
            // At most 16 requests run at once on this client; if the call throws, the stack trace
            // is printed and setup continues with the dispatcher's existing limit.
            okHttpClient.dispatcher().setMaxRequests(16);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkGo.getInstance().init(application)                           //必须调用初始化
                .setOkHttpClient(okHttpClient)                      //建议设置OkHttpClient，不设置将使用默认的
                .setCacheMode(CacheMode.NO_CACHE)               //全局统一缓存模式，不使用缓存
                .setCacheTime(-1L)   //全局统一缓存时间，永不过期
                .setRetryCount(3)                               //全局统一超时重连次数，最差的情况会请求4次(一次原始请求，三次重连请求)
                .addCommonHeaders(headers)           //全局公共头
                .addCommonParams(params);             //全局公共参数
    }

    /**
     * 创建一个新的下载任务【单个下载】，已存在同tag的任务时直接返回该任务
     *
     * @param tag     下载任务的标记，用于标记下载任务，以便管理
     * @param request Request可以是PostRequest，也可以是GetRequest
     */
    public static DownloadTask obtainTask(String tag, Request<File, ? extends Request> request) {
        // Returns the existing task for the tag and ignores the passed request; e.g. calling twice
        // with tag "a" and different requests yields the first task both times.
        Map<String, DownloadTask> taskMap = getInstance().getTaskMap();
        DownloadTask task = taskMap.get(tag);
        if (task == null) {
            task = new DownloadTask(tag, request);
            taskMap.put(tag, task);
        }
        return task;
    }

    /**
     * 创建一个新的下载任务【单个下载】，已存在同tag的任务时直接返回该任务
     *
     * @param progress 下载数据
     */
    public static DownloadTask obtainTask(Progress progress) {
        Map<String, DownloadTask> taskMap = getInstance().getTaskMap();
        // Uses progress.tag as the key; when a task already exists it keeps its own progress and
        // the passed one is not used.
        DownloadTask task = taskMap.get(progress.tag);
        if (task == null) {
            task = new DownloadTask(progress);
            taskMap.put(progress.tag, task);
        }
        return task;
    }

    /**
     * 创建新的下载任务【批量下载】，已存在同tag的任务时直接使用该任务
     *
     * @param list 下载数据
     */
    public static List<DownloadTask> obtainTasks(List<Progress> list) {
        // Output order follows the input list; two entries with the same tag map to the same task
        // instance, and an empty list returns an empty list.
        Map<String, DownloadTask> taskMap = getInstance().getTaskMap();
        List<DownloadTask> temp = new ArrayList<>();
        for (Progress progress : list) {
            DownloadTask task = taskMap.get(progress.tag);
            if (task == null) {
                task = new DownloadTask(progress);
                taskMap.put(progress.tag, task);
            }
            temp.add(task);
        }
        return temp;
    }

    private DownloadTaskManager() {
        // Runs the OkGo setup before anything below uses the OkGo download database.
        DownloadInitializer.ensureInitialized();
        String baseDir = MainServiceBridge.getBaseDir();
        // e.g. a base dir of "/data/app" gives "/data/app/download/".
        downloadFolder = baseDir + File.separator + "download" + File.separator;
        IOUtils.createFolder(downloadFolder);
        taskExecutor = new TaskExecutor();
        taskMap = new ConcurrentHashMap<>();
        // Records stored as downloading; statuses 1 to 3 are reset to 0 so that after a restart
        // none appears waiting, running or paused, and other statuses are kept.
        List<Progress> downloadList = DownloadManager.getInstance().getDownloading();
        for (Progress progress : downloadList) {
            //重置为初始状态，否则会被认为还在下载
            switch (progress.status) {
                case 0://初始状态
                    break;
                case 1://等待
                case 2://下载中
                case 3://暂停
                    progress.status = 0;
                    break;
                default:
                    break;
            }
        }
        // Writes the whole list back, including records whose status was left unchanged.
        DownloadManager.getInstance().replace(downloadList);
    }

    /**
     * Two passes over the live map: tasks that are not loading are started first, then the ones
     * already loading.
     */
    public void startAll() {
        //先处理未在下载中的任务
        for (Map.Entry<String, DownloadTask> entry : taskMap.entrySet()) {
            DownloadTask task = entry.getValue();
            if (task == null) {
                OkLogger.w("can't find task with tag = " + entry.getKey());
                continue;
            }
            if (task.progress.status != Progress.LOADING) {
                task.start();
            }
        }
        //再处理下载中的任务
        for (Map.Entry<String, DownloadTask> entry : taskMap.entrySet()) {
            DownloadTask task = entry.getValue();
            if (task == null) {
                OkLogger.w("can't find task with tag = " + entry.getKey());
                continue;
            }
            if (task.progress.status == Progress.LOADING) {
                task.start();
            }
        }
    }

    public void refreshAll() {
        for (Map.Entry<String, DownloadTask> entry : taskMap.entrySet()) {
            DownloadTask task = entry.getValue();
            if (task == null) {
                OkLogger.w("can't find task with tag = " + entry.getKey());
                continue;
            }
            task.refresh();
        }
    }

    public void removeAll() {
        removeAll(false);
    }

    public void removeAll(boolean isDeleteFile) {
        // The loops walk a copy, so entries added to or removed from taskMap while tasks are
        // removed do not change what is visited.
        Map<String, DownloadTask> map = new HashMap<>(taskMap);

        //先移除未在下载中的任务
        for (Map.Entry<String, DownloadTask> entry : map.entrySet()) {
            DownloadTask task = entry.getValue();
            if (task == null) {
                OkLogger.w("can't find task with tag = " + entry.getKey());
                continue;
            }
            // Tasks that are not loading are removed before the loading ones, in the same order as
            // startAll.
            if (task.progress.status != Progress.LOADING)
                task.remove(isDeleteFile);
        }
        //再移除下载中的任务
        for (Map.Entry<String, DownloadTask> entry : map.entrySet()) {
            DownloadTask task = entry.getValue();
            if (task == null) {
                OkLogger.w("can't find task with tag = " + entry.getKey());
                continue;
            }
            if (task.progress.status == Progress.LOADING)
                task.remove(isDeleteFile);
        }
    }

    public DownloadTask getTask(String tag) {
        return taskMap.get(tag);
    }

    public boolean hasTask(String tag) {
        return taskMap.containsKey(tag);
    }

    public void addAllTaskEndListener(XExecutor.OnAllTaskEndListener listener) {
        // Listeners are registered on the executor's underlying pool and are not kept in this
        // class.
        taskExecutor.getExecutor().addOnAllTaskEndListener(listener);
    }

    public void removeAllTaskEndListener(XExecutor.OnAllTaskEndListener listener) {
        taskExecutor.getExecutor().removeOnAllTaskEndListener(listener);
    }

    public Map<String, DownloadTask> getTaskMap() {
        return taskMap;
    }

    public DownloadTask removeTask(String tag) {
        // Only drops the map entry and returns it, or null if no task had that tag; nothing is
        // called on the task.
        return taskMap.remove(tag);
    }

    public TaskExecutor getTaskExecutor() {
        return taskExecutor;
    }

    /**
     * 设置文件夹的保存路径
     */
    public DownloadTaskManager setDownloadFolder(String downloadFolder) {
        // Returns this so calls can be chained; tasks created earlier are not changed by it.
        this.downloadFolder = downloadFolder;
        return this;
    }

    public String getDownloadFolder() {
        return downloadFolder;
    }
}
