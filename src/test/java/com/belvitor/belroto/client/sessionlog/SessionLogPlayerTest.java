/*
 * Drives a StudentApplication set up to load SessionLogPlayerApplet. Play writes a temporary XML
 * log and a copy of the main client properties with sessionLogURL appended, then points the
 * com.belroto.client.properties system property at that copy before init and start. The tests
 * watch playback through a subscriber on the board's chat session that queues "x:y/size" strings.
 * They press the playback bar's buttons by sending synthetic mouse events to components found by
 * name. The app field links play and the AfterEach hook, which disposes the app and clears the
 * property so no later test reads this temporary settings file.
 */
package com.belvitor.belroto.client.sessionlog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belvitor.belroto.client.SessionLogPlayerApplet;
import com.belvitor.belroto.client.StudentApplication;
import com.belvitor.belroto.client.SupervisorSessionTest;
import com.belvitor.belroto.message.BaseMessage;
import com.belvitor.belroto.message.MessageInfo;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The session-log player as StudentApplication runs it: SessionLogPlayerApplet loads a small log
 * from sessionLogURL and plays it; the playback bar's buttons pause and step it.
 */
class SessionLogPlayerTest {

    /**
     * Set by play; it stays null in a test that never starts the player, which the null check in
     * the AfterEach hook allows for.
     */
    private StudentApplication app;

    @AfterEach
    void stop() {
        if (app != null) {
            app.dispose();
        }
        // Play sets this property for the whole JVM, so it is cleared here or later tests would
        // pick up the temporary settings.
        System.clearProperty("com.belroto.client.properties");
    }

    @Test
    void logLoadsPlaysPausesAndSteps() throws Exception {
        StringBuilder messages = new StringBuilder();
        for (int i = 1; i <= 3; i++) {
            // Gives entries at 2000, 4000 and 6000 ms; the third carries line3 plus 20000 x
            // characters, 20005 characters in all, the length the last assertion expects.
            messages.append(message("Data", 2000 * i, "line" + i + (i == 3 ? "x".repeat(20000) : "")));
        }
        SessionLogPlayerApplet applet = play(messages.toString());
        BlockingQueue<String> progress = new LinkedBlockingQueue<>();
        Thread tester = Thread.currentThread();
        List<Integer> setByPress = new Vector<>();
        // the applet's start looked the player up first; this second lookup must not wire the bar twice
        applet.getBoard().getChatSession().addSubscriber(e -> {
            // Each event is queued as x:y/size; the steps below expect x to go from 1 to 0 on the
            // step back and to reach 2 once paused.
            progress.add(e.getX() + ":" + e.getY() + "/" + e.getSize());
            // dispatchEvent runs listeners on the calling thread, so events seen on the test
            // thread come from a button press, not from the playback timer.
            if (Thread.currentThread() == tester) {
                setByPress.add(e.getX());
            }
        });

        await(progress, "1:1/2");                  // playing, an entry every 2 s
        press(applet, "<<");
        await(progress, "1:0/2");                  // one step back, still playing
        String chat = "";
        // Polls up to 20 times at 50 ms, about one second, because the replay after the step back
        // fills the chat without waiting for the press to return.
        for (int i = 0; i < 20 && !chat.contains("line1"); i++) {   // replayed up to entry 0
            Thread.sleep(50);
            chat = SupervisorSessionTest.chat(applet.getBoard());
        }
        assertTrue(chat.contains("line1") && !chat.contains("line2"), chat);
        press(applet, "||");
        // Exactly one synchronous event, with x equal to 2, shows that the pause press raised a
        // single step even after the second player lookup.
        assertEquals(List.of(2), setByPress);                                 // one press, one step
        // The next queued event must arrive within 10 s and start with 2:, the paused position.
        assertTrue(progress.poll(10, TimeUnit.SECONDS).startsWith("2:"));   // paused
        // a long text the parser hands over in pieces is kept whole
        assertEquals(20005, ((MessageInfo) applet.getBoard().getChatSession().entries.get(2)).getData().length());
    }

    @Test
    void savedWhiteboardInTheLogIsLoadedAndPlaybackGoesOnAtItsPace() throws Exception {
        File board = Files.createTempFile("board", ".txt").toFile();
        Files.writeString(board.toPath(), "Box:9:9:50:30:O:color1\n");
        // the message carries the board's encoded URL; the recorder's toXml encodes the data again
        String data = URLEncoder.encode(board.toURI().toString(), "UTF-8");
        // Entries come at 1000, 3000, 5000 and 7000 ms with the saved board at 3000, so line3
        // follows the board by 2 s.
        SessionLogPlayerApplet applet = play(message("Data", 1000, "line1")
                + message("SavedWhiteboard", 3000, URLEncoder.encode(data, "UTF-8"))
                + message("Data", 5000, "line3") + message("Data", 7000, "line4"));
        // Waiting for line3 ensures the board entry before it has been applied when the shapes are
        // read.
        awaitChat(applet, true);
        assertEquals("[Box:9:9:50:30:O:color1]", applet.getBoard().getCanvas().getSlides().getCurrentLayerShapes(false).toString());

        // one step back replays up to the board, and the next entry comes again 2 s later
        press(applet, "<<");
        awaitChat(applet, false);
        // Half a second is well under the 2 s gap to the next entry, so line3 must not have come
        // back yet.
        Thread.sleep(500);
        String chat = SupervisorSessionTest.chat(applet.getBoard());
        assertTrue(chat.contains("line1") && !chat.contains("line3"), chat);
        // Exactly one shape, so replaying up to the board does not add its box a second time.
        assertEquals(1, applet.getBoard().getCanvas().getSlides().getCurrentLayerShapes(false).size());
    }

    /**
     * Polls every 100 ms for up to about ten seconds until whether the chat contains line3 matches
     * withLine3, then asserts it so that a timeout fails with the chat text as its message.
     */
    private static void awaitChat(SessionLogPlayerApplet applet, boolean withLine3) throws InterruptedException {
        String chat = "";
        for (int i = 0; i < 100 && chat.contains("line3") != withLine3; i++) {
            Thread.sleep(100);
            chat = SupervisorSessionTest.chat(applet.getBoard());
        }
        assertEquals(withLine3, chat.contains("line3"), chat);
    }

    @Test
    void recordedMessageWithoutDataIsWrittenForTheLog() {
        // SessionRecorderApplet.toXML writes each recorded message so; an UnLock has no data part
        assertTrue(new BaseMessage("UnLock:tutor:@", (byte) 0).toXml().contains("<data></data>"));
    }

    /**
     * Uses the time as the id too; data goes in unescaped, so callers must encode anything XML
     * would read as markup.
     */
    private static String message(String type, int time, String data) {
        return "<message type=\"" + type + "\" time=\"" + time + "\" from=\"tutor\" to=\"@\" id=\"" + time
                + "\"><data>" + data + "</data></message>";
    }

    /** Starts the player applet as StudentApplication does, on a log of the given messages. */
    private SessionLogPlayerApplet play(String messages) throws Exception {
        File folder = Files.createTempDirectory("log").toFile();
        File log = new File(folder, "session.xml");
        Files.writeString(log.toPath(), "<messages>" + messages + "</messages>");
        File settings = new File(folder, "bfclientproperties.properties");
        // Starts from the real client properties so the app keeps its usual settings, then appends
        // the log URL and the applet to load.
        Files.copy(Path.of("src/main/resources/bfclientproperties.properties"), settings.toPath());
        try (FileWriter out = new FileWriter(settings, true)) {
            out.write("\nsessionLogURL=" + log.toURI() + "\n"
                    + "com.belroto.properties.client.appletToLoad=com.belvitor.belroto.client.SessionLogPlayerApplet\n");
        }
        System.setProperty("com.belroto.client.properties", settings.getPath());
        app = new StudentApplication();
        app.init(new String[0]);
        app.start();
        // Finds the applet by type anywhere in the app's component tree; a null result still casts
        // and fails at the first use.
        return (SessionLogPlayerApplet) find(app, SessionLogPlayerApplet.class, null);
    }

    /**
     * Each poll waits up to 10 s, so this returns on the first match and gives up only after 10 s
     * with no event. It then asserts against the last string seen, or null if none, to show where
     * playback stopped.
     */
    private static void await(BlockingQueue<String> progress, String expected) throws InterruptedException {
        String seen = null;
        for (String e; (e = progress.poll(10, TimeUnit.SECONDS)) != null; seen = e) {
            if (e.equals(expected)) {
                return;
            }
        }
        assertEquals(expected, seen);
    }

    private static void press(Container c, String label) {
        Component button = find(c, null, label);
        // Sends a press and then a release at (5, 5) with one click of button 1, both dispatched
        // on the calling thread before press returns.
        for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
            button.dispatchEvent(new MouseEvent(button, id, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
        }
    }

    /**
     * Searches depth first and returns the first match or null; it matches by class when type is
     * given, otherwise by component name, so label must not be null in that case.
     */
    private static Component find(Container c, Class<?> type, String label) {
        for (Component child : c.getComponents()) {
            if (type != null ? type.isInstance(child) : label.equals(child.getName())) {
                return child;
            }
            if (child instanceof Container) {
                Component found = find((Container) child, type, label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
