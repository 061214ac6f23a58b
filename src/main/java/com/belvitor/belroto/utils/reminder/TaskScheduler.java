/*
 * Contract for scheduling a Schedulable and for cancelling it by the handle that schedule
 * returned.
 */
package com.belvitor.belroto.utils.reminder;

public interface TaskScheduler {
    Object schedule(Schedulable task);

    void cancel(Object timeqobj);
}
