/*
 * Starts StudentApplication with a settings file naming a StudentDemo subclass as the applet to
 * load, then drives each demo's WhiteboardCanvas with synthesized mouse and key events.
 * RecordingDemo keeps every line passed to hasFeature in the static sent list, so tests can
 * inspect what a board sends. apps holds every started application so stop can dispose of all of
 * them and reset the shared state. The tests cover a shape reaching a second board, undo and redo,
 * painting after a resize, XML and text round trips, and the frames sent after an equation.
 */
package com.belvitor.belroto.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belvitor.belroto.shapes.Shape2;
import com.belvitor.belroto.shapes.ShapeFactory;
import com.belvitor.belroto.shapes.SlideBreak;
import com.belvitor.belroto.shapes.StepBreak;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The practice whiteboard (StudentDemo started from a settings file) drawn on with the mouse. */
public class WhiteboardCanvasTest {

    /**
     * A copy-on-write list, so lines added from other threads while a test streams it cause no
     * ConcurrentModificationException.
     */
    static final List<String> sent = new CopyOnWriteArrayList<>();
    static final List<StudentApplication> apps = new ArrayList<>();

    /** The practice student, with what it sends kept instead of dropped. */
    public static class RecordingDemo extends StudentDemo {
        @Override
        public boolean hasFeature(String line) {
            sent.add(line);
            return true;
        }
    }

    /**
     * Each call writes its own settings file naming the role class, starts a new application and
     * returns the applet it loaded; the cast fails if that applet is not a StudentDemo.
     */
    public static StudentDemo startDemo(Class<? extends StudentDemo> role) throws Exception {
        File folder = Files.createTempDirectory("client").toFile();
        File settings = new File(folder, "demo.properties");
        try (FileWriter out = new FileWriter(settings)) {
            out.write("com.belroto.properties.client.appletToLoad=" + role.getName() + "\n");
        }
        System.setProperty("com.belroto.upgrade.rootFolder", new File(folder, "lib").getPath());
        StudentApplication app = new StudentApplication();
        apps.add(app);
        app.init(new String[] {settings.getPath()});
        app.start();
        return (StudentDemo) app.getAppletObject();
    }

    @AfterEach
    void stop() {
        // Disposes of every application any test started, including extra boards.
        apps.forEach(StudentApplication::dispose);
        apps.clear();
        sent.clear();
        System.clearProperty("com.belroto.upgrade.rootFolder");
    }

    /** Picks a tool as the toolbar does and drags it across the canvas. */
    public static void draw(WhiteboardCanvas canvas, String tool, int x0, int y0, int x1, int y1) throws Exception {
        canvas.setCursorType(ShapeFactory.typeOf(tool));
        // Filled only for tool names ending in Fill, e.g. BoxFill but not Box.
        canvas.setFilled(tool.endsWith("Fill"));
        mouse(canvas, MouseEvent.MOUSE_PRESSED, x0, y0);
        // The middle drag point is half the x sum and a third of the y sum: 30,30 to 100,80 gives
        // (65, 36), off the straight line, which passes (65, 55).
        mouse(canvas, MouseEvent.MOUSE_DRAGGED, (x0 + x1) / 2, (y0 + y1) / 3);
        mouse(canvas, MouseEvent.MOUSE_DRAGGED, x1, y1);
        mouse(canvas, MouseEvent.MOUSE_RELEASED, x1, y1);
    }

    public static void mouse(WhiteboardCanvas canvas, int type, int x, int y) {
        // Each event has button 1 down, a click count of 1 and the current time, and dispatchEvent
        // handles it on the calling thread.
        canvas.dispatchEvent(new MouseEvent(canvas, type, System.currentTimeMillis(),
                MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
    }

    @Test
    void drawnBoxAppearsOnTheOtherBoard() throws Exception {
        WhiteboardCanvas alice = startDemo(RecordingDemo.class).getBoard().getCanvas();
        StudentDemo bob = startDemo(StudentDemo.class);
        draw(alice, "BoxFill", 30, 30, 100, 80);

        // handed to bob's command handling as his message queue does with a line from the server
        String line = sent.stream().filter(s -> s.startsWith("Draw:")).findFirst().orElseThrow().trim();
        // The first colon-separated token is the command given to handleCommand, and the fourth
        // field is the shape id.
        StringTokenizer tokens = new StringTokenizer(line, ":");
        bob.handleCommand(0, tokens.nextToken(), tokens, line);
        String id = line.split(":")[3];
        Shape2 shape = null;
        // Polls up to 50 times at 100 ms, about 5 seconds, for the shape to appear on the second
        // board.
        for (int i = 0; i < 50 && shape == null; i++) {
            Thread.sleep(100);
            shape = bob.getBoard().getCanvas().getSlides().findShape(id);
        }
        assertNotNull(shape, line);
        // Equal toString output on both boards is what counts here as the same shape.
        assertEquals(alice.getSlides().findShape(id).toString(), shape.toString());
    }

    @Test
    void undoTakesTheLastShapeAwayAndRedoBringsItBack() throws Exception {
        WhiteboardCanvas canvas = startDemo(StudentDemo.class).getBoard().getCanvas();
        draw(canvas, "Box", 30, 30, 100, 80);
        draw(canvas, "Oval", 120, 30, 200, 80);
        // Anything but a Shape2 as the last entry makes oval null and fails the next assertion.
        Shape2 oval = canvas.getSlideShapes().lastElement() instanceof Shape2 s ? s : null;
        assertTrue(oval.toString().startsWith("Oval:"), String.valueOf(oval));

        canvas.resetCanvas(); // the toolbar's undo
        assertFalse(canvas.getSlideShapes().contains(oval));
        assertTrue(canvas.getSlideShapes().toString().contains("Box:"));
        // A Redo shape made by ShapeFactory and added to the canvas must bring the removed oval
        // back.
        canvas.addShape(ShapeFactory.createShapeFromName(canvas, "Redo", null, 0));
        assertTrue(canvas.getSlideShapes().contains(oval));
    }

    @Test
    void enlargedBoardPaintsItsNewArea() throws Exception {
        WhiteboardCanvas canvas = startDemo(StudentDemo.class).getBoard().getCanvas();
        Dimension before = canvas.getSize();
        // Paints once at the starting size before the enlargement.
        EventQueue.invokeAndWait(() -> canvas.paintContent(
                new BufferedImage(before.width, before.height, BufferedImage.TYPE_INT_RGB).getGraphics()));
        // The board grows by 200 by 100, so the pixel 20 in from the new bottom-right corner lies
        // outside the old area.
        int w = before.width + 200, h = before.height + 100;
        BufferedImage big = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        // in one event, so that no layout of the frame sets the size back in between
        EventQueue.invokeAndWait(() -> {
            canvas.setSize(w, h);
            canvas.paintContent(big.getGraphics());
        });
        // the board is white; a part it never painted stays black
        assertEquals(0xffffff, big.getRGB(w - 20, h - 20) & 0xffffff);
    }

    @Test
    void boardSavedAsXmlOrAsTheOlderTextFormLoadsBack() throws Exception {
        WhiteboardCanvas canvas = startDemo(StudentDemo.class).getBoard().getCanvas();
        draw(canvas, "BoxFill", 30, 30, 100, 80);
        draw(canvas, "Spline", 120, 30, 200, 80);
        // Break markers are left out, so only the two drawn shapes are compared.
        List<String> drawn = drawnShapes(canvas);
        assertEquals(2, drawn.size(), drawn.toString());

        // The same shape strings must come back from the XML file and from a text file made of
        // those strings under a Version:2 header line.
        File xml = File.createTempFile("board", ".xml");
        canvas.saveToFile(xml);
        assertTrue(Files.readString(xml.toPath()).startsWith("<?xml"));
        WhiteboardCanvas other = startDemo(StudentDemo.class).getBoard().getCanvas();
        assertNotNull(other.loadFromFile(xml));
        assertEquals(drawn, drawnShapes(other));

        File text = File.createTempFile("board", ".txt");
        Files.writeString(text.toPath(), "Version:2\n" + String.join("\n", drawn) + "\n");
        other.clearSlide(true);
        assertNotNull(other.loadFromFile(text));
        assertEquals(drawn, drawnShapes(other));
    }

    @Test
    void afterAnEquationADrawnBoxSendsOneDrawFrame() throws Exception {
        WhiteboardCanvas canvas = startDemo(RecordingDemo.class).getBoard().getCanvas();
        mouse(canvas, MouseEvent.MOUSE_PRESSED, 40, 40); // a text point, where the equation goes
        mouse(canvas, MouseEvent.MOUSE_RELEASED, 40, 40);
        canvas.insertText("x^2", 20); // the equation dialog's Insert
        // rendered: the formula has its size and has replayed its click once
        for (int i = 0; i < 100 && !drawnShapes(canvas).stream().anyMatch(s -> s.startsWith("LaTeX:") && !s.contains(":0:0:")); i++) {
            canvas.repaint();
            Thread.sleep(100);
        }
        Thread.sleep(500);
        // Emptied after a further half second, so only lines sent after this point are counted.
        sent.clear();
        draw(canvas, "Box", 120, 60, 200, 120);
        for (int i = 0; i < 10; i++) { // each repaint paints the formula again
            canvas.repaint();
            Thread.sleep(100);
        }
        // Exactly one Draw line for the Box must be sent, although the formula was painted ten
        // more times.
        assertEquals(1, sent.stream().filter(s -> s.startsWith("Draw:") && s.contains(":Box:")).count(), sent.toString());
    }

    @Test
    void boardWithTextSavedAndLoadedBackHoldsTheText() throws Exception {
        WhiteboardCanvas canvas = startDemo(StudentDemo.class).getBoard().getCanvas();
        mouse(canvas, MouseEvent.MOUSE_PRESSED, 40, 40);
        mouse(canvas, MouseEvent.MOUSE_RELEASED, 40, 40);
        // Types H and i and then presses Enter; the text must be among the drawn shapes both
        // before and after the XML round trip.
        for (char c : "Hi".toCharArray()) {
            canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c));
        }
        canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
        assertTrue(drawnShapes(canvas).toString().contains("<TEXT=Hi/>"), drawnShapes(canvas).toString());

        File xml = File.createTempFile("board", ".xml");
        canvas.saveToFile(xml);
        WhiteboardCanvas other = startDemo(StudentDemo.class).getBoard().getCanvas();
        other.loadFromFile(xml);
        assertTrue(drawnShapes(other).toString().contains("<TEXT=Hi/>"), drawnShapes(other).toString());
    }

    /**
     * Lists the toString of each slide entry except SlideBreak and StepBreak markers, in slide
     * order.
     */
    static List<String> drawnShapes(WhiteboardCanvas canvas) {
        List<String> shapes = new ArrayList<>();
        for (Object shape : canvas.getSlideShapes()) {
            if (!(shape instanceof SlideBreak) && !(shape instanceof StepBreak)) {
                shapes.add(shape.toString());
            }
        }
        return shapes;
    }
}
