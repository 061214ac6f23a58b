/*
 * Runnable that shows the card named tabNames[index] in the panel's CardLayout. It then posts an
 * AWT Event with id 202 to the child at that index, and posts nothing if the index is past the
 * child count.
 */
package com.belvitor.belroto.utils;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Event;

final class CardSelector implements Runnable {

    private CardTabPanel panel;
    private int          index;

    CardSelector(final CardTabPanel panel, final int index) {
        this.panel = panel;
        this.index = index;
    }

    @Override
    public final void run() {
        Component widget = null;
        ((CardLayout) this.panel.getLayout()).show(this.panel, (String) this.panel.tabNames.elementAt(this.index));
        if (this.index < this.panel.getComponentCount()) {
            widget = this.panel.getComponent(this.index);
        }
        if (widget != null) {
            widget.postEvent(new Event(widget, 202, this));
        }

    }
}
