/*
 * A process-wide pool whose fixed set of PoolWorkers waits on taskQueue. The queue's capacity
 * equals the worker count, so every idle worker can always queue itself. execute hands each task
 * to an idle worker taken from that queue, or starts a temporary ExtraWorker tracked in
 * extraWorkers when none is idle. shutdown rejects later execute calls, stops all threads and
 * drops the shared instance.
 */
package com.belvitor.belroto.utils.threadpool;

import java.util.Vector;

public final class TaskExecutor {
   private BoundedQueue taskQueue;
   private PoolWorker[] workers;
   Vector extraWorkers;
   private static TaskExecutor instance;
   private final ThreadGroup group;
   private boolean shutdown;

   public static TaskExecutor getInstance() {
      if (instance == null) {
         System.out
               .println("ThreadPool.getInstance(int): singleInstance is null.");
         // Built lazily with five workers and no thread group, so worker threads join the group of
         // the thread that creates them.
         instance = new TaskExecutor(5, null);
      }

      return instance;
   }

   public static TaskExecutor getExecutor() {
      return getInstance();
   }

   /**
    * Creates the shared pool at start-up.
    */
   public static void initialize() {
      getInstance();
   }

   public static void start() {
      initialize();
   }

   /**
    * Unlike getInstance, this never creates the pool; it fails until a pool exists.
    */
   public static TaskExecutor requireInstance() {
      if (instance == null) {
         throw new IllegalStateException(
               "Singleton is still null, call getInstance(int) to initialize it first");
      }

      return instance;
   }

   protected TaskExecutor() {
      this(2, new ThreadGroup("ThreadPool"));
   }

   private TaskExecutor(int size, ThreadGroup tg) {
      this.group = tg;

      // Both the queue capacity and the worker count are at least 1.
      int capacity = Math.max(1, size);
      extraWorkers = new Vector();
      taskQueue = new BoundedQueue(capacity);

      workers = new PoolWorker[capacity];
      for (int i = 0; i < workers.length; i++) {
         workers[i] = new PoolWorker(taskQueue, this.group);
      }
   }

   public final void submit(Runnable task) throws InterruptedException {
      execute(task);
   }

   public final void schedule(Runnable task) throws InterruptedException {
      execute(task);
   }

   /**
    * Interrupts the tasks still running on extra workers; the pool itself stays usable.
    */
   public final void clear() {
      for (int i = extraWorkers.size() - 1; i >= 0; i--) {
         ((ExtraWorker) extraWorkers.elementAt(i)).interrupt();
      }
   }

   public final void execute(Runnable task) throws InterruptedException {
      if (shutdown) {
         throw new IllegalStateException("ThreadPool is shutdown.");
      }

      // no idle worker available: run the task on a temporary thread
      if (taskQueue.isEmpty()) {
         System.out.println("creating a new thread to run " + task
               + " extraworkers size = " + extraWorkers.size());
         // Tasks are never queued: while every worker is busy, each new task gets its own thread,
         // so the number of threads is not limited by the pool size.
         Thread worker = new ExtraWorker(this, group, task, "ExtraWorker-"
               + PoolWorker.allocateId());
         extraWorkers.addElement(worker);
         worker.start();
      } else {
         ((PoolWorker) taskQueue.take()).submit(task);
      }
   }

   @Override
   public final String toString() {
      StringBuffer sb = new StringBuffer();

      int busy = 0;
      int total = 0;

      sb.append("Workers:[");
      for (int i = 0; i < workers.length; i++) {
         sb.append(workers[i].toString());
         if (i != workers.length - 1) {
            sb.append(",");
         }
         // The i % 3 test adds a line break after entries 0, 3, 6 and so on.
         if ((i % 3) == 0) {
            sb.append("\r\n");
         }

         if (!workers[i].isIdle()) {
            busy++;
         }
         total++;
      }
      sb.append("]\r\n");

      sb.append("ExtraWorkers: [");
      for (int i = 0; i < extraWorkers.size(); i++) {
         try {
            sb.append(extraWorkers.elementAt(i).toString());
            if (i != extraWorkers.size() - 1) {
               sb.append(",");
            }
            if ((i % 3) == 0) {
               sb.append("\r\n");
            }

            // Every listed extra worker counts as busy, since each one removes itself once its
            // task ends.
            busy++;
            total++;
         } catch (Exception localException) {
         }
      }
      sb.append("]\r\n");
      // Added at the front last, because the counts are known only after both loops.
      sb.insert(0, "Total=" + total + " Busy threads=" + busy);

      return sb.toString();
   }

   public final void stopWorkers() {
      try {
         if (false) {
            throw (InterruptedException) null;
         }
         // Draining takes the idle workers off the queue so they can be stopped; busy workers are
         // reached by the loop below.
         Object[] objs = taskQueue.drain();

         for (int i = 0; i < objs.length; i++) {
            ((PoolWorker) objs[i]).stop();
         }
      } catch (InterruptedException e) {
         Thread.currentThread().interrupt();
      }

      // Stops every worker still alive, which also interrupts any task in progress on it.
      for (int i = workers.length - 1; i >= 0; i--) {
         if (workers[i].isAlive()) {
            workers[i].stop();
         }
      }

      // Extra workers are only interrupted; each ends when its task reacts to the interrupt or
      // finishes.
      for (int i = extraWorkers.size() - 1; i >= 0; i--) {
         ExtraWorker extra;
         if ((extra = (ExtraWorker) extraWorkers.elementAt(i)).isAlive()) {
            extra.interrupt();
         }
      }
   }

   public final void shutdown() {
      shutdown = true;
      try {
         stopWorkers();
      } catch (Exception e) {
         e.printStackTrace();
      }

      System.out.println(toString());
      // Clearing the singleton lets the next getInstance build a fresh pool, while this instance
      // keeps rejecting execute.
      instance = null;
   }
}
