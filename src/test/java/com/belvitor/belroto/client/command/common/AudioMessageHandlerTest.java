/*
 * Logs bob in with a minimal settings file, then opens a second socket to the ClassroomServer and
 * writes colon-separated UTF frames as the tutor. Three rounds each send an AudioOptions
 * invitation carrying URL-encoded JSON and wait for the Call Options dialog. The first clicks OK
 * and reads frames until bob's Audio reply names option 2; the second sends Status:2 and the third
 * RequestAudio:Decline, and each must hide the dialog. awaitDialog polls every window of the JVM.
 */
package com.belvitor.belroto.client.command.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belvitor.belroto.client.command.LoggedInStudentTest;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.file.Files;
import org.junit.jupiter.api.Test;

/**
 * Audio messages from the tutor, relayed by the stand-in server, reach bob's running client
 * through its CommandDispatcher and AudioMessageHandler.
 */
class AudioMessageHandlerTest extends LoggedInStudentTest {

    @Test
    void invitationOpensTheOptionsDialogAndMuteAndDeclineCloseIt() throws Exception {
        // Only the client version, host and port are set; the port is the one the server took.
        File settings = Files.createTempFile("client", ".properties").toFile();
        try (FileWriter out = new FileWriter(settings)) {
            out.write("ClientVersion=1.0\nlocalhost=127.0.0.1\nport=" + server.getPort() + "\n");
        }
        logInBob(settings);

        try (Socket socket = new Socket("127.0.0.1", server.getPort())) {
            DataOutputStream tutor = new DataOutputStream(socket.getOutputStream());
            DataInputStream in = new DataInputStream(socket.getInputStream());
            // The tutor logs in on this socket before any frame addressed to bob is sent.
            tutor.writeUTF("ManLoginRequest:tutor:key:0:0");
            String options = URLEncoder.encode("{\"options\":[{\"optionID\":2,\"displayName\":\"Computer\","
                    + "\"accessCode\":11,\"pin\":22}]}", "UTF-8");
            // The fixed 3 s pause gives that login time to be handled before the first invitation.
            Thread.sleep(3000);
            tutor.writeUTF("Audio:tutor:bob:AudioOptions:" + options + ":tutor");
            Dialog dialog = awaitDialog(true);
            Component ok = find(dialog, "   OK    ");
            // the click goes through the event queue, as a user's does: it runs once the modal
            // dialog pumps events (hidden any sooner, off that thread, its show() never returns)
            EventQueue.invokeAndWait(() -> ok.dispatchEvent(new ActionEvent(ok, ActionEvent.ACTION_PERFORMED, "")));
            // Each read blocks at most 20 s; a SocketTimeoutException then fails the test.
            socket.setSoTimeout(20000);
            String reply;
            // Frames that do not start with Audio: are skipped, since others may reach this socket
            // first.
            do {
                reply = in.readUTF();
            } while (!reply.startsWith("Audio:"));
            // Option 2 is the optionID of the only option in the invitation.
            assertEquals("Audio:bob:tutor:AudioOption:2", reply);

            tutor.writeUTF("Audio:tutor:bob:AudioOptions:" + options + ":tutor");
            awaitDialog(true);
            tutor.writeUTF("Audio:tutor:bob:Status:2");
            assertFalse(awaitDialog(false).isShowing());

            tutor.writeUTF("Audio:tutor:bob:AudioOptions:" + options + ":tutor");
            awaitDialog(true);
            tutor.writeUTF("Audio:tutor:bob:RequestAudio:Decline");
            assertFalse(awaitDialog(false).isShowing());
        }
    }

    /** Waits until the "Call Options" dialog shows (or hides), and returns it. */
    private static Dialog awaitDialog(boolean showing) throws InterruptedException {
        // 200 tries with 50 ms pauses, about 10 s, before the AssertionError.
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof Dialog && "Call Options".equals(((Dialog) w).getTitle())
                        && w.isShowing() == showing) {
                    return (Dialog) w;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("Call Options dialog showing=" + showing + " not seen");
    }
}
