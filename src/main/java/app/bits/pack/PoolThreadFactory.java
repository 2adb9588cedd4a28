/*
 * Holds the settings a thread pool needs (core and maximum size, keep-alive seconds, work queue)
 * and, as a ThreadFactory, names and configures each thread it creates. Values are collected in
 * the Builder. build() passes the builder to the constructor, which fills defaults for anything
 * unset and checks that the maximum is not below the core size. TaskThreadPool reads these
 * settings to construct its executor and also passes the factory as that executor's thread
 * factory.
 */
package app.bits.pack;

import android.text.TextUtils;

import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public final class PoolThreadFactory implements ThreadFactory {

  private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
  /**
   * Keeps the default core size between 2 and 4: one CPU gives max(2, 0) = 2, four CPUs give 3,
   * and eight or more give 4.
   */
  private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
  /**
   * The default maximum is twice the CPU count plus one, for example 17 on eight CPUs.
   */
  private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;

  private final ThreadFactory delegateFactory;
  private final BlockingQueue<Runnable> workQueue;
  private final AtomicLong threadCounter;
  private final Thread.UncaughtExceptionHandler exceptionHandler;
  private final String threadNamePrefix;
  private final Integer threadPriority;
  private final Boolean daemon;

  private final int keepAliveSeconds;
  private final int corePoolSize;
  private final int maxPoolSize;

  /**
   * The byte parameter is unused; this constructor only gives build() a public route to the
   * private one.
   */
  public PoolThreadFactory(PoolThreadFactory.Builder builder, byte b) {
    this(builder);
  }

  private PoolThreadFactory(PoolThreadFactory.Builder builder) {
    if (PoolThreadFactory.Builder.getThreadFactory(builder) == null) {
      delegateFactory = Executors.defaultThreadFactory();
    } else {
      delegateFactory = PoolThreadFactory.Builder.getThreadFactory(builder);
    }
    corePoolSize = PoolThreadFactory.Builder.getCorePoolSize(builder);
    // The maximum comes from the builder and defaults to the CPU-based value. On one CPU that
    // default is 3, so any core size above 3 fails here unless a larger maximum is set.
    maxPoolSize = builder.maxPoolSize;
    if (maxPoolSize < corePoolSize) {
      // For example, a core size of 4 with a maximum of 3 is rejected here with a
      // NullPointerException.
      throw new NullPointerException("maxPoolSize must > corePoolSize!");
    }
    keepAliveSeconds = PoolThreadFactory.Builder.getKeepAliveSeconds(builder);

    if (PoolThreadFactory.Builder.getWorkQueue(builder) == null) {
      // An unset queue becomes a new LinkedBlockingQueue bounded at 256 tasks.
      workQueue = new LinkedBlockingQueue(256);
    } else {
      workQueue = PoolThreadFactory.Builder.getWorkQueue(builder);
    }

    // Null and empty prefixes both fall back to the default, so threadNamePrefix is always
    // non-null after construction.
    if (TextUtils.isEmpty(PoolThreadFactory.Builder.getNamePrefix(builder))) {
      threadNamePrefix = "amap-threadpool";
    } else {
      threadNamePrefix = PoolThreadFactory.Builder.getNamePrefix(builder);
    }
    // Priority, daemon and the exception handler stay null when unset, and newThread then keeps
    // the delegate's own value for each.
    threadPriority = PoolThreadFactory.Builder.getPriority(builder);
    daemon = PoolThreadFactory.Builder.getDaemon(builder);
    exceptionHandler = PoolThreadFactory.Builder.getExceptionHandler(builder);
    threadCounter = new AtomicLong();
  }

  public static int getDefaultCorePoolSize() {
    return CORE_POOL_SIZE;
  }

  public static int getDefaultMaxPoolSize() {
    return MAX_POOL_SIZE;
  }

  public final int getCorePoolSize() {
    return corePoolSize;
  }

  public final int getMaxPoolSize() {
    return maxPoolSize;
  }

  public final BlockingQueue<Runnable> getWorkQueue() {
    return workQueue;
  }

  public final int getKeepAliveSeconds() {
    return keepAliveSeconds;
  }

  @Override
  public final Thread newThread(final Runnable r) {
    // the wrapper is never handed to the factory; the task runs unwrapped
    Runnable wrappedRunnable = new Runnable() {
      @Override
      public final void run() {
        try {
          r.run();
        } catch (Throwable ignored) {

        }
      }
    };
    Thread thread = delegateFactory.newThread(r);
    if (threadNamePrefix != null) {
      // Numbering starts at 1 and is kept per factory, so threads are named prefix-1, prefix-2 and
      // so on; because the prefix becomes part of the format string, a percent sign in it is read
      // as a format specifier.
      Long threadId = threadCounter.incrementAndGet();
      thread.setName(String.format(threadNamePrefix + "-%d", threadId));
    }
    if (exceptionHandler != null) {
      thread.setUncaughtExceptionHandler(exceptionHandler);
    }
    if (threadPriority != null) {
      thread.setPriority(threadPriority);
    }
    if (daemon != null) {
      thread.setDaemon(daemon);
    }
    return thread;
  }

  public static final class Builder {
    /**
     * Sizes default to the CPU-based values, and keep-alive defaults to 30 seconds.
     */
    private int corePoolSize = PoolThreadFactory.getDefaultCorePoolSize();
    private int maxPoolSize = PoolThreadFactory.getDefaultMaxPoolSize();
    private int keepAliveSeconds = 30;
    private ThreadFactory threadFactory;
    private Thread.UncaughtExceptionHandler exceptionHandler;
    private String namePrefix;
    private Boolean daemon;
    private Integer priority;
    private BlockingQueue<Runnable> workQueue;

    public static int getKeepAliveSeconds(Builder builder) {
      return builder.keepAliveSeconds;
    }

    public static ThreadFactory getThreadFactory(Builder builder) {
      return builder.threadFactory;
    }

    public static int getCorePoolSize(Builder builder) {
      return builder.corePoolSize;
    }

    private void reset() {
      threadFactory = null;
      exceptionHandler = null;
      namePrefix = null;
      priority = null;
      daemon = null;
    }

    public final PoolThreadFactory.Builder setExceptionHandler(Thread.UncaughtExceptionHandler handler) {
      Objects.requireNonNull(handler, "Uncaught exception handler must not be null!");
      exceptionHandler = handler;
      return this;
    }

    public final PoolThreadFactory.Builder setMaxPoolSize(int size) {
      // Checks the current core size, not the new maximum; the maximum is compared with the core
      // size only in the constructor.
      if (this.corePoolSize <= 0) {
        throw new NullPointerException("corePoolSize  must > 0!");
      } else {
        this.maxPoolSize = size;
        return this;
      }
    }

    public final PoolThreadFactory.Builder setWorkQueue(BlockingQueue<Runnable> queue) {
      workQueue = queue;
      return this;
    }

    public final PoolThreadFactory.Builder setThreadNamePrefix(String prefix) {
      Objects.requireNonNull(prefix, "Naming pattern must not be null!");
      namePrefix = prefix;
      return this;
    }

    /**
     * Lowers both the core and maximum sizes to one, so no extra threads start when the queue
     * fills.
     */
    public final PoolThreadFactory.Builder setSingleThread() {
      corePoolSize = 1;
      maxPoolSize = 1;
      return this;
    }

    public final PoolThreadFactory build() {
      PoolThreadFactory factory = new PoolThreadFactory(this, (byte) 0);
      // Clears only the factory, handler, prefix, priority and daemon; sizes, keep-alive and the
      // queue stay, so a second build() from the same builder shares the same queue object.
      reset();
      return factory;
    }

    public static BlockingQueue getWorkQueue(Builder builder) {
      return builder.workQueue;
    }

    public static String getNamePrefix(Builder builder) {
      return builder.namePrefix;
    }

    public static Boolean getDaemon(Builder builder) {
      return builder.daemon;
    }

    public static Integer getPriority(Builder builder) {
      return builder.priority;
    }

    public static Thread.UncaughtExceptionHandler getExceptionHandler(Builder builder) {
      return builder.exceptionHandler;
    }
  }
}
