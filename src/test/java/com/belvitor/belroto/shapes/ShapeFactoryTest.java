/*
 * Starts a StudentDemo through WhiteboardCanvasTest, draws each listed tool, and paints the
 * resulting Shape2 onto a 240 by 180 white image. It then rebuilds the shape from its toString
 * through ShapeFactory.createShapeFromName and parseText and compares text and pixels. Other tests
 * cover an image variant whose data is no image, adding a parsed shape to the slides, the start of
 * TextSegment3's written form, and the Eraser's stroke. The package-visible helpers paint, pixels
 * and inked all share that image size.
 */
package com.belvitor.belroto.shapes;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belvitor.belroto.client.StudentApplication;
import com.belvitor.belroto.client.StudentDemo;
import com.belvitor.belroto.client.WhiteboardCanvas;
import com.belvitor.belroto.client.WhiteboardCanvasTest;
import com.belvitor.belroto.shapes.impl.GraphicsWrapperFactory;
import com.belvitor.belroto.utils.text.TextPane;
import com.belvitor.belroto.utils.text.TextSegment3;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Tools drawn on the practice board (the canvas makes each through ShapeFactory by type) paint onto
 * the board's graphics, and their text form, read back by name as a receiving canvas does, gives
 * a shape that prints and paints the same.
 */
class ShapeFactoryTest {

    /**
     * Set by each test that starts a demo; the AfterEach hook disposes the demo's root
     * application.
     */
    private StudentDemo demo;

    @AfterEach
    void stop() {
        if (demo != null) {
            ((StudentApplication) demo.getRoot()).dispose();
        }
    }

    @Test
    void drawnShapesPaintAndSurviveTheirTextForm() throws Exception {
        demo = WhiteboardCanvasTest.startDemo(StudentDemo.class);
        WhiteboardCanvas canvas = demo.getBoard().getCanvas();
        // as the font picker sets it (a font this machine has, so the text form names it alike)
        canvas.setFont(new Font("Dialog", Font.PLAIN, 18));
        // The tool name without Fill and End must begin the shape's text form, for example BoxFill
        // gives Box and ArrowLineEnd gives ArrowLine.
        String[] tools = {"Spline", "BoxFill", "Oval", "ArrowLineEnd", "SquareRoot", "Cube", "LineNumber", "Text"};
        for (String tool : tools) {
            WhiteboardCanvasTest.draw(canvas, tool, 20, 20, 180, 120);
            if (tool.equals("Text")) {
                // Types x+1 as key-typed events; commitShape then ends the text so that it is the
                // last slide shape.
                for (char c : "x+1".toCharArray()) {
                    canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
                }
                canvas.commitShape();
            }
            Shape2 shape = (Shape2) canvas.getSlideShapes().lastElement();
            if (shape instanceof TextPane) {
                // ends the caret as the canvas does when it commits a text outside a repaint;
                // a received text paints none
                ((TextPane) shape).refresh();
            }
            String line = shape.toString();
            assertTrue(line.startsWith(tool.replace("Fill", "").replace("End", "")), line);
            BufferedImage painted = paint(shape);
            // More than 20 non-white pixels rules out a shape that paints nothing, which would let
            // the pixel comparison below pass trivially.
            assertTrue(inked(painted) > 20, line);

            // read back as the receiving canvas does
            Shape2 copy = ShapeFactory.createShapeFromName(canvas, line, null, 0);
            copy.setId(shape.getId());
            copy.parseText(line);
            assertEquals(line, copy.toString());
            // The copy must match in both ways: the same printed line, and identical RGB arrays
            // from images of the same size.
            assertArrayEquals(pixels(painted), pixels(paint(copy)), line);
        }
    }

    @Test
    void slideWithAnUnreadableImageVariantIsCleared() throws Exception {
        demo = WhiteboardCanvasTest.startDemo(StudentDemo.class);
        // the variant's data is no image, so none is loaded and the box paints nothing
        String line = "ClipBoardImage2:10:10:40:30:{\"width\":40,\"height\":30,\"images\":[{\"url\":\"AAAA\"}]}";
        Shape2 shape = ShapeFactory.createShapeFromName(demo.getBoard().getCanvas(), line, null, 0);
        shape.parseText(line);
        // Zero inked pixels: the box draws nothing at all, not even an outline.
        assertEquals(0, inked(paint(shape)));

        SlideBreak slide = new SlideBreak();
        slide.addChild(shape);
        // clear(true) on a slide holding that shape must leave it with no children.
        slide.clear(true);
        assertTrue(slide.getChildren().isEmpty());
    }

    @Test
    void shapeAddedToTheBoardWithoutAFlagIsOnItsSlide() throws Exception {
        demo = WhiteboardCanvasTest.startDemo(StudentDemo.class);
        WhiteboardCanvas canvas = demo.getBoard().getCanvas();
        WhiteboardCanvasTest.draw(canvas, "Box", 10, 10, 60, 40);
        String line = canvas.getSlideShapes().lastElement().toString();
        Shape2 shape = ShapeFactory.createShapeFromName(canvas, line, null, 0);
        shape.parseText(line);
        // Uses addShape without a flag; the shape must then be among the canvas's current slide
        // shapes.
        canvas.getSlides().addShape(shape);
        assertTrue(canvas.getSlideShapes().contains(shape));
    }

    @Test
    void textSegmentWritesItsWholeColourAndSize() throws Exception {
        // The colour 0x123456 has no alpha bits, and the size is 300.
        TextSegment3 segment = new TextSegment3(null, "x", "Dialog", Font.PLAIN, 300, 0x123456);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            segment.writeExternal(out);
        }
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        // The colour comes back as an int with full alpha, 0xFF123456, though the input had none.
        assertEquals(0xFF123456, in.readInt());
        // The two single bytes between colour and font name are read past without being checked.
        in.read();
        in.read();
        assertEquals("Dialog", in.readObject());
        // The size comes back whole as an int, so 300 is not cut down to fit a byte.
        assertEquals(300, in.readInt());
    }

    @Test
    void eraserDraggedLeftClearsThePathItCrossed() {
        BufferedImage board = new BufferedImage(240, 180, BufferedImage.TYPE_INT_RGB); // all black
        Eraser eraser = new Eraser();
        // Drags from x 100 to x 60 along y 50, from right to left.
        eraser.moveTo(100, 50);
        eraser.moveTo(60, 50);
        eraser.paint(GraphicsWrapperFactory.createWrapper(board.createGraphics()));
        // (70, 52) lies on the path between 60 and 100 and must turn white, while (120, 52), right
        // of where the drag began, must stay black.
        assertEquals(0xFFFFFF, board.getRGB(70, 52) & 0xFFFFFF, "on the stroke");
        assertEquals(0, board.getRGB(120, 52) & 0xFFFFFF, "right of the stroke");
    }

    /**
     * Fills the image white first so that inked counts only what the shape painted; each call
     * makes a fresh image.
     */
    static BufferedImage paint(Shape2 shape) {
        BufferedImage board = new BufferedImage(240, 180, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = board.createGraphics();
        g.setColor(java.awt.Color.white);
        g.fillRect(0, 0, 240, 180);
        shape.paint(GraphicsWrapperFactory.createWrapper(g));
        return board;
    }

    static int[] pixels(BufferedImage image) {
        // Returns the whole image as packed ARGB ints, row by row.
        return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
    }

    static int inked(BufferedImage image) {
        int n = 0;
        for (int rgb : pixels(image)) {
            // Masks off alpha so only the colour decides; any pixel that is not pure white counts.
            n += (rgb & 0xFFFFFF) != 0xFFFFFF ? 1 : 0;
        }
        return n;
    }
}
