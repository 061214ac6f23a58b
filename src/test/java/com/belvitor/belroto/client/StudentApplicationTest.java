package com.belvitor.belroto.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belvitor.belroto.Student;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The start chain as a user runs it: StudentApplication with its settings file and no file on the
 * command line ends on the login screen.
 */
class StudentApplicationTest {

    private StudentApplication app;

    @AfterEach
    void stop() {
        app.dispose();
        System.clearProperty("com.belroto.client.properties");
        System.clearProperty("com.belroto.upgrade.rootFolder");
    }

    @Test
    void studentStartsOnTheLoginScreen() throws Exception {
        File folder = Files.createTempDirectory("client").toFile();
        File settings = new File(folder, "bfclientproperties.properties");
        try (FileWriter out = new FileWriter(settings)) {
            out.write("ClientVersion=1.0\nlocalhost=127.0.0.1\n");
        }
        System.setProperty("com.belroto.client.properties", settings.getPath());
        System.setProperty("com.belroto.upgrade.rootFolder", new File(folder, "lib").getPath());
        app = new StudentApplication();
        app.init(new String[0]);
        app.start();
        assertTrue(app.getAppletObject() instanceof Student);
        assertTrue(app.getLoginScreen().container.isShowing());
    }
}
