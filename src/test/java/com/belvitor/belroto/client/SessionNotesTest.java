/*
 * Checks the tutor's session notes in the session set up by TutorAndAliceSessionTest.
 * alicesLessons returns the lesson table only when it holds her two lessons, with their titles in
 * column 3, and its body paints dark text, so waiting on it waits for a fully drawn table. The
 * tests reopen the notes after OK and double-click the whiteboard lesson to put its shapes on
 * alice's canvas. They also make alice's client load a URL that fails, which the tutor's chat tab
 * for her then reports.
 */
package com.belvitor.belroto.client;

import static com.belvitor.belroto.client.WhiteboardCanvasTest.drawnShapes;

import com.belvitor.belroto.client.command.LoggedInStudentTest;
import com.belvitor.belroto.client.ui.LessonTable;
import com.belvitor.belroto.client.ui.SessionDetailsFrame;
import com.belvitor.belroto.client.ui.grid.GridPanel2;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

/**
 * The tutor's Session Notes with the students' lessons from the stand-in's data, and the load
 * status a student's client reports back, in one session of the tutor and alice.
 */
class SessionNotesTest extends TutorAndAliceSessionTest {

    private static SessionDetailsFrame notes() {
        // Returns the first SessionDetailsFrame on screen, or null while none is open.
        return (SessionDetailsFrame) Arrays.stream(Window.getWindows())
                .filter(w -> w instanceof SessionDetailsFrame && w.isShowing()).findFirst().orElse(null);
    }

    /** Alice's lesson table once the notes window paints both of her lessons in it. */
    private static LessonTable alicesLessons() {
        SessionDetailsFrame notes = notes();
        LessonTable table = notes == null ? null : table(notes);
        return table != null && table.getRowCount() == 2 && "Fractions page".equals(table.getText(0, 3))
                && "Fractions board".equals(table.getText(1, 3)) && paintsText(body(table)) ? table : null;
    }

    private static LessonTable table(Container c) {
        for (Component child : c.getComponents()) {
            // Only a table with exactly two rows matches; any other container, including other
            // tables, is searched through.
            LessonTable found = child instanceof LessonTable && ((LessonTable) child).getRowCount() == 2
                    ? (LessonTable) child : child instanceof Container ? table((Container) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static GridPanel2 body(LessonTable table) {
        return (GridPanel2) Arrays.stream(table.getComponents()).filter(c -> c instanceof GridPanel2).findFirst().get();
    }

    /** Whether the rows paint dark text, as they do on the screen. */
    private static boolean paintsText(GridPanel2 body) {
        if (body.getWidth() <= 0 || body.getHeight() <= 0) {
            return false;
        }
        BufferedImage image = new BufferedImage(body.getWidth(), body.getHeight(), BufferedImage.TYPE_INT_RGB);
        try {
            // Paints the body into an offscreen image on the event thread; a failure of
            // invokeAndWait becomes a test failure.
            EventQueue.invokeAndWait(() -> {
                Graphics g = image.getGraphics();
                body.paint(g);
                g.dispose();
            });
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        int dark = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                int rgb = image.getRGB(x, y);
                // A pixel counts as dark when its red, green and blue are each below 80, and more
                // than 20 dark pixels count as painted text.
                dark += ((rgb >> 16) & 255) < 80 && ((rgb >> 8) & 255) < 80 && (rgb & 255) < 80 ? 1 : 0;
            }
        }
        return dark > 20;
    }

    @Test
    void notesShowAlicesLessonsAgainAfterOkAndTheNotesButton() throws Exception {
        await(() -> alicesLessons() != null);
        SessionDetailsFrame notes = notes();
        Button ok = (Button) LoggedInStudentTest.find(notes, " OK ");
        // Calls OK's listeners directly on the event thread and waits for them to finish.
        EventQueue.invokeAndWait(() -> {
            for (ActionListener l : ok.getActionListeners()) {
                l.actionPerformed(new ActionEvent(ok, ActionEvent.ACTION_PERFORMED, ok.getLabel()));
            }
        });
        // The notes must close first, so the next wait sees a window opened again by refreshAll
        // rather than the old one.
        await(() -> !notes.isShowing());
        EventQueue.invokeLater(tutor::refreshAll); // the notes button
        await(() -> alicesLessons() != null);
    }

    @Test
    void savedWhiteboardLessonPutsItsShapesOnAlicesBoard() throws Exception {
        EventQueue.invokeLater(tutor::refreshAll);
        await(() -> alicesLessons() != null);
        GridPanel2 body = body(alicesLessons());
        FontMetrics metrics = body.getFontMetrics(body.getFont());
        // One row is leading plus max ascent and max descent high. y = row * 3 / 2 lands in the
        // middle of the second row, the board lesson; for example, a 16-pixel row gives y = 24.
        int row = metrics.getLeading() + metrics.getMaxAscent() + metrics.getMaxDescent();
        long now = System.currentTimeMillis();
        EventQueue.invokeLater(() -> {
            // A move and then a click with a click count of 2, both on the event thread, make a
            // double-click on that row.
            body.dispatchEvent(new MouseEvent(body, MouseEvent.MOUSE_MOVED, now, 0, 100, row * 3 / 2, 0, false));
            body.dispatchEvent(new MouseEvent(body, MouseEvent.MOUSE_CLICKED, now, 0, 100, row * 3 / 2, 2, false));
        });
        // Waits until alice's drawn shapes include both a spline and a line.
        await(() -> drawnShapes(alice.getBoard().getCanvas()).toString().contains("Spline:")
                && drawnShapes(alice.getBoard().getCanvas()).toString().contains("Line:"));
    }

    @Test
    void tutorShowsAlicesFailedLoad() throws Exception {
        WorkScreen alicesTab = tutor.getChatWindow("alice");
        // Builds a URL on the server's HTTP port that alice's client is expected to fail to load.
        String missing = "http://127.0.0.1:" + server.getHttpPort() + "/missing.html";
        EventQueue.invokeAndWait(() -> {
            try {
                // loadDocumentUrl runs on the event thread, and any exception it throws is
                // rethrown as an AssertionError so that it fails the test.
                alicesTab.loadDocumentUrl(missing, "24", "Missing page");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Both parts of the message must appear in the tutor's chat tab for alice.
        await(() -> SupervisorSessionTest.chat(alicesTab).contains("alice failed to load")
                && SupervisorSessionTest.chat(alicesTab).contains("Please reload again."));
    }
}
