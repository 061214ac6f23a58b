/*
 * Supplies the current time in milliseconds, so the time source can be swapped.
 */
package com.belvitor.belroto.utils;

public interface Clock {
    long currentMillis();
}
