/*
 * Flashes a CardTabPanel by toggling the blinkOn flag between repaints: four cycles of 300 ms with
 * the flag false and then 500 ms with it true. An interrupt stops the cycles early, and one final
 * repaint always follows.
 */
package com.belvitor.belroto.utils;

import java.util.Hashtable;

final class BlinkThread extends Thread {

    private CardTabPanel panel;
    boolean              blinkOn = false;

    public BlinkThread(CardTabPanel panel, String name) {
        super(name);
        this.panel = panel;
    }

    @Override
    public final void run() {
        int rate = 4;
        int j = 0;
        try {
            Hashtable table = this.panel.loaderThreads;

            while (j < rate && !this.isInterrupted()) {
                blinkOn = false;
                this.panel.repaint();
                sleep(300);
                blinkOn = true;
                this.panel.repaint();
                sleep(500);
                ++j;
            }

        } catch (InterruptedException e) {
            ;
        }

        this.panel.repaint();
    }
}
