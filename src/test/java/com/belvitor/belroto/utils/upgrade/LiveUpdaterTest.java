/*
 * Runs LiveUpdater with -upgrade against a local HttpServer on a free port, which serves bytes
 * from the served map by request path and answers 404 for any path missing from it. Before each
 * test a temporary lib folder gets a settings file at version 1.0 whose webRoot is this server,
 * two old jars, a new a.jar and an upgrade XML naming version 2.0 and both jars with FORCE true.
 * b.jar is added only by the tests meant to succeed. Two system properties point the updater at
 * the folder and are cleared after each test.
 */
package com.belvitor.belroto.utils.upgrade;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LiveUpdaterTest {
    @TempDir
    Path dir;
    File root;
    HttpServer server;
    /**
     * Maps request path to body; the handler reads it on each request, so tests may change it
     * before calling upgrade.
     */
    final Map<String, byte[]> served = new HashMap<>();
    /**
     * When set, any request without exactly this Proxy-Authorization header gets a 404, so the
     * proxy test succeeds only if the updater sends the credentials.
     */
    String proxyAuthorization;

    @BeforeEach
    void serve() throws Exception {
        // Port 0 takes a free port, which is read back from getAddress to build the URLs.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] body = served.get(ex.getRequestURI().getPath());
            if (proxyAuthorization != null && !proxyAuthorization.equals(ex.getRequestHeaders().getFirst("Proxy-Authorization"))) {
                body = null;
            }
            // A length of -1 tells HttpServer the response has no body, as the 404 case needs.
            ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                ex.getResponseBody().write(body);
            }
            ex.close();
        });
        server.start();
        root = dir.resolve("lib").toFile();
        root.mkdirs();
        String host = "127.0.0.1:" + server.getAddress().getPort();
        Files.writeString(new File(root, "bfclientproperties.properties").toPath(),
                "ClientVersion=1.0\nwebRoot=" + host + "\ncom.belroto.properties.productName=QC\n");
        Files.writeString(new File(root, "a.jar").toPath(), "old a");
        Files.writeString(new File(root, "b.jar").toPath(), "old b");
        served.put("/jars/a.jar", "new jar a".getBytes());
        // Template for one jar entry, filled in with the jar name; its BASEURL points at /jars/ on
        // this server.
        String jar = "<JAR JARNAME=\"%s\" FORCE=\"true\" JARSIZE=\"1\" EXTRACTED=\"NO\"><HTTP BASEURL=\"http://" + host + "/jars/\"/></JAR>";
        served.put("/jsp/upgrade/upgrade.jsp", ("<UPGRADE><VERSION TO=\"2.0\"/>" + String.format(jar, "a.jar")
                + String.format(jar, "b.jar") + "</UPGRADE>").getBytes());
        System.setProperty("com.belroto.upgrade.rootFolder", root.getPath());
        System.setProperty("com.belroto.client.properties", new File(root, "bfclientproperties.properties").getPath());
    }

    @AfterEach
    void stop() {
        server.stop(0);
        System.clearProperty("com.belroto.upgrade.rootFolder");
        System.clearProperty("com.belroto.client.properties");
    }

    Properties settings() throws Exception {
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(new File(root, "bfclientproperties.properties"))) {
            p.load(in);
        }
        return p;
    }

    /**
     * dispose is called even when init or start throws.
     */
    void upgrade() {
        LiveUpdater updater = new LiveUpdater();
        try {
            updater.init(new String[] {"-upgrade"});
            updater.start();
        } finally {
            updater.dispose();
        }
    }

    @Test
    void upgradeFromServedXmlReplacesTheJarsAndTheVersion() throws Exception {
        served.put("/jars/b.jar", "new jar b".getBytes());
        upgrade();
        assertEquals("new jar a", Files.readString(new File(root, "a.jar").toPath()));
        assertEquals("new jar b", Files.readString(new File(root, "b.jar").toPath()));
        assertEquals("2.0", settings().getProperty("ClientVersion"));
        // Both folders must exist and be empty, since list returns null for a missing folder and
        // that would fail the comparison.
        assertArrayEquals(new String[0], new File(root, "temp").list());
        assertArrayEquals(new String[0], new File(root, "backup").list());
    }

    @Test
    void upgradeThroughAWebProxyThatAsksForAPassword() throws Exception {
        // the web proxy of the settings (HostList) is this server, which serves only the user's credentials
        Properties saved = (Properties) System.getProperties().clone();
        try {
            System.getProperties().putAll(Map.of("proxySet", "true", "proxyHost", "127.0.0.1",
                    "proxyPort", String.valueOf(server.getAddress().getPort()), "proxyUserName", "pat", "proxyPassword", "secret"));
            proxyAuthorization = "Basic " + Base64.getEncoder().encodeToString("pat:secret".getBytes());
            Path settings = new File(root, "bfclientproperties.properties").toPath();
            // Switches the host to upgrade.test, in the reserved .test domain, so the URLs can
            // only reach this server through the configured proxy.
            Files.writeString(settings, Files.readString(settings).replace("127.0.0.1", "upgrade.test"));
            // A proxied request carries the full URL, but getPath still gives just the path, so
            // the map keys stay the same.
            served.replaceAll((path, body) -> new String(body).replace("127.0.0.1", "upgrade.test").getBytes());
            served.put("/jars/b.jar", "new jar b".getBytes());
            upgrade();
            assertEquals("new jar b", Files.readString(new File(root, "b.jar").toPath()));
        } finally {
            System.setProperties(saved);
        }
    }

    @Test
    void failedDownloadRollsBack() throws Exception {
        // No /jars/b.jar is served, so that download gets a 404 and the upgrade must undo a.jar
        // even though it was served.
        upgrade();
        assertEquals("old a", Files.readString(new File(root, "a.jar").toPath()));
        assertEquals("old b", Files.readString(new File(root, "b.jar").toPath()));
        assertEquals("1.0", settings().getProperty("ClientVersion"));
        // No partial download of a.jar is left in temp.
        assertFalse(new File(root, "temp/a.jar.tmp").exists());
    }
}
