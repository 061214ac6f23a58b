/*
 * Checks which link InputField fires on a click and how it sizes itself. clicksAt sets the shared
 * 12-point Dialog font, adds the field to a frame whose peers come from addNotify, sizes it, and
 * paints it once onto an image. It then sends a mouse move and a click and collects each action
 * command fired. Click points come from the same font's metrics: x is the width of a text prefix,
 * and y sits just inside the first line (max ascent minus one) or, with one line height added, the
 * second. An empty list means nothing fired.
 */
package com.belvitor.belroto.utils.links;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class InputFieldTest {

    private static final Font FONT = new Font("Dialog", Font.PLAIN, 12);

    @Test
    void clickOnAUrlInAChatLineFiresTheUrl() {
        InputField field = new InputField("see http://example.org/x now");
        FontMetrics fm = field.getFontMetrics(FONT);
        assertEquals(List.of("http://example.org/x"),
                clicksAt(field, 400, 40, fm.stringWidth("see ") + fm.stringWidth("http://exam"), fm.getMaxAscent() - 1));
    }

    @Test
    void clickOnAPlainWordBesideAUrlFiresNothing() {
        InputField field = new InputField("see http://example.org/x now");
        FontMetrics fm = field.getFontMetrics(FONT);
        // The width of "s" puts the click on the word see, outside any URL.
        assertEquals(List.of(), clicksAt(field, 400, 40, fm.stringWidth("s"), fm.getMaxAscent() - 1));
    }

    @Test
    void clickOnAUrlOnTheSecondAppendedLineFiresTheUrl() {
        InputField field = new InputField();
        // The newline starts the URL on line two, so x needs no width for "see ".
        field.appendText("see\nhttp://example.org/x now");
        FontMetrics fm = field.getFontMetrics(FONT);
        assertEquals(List.of("http://example.org/x"),
                clicksAt(field, 400, 40, fm.stringWidth("http://exam"), fm.getMaxAscent() + fm.getHeight() - 1));
    }

    @Test
    void clickOnAUrlAfterSetTextReplacedOtherTextFiresTheUrl() {
        InputField field = new InputField("old words");
        field.setText("see http://example.org/x now");
        FontMetrics fm = field.getFontMetrics(FONT);
        assertEquals(List.of("http://example.org/x"),
                clicksAt(field, 400, 40, fm.stringWidth("see h"), fm.getMaxAscent() - 1));
    }

    @Test
    void aUrlWiderThanTheFieldRunsOnToTheNextLineAndFiresThere() {
        InputField field = new InputField("see http://example.org/x");
        FontMetrics fm = field.getFontMetrics(FONT);
        assertEquals(List.of("http://example.org/x"), clicksAt(field, fm.stringWidth("see http://ex"), 80,
                fm.stringWidth("http"), fm.getMaxAscent() + fm.getHeight() - 1));
    }

    @Test
    void setTextAfterLayoutGivesTheNewTextsSize() {
        InputField field = new InputField("old");
        field.setFont(FONT);
        // Computes the size for the old text first, so the assertion shows that setText afterwards
        // still yields the new text's size.
        field.getPreferredSize();
        field.setText("a much longer line of text");
        FontMetrics fm = field.getFontMetrics(FONT);
        // The preferred width must equal the new line's width exactly, with no padding.
        assertEquals(fm.stringWidth("a much longer line of text"), field.getPreferredSize().width);
    }

    /** Paints the field in FONT at the given size, moves the mouse to (x, y) and clicks there; returns the commands fired. */
    private static List<String> clicksAt(InputField field, int width, int height, int x, int y) {
        field.setFont(FONT);
        Frame frame = new Frame();
        frame.add(field);
        // addNotify creates the peers without showing the frame.
        frame.addNotify();
        try {
            field.setSize(width, height);
            List<String> commands = new ArrayList<>();
            field.addActionListener(e -> commands.add(e.getActionCommand()));
            field.paint(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB).getGraphics());
            field.mouseMoved(new MouseEvent(field, MouseEvent.MOUSE_MOVED, 0, 0, x, y, 0, false));
            field.mouseClicked(new MouseEvent(field, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false));
            return commands;
        } finally {
            // Disposes the frame even if painting or an event handler throws.
            frame.dispose();
        }
    }
}
