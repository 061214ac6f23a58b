/*
 * Opens a ColorSelectorDialog, changes its inner colorSelector and presses its buttons through
 * press. It checks that Cancel leaves getColor at the colour set before and Ok adopts the
 * selector's colour.
 */
package com.belvitor.belroto.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import org.junit.jupiter.api.Test;

class ColorSelectorDialogTest {

    /**
     * Searches only the dialog's direct children and sends an ActionEvent to the first Button with
     * that label. It throws AssertionError if there is none. FontDialogTest uses it too.
     */
    static void press(Container dialog, String label) {
        for (Component c : dialog.getComponents()) {
            if (c instanceof Button && label.equals(((Button) c).getLabel())) {
                c.dispatchEvent(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, label));
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    @Test
    void okHandsBackTheChosenColourAndCancelKeepsTheLastOne() {
        Frame owner = new Frame();
        ColorSelectorDialog dialog = new ColorSelectorDialog(owner, "Color Selector", false);
        try {
            dialog.setColor(Color.red);
            dialog.setVisible(true);

            dialog.colorSelector.setColor(Color.blue);
            // The expected colour is read back from the selector rather than assumed to be
            // Color.blue.
            Color chosen = dialog.colorSelector.getColor();
            press(dialog, "Cancel");
            assertEquals(Color.red, dialog.getColor());

            // Blue is set again, so Ok sees it whatever Cancel did to the selector.
            dialog.colorSelector.setColor(Color.blue);
            press(dialog, "Ok");
            assertEquals(chosen, dialog.getColor());
        } finally {
            // Both the dialog and its owner frame are disposed even if an assertion failed.
            dialog.dispose();
            owner.dispose();
        }
    }
}
