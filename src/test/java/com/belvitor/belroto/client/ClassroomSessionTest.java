package com.belvitor.belroto.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.jupiter.api.AfterEach;
import standin.server.ClassroomServer;

/**
 * Clients of the session of event 1000, each started from its own settings file against a stand-in
 * server that the test starts.
 */
abstract class ClassroomSessionTest {

    /**
     * Port 0 lets the server pick a free port, and each test instance starts its own server.
     */
    protected ClassroomServer server = ClassroomServer.start(0);
    protected final List<StudentApplication> apps = new ArrayList<>();
    private File folder;

    /** After each test; a class with one session for all its tests overrides it as its @AfterAll. */
    @AfterEach
    protected void stop() {
        apps.forEach(StudentApplication::dispose);
        server.close();
        System.clearProperty("com.belroto.upgrade.rootFolder");
    }

    /** Writes the user's settings file and starts StudentApplication on it: the applet it loads. */
    protected Object start(String user, String role) throws Exception {
        // All users started in one test share one folder, and the root-folder property is set only
        // once.
        if (folder == null) {
            folder = Files.createTempDirectory("client").toFile();
            System.setProperty("com.belroto.upgrade.rootFolder", new File(folder, "lib").getPath());
        }
        File settings = new File(folder, user + ".properties");
        try (FileWriter out = new FileWriter(settings)) {
            // The applet class to load comes last, after any extra lines.
            out.write("localhost=127.0.0.1\nport=" + server.getPort() + "\nUsername=" + user + "\nPassword=x\nevent_id=1000"
                    + "\n" + extraSettings() + "com.belroto.properties.client.appletToLoad=" + role + "\n");
        }
        StudentApplication app = new StudentApplication();
        // The app is recorded before init so that stop disposes it even if init or start throws.
        apps.add(app);
        app.init(new String[] {settings.getPath()});
        app.start();
        return app.getAppletObject();
    }

    /** The settings lines, each ending in a newline, that the class's clients have besides the common ones. */
    protected String extraSettings() {
        return "";
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // This polls up to 300 times at 100 ms, about 30 seconds. The assertion then checks the
        // condition once more after the loop.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) Thread.sleep(100);
        assertTrue(done.getAsBoolean());
    }
}
