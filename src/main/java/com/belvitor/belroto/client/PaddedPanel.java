package com.belvitor.belroto.client;

import java.awt.Insets;
import java.awt.Panel;

/**
 * A panel with fixed padding: 20 top, 7 left, 5 bottom, 7 right.
 */
final class PaddedPanel extends Panel {

    /**
     * Defines the insets for the main message panel of the dialog.
     */
    public final Insets insets() {
        return new Insets(20, 7, 5, 7);
    }

}
