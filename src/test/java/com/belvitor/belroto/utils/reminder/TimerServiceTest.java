/*
 * Exercises the shared TimerService singleton with a one-shot task and with Schedulable tasks that
 * it polls repeatedly, then the ReminderManager that fires reminders when polled. Countdown counts
 * its polls in an AtomicInteger and opens a latch at its limit, so the test thread can wait on the
 * latch instead of racing the timer thread. Several checks rest on sleeps, so their bounds are
 * kept loose.
 */
package com.belvitor.belroto.utils.reminder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.jupiter.api.Test;

class TimerServiceTest {

    /** Polled every interval ms (10 unless given) until it has been polled the given number of times. */
    static final class Countdown implements Schedulable {
        final AtomicInteger polls = new AtomicInteger();
        /**
         * Number of polls after which isDone turns true and the latch opens; Integer.MAX_VALUE
         * gives a task that never finishes by itself.
         */
        final int limit;
        /**
         * Returned from initStrategy as the polling interval in ms; 0 is the case of a task to be
         * polled at once.
         */
        final int interval;
        final CountDownLatch finished = new CountDownLatch(1);

        Countdown(int limit) {
            this(limit, 10);
        }

        Countdown(int limit, int interval) {
            this.limit = limit;
            this.interval = interval;
        }

        public int initStrategy() {
            return interval;
        }

        public int getPriority() {
            return 0;
        }

        public boolean isDone() {
            return polls.get() >= limit;
        }

        public void poll() {
            // incrementAndGet keeps the count exact across threads, and countDown on a latch
            // already at zero does nothing, so polls past the limit are harmless.
            if (polls.incrementAndGet() >= limit) {
                finished.countDown();
            }
        }
    }

    @Test
    void oneShotTaskFiresOnceAndPolledTaskRepeatsUntilDone() throws Exception {
        TimerService timers = TimerService.getInstance();
        CountDownLatch fired = new CountDownLatch(1);
        AtomicInteger runs = new AtomicInteger();
        timers.scheduleTask(20, () -> {
            runs.incrementAndGet();
            fired.countDown();
        });
        Countdown task = new Countdown(3);
        timers.schedule(task);

        // Both waits use latches with a timeout, so the test does not depend on how soon the timer
        // thread runs.
        assertTrue(fired.await(2, TimeUnit.SECONDS));
        assertTrue(task.finished.await(2, TimeUnit.SECONDS));
        // The extra 100 ms gives the timer room to run the one-shot task again or poll Countdown a
        // fourth time; the counts must still be 1 and 3.
        Thread.sleep(100);
        assertEquals(1, runs.get());
        assertEquals(3, task.polls.get());
    }

    @Test
    void taskWithNoIntervalIsPolledAtOnceThenEveryTick() throws Exception {
        // as each send's flush task is scheduled: polled at once, then again, but not in a busy loop
        Countdown task = new Countdown(Integer.MAX_VALUE, 0);
        TimerService.getInstance().schedule(task);
        Thread.sleep(250);
        // With interval 0 and 250 ms elapsed, two to four polls are expected; a much larger count
        // would mean a busy loop, and the message shows the count on failure.
        assertTrue(task.polls.get() >= 2 && task.polls.get() <= 4, String.valueOf(task.polls.get()));
    }

    @Test
    void cancelledTaskIsNotPolledAgain() throws Exception {
        TimerService timers = TimerService.getInstance();
        Countdown task = new Countdown(Integer.MAX_VALUE);
        Object handle = timers.schedule(task);
        // At a 10 ms interval, 60 ms gives several polls; the 30 ms pause after cancel lets a poll
        // already under way end before the count is sampled.
        Thread.sleep(60);
        timers.cancel(handle);
        Thread.sleep(30);
        int polled = task.polls.get();
        Thread.sleep(100);
        assertTrue(polled > 0);
        assertEquals(polled, task.polls.get());
    }

    @Test
    void dueReminderFiresItsListenerAndAnEmptyManagerIsDone() throws Exception {
        ReminderManager manager = new ReminderManager();
        // The end is 50 ms ahead and the start an hour earlier, so the first poll comes before the
        // end and the second, after a 100 ms sleep, comes after it.
        long end = System.currentTimeMillis() + 50;
        TimedItem item = new TimedItem() {
            public long getEndTime() {
                return end;
            }

            public long getStartTime() {
                return end - 3600000L;
            }

            public int getPriority() {
                return 7;
            }
        };
        AtomicInteger fired = new AtomicInteger();
        Reminder reminder = manager.schedule(item);
        reminder.addListener(new ReminderListener() {
            public void onFired(ReminderEvent e) {
                fired.incrementAndGet();
                // The listener cancels its own reminder, which leaves the manager empty so that
                // isDone holds after the next poll.
                e.getReminder().cancel();
            }

            public void onCancelled() {
            }
        });
        manager.poll();
        assertEquals(0, fired.get());
        Thread.sleep(100);
        manager.poll();
        assertEquals(1, fired.get());
        manager.poll();
        assertTrue(manager.isDone());
    }
}
