package com.belvitor.belroto.client;

import java.net.URL;

/**
 * UrlLoadTask loads a document from a URL into the container.
 */
public final class UrlLoadTask implements Runnable {
    
    /**
     * Passed on to loadDocumentNow as it stands; it may be null.
     */
    private final UpgradeListener callback;
    private final URL url;
    private WorkScreen app;
    
    public UrlLoadTask(WorkScreen app, UpgradeListener callback, URL url) {
        this.app = app;
        this.callback = callback;
        this.url = url;
    }
    
    @Override
    public final void run() {
        this.app.loadDocumentNow(this.url, this.callback);
    }
}
