/*
 * Round-trips a Box through its colon-separated text form. toShape returns null for this line,
 * toString gives the same text back, and paint colours a point inside the box while leaving one
 * outside untouched. A malformed Oval line makes toShape throw InvalidShapeException.
 */
package com.belvitor.belroto.shapes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.belvitor.belroto.TimestampedLogger;
import com.belvitor.belroto.client.ClientLog;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

class OldShapesTest {

    @Test
    void parsesPrintsAndPaintsTheTextForm() throws Exception {
        // ClientLog is given a delegate first so it has a logger while the shapes run.
        ClientLog.setDelegate(new TimestampedLogger());
        Box box = new Box();
        assertNull(box.toShape("Box:10:20:30:40:F:color16"));
        assertEquals("Box:10:20:30:40:F:color16", box.toString());

        BufferedImage image = new BufferedImage(60, 70, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        box.paint(g);
        g.dispose();
        assertEquals(0xFF0000, image.getRGB(20, 30) & 0xFFFFFF);
        // A new TYPE_INT_RGB image starts all black, so 5,5 shows that paint left the area outside
        // the box alone.
        assertEquals(0, image.getRGB(5, 5) & 0xFFFFFF);

        // This Oval line has too few fields and a non-numeric value.
        assertThrows(InvalidShapeException.class, () -> new Oval().toShape("Oval:1:2:x"));
    }
}
