/*
 * A Schedulable that reports a 30000 interval and priority 0. On each poll it submits a
 * RefreshTask built with itself to TaskExecutor's shared executor.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.BfClient;
import com.belvitor.belroto.utils.reminder.Schedulable;
import com.belvitor.belroto.utils.threadpool.TaskExecutor;

/**
 * PollingTimer submits a refresh task each time it is polled.
 */
public final class PollingTimer implements Schedulable {

    private boolean running;
    private int interval;

    BfClient client;

    public PollingTimer(BfClient student) {
        this.client = student;
        this.interval = 30000;
        this.running = false;
    }

    @Override
    public final int initStrategy() {
        return this.interval;
    }

    @Override
    public final int getPriority() {
        return 0;
    }

    @Override
    public final boolean isDone() {
        // Reports the running flag. poll sets it true, and nothing shown sets it back, so this is
        // true after the first poll.
        return this.running;
    }

    @Override
    public final void poll() {
        this.running = true;
        try {
            // If submitting is interrupted, the stack trace is printed and no RefreshTask is
            // queued for this poll.
            TaskExecutor.getExecutor().submit(new RefreshTask(this));
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
