/*
 * Lays out a TextParagraph inside a TextView of fixed width. The first test checks that a web
 * address inside a chat line becomes a link that hit-testing can find. The second checks that a
 * word too wide for the view is broken across lines, with every character drawn exactly once.
 */
package com.belvitor.belroto.client.ui.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import javax.swing.DebugGraphics;
import org.junit.jupiter.api.Test;

class TextParagraphTest {

    @Test
    void webAddressInChatLineBecomesLink() {
        TextView view = new TextView(new ScrollTextPanel());
        view.setSize(400, 100);
        TextParagraph paragraph = new TextParagraph(view);
        TextElement line = new TextElement("see www.example.com now");
        line.setFont(new Font("Dialog", Font.PLAIN, 12));
        paragraph.addSegment(line, false);

        assertTrue(paragraph.containsLink());
        // Half the paragraph height gives a y within the laid-out text.
        int y = paragraph.getHeight() / 2;
        assertFalse(paragraph.findLinkAt(2, y), "the plain word before the address is no link");
        int x = 0;
        // Scans left to right for the first x that findLinkAt reports as a link. Once the scan
        // stops there, getHoverText is expected to give the address text.
        while (x < 400 && !paragraph.findLinkAt(x, y)) {
            x++;
        }
        assertTrue(x < 400, "the laid-out address can be clicked");
        assertEquals("www.example.com", paragraph.getHoverText());
    }

    @Test
    void longWordWrapsWithEachCharacterPaintedOnce() {
        TextView view = new TextView(new ScrollTextPanel());
        // At 100 pixels wide, the 46-character word in 12-point Monospaced cannot fit on one line,
        // so layout has to split it.
        view.setSize(100, 100);
        TextParagraph paragraph = new TextParagraph(view);
        String word = "abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJ";
        TextElement line = new TextElement(word);
        line.setFont(new Font("Monospaced", Font.PLAIN, 12));
        paragraph.addSegment(line, false);

        StringBuilder painted = new StringBuilder();
        // DebugGraphics is subclassed only to capture each drawString call. The strings are
        // concatenated, so a character dropped or repeated at a wrap point shows up as a mismatch.
        Graphics g = new DebugGraphics(new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB).createGraphics()) {
            @Override
            public void drawString(String s, int x, int y) {
                painted.append(s);
            }
        };
        // The clip covers the whole 400x400 image, so no line is skipped for being outside it.
        paragraph.paintSegments(g, new Rectangle(0, 0, 400, 400));
        assertEquals(word, painted.toString());
    }
}
