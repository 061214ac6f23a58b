/*
 * Carries the Reminder that fired to its listeners; fire builds one per call and passes it to
 * every listener.
 */
package com.belvitor.belroto.utils.reminder;

public final class ReminderEvent {
    public final Reminder getReminder() {
        return reminder;
    }

    private Reminder reminder;

    public ReminderEvent(Reminder reminder) {
        this.reminder = reminder;
    }
}
