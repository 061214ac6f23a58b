/*
 * Runs Encrypter.start against a settings file in a temp folder and checks that it rewrites
 * upgrade.plainPassword into upgrade.password. start ends with System.exit, so ExitTrap is
 * installed as security manager to turn the exit into a SecurityException whose message carries
 * the status. The old security manager and both system properties are reset in finally before the
 * file is read back.
 */
package com.belvitor.belroto.utils.upgrade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.belvitor.belroto.utils.crypto.PasswordEncrypter;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.util.Properties;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EncrypterTest {

    /** Turns the System.exit that ends Encrypter.start into an exception the test can catch. */
    static final class ExitTrap extends SecurityManager {
        /**
         * Left empty so every other permission is granted; only exit is blocked.
         */
        public void checkPermission(Permission perm) {
        }

        public void checkExit(int status) {
            throw new SecurityException("exit " + status);
        }
    }

    @Test
    void plainPasswordInTheSettingsBecomesTheEncryptedOne(@TempDir Path dir) throws Exception {
        File settings = dir.resolve("bfclientproperties.properties").toFile();
        // The password has spaces around it, and the test expects the encrypted form of the
        // trimmed value; webRoot must come through untouched.
        Files.writeString(settings.toPath(), "webRoot=127.0.0.1\nupgrade.plainPassword= secret \n");
        System.setProperty("com.belroto.upgrade.rootFolder", dir.toString());
        System.setProperty("com.belroto.client.properties", settings.getPath());
        SecurityManager old = System.getSecurityManager();
        try {
            Encrypter encrypter = new Encrypter();
            // Installed only after the Encrypter is constructed, so only start runs under the
            // trap.
            System.setSecurityManager(new ExitTrap());
            SecurityException exit = assertThrows(SecurityException.class, encrypter::start);
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(old);
            System.clearProperty("com.belroto.upgrade.rootFolder");
            System.clearProperty("com.belroto.client.properties");
        }
        Properties p = new Properties();
        try (FileInputStream in = new FileInputStream(settings)) {
            p.load(in);
        }
        assertEquals(PasswordEncrypter.getInstance().encrypt("secret"), p.getProperty("upgrade.password"));
        // The plain entry stays in the file but empty, and unrelated keys such as webRoot are
        // kept.
        assertEquals("", p.getProperty("upgrade.plainPassword"));
        assertEquals("127.0.0.1", p.getProperty("webRoot"));
    }
}
