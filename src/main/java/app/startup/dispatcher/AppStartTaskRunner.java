package app.startup.dispatcher;

import app.startup.task.StartupTask;

/**
 * Runs one task: waits for its dependencies, executes it, then releases dependents and reports
 * completion.
 */
public class AppStartTaskRunner implements Runnable {

    private StartupTask task;
    private AppStartTaskDispatcher dispatcher;

    public AppStartTaskRunner(StartupTask appStartTask, AppStartTaskDispatcher appStartTaskDispatcher) {
        task = appStartTask;
        dispatcher = appStartTaskDispatcher;
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(task.priority());
        task.awaitDependencies();
        try {
            task.execute();//执行task任务体
        } finally {
            // These run even if execute() throws, so dependents are released and the latch is
            // counted down.
            dispatcher.notifyDependents(task);
            dispatcher.onTaskFinished(task);
        }
    }
}
