/*
 * Base class for startup tasks that gate execution on dependencies with a CountDownLatch sized
 * from getDependsTaskList; each finished dependency calls releaseDependency, and awaitDependencies
 * blocks until the count reaches zero.
 */
package app.startup.task;

import app.startup.executor.TaskExecutorManager;

import com.wxy.appstartfaster.base.TaskInterface;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

public abstract class StartupTask implements TaskInterface {
    /**
     * 是否只在主进程中执行
     *
     * @return true/false
     */
    public abstract boolean isMainProcessOnly();

    /**
     * 具体的初始化逻辑
     */
    public abstract void execute();

    // 依赖任务计数，所有依赖任务完成后才放行
    private CountDownLatch dependencyLatch;

    /**
     * Runs before subclass constructors, so an overriding getDependsTaskList must not rely on
     * subclass instance fields; null or empty gives a latch of 0, which never blocks.
     */
    public StartupTask() {
        dependencyLatch = new CountDownLatch(getDependsTaskList() == null ? 0 : getDependsTaskList().size());
    }

    /**
     * 一个依赖任务完成，计数减一
     */
    public void releaseDependency() {
        dependencyLatch.countDown();
    }

    /**
     * 等待所有依赖任务完成
     */
    public void awaitDependencies() {
        // If interrupted, the trace is printed and the method returns, so the task may run before
        // every dependency has released.
        try {
            dependencyLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    @Override
    public List<Class<? extends StartupTask>> getDependsTaskList() {
        return null;
    }

    /**
     * Defaults: no dependencies, priority 10, no waiting, and the shared TaskExecutorManager
     * executor.
     */
    @Override
    public int priority() {
        return 10;
    }

    @Override
    public boolean needWait() {
        return false;
    }

    @Override
    public Executor runOnExecutor() {
        return TaskExecutorManager.getInstance().getExecutor();
    }
}
