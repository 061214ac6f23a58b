/*
 * Checks that SelectionPanel acts as a one-of-many group for ImageButton2 buttons. The button
 * added already selected is reported by getSelectedObjects, and selecting another button moves the
 * selection and deselects the first.
 */
package com.belvitor.belroto.client.ui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

class SelectionPanelTest {

    @Test
    void toolbarGroupKeepsOneButtonSelected() {
        // as the supervisor toolbar builds its whiteboard / web share group
        SelectionPanel group = new SelectionPanel();
        ImageButton2 whiteboard = button("whiteboard", true);
        ImageButton2 webViewer = button("webViewer", false);
        group.addItem(whiteboard);
        group.addItem(webViewer);
        // Only whiteboard was created selected, so it must be the group's current selection.
        assertSame(whiteboard, group.getSelectedObjects()[0]);

        // switching the mode selects the other button
        webViewer.setSelected(true);
        // The selection is changed on the button alone, with no call on the group, yet the group
        // follows it.
        assertSame(webViewer, group.getSelectedObjects()[0]);
        assertFalse(whiteboard.isSelected());
        assertTrue(webViewer.isSelected());
    }

    private static ImageButton2 button(String name, boolean selected) {
        // A blank 8x8 image is enough as the button's picture for these checks.
        ImageButton2 button = new ImageButton2(name, new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB));
        button.setSelected(selected);
        return button;
    }
}
