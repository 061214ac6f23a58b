/*
 * Logs in a student against the test server, using a settings file that points at the server's
 * ports. The test then finds the home-screen link by its label, clicks it and follows the URL the
 * application passed to showDocument. The overridden showDocument records URLs in the opened list
 * instead of starting a browser, so the test opens the connection itself and checks where it ends
 * up.
 */
package com.belvitor.belroto.client.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belvitor.belroto.client.StudentApplication;
import com.belvitor.belroto.client.command.LoggedInStudentTest;
import com.belvitor.belroto.utils.widgets.LinkButton;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.jupiter.api.Test;

/**
 * A link of the home screen (the server's GetLinks list) shows its label and, clicked, hands the
 * browser the address under the web root (through the authentication center), which is the page.
 */
class ScreenPanelLinkTest extends LoggedInStudentTest {

    /** What the program hands to the platform's browser. */
    private final List<URL> opened = new CopyOnWriteArrayList<>();

    @Override
    protected StudentApplication newApplication() {
        // The anonymous subclass only records the URL. The list is a CopyOnWriteArrayList, so the
        // test can poll it while the application adds to it.
        return new StudentApplication() {
            @Override
            public void showDocument(URL url, String target) {
                opened.add(url);
            }
        };
    }

    @Test
    void homeScreenLinkOpensTheAddressUnderItsLabel() throws Exception {
        File settings = Files.createTempFile("client", ".properties").toFile();
        // The bundled default properties are copied to a temporary file, and port and webRoot
        // values for this server are appended.
        Files.copy(StudentApplication.class.getResourceAsStream("/bfclientproperties.properties"), settings.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        try (FileWriter out = new FileWriter(settings, true)) {
            // The leading newline keeps the first appended key on its own line even if the copied
            // file does not end with one.
            out.write("\nport=" + server.getPort() + "\nwebRoot=127.0.0.1:" + server.getHttpPort() + "\n");
        }
        logInBob(settings);
        LinkButton[] link = new LinkButton[1];
        // The one-element array lets the lambda hand out the button it found. The link must also
        // be showing before it is clicked.
        await(() -> (link[0] = link(app, "Classroom home page")) != null && link[0].isShowing());

        // A synthetic single left click at 5,5 is dispatched straight to the button.
        link[0].dispatchEvent(new MouseEvent(link[0], MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
        await(() -> !opened.isEmpty());
        // HttpURLConnection follows redirects by default, so after getResponseCode, getURL reports
        // the final address, here the web root's index.html.
        HttpURLConnection page = (HttpURLConnection) opened.get(0).openConnection();
        assertEquals(200, page.getResponseCode());
        assertEquals("http://127.0.0.1:" + server.getHttpPort() + "/index.html", page.getURL().toString());
    }

    /**
     * Depth-first search of the container tree. It returns the first LinkButton whose text equals
     * the label, or null if there is none.
     */
    private static LinkButton link(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof LinkButton && text.equals(((LinkButton) child).getText())) {
                return (LinkButton) child;
            }
            LinkButton found = child instanceof Container ? link((Container) child, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Polls up to 300 times, 50 ms apart (about 15 s), then asserts once more so that a timeout
     * fails the test.
     */
    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
