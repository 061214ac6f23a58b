/*
 * Checks that the message classes' msgWrite output forms colon-separated text frames that the
 * ClassroomServer acts on, using raw socket peers. Logins are confirmed, a Data frame from alice
 * reaches bob unchanged, and alice's Disconnect shows up at bob as RemoveParticipant. A
 * manual-mode login by carol is rejected.
 */
package com.belvitor.belroto.messages;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import org.junit.jupiter.api.Test;
import standin.server.ClassroomServer;

class OldMessagesTest {

    /**
     * Each frame travels as one writeUTF string: a two-byte length followed by modified UTF-8.
     * Both directions use this format, so readUTF gets whole frames.
     */
    private static final class Peer implements AutoCloseable {
        final Socket socket;
        final DataInputStream in;
        final DataOutputStream out;

        Peer(int port) throws Exception {
            socket = new Socket("127.0.0.1", port);
            // The 5-second read timeout makes a frame that never arrives fail the test with a
            // SocketTimeoutException instead of hanging.
            socket.setSoTimeout(5000);
            in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
        }

        void send(String frame) throws Exception {
            out.writeUTF(frame);
            out.flush();
        }

        /**
         * Every frame not starting with the prefix is read and dropped, so other frames the server
         * sends in between do not matter.
         */
        String await(String prefix) throws Exception {
            String frame;
            do {
                frame = in.readUTF();
            } while (!frame.startsWith(prefix));
            return frame;
        }

        public void close() throws Exception {
            socket.close();
        }
    }

    @Test
    void theOldBuildersWriteFramesTheServerReads() throws Exception {
        ClassroomServer server = ClassroomServer.start(0);
        try (Peer alice = new Peer(server.getPort()); Peer bob = new Peer(server.getPort())) {
            // The six-argument constructor writes an AutoLoginRequest with its fields in argument
            // order.
            assertEquals("AutoLoginRequest:bob:pw:0:0:1:1000",
                new LoginRequest("bob", "pw", 0, 0, 1, "1000").msgWrite());
            bob.send(new LoginRequest("bob", "pw", 0, 0, 1, "1000").msgWrite());
            // The prefix Login matches both confirm and reject frames, so the startsWith check
            // tells which one arrived.
            assertTrue(bob.await("Login").startsWith("LoginConfirm:bob:"));
            alice.send(new LoginRequest("alice", "pw", 0, 0, 1, "1000").msgWrite());
            alice.await("LoginConfirm:alice:");

            alice.send(new Data("alice", "bob", "hello", "1000").msgWrite());
            assertEquals("Data:alice:bob:hello:1000", bob.await("Data:"));

            alice.send(new Disconnect(101, 1000).msgWrite());
            assertTrue(bob.await("RemoveParticipant:").startsWith("RemoveParticipant:alice"));

            // Carol is not in the resource list, so her socket is closed explicitly below.
            Peer carol = new Peer(server.getPort());
            carol.send(new LoginRequest("carol", "pw", LoginRequest.LOGIN_MODE_MANUAL).msgWrite());
            assertEquals("LoginReject:INVALID_LOGIN", carol.await("Login"));
            carol.close();
        } finally {
            server.close();
        }
    }
}
