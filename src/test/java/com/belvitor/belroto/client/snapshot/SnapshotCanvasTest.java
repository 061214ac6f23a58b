/*
 * Drives SnapshotCanvas as a user would: set a screen image, mark a rectangle with a mouse press
 * and drag, then call initStrategy. initStrategy returns the bytes of the selected region, which
 * the tests decode with ImageIO to check the size and colour of what would be sent.
 */
package com.belvitor.belroto.client.snapshot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;

class SnapshotCanvasTest {

    @Test
    void draggedSelectionIsEncodedAsJpeg() throws Exception {
        BufferedImage screen = new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB);
        Graphics g = screen.getGraphics();
        g.setColor(Color.blue);
        g.fillRect(0, 0, 200, 150);
        g.setColor(Color.red);
        // The red block spans x 19..61 and y 9..41, a little more than the 42x32 area starting at
        // 19,9 that the selection plus its frame should cut out, so the middle of the sent image
        // must be red.
        g.fillRect(19, 9, 43, 33);
        g.dispose();
        SnapshotCanvas canvas = new SnapshotCanvas();
        canvas.setImage(screen);

        // dragged up and to the left: the selection is normalised to 20,10 40x30
        canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0L, 0, 60, 40, 1, false));
        canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, 0L, 0, 20, 10, 0, false));

        BufferedImage sent = ImageIO.read(new ByteArrayInputStream(canvas.initStrategy()));
        // the frame line around the selection is sent too
        assertEquals(42, sent.getWidth());
        assertEquals(32, sent.getHeight());
        // Pixel 21,16 lies well inside the selection, and JPEG loss is why the check uses
        // thresholds instead of an exact red.
        Color middle = new Color(sent.getRGB(21, 16));
        assertTrue(middle.getRed() > 200 && middle.getBlue() < 60, middle.toString());
    }

    @Test
    void selectionFromTheScreenCornerIsSent() throws Exception {
        SnapshotCanvas canvas = new SnapshotCanvas();
        canvas.setImage(new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB));
        // Pressing at 0,0 puts the frame line's left and top edges at -1, outside the image.
        canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0L, 0, 0, 0, 1, false));
        canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, 0L, 0, 40, 30, 0, false));

        BufferedImage sent = ImageIO.read(new ByteArrayInputStream(canvas.initStrategy()));
        // the frame line is cut at the screen's edge
        assertEquals(41, sent.getWidth());
        assertEquals(31, sent.getHeight());
    }
}
