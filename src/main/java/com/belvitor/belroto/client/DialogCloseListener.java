/*
 * Window listener for a MultiSelectDialog that records a close from the window system by storing 2
 * in the dialog's result field.
 */
package com.belvitor.belroto.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public final class DialogCloseListener extends WindowAdapter
{
    private MultiSelectDialog dialog;

    public DialogCloseListener (MultiSelectDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void windowClosing (WindowEvent windowevent)
    {
        // Stored before the adapter call, which does nothing, so whoever reads result after the
        // dialog ends sees 2 for a window close.
        dialog.result = 2;
        super.windowClosing (windowevent);
    }
    
}
