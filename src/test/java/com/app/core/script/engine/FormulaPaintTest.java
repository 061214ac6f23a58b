package com.app.core.script.engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.a.a.b.a.c.c;
import com.a.a.b.b.f.a_2;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

/**
 * The whiteboard's formula job as far as the build holds it: the chain ColoredTextShape builds a
 * LaTeX shape's image with and the call Graphics2DWrapper.drawLaTeX paints it with.
 */
class FormulaPaintTest {

    @Test
    void formulaPaintsInItsColourInsideTheBoundsTheEngineGives() {
        a_2.a = new com.a.a.b.a.a_2();
        bx formula = new bv(new bt("\\frac{a}{b}+\\sqrt{x}")).a().b().a(20).a(a_2.a.h().a(255, 0, 0)).c();
        Rectangle bounds = new Rectangle(10, 10, formula.b(), formula.a());
        assertTrue(bounds.width > 40 && bounds.height > 30);

        BufferedImage board = new BufferedImage(bounds.width + 20, bounds.height + 20, BufferedImage.TYPE_INT_RGB);
        formula.a(null, new c(board.createGraphics()), bounds.x, bounds.y);
        int inside = 0;
        for (int x = 0; x < board.getWidth(); x++) {
            for (int y = 0; y < board.getHeight(); y++) {
                Color pixel = new Color(board.getRGB(x, y));
                if (pixel.getRed() > 0) {
                    assertTrue(bounds.contains(x, y));
                    assertEquals(0, pixel.getGreen() + pixel.getBlue());
                    inside++;
                }
            }
        }
        assertTrue(inside > 50);
    }
}
