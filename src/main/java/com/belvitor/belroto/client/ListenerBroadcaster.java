/*
 * Collects UpgradeListeners and, for each page-status event, submits an EventTask to app.executor.
 * Notification therefore runs wherever that executor runs tasks, not inside onPageStatus.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.client.browser.PageStatusEvent;
import com.belvitor.belroto.client.browser.PageStatusListener;

import java.util.ArrayList;
import java.util.List;

public final class ListenerBroadcaster implements PageStatusListener {
    private WorkScreen app;
    /**
     * Package-private so EventTask can iterate and clear it. A listener added after an event's
     * task has cleared the list waits for the next event.
     */
    List listeners;
    
    public ListenerBroadcaster(WorkScreen app) {
        this.app = app;
        this.listeners = new ArrayList();
    }
    
    @Override
    public final void onPageStatus(PageStatusEvent event) {
        this.app.executor.execute(new EventTask(this, event));
    }

    public final void addListener(UpgradeListener listener) {
        this.listeners.add(listener);
    }
}
