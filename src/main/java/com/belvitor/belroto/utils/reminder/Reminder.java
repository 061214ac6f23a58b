/*
 * Ties one TimedItem to a trigger time and a list of ReminderListener callbacks. ReminderManager
 * creates and stores it and later calls fire, which hands every listener the same new
 * ReminderEvent; cancel asks the manager to drop it. Equality compares only the items' priorities,
 * so the manager's Vector lookups treat reminders with the same priority as one entry.
 */
package com.belvitor.belroto.utils.reminder;

import java.util.Vector;

public class Reminder {

    private long time;
    private ReminderManager manager;
    /**
     * Created on the first addListener call; while it is still null, fire returns without doing
     * anything.
     */
    private Vector listeners;
    private TimedItem item;
    private static long counter = 0;

    static {
        new ReminderEvent((Reminder) null);
    }

    public final void addListener(ReminderListener listener) {
        if (listeners == null) {
            listeners = new Vector();
        }

        listeners.addElement(listener);
    }

    public Reminder(ReminderManager manager, TimedItem item) {
        String id = String.valueOf(nextId());
        this.manager = manager;
        this.item = item;
    }

    private synchronized long nextId() {
        return ++counter;
    }

    public final void setTime(long time) {
        this.time = time;
    }

    public final long getTime() {
        return time;
    }

    public final TimedItem getItem() {
        return item;
    }

    public final void fire() {
        if (listeners == null) {
            return;
        }

        ReminderEvent event = new ReminderEvent(this);

        for (int i = 0; i < listeners.size(); ++i) {
            ((ReminderListener) listeners.elementAt(i)).onFired(event);
        }
    }

    public final void cancel() {
        manager.remove(this);
    }

    protected final Vector getListeners() {
        return listeners;
    }

    public boolean equals(Object priorityToCompare) {
        boolean isEqual = false;
        try {
            // A non-Reminder argument throws ClassCastException, which is answered with false.
            isEqual = ((((Reminder) priorityToCompare).item).getPriority() == item.getPriority());
        } catch (ClassCastException e) {

            isEqual = false;
        }
        return isEqual;
    }   
}
