/*
 * Message priority levels with numeric weights; the highest weight is HIGH.
 */
package com.belvitor.belroto.message;

public enum Priority
{
    HIGH(10), 
    NORMAL(5), 
    LOW(1);
    
    private int value;
    
    private Priority(final int value) {
        this.value = value;
    }
    
    public final int getValue() {
        return this.value;
    }
    
    /**
     * Linear lookup by weight, e.g. 5 gives NORMAL and 3 gives null.
     */
    public static Priority fromValue(final int value) {
        for (final Priority priority : values()) {
            if (priority.value == value) {
                return priority;
            }
        }
        return null;
    }
}
