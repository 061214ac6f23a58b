package com.belvitor.belroto.client;

import com.belvitor.belroto.client.browser.LinkActionEvent;
import com.belvitor.belroto.client.browser.LinkHandler;
import com.belvitor.belroto.shapes.ShapeException;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Hands clicked links to the container as web form URLs.
 */
final class ShapeUrlListener implements LinkHandler {
    private WhiteboardContainer app;
    
    ShapeUrlListener(WhiteboardContainer app) {
        this.app = app;
    }

    @Override
    public final boolean handleLink(LinkActionEvent event) {
        try {
            this.app.onWebFormClicked(new URL(event.getLink()));
        } catch (ShapeException ex) {
            ClientLog.getDelegate().println("Invalid Shape.", ex);
            return true;
        } catch (MalformedURLException e) {
            ClientLog.getDelegate().println("Invalid URL.", e);
            return true;
        }
        return true;
    }
}
