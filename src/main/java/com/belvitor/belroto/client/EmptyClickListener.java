/*
 * Mouse listener that reads each click's count and discards it, so clicks trigger nothing.
 */
package com.belvitor.belroto.client;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class EmptyClickListener extends MouseAdapter {



    public final void mouseClicked(MouseEvent paramMouseEvent) {
        paramMouseEvent.getClickCount();
    }
}
