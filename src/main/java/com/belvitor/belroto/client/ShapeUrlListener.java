/*
 * Turns a clicked link into a URL and passes it to app.onWebFormClicked. It reports the link as
 * handled even when the text does not parse, logging "Invalid URL." in that case.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.client.browser.LinkActionEvent;
import com.belvitor.belroto.client.browser.LinkHandler;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Hands clicked links to the container as web form URLs.
 */
final class ShapeUrlListener implements LinkHandler {
    private WorkScreen app;
    
    ShapeUrlListener(WorkScreen app) {
        this.app = app;
    }

    @Override
    public final boolean handleLink(LinkActionEvent event) {
        try {
            this.app.onWebFormClicked(new URL(event.getLink()));
        } catch (MalformedURLException e) {
            ClientLog.getDelegate().println("Invalid URL.", e);
            // Returning true here as well means a malformed link is still treated as handled.
            return true;
        }
        return true;
    }
}
