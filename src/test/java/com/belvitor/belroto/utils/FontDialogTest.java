/*
 * Drives a FontDialog: set a starting font, pick size 24 in the size list and call createFont.
 * Then ColorSelectorDialogTest.press checks that Cancel keeps the starting font and Ok returns a
 * font of the picked size.
 */
package com.belvitor.belroto.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.belvitor.belroto.TimestampedLogger;
import com.belvitor.belroto.client.ClientLog;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.List;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

class FontDialogTest {

    @Test
    void okHandsBackTheChosenFontAndCancelKeepsTheLastOne() {
        ClientLog.setDelegate(new TimestampedLogger());
        Frame owner = new Frame();
        FontDialog dialog = new FontDialog(owner, "Font", false);
        try {
            Font chosen = new Font("Dialog", Font.PLAIN, 12);
            dialog.setSelectedFont(chosen);
            dialog.setVisible(true);
            // The size list is found as the AWT List whose items include 72, and index 24 is
            // selected in it.
            for (Component c : dialog.getComponents()) {
                if (c instanceof List && Arrays.asList(((List) c).getItems()).contains("72")) {
                    ((List) c).select(Arrays.asList(((List) c).getItems()).indexOf("24"));
                }
            }
            // AWT List.select called from code fires no ItemEvent, so createFont is called
            // directly to build the font from the current choices.
            dialog.createFont();

            ColorSelectorDialogTest.press(dialog, "Cancel");
            assertEquals(chosen, dialog.getSelectedFont());
            // The size picked before Cancel is still in effect when Ok is pressed.
            ColorSelectorDialogTest.press(dialog, "Ok");
            assertEquals(24, dialog.getSelectedFont().getSize());
        } finally {
            dialog.dispose();
            owner.dispose();
        }
    }
}
