package com.belvitor.belroto.client;

import java.io.IOException;

/**
 * Stand-in for the browser-launcher library the client falls back on where java.awt.Desktop can't
 * browse: starts the platform's own opener for the URL.
 */
class BrowserLauncher {

    static void openURL(String url) throws IOException {
        String os = System.getProperty("os.name").toLowerCase();
        String[] command;
        if (os.startsWith("windows")) {
            command = new String[] {"rundll32", "url.dll,FileProtocolHandler", url};
        } else if (os.startsWith("mac")) {
            command = new String[] {"open", url};
        } else {
            command = new String[] {"xdg-open", url};
        }
        Runtime.getRuntime().exec(command);
    }
}
