/*
 * Callbacks: onFired when a reminder comes due, onCancelled when the manager cancels it.
 */
package com.belvitor.belroto.utils.reminder;

public interface ReminderListener {
    void onFired(ReminderEvent event);

    void onCancelled();
}
