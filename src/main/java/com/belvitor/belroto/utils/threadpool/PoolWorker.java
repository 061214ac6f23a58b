/*
 * Owns one pool thread that runs a WorkerTask loop. In that loop the thread offers this worker on
 * the shared taskQueue of idle workers, then blocks on its own one-slot pendingTasks until submit
 * hands it a task. Clearing running and interrupting the thread together end the loop.
 */
package com.belvitor.belroto.utils.threadpool;

import java.lang.reflect.Method;

public final class PoolWorker {
   private static int nextId = 0;
   BoundedQueue taskQueue;
   private int id;
   BoundedQueue pendingTasks;
   Thread thread;
   volatile boolean running;
   boolean idle = true;
   Method uncaughtHandler;

   public PoolWorker(BoundedQueue bq, ThreadGroup tg) {
      taskQueue = bq;

      id = allocateId();
      pendingTasks = new BoundedQueue(1);
      running = true;

      WorkerTask wt = new WorkerTask(this);

      if (tg != null) {
         try {
            // Looked up by reflection so WorkerTask can pass an escaping Throwable to the group's
            // uncaughtException. It stays null when there is no group or the lookup fails, and
            // then the trace is only printed.
            uncaughtHandler = tg.getClass().getMethod("uncaughtException",
                  new Class[] { Thread.class, Throwable.class });
         } catch (Exception localException) {
         }
      }
      thread = new Thread(tg, wt, "ThreadPoolWorker-" + id);
      thread.start();
   }

   /**
    * Shared by pool workers and extra workers, so every thread name gets a distinct number from
    * one counter.
    */
   public static synchronized int allocateId() {
      int n = nextId;
      nextId += 1;
      return n;
   }

   public final void submit(Runnable task) {
      pendingTasks.put(task);
   }

   protected final boolean isIdle() {
      return idle;
   }

   public final void stop() {
      running = false;
      // The interrupt wakes the thread from a blocking put or take so it can see that running is
      // false.
      if (thread.isAlive())
         thread.interrupt();
   }

   public final boolean isAlive() {
      return thread.isAlive();
   }

   @Override
   public final String toString() {
      return (idle ? "IDLE" : "Busy") + thread.toString();
   }
}
