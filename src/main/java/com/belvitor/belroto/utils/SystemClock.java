/*
 * Reports wall-clock time from System.currentTimeMillis as the Clock that Time uses.
 */
package com.belvitor.belroto.utils;

final class SystemClock implements Clock {
    public final long currentMillis() {
        return System.currentTimeMillis();
    }
}
