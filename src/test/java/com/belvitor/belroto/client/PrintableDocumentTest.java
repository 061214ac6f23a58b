/*
 * Writes a two-line chat transcript to a temporary file and opens it by its file URL as a
 * PrintableDocument with the default PageFormat. It expects one page, and expects that printing
 * page 0 onto a white image of the page's size leaves at least one pixel that is not white.
 */
package com.belvitor.belroto.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PrintableDocumentTest {

    @Test
    void transcriptFromUrlPrintsOnOnePage(@TempDir Path dir) throws Exception {
        Path transcript = dir.resolve("chat.txt");
        Files.writeString(transcript, "tutor:> hello\nstudent:> hi there\n");
        PageFormat format = new PageFormat();
        PrintableDocument document = new PrintableDocument(transcript.toUri().toURL(), format);

        assertEquals(1, document.getNumberOfPages());

        // The page size is in points, truncated to int for the image's dimensions.
        BufferedImage page = new BufferedImage((int) format.getWidth(), (int) format.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = page.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, page.getWidth(), page.getHeight());
        g.setColor(Color.black);
        assertEquals(Printable.PAGE_EXISTS, document.getPrintable(0).print(g, format, 0));
        g.dispose();
        assertTrue(hasInk(page), "the transcript lines are drawn on the page");
    }

    private static boolean hasInk(BufferedImage image) {
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                // Masking off alpha means any pixel that is not pure white counts as ink; the scan
                // stops at the first one.
                if ((image.getRGB(x, y) & 0xffffff) != 0xffffff) {
                    return true;
                }
            }
        }
        return false;
    }
}
