/*
 * execute logs the subclass's simple name before and after runTask, with the elapsed wall-clock
 * milliseconds; because execute is final, subclasses supply only runTask.
 */
package app.startup.task;


import com.melvinex.core.utils.Trace;

public abstract class TimedAppStartTask extends StartupTask {
    @Override
    public final void execute() {
        Trace.logInfo("AppStartTask", getClass().getSimpleName() + "开始执行-->");
        long startTime = System.currentTimeMillis();
        runTask();
        long endTime = System.currentTimeMillis();
        long costs = endTime - startTime;
        Trace.logInfo("AppStartTask", getClass().getSimpleName() + "<--执行结束，耗时：" + costs);
    }

    public abstract void runTask();
}
