/*
 * Checks that StudentApplication, given a settings file path as its only argument, logs in against
 * a ClassroomServer started on a free port and ends with the student's whiteboard canvas on
 * screen. The server belongs to the test instance, and stop closes it after disposing the
 * application.
 */
package com.belvitor.belroto.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belvitor.belroto.Student;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import standin.server.ClassroomServer;

/** Auto-login: a settings file named on the command line logs the student in and into the session's whiteboard. */
class AutoLoginTest {

    /**
     * Port 0 lets the system pick a free port, which getPort reads back for the settings file.
     */
    private final ClassroomServer server = ClassroomServer.start(0);
    private StudentApplication app;

    @AfterEach
    void stop() {
        app.dispose();
        server.close();
        System.clearProperty("com.belroto.upgrade.rootFolder");
    }

    @Test
    void settingsFileOnTheCommandLineLogsIn() throws Exception {
        File folder = Files.createTempDirectory("client").toFile();
        File settings = new File(folder, "alice.properties");
        try (FileWriter out = new FileWriter(settings)) {
            out.write("localhost=127.0.0.1\nport=" + server.getPort() + "\nUsername=alice\nPassword=x\nevent_id=1000\n");
        }
        // The root folder property names a lib folder inside the temporary folder and is cleared
        // after the test.
        System.setProperty("com.belroto.upgrade.rootFolder", new File(folder, "lib").getPath());
        app = new StudentApplication();
        app.init(new String[] {settings.getPath()});
        app.start();
        Student student = (Student) app.getAppletObject();
        // Polls every 100 ms for up to 300 tries, about 30 seconds, because the board and its
        // canvas appear only after start has returned.
        for (int i = 0; i < 300 && (student.getBoard() == null || !student.getBoard().getCanvas().isShowing()); i++) {
            Thread.sleep(100);
        }
        assertTrue(student.isReady() && student.getBoard().getCanvas().isShowing());
    }
}
