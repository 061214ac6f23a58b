/*
 * Checks the result code MessageDialog gives for each button. press finds the button by its label
 * in the dialog's window, hands a matching ActionEvent to the dialog's actionPerformed and reads
 * getResult.
 */
package com.belvitor.belroto.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import org.junit.jupiter.api.Test;

class MessageDialogTest {

    @Test
    void buttonsHandBackTheChoice() {
        Frame owner = new Frame();
        try {
            // OK/Cancel (flag 8): OK answers 4, as the clear-whiteboard confirmation expects
            assertEquals(4, press(new MessageDialog(owner, "Confirm", "Clear the whiteboard?", "", false, 8), "OK"));
            // Cancel in the same OK/Cancel dialog answers 2.
            assertEquals(2, press(new MessageDialog(owner, "Confirm", "Clear the whiteboard?", "", false, 8), "Cancel"));
            // Retry/Cancel (flag 2): Retry answers 1
            assertEquals(1, press(new MessageDialog(owner, "Connection", "Lost the server.", "", false, 2), "Retry"));
        } finally {
            owner.dispose();
        }
    }

    private static int press(MessageDialog dialog, String label) {
        // dialog.dialog is the window that holds the buttons. find searches it depth first and
        // returns null when no button has the label.
        Button button = find(dialog.dialog, label);
        dialog.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, label));
        return dialog.getResult();
    }

    private static Button find(Container container, String label) {
        for (Component c : container.getComponents()) {
            if (c instanceof Button && label.equals(((Button) c).getLabel())) {
                return (Button) c;
            }
            if (c instanceof Container) {
                Button b = find((Container) c, label);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
