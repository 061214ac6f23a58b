/*
 * Runs a Supervisor client, and in two tests a Student client as well, through
 * ClassroomSessionTest's start and await against a ClassroomServer. It checks three things: the
 * supervisor's toolbar panel comes back after End Session and entering again, a
 * SessionReminderWindow shows for a session close to its end, and a curriculum page clicked by the
 * tutor reaches alice's web view. extraSettings adds a webRoot at the server's HTTP port, so the
 * expected page address is built from the same port. The helpers find a menu item by its label and
 * click a tree node through the event queue.
 */
package com.belvitor.belroto.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belvitor.belroto.Student;
import com.belvitor.belroto.Supervisor;
import com.belvitor.belroto.client.net.Connection;
import com.belvitor.belroto.client.ui.SessionReminderWindow;
import com.belvitor.belroto.client.ui.tree.TreeCanvas;
import com.belvitor.belroto.client.ui.tree.TreeNode;
import java.awt.Component;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import org.junit.jupiter.api.Test;
import standin.server.ClassroomServer;

/**
 * The supervisor's session controls against the stand-in server: the toolbar after End Session and
 * entering again, the reminder of a session that ends soon, and a curriculum page shared to alice.
 */
class SupervisorControlsTest extends ClassroomSessionTest {

    /**
     * Reads the server's HTTP port, so server must already be started whenever this is called.
     */
    @Override
    protected String extraSettings() {
        return "webRoot=127.0.0.1:" + server.getHttpPort() + "\n";
    }

    /**
     * The toolbar counts as shown only while the panel exists, is a direct child of the Supervisor
     * component itself, and is visible; a removed panel has a null parent and fails the second
     * check.
     */
    private static boolean toolbarShown(Supervisor tutor) {
        Component bar = tutor.getPanel();
        return bar != null && bar.getParent() == tutor && bar.isVisible();
    }

    @Test
    void toolbarIsBackAfterEndSessionAndEnteringAgain() throws Exception {
        Supervisor tutor = (Supervisor) start("tutor", Supervisor.class.getName());
        await(tutor::isReady);
        start("alice", Student.class.getName());
        await(() -> tutor.getBoard() != null && toolbarShown(tutor));
        // apps.get(0) is the first client started, the tutor's; item throws AssertionError when no
        // menu holds that label.
        MenuItem end = item(apps.get(0).getMenuBar(), "End Session");
        // Kept so the wait below can tell that a new Connection object has taken its place.
        Connection ended = tutor.getConnection();
        // Each listener is called directly on the test thread rather than through a click on the
        // menu.
        for (ActionListener l : end.getActionListeners()) {
            l.actionPerformed(new ActionEvent(end, ActionEvent.ACTION_PERFORMED, "End Session"));
        }
        // The panel losing its parent is the sign that End Session has taken the tutor out of the
        // room.
        await(() -> tutor.getPanel().getParent() == null);
        // logged in again (LoginConfirm) on the connection End Session made anew, as its home screen shows
        await(() -> tutor.getConnection() != ended && tutor.isReady());
        // what the Sessions menu's item of the session does once the client has left the room
        tutor.onUserMessage(new SessionRecord(1000, "", "", "", -1, -1, "0"));
        await(() -> tutor.getBoard() != null && toolbarShown(tutor));
    }

    @Test
    void reminderOfASessionEndingSoonIsShown() throws Exception {
        // The server is closed and replaced by one fed the classroom data plus one more
        // tutorsession line whose two times are built from now: 300 000 ms (5 minutes) ahead and 3
        // 300 000 ms (55 minutes) back.
        server.close();
        long now = System.currentTimeMillis();
        String data = new String(ClassroomServer.class.getResourceAsStream("classroom-data.txt").readAllBytes(),
                StandardCharsets.UTF_8) + "\ntutorsession 1001|0|Physics|class|tutor|1|60|1|UGh5c2ljcw==|"
                + (now + 300000) + "|" + (now - 3300000) + "|0\n";
        // Port 0 lets the new server take any free port; its data come from the stream built
        // above.
        server = ClassroomServer.start(0, new ByteArrayInputStream(data.getBytes(StandardCharsets.UTF_8)));
        start("tutor", Supervisor.class.getName());
        // Polls up to 600 times with 100 ms pauses, about a minute, and stops early once the
        // window shows; the assert repeats the check so a timeout fails.
        for (int i = 0; i < 600 && !reminderShown(); i++) Thread.sleep(100);
        assertTrue(reminderShown());
    }

    private static boolean reminderShown() {
        // Window.getWindows lists every window of this JVM, so a showing SessionReminderWindow
        // counts whichever client opened it.
        return Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof SessionReminderWindow && w.isShowing());
    }

    @Test
    void pageSharedFromTheCurriculumReachesTheStudentsWebPane() throws Exception {
        Supervisor tutor = (Supervisor) start("tutor", Supervisor.class.getName());
        await(tutor::isReady);
        Student alice = (Student) start("alice", Student.class.getName());
        await(() -> tutor.getBoard() != null && alice.getBoard() != null);
        tutor.showMainFrame();
        TreeCanvas tree = tutor.getMainFrame().getView().getCanvas();
        // Node 10 is clicked before node 11; click waits for each node to be found and placed, so
        // node 11 may appear only after the first click.
        click(tree, 10);
        click(tree, 11);
        // String.valueOf turns a null current URL into "null", so the wait keeps polling instead
        // of throwing.
        await(() -> String.valueOf(alice.getBoard().getWebView().getCurrentUrl())
                .equals("http://127.0.0.1:" + server.getHttpPort() + "/index.html"));
    }

    /** Clicks the curriculum node of that id once it is shown, on the event thread as a user does. */
    private static void click(TreeCanvas tree, int id) throws InterruptedException {
        // A fresh TreeNode carrying only the id serves as the key that findNode looks up.
        TreeNode key = new TreeNode();
        key.setNodeId(id);
        // A positive top means the node has been laid out on the canvas, so its left and top give
        // a real point to click.
        await(() -> tree.findNode(key) != null && tree.findNode(key).top > 0);
        TreeNode node = tree.findNode(key);
        // The AWT mouseUp handler runs on the event thread at a point 2 px inside the node's
        // top-left corner; invokeLater does not wait, so callers rely on a later await.
        EventQueue.invokeLater(() -> tree.mouseUp(new Event(tree, Event.MOUSE_UP, null), node.left + 2, node.top + 2));
    }

    /**
     * Searches the menus in order and their items in order, returning the first exact label match;
     * a submenu's own items are not searched.
     */
    private static MenuItem item(MenuBar bar, String label) {
        for (int i = 0; i < bar.getMenuCount(); i++) {
            Menu menu = bar.getMenu(i);
            for (int j = 0; j < menu.getItemCount(); j++) {
                if (label.equals(menu.getItem(j).getLabel())) {
                    return menu.getItem(j);
                }
            }
        }
        // The missing label becomes the failure message.
        throw new AssertionError(label);
    }
}
