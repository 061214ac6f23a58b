/*
 * Hides its PopupWindow when a mouse-exit event reports a point outside the window.
 */
package com.belvitor.belroto.client.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PopupMouseHandler extends MouseAdapter {
    private PopupWindow popup;

    PopupMouseHandler(PopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public final void mouseExited(MouseEvent event) {
        int x = event.getX();
        int y = event.getY();
        int width = this.popup.getSize().width;
        int height = this.popup.getSize().height;
        this.popup.getLocationOnScreen();
        // Coordinates are relative to the window, so 0..width-1 and 0..height-1 count as inside;
        // an x equal to width is outside.
        if (x < 0 || y < 0 || x >= width || y >= height) {
            this.popup.hide();
        }

    }
}
