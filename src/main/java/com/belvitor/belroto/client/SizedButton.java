package com.belvitor.belroto.client;

import java.awt.Button;
import java.awt.Dimension;

/**
 * Subclass of button to which it sets the size (This is used to set the size of the OK, Cancel and Retry buttons)
 */
public final class SizedButton extends Button {

    ////////////////////////////////////////////////////////////////////////////////
    //                            Member Fields

    private Dimension minimumSize;

    ////////////////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////////////////////
    //                             Constructors

    public SizedButton(String title, Dimension size) {
        // The size is copied, so a shared Dimension such as defaultSize is never changed through
        // this button.
        super(title);
        minimumSize = new Dimension(size);
    }

    ////////////////////////////////////////////////////////////////////////////////

    public final Dimension getPreferredSize() {
        // Keeps the larger of the stored size and the label's natural size in each axis. Example:
        // stored 80x25 with label needing 95x22 becomes 95x25. The stored value only grows.
        Dimension baseSize = super.getPreferredSize();
        if (baseSize.height > minimumSize.height) {
            minimumSize.height = baseSize.height;
        }
        if (baseSize.width > minimumSize.width) {
            minimumSize.width = baseSize.width;
        }
        return minimumSize;
    }

}
