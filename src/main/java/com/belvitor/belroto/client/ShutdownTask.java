/*
 * A Runnable that disposes the session panel's web view; SessionPanel.dispose hands it to the
 * event thread when a web view exists.
 */
package com.belvitor.belroto.client;

final class ShutdownTask
        implements Runnable {
    private SessionPanel target;

    ShutdownTask(SessionPanel sessionPanel) {
        this.target = sessionPanel;

    }

    @Override
    public final void run() {
        this.target.webView.dispose();
    }
}
