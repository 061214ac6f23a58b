/*
 * A one-off thread that runs a single task outside the pool. Its finally block removes it from the
 * pool's extraWorkers list, so the list holds only threads whose task has not ended, even when the
 * task throws.
 */
package com.belvitor.belroto.utils.threadpool;

final class ExtraWorker extends Thread {
   private Runnable task;
   private TaskExecutor pool;

   public ExtraWorker(TaskExecutor paramTaskExecutor,
         ThreadGroup paramThreadGroup, Runnable paramRunnable,
         String paramString) {
      super(paramThreadGroup, paramRunnable, paramString);
      pool = paramTaskExecutor;
      task = paramRunnable;
   }

   @Override
   public final void run() {
      try {
         task.run();
      } finally {
         pool.extraWorkers.removeElement(this);
      }
   }

   @Override
   public final String toString() {
      return getName() + ":" + super.toString();
   }
}
