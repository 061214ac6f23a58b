/*
 * One-shot job that reads upgrade.plainPassword from the folder configuration and encrypts its
 * trimmed value with PasswordEncrypter. It writes the result as upgrade.password and blanks
 * upgrade.plainPassword in the properties files. start always ends the JVM: with status -1 on an
 * encryption error, otherwise 0, including when no plain password was set.
 */
package com.belvitor.belroto.utils.upgrade;

import com.belvitor.belroto.TimestampedLogger;
import com.belvitor.belroto.application.ApplicationComponent;
import com.belvitor.belroto.application.ApplicationEvent;
import com.belvitor.belroto.client.ClientConfig;
import com.belvitor.belroto.client.FolderConfig;
import com.belvitor.belroto.utils.crypto.PasswordEncrypter;

import java.security.GeneralSecurityException;
import java.util.HashMap;

public class Encrypter implements ApplicationComponent {

    private ClientConfig clientConfig = new FolderConfig();

    public Encrypter() {
        new TimestampedLogger();
    }

    public void init(String[] args) {
    }
    

    public void init() {
        init(null);
    }

    public void start() {
        String plainPassword = clientConfig.getParameter("upgrade.plainPassword"),
                newPassword;


        // A missing or whitespace-only value skips encryption and goes straight to the exit.
        if (plainPassword != null && plainPassword.trim().length() > 0) {

            try {
                newPassword = PasswordEncrypter.getInstance().encrypt(plainPassword.trim());


                HashMap m = new HashMap();
                m.put("upgrade.password", newPassword);
                // Clearing the plain entry in the same update means the cleartext is not left
                // beside the encrypted value.
                m.put("upgrade.plainPassword", "");
                clientConfig.updatePropertiesFiles(m, "NoHeader");

            } catch (GeneralSecurityException e) {
                e.printStackTrace();
                System.exit(-1);
            }

        }
        
        System.exit(0);
        
    }

    public void dispatchApplicationEvent(ApplicationEvent event) {
    }

}
