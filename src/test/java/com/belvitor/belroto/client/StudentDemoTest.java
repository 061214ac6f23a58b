/*
 * Writes a one-line settings file into a temporary folder that names StudentDemo as the applet to
 * load, and points the upgrade root folder property at a lib folder beside it. It then runs
 * StudentApplication through init and start with that file as its only argument, and checks that
 * the demo's board canvas is showing; stop disposes the app and clears the property.
 */
package com.belvitor.belroto.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Demo mode: a settings file named on the command line loads StudentDemo, which shows its practice whiteboard. */
class StudentDemoTest {

    private StudentApplication app;

    @AfterEach
    void stop() {
        app.dispose();
        System.clearProperty("com.belroto.upgrade.rootFolder");
    }

    @Test
    void demoShowsItsPracticeWhiteboard() throws Exception {
        File folder = Files.createTempDirectory("client").toFile();
        File settings = new File(folder, "demo.properties");
        try (FileWriter out = new FileWriter(settings)) {
            out.write("com.belroto.properties.client.appletToLoad=com.belvitor.belroto.client.StudentDemo\n");
        }
        System.setProperty("com.belroto.upgrade.rootFolder", new File(folder, "lib").getPath());
        app = new StudentApplication();
        app.init(new String[] {settings.getPath()});
        app.start();
        // The cast throws ClassCastException if any other applet class was loaded from the
        // settings.
        StudentDemo demo = (StudentDemo) app.getAppletObject();
        assertTrue(demo.getBoard().getCanvas().isShowing());
    }
}
