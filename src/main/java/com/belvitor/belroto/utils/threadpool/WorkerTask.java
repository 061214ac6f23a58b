/*
 * Drives one PoolWorker's thread. It repeatedly offers the worker as idle on the shared queue,
 * blocks for a handed-over task, and runs that task with idle set to false. An Exception from a
 * task is printed and the loop continues. Any other Throwable ends the thread and goes to the
 * group's uncaughtException, or is printed.
 */
package com.belvitor.belroto.utils.threadpool;

import java.lang.reflect.InvocationTargetException;

final class WorkerTask implements Runnable {
   private PoolWorker worker;

   WorkerTask(PoolWorker poolWorker) {
      this.worker = poolWorker;
   }

   @Override
   public final void run() {
      try {
         while (this.worker.running) {
            try {
               if (false) {
                  throw (InterruptedException) null;
               }
               // offer this worker as idle, then wait for a task to be handed over
               this.worker.taskQueue.put(this.worker);
               Runnable localRunnable = (Runnable) this.worker.pendingTasks
                     .take();
               this.worker.idle = false;
               try {
                  localRunnable.run();
               } catch (Exception localException1) {
                  System.err
                        .println("Uncaught exception fell through from run()");
                  localException1.printStackTrace();
               } finally {
                  // Clears any interrupt left over from the task so it cannot break the next
                  // blocking put or take.
                  Thread.interrupted();
               }
            } catch (InterruptedException localInterruptedException) {
               Thread.interrupted();
               // Either way the loop ends: it returns while running is still true, and otherwise
               // the while condition fails after the finally block.
               if (this.worker.running) {
                  return;
               }
            } finally {
               // Runs on every path, so the worker reads as idle again even after a failed task.
               this.worker.idle = true;
            }
         }
      } catch (Throwable th) {
         if (this.worker.uncaughtHandler == null) {
            th.printStackTrace();
         } else
            try {
               // Invoked on the worker thread's own group with the thread and the Throwable,
               // matching the signature that PoolWorker looked up.
               this.worker.uncaughtHandler.invoke(
                     this.worker.thread.getThreadGroup(),
                     new Object[] { this.worker.thread, th });
            } catch (IllegalArgumentException localIllegalArgumentException) {
               localIllegalArgumentException.printStackTrace();
            } catch (IllegalAccessException localIllegalAccessException) {
               localIllegalAccessException.printStackTrace();
            } catch (InvocationTargetException localInvocationTargetException) {
               localInvocationTargetException.printStackTrace();
            }
      }
   }
}
