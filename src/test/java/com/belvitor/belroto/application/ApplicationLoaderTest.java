package com.belvitor.belroto.application;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belvitor.belroto.Student;
import com.belvitor.belroto.client.StudentApplication;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The loader as a user starts it: main with no arguments, the native bridge missing, the root
 * folder's class loader and settings; the student client ends on its login screen.
 */
class ApplicationLoaderTest {

    @AfterEach
    void stop() {
        // This disposes every window in the JVM, including those the loader opened, so a later
        // test does not find this client.
        for (Window w : Window.getWindows()) {
            w.dispose();
        }
        System.clearProperty("com.belroto.upgrade.rootFolder");
    }

    @Test
    void mainStartsTheStudentClientOnTheLoginScreen() throws Exception {
        File lib = Files.createTempDirectory("lib").toFile();
        try (FileWriter out = new FileWriter(new File(lib, "bfclientproperties.properties"))) {
            // The loader reads these settings from the root folder named by the property below.
            out.write("ClientVersion=1.0\nlocalhost=127.0.0.1\n");
        }
        System.setProperty("com.belroto.upgrade.rootFolder", lib.getPath());
        ApplicationLoader.main(new String[0]);

        // If no StudentApplication is showing, app stays null and the first assertion fails with a
        // NullPointerException. If several are showing, the last one found is used.
        StudentApplication app = null;
        for (Window w : Window.getWindows()) {
            if (w instanceof StudentApplication && w.isShowing()) {
                app = (StudentApplication) w;
            }
        }
        assertTrue(app.getAppletObject() instanceof Student);
        assertTrue(app.getLoginScreen().isShowing());
    }
}
