/*
 * Process-wide TaskScheduler over a single TimerQueue. getInstance creates it lazily, and schedule
 * calls pass through to the queue. shutdown stops the queue and drops the instance, so the next
 * getInstance builds a fresh one.
 */
package com.belvitor.belroto.utils.reminder;

import com.belvitor.belroto.utils.timer.TimerQueue;

public final class TimerService implements TaskScheduler {
    private static TimerService instance = null;
    private TimerQueue timer;

    protected TimerService() {
        timer = new TimerQueue();
    }

    public final synchronized Object schedule(Schedulable task) {
        return timer.schedule(task);
    }

    public final Object scheduleTask(long timeout, Runnable task) {
        return timer.scheduleTask(timeout, task);
    }

    public static synchronized TimerService getInstance() {
        if (instance == null) {
            instance = new TimerService();
        }

        return instance;
    }

    private synchronized void stopTimer() {
        System.out.println("Shutting down timer");
        timer.shutdown();
    }

    public static void shutdown() {
        // Errors from stopping the timer are printed, not thrown, and the instance is cleared
        // either way.
        try {
            if (instance != null) {
                instance.stopTimer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        instance = null;
    }

    public final void cancel(Object timeqobj) {
        // A null handle is ignored.
        if (timeqobj != null) {
            TimerQueue.cancel(timeqobj);
        }
    }
}
