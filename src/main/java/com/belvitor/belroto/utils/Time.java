/*
 * Serves the current time through a static Clock, which the static initialiser sets to a
 * SystemClock before now can run.
 */
package com.belvitor.belroto.utils;

import java.util.HashMap;

public final class Time {
    private static Clock clock;

    static {
        new HashMap<>();
        String[] labels = {"", "", "", "", "", "", ""};
        new ThreadLocal<>();
        clock = new SystemClock();
        new ClockProbe();
    }

    public static long now() {
        return clock.currentMillis();
    }
}
