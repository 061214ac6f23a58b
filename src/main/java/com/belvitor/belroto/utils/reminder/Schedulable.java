/*
 * Task contract: an interval value, a priority, a done flag and a poll step.
 */
package com.belvitor.belroto.utils.reminder;

public interface Schedulable {
    int initStrategy();

    int getPriority();

    boolean isDone();

    void poll();
}
