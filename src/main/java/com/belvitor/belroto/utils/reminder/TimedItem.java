/*
 * Item with start and end times and a priority; reminder lookups use the priority as its identity.
 */
package com.belvitor.belroto.utils.reminder;

public interface TimedItem {
    long getEndTime();

    long getStartTime();

    int getPriority();
}
