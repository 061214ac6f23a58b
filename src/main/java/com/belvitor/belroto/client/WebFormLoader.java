package com.belvitor.belroto.client;

import java.net.URL;

/**
 * When closed, WebFormLoader switches the container to the web form and
 * sends the form URL to the canvas.
 */
public final class WebFormLoader extends QueueFlushCallback {

    private final URL url;
    private WorkScreen owner;
    
    public WebFormLoader(WorkScreen app, UpgradeListener listener, URL url) {
        super(app, listener);
        owner = app;
        this.url = url;
    }

    public WebFormLoader(WorkScreen app, URL url) {
        this(app, null, url);
    }

    /**
     * Each step runs in order; if one throws, the rest are skipped and the exception is only
     * logged, so the form URL may never reach the canvas.
     */
    @Override
    public final void onClose() {
        try {
            owner.switchWebFormKeepSize(true, false);
            owner.enterMode16();
            // The command text is "WebFormData:" followed by the URL's string form.
            owner.canvas.postCommand("WebFormData:" + this.url);
        } catch (Exception ex) {
            ClientLog.getDelegate().println(ex.getMessage());
            ex.printStackTrace();
        }
    }
}
