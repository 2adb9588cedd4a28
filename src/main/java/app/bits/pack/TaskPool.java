/*
 * Runs `lz` tasks on a subclass-supplied executor and tracks each task's `Future` in a map, so a
 * task that is already tracked is not submitted again. Before submission each task receives a
 * shared listener. Its two callbacks remove the task from the map, and one of them also cancels
 * the task. `destroy` cancels every tracked future, clears the map and shuts the executor down;
 * after that `execute` ignores new tasks.
 */
package app.bits.pack;

import com.amap.api.col._3sl.lz;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class TaskPool {
   public ThreadPoolExecutor executor;
   /**
    * An entry lives from a successful submit until a listener callback, `removeTask` or `destroy`
    * removes it.
    */
   private ConcurrentHashMap<lz, Future<?>> futures = new ConcurrentHashMap();
   public lz.a_2 listener = new lz.a_2() {
      @Override
      public final void a(lz task) {
         TaskPool.this.removeTask(task, false);
      }

      @Override
      public final void b(lz task) {
         TaskPool.this.removeTask(task, true);
      }
   };

   private synchronized void putFuture(lz task, Future<?> future) {
      try {
         this.futures.put(task, future);
      } catch (Throwable e) {
         ErrorLogger.logError(e, "TPool", "addQueue");
         e.printStackTrace();
      }

   }

   private synchronized boolean hasTask(lz task) {
      boolean contains;
      try {
         contains = this.futures.containsKey(task);
      } catch (Throwable e) {
         ErrorLogger.logError(e, "TPool", "contain");
         e.printStackTrace();
         contains = false;
      }

      return contains;
   }

   /**
    * An interrupt is not rethrown but the thread's interrupt status is restored, and the method
    * returns without saying whether the executor has terminated.
    */
   public final void awaitTermination(long timeout, TimeUnit unit) {
      try {
         if (this.executor != null) {
            this.executor.awaitTermination(timeout, unit);
         }
      } catch (InterruptedException e) {
         Thread.currentThread().interrupt();
      }

   }

   public final void execute(lz task) {
      // A task that is still in the map is ignored silently, not queued a second time.
      if (!this.hasTask(task)) {
         if (this.executor != null && !this.executor.isShutdown()) {
            // The listener has to be attached before submission so the task can remove its own
            // entry when it calls back.
            task.f = this.listener;

            Future future;
            try {
               future = this.executor.submit(task);
            } catch (RejectedExecutionException e) {
               ErrorLogger.logError(e, "TPool", "addTask");
               return;
            }

            if (future == null) {
               return;
            }

            this.putFuture(task, future);
         }
      }

   }

   public final synchronized void removeTask(lz task, boolean cancel) {
      try {
         // `remove` returns null for an untracked task, and then nothing is cancelled even when
         // `cancel` is true.
         Future future = (Future)this.futures.remove(task);
         if (cancel && future != null) {
            future.cancel(true);
         }
      } catch (Throwable e) {
         ErrorLogger.logError(e, "TPool", "removeQueue");
         e.printStackTrace();
      }

   }

   public final Executor getExecutor() {
      return this.executor;
   }

   public final void destroy() {
      try {
         Iterator iterator = this.futures.entrySet().iterator();

         while(iterator.hasNext()) {
            lz task = (lz)((Map.Entry)iterator.next()).getKey();
            // Each future is cancelled with interruption; a failure on one is printed and the loop
            // goes on to the rest.
            Future future = (Future)this.futures.get(task);
            if (future != null) {
               try {
                  future.cancel(true);
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }
         }

         this.futures.clear();
      } catch (Throwable e) {
         ErrorLogger.logError(e, "TPool", "destroy");
         e.printStackTrace();
      }

      // Shutdown comes after the cancels, and once the executor is shut down the `isShutdown`
      // check in `execute` drops every new task.
      if (this.executor != null) {
         this.executor.shutdown();
      }

   }
}
