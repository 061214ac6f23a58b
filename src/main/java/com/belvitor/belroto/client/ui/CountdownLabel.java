package com.belvitor.belroto.client.ui;

import com.belvitor.belroto.utils.WindowUtils;
import com.belvitor.belroto.utils.reminder.Schedulable;
import com.belvitor.belroto.utils.reminder.TimerService;

import java.awt.Label;
import java.util.Date;

/**
 * A label component that displays the time elapsed since a start time, as
 * hours and minutes.
 * 
 */
public final class CountdownLabel extends Label implements Schedulable {
    final WindowUtils hub = WindowUtils.getInstance();

    /**
     * Whether the poller is stopped. If true, the scheduled polling ends.
     */
    private boolean stopped;

    /**
     * The interval between updates.
     */
    private int intervalMillis = 60000;

    /**
     * The start time of the countdown.
     */
    private Date startTime;

    /**
     * running status
     */
    private boolean running = false;

    /**
     * The lock only guards start; reset changes running and stopped without it.
     */
    private Object lock = new Object();

    public CountdownLabel(String txt) {
        super(txt);
    }

    /**
     * Converts the specified integer into a two-digit String. For example,
     * "30". Hours and minutes are normalized to two digits.
     * 
     * @param i
     *                the integer to convert
     * @return the 2-digit string
     */
    private static String twoDigits(int i) {
        String s = String.valueOf(i);
        // Only a single digit is padded: 7 becomes "07", and 123 stays "123".
        if (s.length() == 1) {
            s = "0" + s;
        }
        return s;
    }

    /**
     * Formats the elapsed seconds as "hh:mm".
     */
    static String formatElapsed(long elapsedSeconds) {
        // Whole minutes are kept and seconds dropped: 3725 seconds gives 62 minutes, shown as
        // "01:02". Hours do not wrap at 24.
        int totalMinutes = (int) (elapsedSeconds / 60L);
        int minutes = totalMinutes % 60;
        int hours = totalMinutes / 60;
        return twoDigits(hours) + ":" + twoDigits(minutes);
    }

    //
    // Schedulable implementation
    //

    /**
     * Returns true if the poller is stopped and should be terminated.
     */
    @Override
    public final boolean isDone() {
        return stopped;
    }

    /**
     * Returns the polling interval in milliseconds.
     */
    @Override
    public final int initStrategy() {
        return intervalMillis;
    }

    /**
     * Returns the priority of this polling strategy. Used by the
     * TimerService.
     */
    @Override
    public final int getPriority() {
        return 0;
    }

    /**
     * Updates the displayed elapsed time.
     */
    @Override
    public final void poll() {
        if (!stopped) {
            // calculate the time difference
            long nowMillis = System.currentTimeMillis();
            // if no start time provided, use now
            if (startTime == null) {
                // Without a start time the first poll sets it, so the display counts from that
                // moment.
                startTime = new Date();
            }
            // A start time in the future gives a negative difference.
            long diffSeconds = (nowMillis - startTime.getTime()) / 1000;
            // The label text is changed on the event thread because poll runs from the timer.
            WindowUtils.runOnEventThread(new UpdateCountdownTask(this, diffSeconds));
        }
    }

    /**
     * Manually resets the countdown.
     */
    public final void reset() {
        running = false;
        hub.refresh(this);
        startTime = null;
        setText("");
        // stopped makes isDone true, so the timer ends its polling; start can schedule again
        // afterwards.
        stopped = true;
    }

    /**
     * Manually sets the start time of the countdown.
     * 
     * @param start
     *                the start time Date
     */
    public final void setStartTime(Date start) {
        startTime = start;
    }

    /**
     * Starts the countdown.
     */
    public final void start() {
        if (!running) {
            // lock to avoid concurrent starts
            synchronized (lock) {
                if (!running) {
                    running = true;
                    stopped = false;
                    // The first poll runs right away, so the label shows a value before the first
                    // interval passes.
                    poll();
                    // schedules the countdown
                    TimerService.getInstance().schedule(this);
                }
            }
        }
    }
}
