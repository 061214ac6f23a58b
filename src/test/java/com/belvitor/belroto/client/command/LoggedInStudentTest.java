package com.belvitor.belroto.client.command;

import com.belvitor.belroto.Student;
import com.belvitor.belroto.client.StudentApplication;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.io.File;
import org.junit.jupiter.api.AfterEach;
import standin.server.ClassroomServer;

/** bob's client, logged in from its login screen against a stand-in server that the test starts. */
public abstract class LoggedInStudentTest {

    /**
     * Port 0 takes any free port, and tests read it back with getPort. A new server starts for
     * each test instance.
     */
    protected final ClassroomServer server = ClassroomServer.start(0);
    protected StudentApplication app;

    @AfterEach
    protected void stop() {
        app.dispose();
        server.close();
        // Cleared so that a later test's StudentApplication does not read this settings file.
        System.clearProperty("com.belroto.client.properties");
    }

    /** Starts StudentApplication with that settings file and logs bob in as a user does. */
    protected Student logInBob(File settings) throws Exception {
        System.setProperty("com.belroto.client.properties", settings.getPath());
        app = newApplication();
        app.init(new String[0]);
        app.start();
        ((TextField) find(app, "UserName")).setText("bob");
        Component password = find(app, "Password");
        // The login is submitted the way a user's Enter in the password field submits it, with no
        // password typed.
        password.dispatchEvent(new ActionEvent(password, ActionEvent.ACTION_PERFORMED, ""));
        return (Student) app.getAppletObject();
    }

    /** The application logInBob starts; a test may watch it from a subclass. */
    protected StudentApplication newApplication() {
        return new StudentApplication();
    }

    /** The component of that name, or the button of that label, under the container. */
    public static Component find(Container c, String name) {
        for (Component child : c.getComponents()) {
            if (name.equals(child.getName()) || child instanceof Button && name.equals(((Button) child).getLabel())) {
                return child;
            }
            if (child instanceof Container) {
                Component found = find((Container) child, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
