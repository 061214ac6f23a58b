/*
 * Runs StudentApplication against an in-process ClassroomServer and drives the login screen by
 * filling its text fields and firing the Login action. logIn writes a settings file that copies
 * the packaged properties and adds the server's port, and points the client at it through system
 * properties that stop clears after each test. Two tests check an accepted and a refused login;
 * the third feeds upgrade messages to the application, which was never started.
 */
package com.belvitor.belroto.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belvitor.belroto.utils.upgrade.SmartUpgProcessor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import standin.server.ClassroomServer;

/** A student logs in on the login screen of StudentApplication against the stand-in server. */
class StudentLoginTest {

    /**
     * Port 0 lets the system pick a free port; logIn reads the chosen one through getPort.
     */
    private final ClassroomServer server = ClassroomServer.start(0);
    private StudentApplication app;

    /**
     * Each test must have set app before this runs, since dispose is called on it with no null
     * check.
     */
    @AfterEach
    void stop() {
        app.dispose();
        server.close();
        System.clearProperty("com.belroto.client.properties");
        System.clearProperty("com.belroto.upgrade.rootFolder");
    }

    private void logIn(String user) throws Exception {
        File folder = Files.createTempDirectory("client").toFile();
        File settings = new File(folder, "bfclientproperties.properties");
        try (FileWriter out = new FileWriter(settings)) {
            // the shipped settings, with the port of this server
            out.write(new String(getClass().getResourceAsStream("/bfclientproperties.properties").readAllBytes()));
            // Appended after the packaged text, so this port line is the last line of the file.
            out.write("\nport=" + server.getPort() + "\n");
        }
        System.setProperty("com.belroto.client.properties", settings.getPath());
        // The upgrade root is a fresh lib folder inside the same temporary directory.
        System.setProperty("com.belroto.upgrade.rootFolder", new File(folder, "lib").getPath());
        app = new StudentApplication();
        app.init(new String[0]);
        app.start();
        // TextField 0 is the user name and 1 the password, counted in the depth-first order that
        // collect visits.
        ClassroomPanel screen = app.getLoginScreen();
        ((TextField) find(screen.container, 0)).setText(user);
        ((TextField) find(screen.container, 1)).setText("secret");
        screen.handler.actionPerformed(new ActionEvent(screen, ActionEvent.ACTION_PERFORMED, "Login"));
    }

    @Test
    void studentSeesTheHomeScreenWithTheServersSession() throws Exception {
        logIn("alice");
        ClassroomPanel screen = app.getLoginScreen();
        // A successful login shows as the login container hidden, with one shown component left in
        // the panel.
        await(() -> !screen.container.isShowing() && screen.getComponentCount() == 1
                && screen.getComponent(0).isShowing());
        assertEquals(1000, screen.getSelectedItem().getPriority());
    }

    @Test
    void unknownUserGetsTheLoginFailedDialog() throws Exception {
        logIn("mallory");
        // The refusal is detected by scanning the open windows, and the dialog is disposed before
        // the assertion.
        await(() -> loginFailedDialog() != null);
        loginFailedDialog().dispose();
        assertTrue(app.getLoginScreen().container.isShowing());
    }

    @Test
    void upgradeMessageBeforeTheUpgradeControllerIsBuiltIsProcessed() throws Exception {
        System.setProperty("com.belroto.upgrade.rootFolder", Files.createTempDirectory("client").toString());
        app = new StudentApplication();
        app.init(new String[0]);
        // the applet is loaded, and start has not yet come to initUpgradeManager, when the server's version check comes
        app.run();
        app.processUpgradeMessage("Upgrade:0:0:GetVersion:9");
        // the next upgrade message stops the reply timer, whose timeout would end the process
        app.processUpgradeMessage("Upgrade:0:0:Status");
        // The version field of the GetVersion message, 9, must have reached the processor.
        assertEquals("9", ((SmartUpgProcessor) app.upgradeManager).getServerVersion());
    }

    private static Window loginFailedDialog() {
        for (Window w : Window.getWindows()) {
            if (w instanceof Dialog && w.isShowing() && "Login Failed!!!".equals(((Dialog) w).getTitle())) {
                return w;
            }
        }
        return null;
    }

    /**
     * Collects every TextField depth first, parents before children, and returns the one at index;
     * an index past the count throws IndexOutOfBoundsException.
     */
    private static Component find(Container c, int index) {
        java.util.List<Component> fields = new java.util.ArrayList<>();
        collect(c, fields);
        return fields.get(index);
    }

    private static void collect(Container c, java.util.List<Component> out) {
        for (Component k : c.getComponents()) {
            if (k instanceof TextField) out.add(k);
            if (k instanceof Container) collect((Container) k, out);
        }
    }

    /**
     * Polls every 100 ms for up to 300 tries, about 30 seconds, then checks the condition once
     * more so that a timeout fails the test.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) Thread.sleep(100);
        assertTrue(done.getAsBoolean());
    }
}
