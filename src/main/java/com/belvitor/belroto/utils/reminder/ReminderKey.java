/*
 * Lookup key for ReminderManager.cancelById: Vector.indexOf calls this key's equals on each stored
 * Reminder, and it matches when that reminder's item priority equals the given id.
 */
package com.belvitor.belroto.utils.reminder;

final class ReminderKey {

    private int reminderId;

    public ReminderKey(int id) {
        reminderId = id;
    }

    public final boolean equals(Object that) {

        if (that == null) {
            return false;
        }

        boolean isEqual = false;
        try {
            isEqual = ((((Reminder) that).getItem()).getPriority() == reminderId);
        } catch (ClassCastException e) {

            isEqual = false;
        }
        return isEqual;
    }

}
