/*
 * Turns mouse presses and releases on an enabled ImageButton into state changes chosen by its
 * mode, and fires the button's listeners through initStrategy when a release lands inside it.
 */
package com.belvitor.belroto.client;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ImageButtonMouseHandler extends MouseAdapter {

    public ImageButtonMouseHandler(ImageButton button, ImageButton owner) {
        this.button = button;
        this.owner = owner;
    }

    @Override
    public final void mousePressed(MouseEvent evt) {
        if (button.isEnabledFlag()) {
            if (button.mode == ImageButton.BUTTON_TOGGLE) {
                button.setPressed(true);
                button.repaint();
            } else if (button.mode == ImageButton.BUTTON_FLASH) {
                button.flash();
            } else if (button.mode == ImageButton.BUTTON_PRESS) {
                button.setPressed(true);
                button.repaint();
            }
        }
    }

    @Override
    public final void mouseReleased(MouseEvent evt) {
        if (button.isEnabledFlag()) {
            boolean isInside = false;
            int maxX = owner.getBounds().width;
            int maxY = owner.getBounds().height;
            // Coordinates are relative to the component and both limits are inclusive, so a
            // release at x equal to the width still counts as inside.
            if ((evt.getX() >= 0 && evt.getX() <= maxX) && (evt.getY() >= 0 && evt.getY() <= maxY)) {
                isInside = true;
            }
            // pressed is cleared on every release, so dragging off the button before releasing
            // cancels the click without selecting or firing.
            button.setPressed(false);
            if (isInside) {
                if (button.mode == ImageButton.BUTTON_TOGGLE) {
                    button.setSelected(true);
                } else if (button.mode == ImageButton.BUTTON_FLASH) {
                    button.flash();
                } else if (button.mode == ImageButton.BUTTON_PRESS) {
                    button.setSelected(false);
                }
                button.initStrategy();
            }
            button.repaint();
        }
    }
    private ImageButton owner;
    private ImageButton button;
}
