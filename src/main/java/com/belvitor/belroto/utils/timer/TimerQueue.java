package com.belvitor.belroto.utils.timer;

import com.belvitor.belroto.utils.reminder.Schedulable;

import java.util.ArrayList;
import java.util.List;

/**
 * One timer thread for polling tasks and one-shot tasks. A Schedulable is polled every
 * initStrategy() ms (read again after each poll; TICK ms for an interval of 0) until isDone();
 * among tasks due together the higher priority runs first. schedule and scheduleTask return a
 * handle for cancel.
 */
public final class TimerQueue implements Runnable {
    /** The time between two polls of a task whose interval is 0, so that it doesn't spin. */
    private static final int TICK = 100;
    /**
     * Guarded by this; unsorted, so next scans every entry.
     */
    private final List entries = new ArrayList();
    private final Thread thread;
    private boolean running = true;

    /**
     * A scheduled task and the time it is next due.
     */
    private static final class Entry {
        final TimerQueue queue;
        final Schedulable polled;
        final Runnable once;
        long due;
        boolean cancelled;

        Entry(TimerQueue queue, Schedulable polled, Runnable once, long due) {
            this.queue = queue;
            this.polled = polled;
            this.once = once;
            this.due = due;
        }

        int priority() {
            return polled != null ? polled.getPriority() : 0;
        }
    }

    public TimerQueue() {
        thread = new Thread(this, "TimerQueue");
        // A daemon thread, so a pending timer does not keep the JVM running.
        thread.setDaemon(true);
        thread.start();
    }

    public final Object schedule(Schedulable task) {
        return add(new Entry(this, task, null, System.currentTimeMillis() + task.initStrategy()));
    }

    public final Object scheduleTask(long timeout, Runnable task) {
        return add(new Entry(this, null, task, System.currentTimeMillis() + timeout));
    }

    /**
     * Skipping cancelled entries means a task cancelled while it ran is not put back by run.
     * notifyAll makes next pick its earliest entry again.
     */
    private synchronized Object add(Entry entry) {
        if (!entry.cancelled) {
            entries.add(entry);
        }
        notifyAll();
        return entry;
    }

    /**
     * handle must be a value returned by schedule or scheduleTask. Cancelling an entry that has
     * already run has no effect.
     */
    public static void cancel(Object handle) {
        Entry entry = (Entry) handle;
        synchronized (entry.queue) {
            entry.cancelled = true;
            entry.queue.entries.remove(entry);
        }
    }

    public final synchronized void shutdown() {
        running = false;
        entries.clear();
        notifyAll();
    }

    /**
     * Waits for the next due entry and takes it off the queue; null once shut down.
     */
    private synchronized Entry next() throws InterruptedException {
        while (running) {
            Entry first = null;
            for (int i = 0; i < entries.size(); i++) {
                Entry e = (Entry) entries.get(i);
                if (first == null || e.due < first.due || (e.due == first.due && e.priority() > first.priority())) {
                    first = e;
                }
            }
            // wait(0) waits until notified. For an entry due at 1500 ms with the clock at 1200, it
            // waits 300 ms.
            long wait = first == null ? 0 : first.due - System.currentTimeMillis();
            if (first != null && wait <= 0) {
                entries.remove(first);
                return first;
            }
            wait(first == null ? 0 : wait);
        }
        return null;
    }

    @Override
    public final void run() {
        Entry entry;
        try {
            while ((entry = next()) != null) {
                try {
                    if (entry.once != null) {
                        entry.once.run();
                    } else if (!entry.polled.isDone()) {
                        entry.polled.poll();
                        if (!entry.polled.isDone()) {
                            int interval = entry.polled.initStrategy();
                            // An interval of 0 gives the next poll 100 ms later.
                            entry.due = System.currentTimeMillis() + (interval > 0 ? interval : TICK);
                            add(entry);
                        }
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        } catch (InterruptedException e) {
            // shut down
        }
    }
}
