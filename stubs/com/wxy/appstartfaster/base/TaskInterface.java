// Stand-in for com.wxy:appstartfaster (not served): the contract every startup task declares to the dispatcher.
package com.wxy.appstartfaster.base;

import java.util.List;
import java.util.concurrent.Executor;

public interface TaskInterface {

    // 线程优先级，取值同 android.os.Process 的 THREAD_PRIORITY_*
    int priority();

    // 异步任务在哪个线程池执行
    Executor runOnExecutor();

    // 依赖的任务类，null 或空表示无依赖
    List<? extends Class<?>> getDependsTaskList();

    // 主线程是否需要等待该任务执行完毕
    boolean needWait();
}
