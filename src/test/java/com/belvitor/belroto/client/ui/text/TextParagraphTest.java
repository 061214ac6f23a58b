package com.belvitor.belroto.client.ui.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Font;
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
        int y = paragraph.getHeight() / 2;
        assertFalse(paragraph.findLinkAt(2, y), "the plain word before the address is no link");
        int x = 0;
        while (x < 400 && !paragraph.findLinkAt(x, y)) {
            x++;
        }
        assertTrue(x < 400, "the laid-out address can be clicked");
        assertEquals("www.example.com", paragraph.getHoverText());
    }
}
