/*
 * Runs startup tasks in dependency order, either inline on the main thread or on each task's own
 * executor. Callers configure the singleton with setContext, register tasks with addAppStartTask,
 * call start on the main thread, and may then block in await. Tasks that run off the main thread
 * and report needWait are counted as they are added. start sizes a CountDownLatch to that count,
 * and each such task counts it down through onTaskFinished. When a task finishes, notifyDependents
 * releases every task recorded as depending on its class.
 */
package app.startup.dispatcher;

import app.system.util.ProcessUtils;
import app.appstart.core.util.StartupLogger;
import app.appstart.core.util.TaskSorter;
import app.startup.task.StartupTask;

import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AppStartTaskDispatcher {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile AppStartTaskDispatcher instance;
    private static final int DEFAULT_TIMEOUT_MS = 10 * 1000;

    private AppStartTaskDispatcher() {
    }

    private Context context;
    private boolean isInMainProgress;

    // 所有任务map，key为任务类，value为任务
    private HashMap<Class<? extends StartupTask>, StartupTask> taskMap = new HashMap<>();

    // 任务依赖关系，key为依赖的task类，value为依赖key的task集合
    private HashMap<Class<? extends StartupTask>, List<Class<? extends StartupTask>>> dependencyMap =
            new HashMap<>();

    // 任务排序结果
    private List<StartupTask> sortedTasks;

    // 所有任务集合
    private List<StartupTask> allTasks = new ArrayList<StartupTask>();

    // 用于记录需要等待的任务数量
    private AtomicInteger waitingCount = new AtomicInteger();

    // 等待需要等待的任务执行完毕
    private CountDownLatch latch;
    // 启动耗时
    private long elapsedTime;
    // 整个启动过程的开始时间
    private long startTime;
    // 用于控制等待的超时时间
    private long allTaskWaitTimeOut;

    // 主线程需要立即执行的任务集合
    private List<StartupTask> syncTasks = new ArrayList<>();
    // 需要异步执行的任务集合
    private List<StartupTask> asyncTasks = new ArrayList<>();

    private boolean showLog;

    // 按是否在主线程执行，对排好序的任务进行分类
    private void classifyTasks() {
        for (StartupTask task : sortedTasks) {
            // Tasks whose isMainProcessOnly returns true run inline on the thread that called
            // start; all others are sent to their executors.
            if (task.isMainProcessOnly()) {
                syncTasks.add(task);
            } else {
                asyncTasks.add(task);
            }
        }
    }

    private boolean isWaitable(StartupTask task) {
        // Only tasks that run off the main thread can hold the latch, so await never waits on work
        // the main thread itself performs.
        return !task.isMainProcessOnly() && task.needWait();
    }

    // 直接运行所有的task，有异步执行的，也有同步执行的
    private void runTasks() {
        // Background tasks are submitted first, so they are already started before the main thread
        // runs the inline tasks.
        for (StartupTask task : asyncTasks) {
            if (!task.isMainProcessOnly()) {
                task.runOnExecutor().execute(new AppStartTaskRunner(task, this));
            }
        }
        // 同步任务都是在主线程运行的
        for (StartupTask task : syncTasks) {
            if (task.isMainProcessOnly()) {
                // Runs on the calling thread, one task after another in sorted order.
                new AppStartTaskRunner(task, this).run();
            }
        }
    }

    public static AppStartTaskDispatcher getInstance() {
        // The unlocked check avoids synchronizing once the instance exists; the second check
        // inside the lock stops two threads from both creating one.
        if (null == instance) {
            synchronized (AppStartTaskDispatcher.class) {
                if (null == instance) {
                    instance = new AppStartTaskDispatcher();
                }
            }
        }
        return instance;
    }

    // 添加启动任务
    public AppStartTaskDispatcher addAppStartTask(StartupTask appStartTask) {
        if (appStartTask == null) {
            throw new RuntimeException("addAppStartTask() 传入的appStartTask为null");
        }
        allTasks.add(appStartTask);
        if (isWaitable(appStartTask)) {
            // Must happen before start, because the latch is sized from this count only once. For
            // example, two waitable tasks give a latch of 2.
            waitingCount.getAndIncrement();
        }
        return this;
    }

    public void await() {
        try {
            if (null == latch) {
                throw new RuntimeException("在调用await()之前，必须先调用start()");
            }
            // Zero means no timeout was set, so 10 000 ms is used.
            if (allTaskWaitTimeOut == 0) {
                allTaskWaitTimeOut = DEFAULT_TIMEOUT_MS;
            }

            // Returns when the latch reaches zero or the timeout passes, whichever comes first.
            // The boolean result is ignored, so elapsedTime is logged in both cases.
            latch.await(allTaskWaitTimeOut, TimeUnit.MILLISECONDS);
            elapsedTime = System.currentTimeMillis() - startTime;
            StartupLogger.log("启动耗时：" + elapsedTime);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public boolean isShowLog() {
        return showLog;
    }

    // 任一需要等待的子线程任务完成以后，countDown -1
    public void onTaskFinished(StartupTask appStartTask) {
        StartupLogger.log("任务完成了：" + appStartTask.getClass().getSimpleName());
        // Uses the same test as registration, so each counted task counts the latch down once.
        if (isWaitable(appStartTask)) {
            latch.countDown();
            waitingCount.getAndDecrement();
        }
    }

    public AppStartTaskDispatcher setAllTaskWaitTimeOut(long allTaskWaitTimeOut) {
        this.allTaskWaitTimeOut = allTaskWaitTimeOut;
        return this;
    }

    public AppStartTaskDispatcher setContext(Context context) {
        // The main-process flag comes from ProcessUtils, and start runs no tasks outside the main
        // process.
        return setContextWithMainProgress(context, ProcessUtils.isMainProcess(context));
    }

    public AppStartTaskDispatcher setContextWithMainProgress(Context context, boolean isMainProgress) {
        this.context = context;
        this.isInMainProgress = isMainProgress;
        return this;
    }

    public AppStartTaskDispatcher setShowLog(boolean showLog) {
        this.showLog = showLog;
        return this;
    }

    // 任务 appStartTask 执行完毕了，通知所有依赖它的任务
    public void notifyDependents(StartupTask appStartTask) {
        // dependencyMap is keyed by the class that other tasks depend on. Both maps are handed to
        // TaskSorter.sort in start before any task runs.
        List<Class<? extends StartupTask>> dependents =
                dependencyMap.get(appStartTask.getClass());
        if (dependents != null && dependents.size() > 0) {
            for (Class<? extends StartupTask> cls : dependents) {
                StartupTask startupTask = taskMap.get(cls);
                // Dependents are looked up by class, so taskMap holds one task instance per class.
                startupTask.releaseDependency();
            }
        }
    }

    public AppStartTaskDispatcher start() {
        if (null == context) {
            throw new RuntimeException("context为null，调用start()方法前必须调用setContext()方法");
        }
        // Inline tasks run on the thread that calls start, so that thread must be the main thread.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new RuntimeException("start方法必须在主线程调用");
        }

        // In other processes no task runs and latch stays null, so a later await throws.
        if (!isInMainProgress) {
            StartupLogger.log("当前进程非主进程");
            return this;
        }
        startTime = System.currentTimeMillis();

        // 拓扑排序
        sortedTasks = TaskSorter.sort(allTasks, taskMap, dependencyMap);

        classifyTasks();
        printTaskOrder();
        // Created before runTasks, so a fast background task always finds the latch when it calls
        // onTaskFinished.
        latch = new CountDownLatch(waitingCount.get());
        runTasks();
        return this;
    }

    private void printTaskOrder() {
        StringBuilder sb = new StringBuilder();
        sb.append("当前所有任务排好的顺序为：");
        // For example, tasks A, B and C are printed as "A---＞B---＞C".
        for (int idx = 0; idx < sortedTasks.size(); idx++) {
            String taskName = sortedTasks.get(idx).getClass().getSimpleName();
            if (idx == 0) {
                sb.append(taskName);
            } else {
                sb.append("---＞").append(taskName);
            }
        }
        StartupLogger.log(sb.toString());
    }
}
