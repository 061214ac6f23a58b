/*
 * Applies one page-status event to the broadcaster's listener list. For types 1 and 0, it calls
 * onAccept on each registered listener in list order. A finally block then empties the list, so
 * each listener is notified for at most one event and is dropped even if an onAccept throws. Other
 * types leave the list untouched.
 */
package com.belvitor.belroto.client;

import com.belvitor.belroto.client.browser.PageStatusEvent;

import java.util.Iterator;

public final class EventTask implements Runnable {
    private final PageStatusEvent event;
    private ListenerBroadcaster broadcaster;

    protected EventTask(ListenerBroadcaster broadcaster, PageStatusEvent event) {
        this.broadcaster = broadcaster;
        this.event = event;
    }
    
    @Override
    public final void run() {
        switch (this.event.getType()) {
            case 1:
                try {
                    // The break inside try still runs the finally block, so the list is cleared on
                    // both normal exit and exception.
                    Iterator iter = this.broadcaster.listeners.iterator();
                    while (iter.hasNext()) {
                        ((UpgradeListener)iter.next()).onAccept();
                    }
                    break;
                } finally {
                    this.broadcaster.listeners.clear();
                }
            case 0:
                try {
                    Iterator iter = this.broadcaster.listeners.iterator();
                    while (iter.hasNext()) {
                        UpgradeListener listener = (UpgradeListener)iter.next();
                        new RuntimeException(this.event.getValue());
                        listener.onAccept();
                    }
                    break;
                } finally {
                    this.broadcaster.listeners.clear();
                }
            default:
        }
    }
}
