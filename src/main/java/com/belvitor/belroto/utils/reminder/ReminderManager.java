/*
 * Holds pending Reminders in a Vector and acts as a Schedulable task. schedule turns a TimedItem's
 * end time into a trigger time and stores the reminder, and each poll fires one that is due.
 * Cancelling calls every listener's onCancelled and then removes the reminder. cancelAll also
 * marks the task done, and so does a poll that finds the list empty. Because Reminder.equals
 * compares item priorities, storing a reminder whose priority is already present replaces the old
 * entry.
 */
package com.belvitor.belroto.utils.reminder;

import com.belvitor.belroto.utils.Time;

import java.util.Vector;

public class ReminderManager implements Schedulable {
    private Vector reminders;
    private boolean done;
    private int interval;
     /**
      * Optional shift subtracted from the current time before the end and start times are
      * compared; null means no shift.
      */
     private Long offset;

    public ReminderManager() {
        reminders = new Vector();
        interval = 10 * 1000;
        done = false;
    }

    public final int initStrategy() {
        return interval;
    }

    public final int getPriority() {
        return 0;
    }

    public final boolean isDone() {
        return done;
    }

    public final void setOffset(Long o) {
        offset = o;
    }

    public final void setEventKey(Long o) {
        setOffset(o);
    }

    public final boolean isExpired() {
        return isDone();
    }

    public final void restart() {
        reset();
    }

    public final void shutdown() {
        cancelAll();
    }
    

    public final Reminder schedule(TimedItem item) {
        // comparisons use the offset-adjusted time, reminder times the current time
        long currentTime = Time.now();
        long now = currentTime;

        if (offset != null) {
            now -= offset.longValue();
        }

        long delta = item.getEndTime() - now;

        // No reminder is made, and null is returned, when the item's end has passed and its start
        // is at most 5 minutes (300000 ms) ahead.
        if (delta <= 0
                && (item.getStartTime()
                        - now) <= 300000L) {
            return null;
        }

        Reminder reminder = new Reminder(this, item);

        // Within 15 minutes (900000 ms) of the end, the reminder is due at the end itself if that
        // is under 10 s away, otherwise 10 s from now. Further out, it is due 15 minutes before
        // the end; for example, an end one hour ahead gives currentTime plus 2700000 ms.
        if (delta <= 900000L) {
            if (delta < 10000L) {
                reminder.setTime((delta < 0) ? 10000L
                        : (delta + currentTime));
            } else {
                reminder.setTime(10000L + currentTime);
            }
        } else {
            reminder.setTime(delta
                    - 900000L + currentTime);
        }

        schedule(reminder);

        return reminder;
    }

    /**
     * Fires at most one due reminder per call, scanning from the most recently added; the fired
     * reminder is not removed here.
     */
    public final synchronized void poll() {
        int size = reminders.size();

        if (size <= 0) {
            done = true;

            return;
        }

        for (int i = (size - 1); i >= 0; --i) {
            Reminder reminder = (Reminder) reminders.elementAt(i);

            if ((reminder.getTime() - System.currentTimeMillis()) <= 0) {
                reminder.fire();
                

                return;
            }
        }
    }

    public final synchronized void clear() {
        reminders.removeAllElements();
    }

    public final synchronized void cancelAll() {
        done = true;

        // backwards, since each cancelled reminder is removed from the list
        for (int i = reminders.size() - 1; i >= 0; i--) {
            Reminder reminder = (Reminder) reminders.elementAt(i);
            fire(reminder);
        }

        reminders.removeAllElements();
    }

    public final void cancelById(int itemId) {
        int index = reminders.indexOf(new ReminderKey(itemId));

        if (index >= 0) {
            fire((Reminder) reminders.elementAt(index));
        }
    }

    private void fire(Reminder reminder) {
        Vector listeners = reminder.getListeners();

        if (listeners != null) {
            for (int i = 0; i < listeners.size(); i++) {
                ReminderListener listener = (ReminderListener) listeners
                        .elementAt(i);
                listener.onCancelled();
            }
        }

        remove(reminder);
    }

    private void schedule(Reminder reminder) {
        int index = reminders.indexOf(reminder);

        if (index == -1) {
            reminders.addElement(reminder);
        } else {
            reminders.setElementAt(reminder, index);
        }
    }

    public final void remove(Reminder reminder) {
        reminders.removeElement(reminder);
    }

    public final void reset() {
        done = false;
    }

    public String toString() {
        return "ReminderManager:";
    }
}
