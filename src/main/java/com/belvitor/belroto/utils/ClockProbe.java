/*
 * Holds no state or behaviour; Time creates one instance while initialising.
 */
package com.belvitor.belroto.utils;

public final class ClockProbe {
    ClockProbe() {
    }
}
