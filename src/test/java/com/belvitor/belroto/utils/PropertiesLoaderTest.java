/*
 * Checks how PropertiesLoader layers its sources: a base file named by the
 * com.belroto.client.properties system property, an overlay under user.home/.belroto, and a file
 * given on the command line, with each later source overriding keys of the earlier ones. A local
 * HTTP server then serves one more source through a belroto: address. The test changes two
 * JVM-wide system properties, so the finally block puts back user.home and clears the other before
 * the test ends.
 */
package com.belvitor.belroto.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PropertiesLoaderTest {

    static File write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(file)) {
            w.write(text);
        }
        return file;
    }

    @Test
    void fileThenHomeOverlayThenCommandLineFileOrUrl(@TempDir Path dir) throws Exception {
        // Each key is set in a different number of sources, so each assertion shows which one won:
        // a only in the base, b overridden by home, c by the command-line file, d by the URL.
        File base = write(new File(dir.toFile(), "bfclientproperties.properties"), "a=base\nb=base\nc=base\nd=base\n");
        File home = dir.resolve("home").toFile();
        write(new File(home, ".belroto/bfclientproperties.properties"), "b=home\nc=home\n");
        File cmdLine = write(new File(dir.toFile(), "extra.properties"), "c=arg\n");

        // Port 0 lets the OS choose a free port; the address used later takes the real port from
        // getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/cfg", ex -> {
            byte[] body = "d=url\n".getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        String oldHome = System.getProperty("user.home");
        System.setProperty("com.belroto.client.properties", base.getPath());
        System.setProperty("user.home", home.getPath());
        try {
            PropertiesLoader loader = new PropertiesLoader(dir.toString());
            loader.loadConfiguration(new String[] {cmdLine.getPath()});
            Properties p = loader.getProperties();
            assertEquals("base", p.getProperty("a"));
            assertEquals("home", p.getProperty("b"));
            assertEquals("arg", p.getProperty("c"));
            assertTrue(loader.isLoaded());

            // a belroto: link is fetched over http from the same host and port
            loader.loadFromLocation("belroto://127.0.0.1:" + server.getAddress().getPort() + "/cfg");
            assertEquals("url", loader.getProperties().getProperty("d"));
            // After loadFromLocation, getProperties shows d=url while getEffectiveProperties still
            // gives the base value, so the two views are held apart.
            assertEquals("base", loader.getEffectiveProperties().getProperty("d"));
        } finally {
            // user.home is shared by the whole JVM, so leaving the temp folder there would change
            // where later tests look for the home overlay.
            System.setProperty("user.home", oldHome);
            System.clearProperty("com.belroto.client.properties");
            server.stop(0);
        }
    }
}
