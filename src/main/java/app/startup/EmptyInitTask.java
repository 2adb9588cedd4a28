/*
 * Startup task that does nothing: runTask is empty, it declares no dependencies, runs in every
 * process rather than the main one only, and is not waited on.
 */
package app.startup;

import app.startup.task.StartupTask;
import app.startup.task.TimedAppStartTask;

import java.util.List;
import java.util.concurrent.Executor;

public class EmptyInitTask extends TimedAppStartTask {


    @Override
    public Executor runOnExecutor() {
        return super.runOnExecutor();
    }

    @Override
    public boolean isMainProcessOnly() {
        return false;
    }

    @Override
    public void runTask() {
    }

    @Override
    public List<Class<? extends StartupTask>> getDependsTaskList() {
        return null;
    }

    @Override
    public boolean needWait() {
        return false;
    }
}
