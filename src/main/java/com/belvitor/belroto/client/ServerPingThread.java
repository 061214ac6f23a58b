/*
 * Loops while the applet's running flag is set, writing a ping to its output stream and then
 * sleeping. A failed write triggers a reconnect; if that fails, the flag is cleared, which ends
 * the loop, and the disconnect is shown.
 */
package com.belvitor.belroto.client;

import java.io.IOException;

/*
 * Sends a heart beat ping every 10 seconds to server
 */
public final class ServerPingThread
    extends Thread {
    private ConsoleApplet applet;

    public ServerPingThread(ConsoleApplet applet) {
        this.applet = applet;
    }

    @Override
    public final void run() {
        while (applet.running) {
            try {
                System.out.println("Pinging Server:");
                try {
                    applet.outputStream.writeUTF("Ping:" + "1");
                    // Skipped when the write throws, so a successful reconnect is followed by an
                    // immediate ping.
                    Thread.sleep(10000);
                }
                catch (IOException e1) {
                    IOException e = e1;
                    e.printStackTrace();
                    if (!applet.reconnect()) {
                        applet.running = false;
                        applet.showDisconnected(e);
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
