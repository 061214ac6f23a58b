/*
 * Starts a StudentDemo through WhiteboardCanvasTest's helper, places the text cursor with a click
 * and inserts a LaTeX string with insertText. It then takes the newest slide shape as the formula
 * and paints it alone onto a white 300x200 image through a GraphicsWrapper. The test checks that
 * every non-white pixel lies within the shape's reported position and size, and that enough pixels
 * were painted. The application is disposed in finally even when an assertion fails.
 */
package com.belvitor.belroto.shapes;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belvitor.belroto.client.StudentApplication;
import com.belvitor.belroto.client.StudentDemo;
import com.belvitor.belroto.client.WhiteboardCanvas;
import com.belvitor.belroto.client.WhiteboardCanvasTest;
import com.belvitor.belroto.shapes.impl.GraphicsWrapperFactory;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

/**
 * A formula handed to the board as the equation dialog does (insertText at the text cursor) paints
 * onto the board's graphics inside the size the LaTeX engine gives it.
 */
class LaTeXShapeTest {

    @Test
    void formulaPaintsInsideTheSizeTheEngineGives() throws Exception {
        StudentDemo demo = WhiteboardCanvasTest.startDemo(StudentDemo.class);
        try {
            WhiteboardCanvas canvas = demo.getBoard().getCanvas();
            canvas.setPenColor(Color.red);
            // a click with the text tool places the text cursor
            WhiteboardCanvasTest.mouse(canvas, MouseEvent.MOUSE_PRESSED, 40, 60);
            WhiteboardCanvasTest.mouse(canvas, MouseEvent.MOUSE_RELEASED, 40, 60);
            canvas.insertText("\\frac{a}{b}+\\sqrt{x}", 20);
            // The inserted formula is expected to be the newest shape, at the end of the slide's
            // shape list.
            Shape2 formula = (Shape2) canvas.getSlideShapes().lastElement();
            assertTrue(formula instanceof LaTeXShape, formula.toString());

            BufferedImage board = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = board.createGraphics();
            g.setColor(Color.white);
            g.fillRect(0, 0, 300, 200);
            formula.paint(GraphicsWrapperFactory.createWrapper(g));
            // The bounds come from the shape's own position together with getWidth2 and
            // getHeight2.
            Rectangle bounds = new Rectangle(formula.getPositionX(), formula.getPositionY(),
                    formula.getWidth2(), formula.getHeight2());
            // The minimum size shows the shape was measured as a real fraction plus root, not an
            // empty box.
            assertTrue(bounds.width > 40 && bounds.height > 30, bounds.toString());
            int inside = 0;
            for (int x = 0; x < board.getWidth(); x++) {
                for (int y = 0; y < board.getHeight(); y++) {
                    // getRGB returns ARGB, so the mask drops alpha. Any pixel that is not pure
                    // white counts as painted, including antialiased edges.
                    if ((board.getRGB(x, y) & 0xFFFFFF) != 0xFFFFFF) {
                        assertTrue(bounds.contains(x, y), x + "," + y + " outside " + bounds);
                        inside++;
                    }
                }
            }
            // Requiring more than 50 painted pixels keeps an empty paint from passing the loop
            // with nothing to check.
            assertTrue(inside > 50);
        } finally {
            ((StudentApplication) demo.getRoot()).dispose();
        }
    }
}
