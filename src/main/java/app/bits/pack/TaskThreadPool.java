/*
 * Builds ThreadPoolExecutor instances from PoolThreadFactory settings and keeps one shared pool,
 * created when the class loads, whose threads take their names from amap-global-threadPool and
 * report uncaught exceptions to ErrorLogger.
 */
package app.bits.pack;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskThreadPool extends BaseThreadPool {

  private static Thread.UncaughtExceptionHandler uncaughtHandler = new Thread.UncaughtExceptionHandler() {
    @Override
    public final void uncaughtException(Thread t, Throwable e) {
      ErrorLogger.reportException(e, "TPool", "ThreadPool");
    }
  };

  private static TaskThreadPool sharedPool = new TaskThreadPool(
      new PoolThreadFactory.Builder().setExceptionHandler(uncaughtHandler).setThreadNamePrefix("amap-global-threadPool")
          .build());

  private TaskThreadPool(PoolThreadFactory factory) {
    try {
      executor =
          new ThreadPoolExecutor(factory.getCorePoolSize(), factory.getMaxPoolSize(), factory.getKeepAliveSeconds(),
          TimeUnit.SECONDS, factory.getWorkQueue(), factory);
      ((ThreadPoolExecutor) executor).allowCoreThreadTimeOut(true);
    } catch (Throwable e) {
      // A failure here, for example a zero keep-alive rejected by allowCoreThreadTimeOut, is
      // logged and not thrown.
      ErrorLogger.reportException(e, "TPool", "ThreadPool");
      e.printStackTrace();
    }

  }

  public static TaskThreadPool create(PoolThreadFactory factory) {
    return new TaskThreadPool(factory);
  }

  public static TaskThreadPool getShared() {
    return sharedPool;
  }

  @Deprecated
  public synchronized static TaskThreadPool getInstance() {
    // sharedPool is set when the class loads, so a new pool is built here only if it is null, and
    // that pool's threads use the default name prefix.
    if (sharedPool == null) {
      sharedPool = new TaskThreadPool(new PoolThreadFactory.Builder().setExceptionHandler(uncaughtHandler).build());
    }
    return sharedPool;
  }

  @Deprecated
  public static TaskThreadPool newInstance() {
    // Each call makes a separate pool with default sizes and thread names starting with
    // amap-threadpool.
    return create(new PoolThreadFactory.Builder().setExceptionHandler(uncaughtHandler).build());
  }
}
