/*
 * Runs a full StudentApplication against a ClassroomServer, asks TechSupportReporter for a report
 * and polls the server's HTTP side until the uploaded zip can be fetched. The settings file, the
 * lib folder and the upgrade root property are prepared before init. The finally block disposes
 * the application, closes the server and clears the property so later tests do not see it.
 */
package com.belvitor.belroto.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belvitor.belroto.client.StudentApplication;
import java.io.File;
import java.io.FileWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import org.junit.jupiter.api.Test;
import standin.server.ClassroomServer;

/** The tech-support report: the log files and a screenshot zipped in the log folder and uploaded to the web side. */
class TechSupportReporterTest {

    @Test
    void reportIsZippedFromTheLogAndUploaded() throws Exception {
        // After start(0), getPort and getHttpPort are read to learn the ports this server is on.
        ClassroomServer server = ClassroomServer.start(0);
        File folder = Files.createTempDirectory("client").toFile();
        File lib = new File(folder, "lib");
        lib.mkdirs();
        File settings = new File(folder, "alice.properties");
        try (FileWriter out = new FileWriter(settings)) {
            out.write("localhost=127.0.0.1\nport=" + server.getPort() + "\nwebRoot=127.0.0.1:" + server.getHttpPort()
                + "\nUsername=alice\nPassword=x\nevent_id=1000\n");
        }
        // The zip is later expected under folder/logs, next to this lib folder.
        System.setProperty("com.belroto.upgrade.rootFolder", lib.getPath());
        StudentApplication app = new StudentApplication();
        try {
            app.init(new String[] {settings.getPath()});
            app.start();
            // The report is not checked right away; the loop below waits for it to appear on the
            // server.
            TechSupportReporter.getInstance().submitReport(false, "the board froze");
            URL uploaded = new URL("http://127.0.0.1:" + server.getHttpPort() + "/uploads/TempLogs.zip");
            int status = 0;
            // Up to 100 tries, 100 ms apart (about 10 s). The status stays 0 until the first
            // response is read.
            for (int i = 0; i < 100 && status != 200; i++) {
                Thread.sleep(100);
                status = ((HttpURLConnection) uploaded.openConnection()).getResponseCode();
            }
            assertEquals(200, status);
            assertTrue(new File(folder, "logs/TempLogs.zip").length() > 0);
        } finally {
            app.dispose();
            server.close();
            System.clearProperty("com.belroto.upgrade.rootFolder");
        }
    }
}
