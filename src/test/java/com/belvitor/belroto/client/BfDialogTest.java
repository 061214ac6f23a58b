/*
 * Checks that a BfDialog's Retry and Cancel buttons each record their constant for getAction, and
 * that the Retry press also hides the dialog.
 */
package com.belvitor.belroto.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Event;
import java.awt.Frame;
import org.junit.jupiter.api.Test;

class BfDialogTest {

    @Test
    void retryAndCancelAreHandedBack() {
        Frame owner = new Frame();
        try {
            BfDialog retry = new BfDialog(owner, "Demo", "line1", "line2", false);
            retry.setVisible(true);
            // Calls the old-style action handler directly, with an Event whose target is the
            // dialog's own button, as AWT 1.0 delivers a press.
            retry.action(new Event(retry.buttonRetry, Event.ACTION_EVENT, "Retry"), "Retry");
            assertEquals(BfDialog.RETRY, retry.getAction());
            assertFalse(retry.isVisible());

            BfDialog cancel = new BfDialog(owner, "Demo", "line1", "line2", false);
            cancel.action(new Event(cancel.buttonCancel, Event.ACTION_EVENT, "Cancel"), "Cancel");
            assertEquals(BfDialog.CANCEL, cancel.getAction());
        } finally {
            owner.dispose();
        }
    }
}
