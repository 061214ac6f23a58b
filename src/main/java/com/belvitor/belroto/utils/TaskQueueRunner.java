/*
 * Runs a TaskQueue's tasks in insertion order. An exception from one task is printed, and the
 * remaining tasks still run.
 */
package com.belvitor.belroto.utils;

import java.util.List;

final class TaskQueueRunner implements Runnable {

    private TaskQueue queue;

  TaskQueueRunner(TaskQueue queue) {
        this.queue = queue;
    }

     @Override
     public final void run() {
         for (Runnable task : (List<Runnable>) queue.tasks) {
             try {
                task.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
