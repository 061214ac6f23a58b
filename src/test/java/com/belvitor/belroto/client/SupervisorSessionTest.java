package com.belvitor.belroto.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.belvitor.belroto.Student;
import com.belvitor.belroto.Supervisor;
import com.belvitor.belroto.client.ui.text.TextParagraph;
import com.belvitor.belroto.client.ui.text.TextView;
import java.awt.Component;
import java.awt.Container;
import java.awt.Label;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.util.List;
import javax.swing.JTextField;
import org.junit.jupiter.api.Test;

/**
 * The supervisor and a student, each started from a settings file, meet in the session of event
 * 1000 on the stand-in server: the supervisor activates the student's tab, the supervisor's shape
 * reaches the student's board, and the student's typing notice and chat line reach the supervisor.
 */
public class SupervisorSessionTest extends ClassroomSessionTest {

    /** Whether a label under the container (the status bar's, for one) shows that text. */
    private static boolean hasLabel(Container c, String text) {
        for (Component child : c.getComponents()) {
            // && binds tighter than ||, so this matches a Label with the text, or a container
            // holding one anywhere below it.
            if (child instanceof Label && text.equals(((Label) child).getText())
                    || child instanceof Container && hasLabel((Container) child, text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    void studentEntersAndBothSeeTheOthersShapeAndChat() throws Exception {
        Supervisor tutor = (Supervisor) start("tutor", Supervisor.class.getName());
        await(tutor::isReady);
        Student alice = (Student) start("alice", Student.class.getName());

        // Alice's board showing the screen name "tutor" means she has joined the tutor's session.
        await(() -> tutor.getBoard() != null && alice.getBoard() != null
                && "tutor".equals(alice.getBoard().getScreenName()));
        WhiteboardCanvas board = tutor.getBoard().getCanvas();
        WhiteboardCanvasTest.draw(board, "BoxFill", 30, 30, 100, 80);
        await(() -> WhiteboardCanvasTest.drawnShapes(alice.getBoard().getCanvas()).size() == 1);
        // Compared as strings, so both boards must hold the same shape text.
        assertEquals(WhiteboardCanvasTest.drawnShapes(board), WhiteboardCanvasTest.drawnShapes(alice.getBoard().getCanvas()));

        JTextField input = (JTextField) alice.getBoard().getChatInput().getComponent(0);
        input.setText("hello tutor");
        // A key release with text in the field is what makes the client send the typing notice;
        // the Enter release below sends the line.
        input.dispatchEvent(new KeyEvent(input, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_R, 'r'));
        await(() -> hasLabel(apps.get(0), "alice is typing a message....."));
        input.dispatchEvent(new KeyEvent(input, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n'));
        await(() -> chat(tutor.getBoard()).contains("hello tutor"));
    }

    /** The lines of a screen's chat, as its text view holds them. */
    public static String chat(WorkScreen screen) {
        try {
            // Read by reflection from a private field, so renaming it in TextView breaks every
            // chat check that uses this.
            Field paragraphs = TextView.class.getDeclaredField("paragraphs");
            paragraphs.setAccessible(true);
            StringBuilder text = new StringBuilder();
            // a copy (Vector.toArray holds its lock), as the chat may take a line meanwhile
            for (Object p : ((List<?>) paragraphs.get(screen.smileyPanel.getComponent(0))).toArray()) {
                text.append(((TextParagraph) p).getText()).append('\n');
            }
            return text.toString();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
