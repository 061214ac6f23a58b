/*
 * Logs bob in with the bundled bfclientproperties settings plus host and port lines, then acts as
 * the tutor on its own socket to the ClassroomServer. bob sends GetTutor to enter the tutor's
 * room; Lock and UnLock frames must disable and then enable his board canvas again. Pressing and
 * releasing his hand component must then bring RaiseHand:bob:tutor to the tutor's socket. await
 * polls a condition for up to 10 s and fails if it is still false.
 */
package com.belvitor.belroto.client.command.student;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belvitor.belroto.Student;
import com.belvitor.belroto.client.StudentApplication;
import com.belvitor.belroto.client.WorkScreen;
import com.belvitor.belroto.client.command.LoggedInStudentTest;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;
import org.junit.jupiter.api.Test;

/**
 * The tutor's Lock and UnLock of whiteboard input, relayed by the stand-in server, reach bob's
 * running client through its PermissionMessageHandler; bob's raised hand reaches the tutor.
 */
class PermissionMessageHandlerTest extends LoggedInStudentTest {

    @Test
    void lockDisablesAndUnlockEnablesTheStudentsWhiteboardAndTheHandAsksTheTutor() throws Exception {
        File settings = Files.createTempFile("client", ".properties").toFile();
        // the shipped settings, pointed at the stand-in server
        Files.copy(StudentApplication.class.getResourceAsStream("/bfclientproperties.properties"), settings.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        // The file is opened for appending, so the added lines follow the copied ones; the leading
        // newline keeps localhost off the copied file's last line.
        try (FileWriter out = new FileWriter(settings, true)) {
            out.write("\nlocalhost=127.0.0.1\nport=" + server.getPort() + "\n");
        }
        Student bob = logInBob(settings);

        try (Socket socket = new Socket("127.0.0.1", server.getPort())) {
            DataOutputStream tutor = new DataOutputStream(socket.getOutputStream());
            tutor.writeUTF("AutoLoginRequest:tutor:key:0:0:0:7");
            // Gives the tutor's login time to finish before bob asks for a tutor.
            Thread.sleep(3000);
            // bob asks for a tutor, as the lobby's tutor button does, and enters the tutor's room
            bob.sendMessage("GetTutor:1:5");
            await(() -> bob.getBoard() != null);
            // Held in a local so the lambdas below check the same board.
            WorkScreen board = bob.getBoard();
            tutor.writeUTF("Lock:tutor:bob:1");
            await(() -> !board.getCanvas().isEnabled());
            tutor.writeUTF("UnLock:tutor:bob:1");
            await(() -> board.getCanvas().isEnabled());

            Component hand = find(board, "hand");
            // Waits until the hand is laid out wider and taller than 5 px, so the event point (5,
            // 5) falls inside it.
            await(() -> hand.isShowing() && hand.getWidth() > 5 && hand.getHeight() > 5);
            // Press then release, each dispatched straight to the component as one click of button
            // 1.
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
                hand.dispatchEvent(new MouseEvent(hand, id, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
            }
            // The tutor's socket is read only from here on; each read times out after 10 s,
            // failing the test if RaiseHand never arrives.
            socket.setSoTimeout(10000);
            DataInputStream in = new DataInputStream(socket.getInputStream());
            String frame;
            do {
                frame = in.readUTF();
            } while (!frame.startsWith("RaiseHand:"));
            assertEquals("RaiseHand:bob:tutor", frame);
        }
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        // Checks once more after the loop, so a condition still false after 200 pauses of 50 ms
        // fails as an assertion.
        assertTrue(condition.getAsBoolean());
    }
}
