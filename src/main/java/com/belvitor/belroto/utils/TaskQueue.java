/*
 * Collects Runnables and hands them to the event thread as one batch through
 * WindowUtils.runOnEventThread. After schedule, addTask throws, so the list is fixed before it
 * runs.
 */
package com.belvitor.belroto.utils;

import java.util.ArrayList;
import java.util.List;

public final class TaskQueue {

    final List tasks;
    private boolean scheduled;

     public TaskQueue() {
        this.tasks = new ArrayList();
    }

     public final TaskQueue addTask(Runnable task) {
        if (this.scheduled) {
            throw new IllegalStateException("Already scheduled.");
        }
        else {
            (this.tasks).add(task);
            return this;
        }
    }

    public final void schedule() {
        this.scheduled = true;
        WindowUtils.runOnEventThread(new TaskQueueRunner(this));
    }
}
