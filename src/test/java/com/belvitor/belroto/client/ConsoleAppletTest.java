/*
 * Starts a ClassroomServer, logs users in over raw sockets, and runs ConsoleApplet.main with its
 * port, host and user name set as system properties. The console's List must show the online user,
 * and its refresh Button must add a user who logged in afterwards. find walks the component tree
 * depth first, and listed waits a second before it reads the list.
 */
package com.belvitor.belroto.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.io.DataOutputStream;
import java.net.Socket;
import java.util.Arrays;
import org.junit.jupiter.api.Test;
import standin.server.ClassroomServer;

/** The admin console, started as a program, lists the online clients and refreshes the list. */
class ConsoleAppletTest {

    static Socket logIn(ClassroomServer server, String user) throws Exception {
        Socket socket = new Socket("127.0.0.1", server.getPort());
        // The whole login line goes out as one writeUTF string, and the test keeps each socket
        // open while it expects that user to be listed.
        new DataOutputStream(socket.getOutputStream()).writeUTF("AutoLoginRequest:" + user + ":R:-1:-1:0:1000:0:0:0:0:0:0:null:0");
        return socket;
    }

    static <T> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            // A match on the child itself wins before its subtree is searched; the first match in
            // child order is returned, or null when there is none.
            T found = type.isInstance(child) ? type.cast(child) : child instanceof Container ? find((Container) child, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static String listed(List list) throws Exception {
        Thread.sleep(1000);
        return String.join(",", list.getItems());
    }

    @Test
    void listsOnlineClientsAndRefreshes() throws Exception {
        ClassroomServer server = ClassroomServer.start(0);
        // The console gets the server's console port, not the client port that getPort returns.
        System.setProperty("port", String.valueOf(server.getConsolePort()));
        System.setProperty("localhost", "127.0.0.1");
        System.setProperty("username", "console");
        try (Socket alice = logIn(server, "alice")) {
            Thread.sleep(500);
            ConsoleApplet.main(new String[0]);
            // Takes the frame titled "Applet" that main opens; get throws if there is none.
            Frame frame = Arrays.stream(Frame.getFrames()).filter(f -> "Applet".equals(f.getTitle())).findFirst().get();
            ConsoleApplet console = find(frame, ConsoleApplet.class);
            List list = find(console, List.class);
            assertEquals("alice", listed(list));
            try (Socket bob = logIn(server, "bob")) {
                Thread.sleep(500);
                Button refresh = find(console, Button.class);
                refresh.dispatchEvent(new ActionEvent(refresh, ActionEvent.ACTION_PERFORMED, refresh.getLabel()));
                assertEquals("alice,bob", listed(list));
            }
            console.stop();
            frame.dispose();
        } finally {
            server.close();
            System.clearProperty("port");
            System.clearProperty("localhost");
            System.clearProperty("username");
        }
    }
}
