/*
 * Runnable that calls clearComponents on the given CardTabPanel when run.
 */
package com.belvitor.belroto.utils;

final class DisplayUpdater implements Runnable {

    private CardTabPanel panel;

    DisplayUpdater(CardTabPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void run() {
        this.panel.clearComponents();
    }
}
