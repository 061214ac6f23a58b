/*
 * Drives the student demo's menu bar as a user would. choose runs an item's action listeners on
 * the event thread, awaitDialog polls the open windows for a dialog by its title, and pick and
 * press answer that dialog. After the about, settings and exit dialogs, the test draws a filled
 * box and saves the board to a temporary file. It then clears the board, loads the file back and
 * expects the same shapes. The started application sits in WhiteboardCanvasTest's shared apps
 * list, which stop empties.
 */
package com.belvitor.belroto.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The menu bar's items, chosen on the practice board as AWT delivers a menu choice, reach their actions. */
class MainMenuBarTest {

    @AfterEach
    void stop() {
        // The list is static in WhiteboardCanvasTest, so it is cleared here; a later test that
        // reads index 0 then gets its own application.
        WhiteboardCanvasTest.apps.forEach(StudentApplication::dispose);
        WhiteboardCanvasTest.apps.clear();
        System.clearProperty("com.belroto.upgrade.rootFolder");
    }

    @Test
    void menuItemsOpenTheirDialogsAndSaveAndLoadTheBoard() throws Exception {
        WhiteboardCanvas canvas = WhiteboardCanvasTest.startDemo(StudentDemo.class).getBoard().getCanvas();
        StudentApplication app = WhiteboardCanvasTest.apps.get(0);

        choose(app, "About");
        awaitDialog("About Acmetutor QuickConnect").dispose();
        choose(app, "Properties");
        awaitDialog("Settings").dispose();
        choose(app, "Exit");
        // Cancel on the exit confirmation must leave the application showing, which the next line
        // checks.
        press(awaitDialog("Belroto QuickConnect"), "Cancel");
        assertTrue(app.isShowing());

        WhiteboardCanvasTest.draw(canvas, "BoxFill", 30, 30, 100, 80);
        List<String> drawn = WhiteboardCanvasTest.drawnShapes(canvas);
        File folder = Files.createTempDirectory("boards").toFile();
        choose(app, "Save WhiteBoard As");
        pick((FileDialog) awaitDialog("Save Drawing As"), folder, "board.xml");
        // Saving finishes after the dialog closes, so the test polls until the file has content.
        await(() -> new File(folder, "board.xml").length() > 0);
        canvas.clearSlide(true);
        choose(app, "Load WhiteBoard");
        pick((FileDialog) awaitDialog("Load Drawing From"), folder, "board.xml");
        // The load also completes after the dialog returns, so the test polls for equal shape
        // lists.
        await(() -> drawn.equals(WhiteboardCanvasTest.drawnShapes(canvas)));
        assertEquals(drawn, WhiteboardCanvasTest.drawnShapes(canvas));
    }

    /** Hands the item's action to its listeners on the event thread, as a menu choice arrives. */
    private static void choose(StudentApplication app, String label) {
        MenuBar bar = app.getMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            Menu menu = bar.getMenu(i);
            for (int k = 0; k < menu.getItemCount(); k++) {
                MenuItem item = menu.getItem(k);
                if (label.equals(item.getLabel())) {
                    // Using invokeLater rather than a direct call means an action that opens a
                    // modal dialog blocks the event thread, not the test thread, which then finds
                    // the dialog with awaitDialog.
                    EventQueue.invokeLater(() -> {
                        for (ActionListener l : item.getActionListeners()) {
                            l.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getActionCommand()));
                        }
                    });
                    return;
                }
            }
        }
        throw new AssertionError("no menu item " + label);
    }

    /** Answers a file dialog with a file, as a user choosing it and closing the dialog does. */
    private static void pick(FileDialog dialog, File folder, String name) {
        // The directory gets a trailing separator. Hiding the dialog ends its modal show, after
        // which its caller reads the chosen directory and file.
        dialog.setDirectory(folder.getPath() + File.separator);
        dialog.setFile(name);
        dialog.setVisible(false);
    }

    private static Dialog awaitDialog(String title) throws InterruptedException {
        // Makes 100 tries 100 ms apart, about ten seconds, before the AssertionError.
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle())) {
                    return (Dialog) w;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no dialog " + title);
    }

    private static void press(Container c, String label) {
        for (Component k : c.getComponents()) {
            if (k instanceof Button && label.equals(((Button) k).getLabel())) {
                // Only the first matching button at a level fires. A match inside a nested
                // container does not end the loop, so later siblings are still searched.
                k.dispatchEvent(new ActionEvent(k, ActionEvent.ACTION_PERFORMED, label));
                return;
            }
            if (k instanceof Container) {
                press((Container) k, label);
            }
        }
    }

    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls for about ten seconds, then asserts the condition once more so that a timeout
        // fails the test.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) Thread.sleep(100);
        assertTrue(done.getAsBoolean());
    }
}
