/*
 * Stand-in for the classroom server that the repository doesn't hold (see the README): one
 * connected client, over a TCP socket (writeUTF frames) or a WebSocket (text frames).
 */
package standin.server;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

import org.java_websocket.WebSocket;

final class Member {

    /** The client reads frames with readUTF, which takes at most 65535 bytes. */
    private static final int MAX_FRAME_BYTES = 65535;

    private final Socket socket;
    private final DataOutputStream out;
    private final WebSocket webSocket;
    private final StringBuilder parts = new StringBuilder();

    /** Set by a login: the user name, the id and role from the data file, and the index handed out. */
    String user;
    String userId;
    boolean supervisor;
    int index;
    /** The room (the login's event id) this member is in, or null. */
    String room;
    /** The ConnectToSupervisor frame the room was given for this member, and its user agent. */
    String connectFrame;
    String userAgent;

    Member(Socket socket) throws IOException {
        this.socket = socket;
        this.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        this.webSocket = null;
    }

    Member(WebSocket webSocket) {
        this.socket = null;
        this.out = null;
        this.webSocket = webSocket;
    }

    /**
     * Joins "Part:n:m:chunk" frames (the client splits text over 64 KB so); returns the whole
     * text once the last part (n == m) is in, null before that, and any other frame as it is.
     */
    String reassemble(String frame) {
        if (!frame.startsWith("Part:")) {
            return frame;
        }
        String[] part = frame.split(":", 4);
        parts.append(part[3]);
        if (!part[1].equals(part[2])) {
            return null;
        }
        String whole = parts.toString();
        parts.setLength(0);
        return whole;
    }

    /** Sends one frame; a frame the client could not read (over 64 KB) is dropped and logged. */
    void send(String frame) {
        if (utfLength(frame) > MAX_FRAME_BYTES) {
            System.out.println("dropped a frame of " + frame.length() + " chars to " + user + ": over 64 KB");
            return;
        }
        try {
            if (webSocket != null) {
                webSocket.send(frame);
            } else {
                synchronized (out) {
                    out.writeUTF(frame);
                    out.flush();
                }
            }
        } catch (Exception e) {
            System.out.println("send to " + user + " failed: " + e);
        }
    }

    void close() {
        try {
            if (webSocket != null) {
                webSocket.close();
            } else {
                socket.close();
            }
        } catch (Exception e) {
            // already closed
        }
    }

    /** Byte length of the text in modified UTF-8, as writeUTF counts it. */
    private static int utfLength(String s) {
        int length = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            length += (c > 0 && c <= 0x7F) ? 1 : (c <= 0x7FF ? 2 : 3);
        }
        return length;
    }
}
