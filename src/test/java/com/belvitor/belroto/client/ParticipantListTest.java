/*
 * Runs a tutor and students, each a StudentApplication with sessionMode=1 on top of the common
 * settings, against the test's server, and acts on the participant lists as a user would. popupOn
 * moves the pointer down the list rows until the wanted row is selected, then right-clicks there.
 * lists checks that a board's list names every given user. The tests cover granting the whiteboard
 * from the popup, refreshing quizzes, the math button's refresh, a private chat message and
 * enabling private chat. Every check waits with ClassroomSessionTest.await, because each step
 * needs a server round trip.
 */
package com.belvitor.belroto.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belvitor.belroto.Student;
import com.belvitor.belroto.Supervisor;
import com.belvitor.belroto.client.command.LoggedInStudentTest;
import com.belvitor.belroto.client.ui.ParticipantPanel;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import javax.swing.JTextField;
import org.junit.jupiter.api.Test;

/**
 * The tutor and alice in the classroom session (sessionMode 1) of event 1000 on the stand-in
 * server: both participant lists name both, and the tutor's popup gives alice the whiteboard, so
 * that her box reaches the tutor's board.
 */
class ParticipantListTest extends ClassroomSessionTest {

    @Override
    protected String extraSettings() {
        // The base class writes this text just before the appletToLoad line, so the trailing
        // newline keeps the two on separate lines.
        return "sessionMode=1\n";
    }

    private static boolean lists(WorkScreen screen, String... names) {
        for (String name : names) {
            // A null screen, before the board exists, counts as not listed; indexOfName gives -1
            // for a name that is missing from the content view.
            if (screen == null || ((SessionPanel) screen).getContentView().indexOfName(name) == -1) {
                return false;
            }
        }
        return true;
    }

    @Test
    void bothListBothAndThePopupGivesTheStudentTheWhiteboard() throws Exception {
        Supervisor tutor = (Supervisor) start("tutor", Supervisor.class.getName());
        // Waits for the tutor to be ready before it starts any student.
        await(tutor::isReady);
        Student alice = (Student) start("alice", Student.class.getName());
        await(() -> lists(tutor.getBoard(), "tutor", "alice") && lists(alice.getBoard(), "tutor", "alice"));

        // a right-click on alice's row of the tutor's list, and the menu's "Enable Private WhiteBoard"
        PopupMenu popup = popupOn(((SessionPanel) tutor.getBoard()).getContentView(), "alice");
        // The popup carries the name of the row it was opened on.
        assertEquals("alice", popup.getName());
        MenuItem item = popup.getItem(0);
        item.dispatchEvent(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getActionCommand()));
        // alice's own row shows the whiteboard granted once her client has taken the UnLock
        ParticipantPanel own = ((SessionPanel) alice.getBoard()).getContentView();
        // Polls column 0 of alice's own row until it reads 1 before she draws.
        await(() -> own.getCellStatus(own.indexOfName("alice"), 0) == 1);
        WhiteboardCanvas board = alice.getBoard().getCanvas();

        WhiteboardCanvasTest.draw(board, "BoxFill", 30, 30, 100, 80);
        // The tutor keeps a canvas per student, looked up by name. The test waits for exactly one
        // shape on alice's canvas: the box drawn just before.
        await(() -> tutor.getBoard().getCanvasFor("alice") != null
                && WhiteboardCanvasTest.drawnShapes(tutor.getBoard().getCanvasFor("alice")).size() == 1);
    }

    @Test
    void sendQuizzesRefreshListsTheStudentsQuizzes() throws Exception {
        Supervisor tutor = (Supervisor) start("tutor", Supervisor.class.getName());
        await(tutor::isReady);
        start("alice", Student.class.getName());
        await(() -> lists(tutor.getBoard(), "alice"));
        ParticipantPanel list = ((SessionPanel) tutor.getBoard()).getContentView();
        // "Send Quizzes" (item 8 in a classroom session) has only Refresh until the server answers
        Menu quizzes = (Menu) popupOn(list, "alice").getItem(8);
        // Refresh is the submenu's last item.
        MenuItem refresh = quizzes.getItem(quizzes.getItemCount() - 1);
        refresh.dispatchEvent(new ActionEvent(refresh, ActionEvent.ACTION_PERFORMED, refresh.getActionCommand()));
        // Each poll opens a fresh popup and reads the submenu again, until its first item is the
        // quiz title the server sent.
        await(() -> "Fractions quiz".equals(((Menu) popupOn(list, "alice").getItem(8)).getItem(0).getLabel()));
    }

    @Test
    void theMathButtonLeavesBothStudentsInTheTutorsList() throws Exception {
        Supervisor tutor = (Supervisor) start("tutor", Supervisor.class.getName());
        await(tutor::isReady);
        start("alice", Student.class.getName());
        start("bob", Student.class.getName());
        await(() -> lists(tutor.getBoard(), "alice", "bob"));
        ImageButton math = (ImageButton) LoggedInStudentTest.find(tutor.getBoard(), "LaTeX");
        EventQueue.invokeLater(math::initStrategy); // its click, on the event thread
        // with no text selected the button asks for one in a dialog, after refreshing the clients
        await(() -> Arrays.stream(Window.getWindows()).anyMatch(ParticipantListTest::asksForText));
        // An empty invokeAndWait returns only after the events queued before it have run, so the
        // click's own work is done before the list is checked.
        EventQueue.invokeAndWait(() -> { });
        await(() -> lists(tutor.getBoard(), "tutor", "alice", "bob"));
        // Closes the prompt so that it does not stay open for later tests.
        Arrays.stream(Window.getWindows()).filter(ParticipantListTest::asksForText).forEach(Window::dispose);
    }

    @Test
    void privateMessageToAListedStudentReadsAsTyped() throws Exception {
        Supervisor tutor = (Supervisor) start("tutor", Supervisor.class.getName());
        await(tutor::isReady);
        Student alice = (Student) start("alice", Student.class.getName());
        Student bob = (Student) start("bob", Student.class.getName());
        await(() -> lists(alice.getBoard(), "bob") && bob.getBoard() != null);
        JTextField input = (JTextField) alice.getBoard().getChatInput().getComponent(0);
        input.setText("/pm bob see you soon");
        // Only a KEY_RELEASED event for Enter is sent, with no press or typed event.
        input.dispatchEvent(new KeyEvent(input, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n'));
        // The receiver's chat shows the sender with a private mark, while the sender's own chat
        // shows the recipient in brackets.
        await(() -> SupervisorSessionTest.chat(bob.getBoard()).contains("@alice [private]:> see you soon"));
        assertTrue(SupervisorSessionTest.chat(alice.getBoard()).contains("@alice[bob]:> see you soon"));
    }

    @Test
    void enableAllPrivateChatReachesTheListedStudent() throws Exception {
        Supervisor tutor = (Supervisor) start("tutor", Supervisor.class.getName());
        await(tutor::isReady);
        start("alice", Student.class.getName());
        await(() -> lists(tutor.getBoard(), "alice"));
        ParticipantPanel list = ((SessionPanel) tutor.getBoard()).getContentView();
        int alice = list.indexOfName("alice");
        // Column 2 of the row holds the private chat state: 2 at the start, and 1 once enabled,
        // which the last line polls for.
        assertEquals(2, list.getCellStatus(alice, 2));          // private chat off
        PopupMenu popup = popupOn(list, "alice");
        Component rows = ((Container) list.getComponent()).getComponent(0);
        // the pointer leaves the list for the menu
        rows.dispatchEvent(new MouseEvent(rows, MouseEvent.MOUSE_EXITED, 0, 0, -1, -1, 0, false));
        MenuItem item = null;
        // Finds the item by its label rather than its position; if several items match, the last
        // one wins.
        for (int i = 0; i < popup.getItemCount(); i++) {
            if ("Enable All Private Chat".equals(popup.getItem(i).getLabel())) {
                item = popup.getItem(i);
            }
        }
        item.dispatchEvent(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getActionCommand()));
        await(() -> list.getCellStatus(alice, 2) == 1);
    }

    private static boolean asksForText(Window w) {
        // Recognises the prompt by its dialog title and by its being on screen.
        return w instanceof Dialog && "Acme LiveTutor".equals(((Dialog) w).getTitle()) && w.isShowing();
    }

    /** The pointer over that name's row of the list and a right-click there: the popup it shows. */
    private static PopupMenu popupOn(ParticipantPanel list, String name) {
        Component rows = ((Container) list.getComponent()).getComponent(0);
        // Starting at y = 1 and stepping 2 pixels, mouse moves go down the rows until the list
        // selects the wanted row or the height runs out. The click then lands at the last y tried.
        int row = list.indexOfName(name);
        int y = 1;
        for (; y < rows.getHeight() && list.getSelectedRow() != row; y += 2) {
            rows.dispatchEvent(new MouseEvent(rows, MouseEvent.MOUSE_MOVED, 0, 0, 150, y, 0, false));
        }
        // META_MASK, BUTTON3 and a popup trigger of true make this a right-click; getPopupMenu
        // returns the menu it opened.
        rows.dispatchEvent(new MouseEvent(rows, MouseEvent.MOUSE_CLICKED, 0, InputEvent.META_MASK, 150, y, 1, true,
                MouseEvent.BUTTON3));
        return list.getPopupMenu();
    }
}
