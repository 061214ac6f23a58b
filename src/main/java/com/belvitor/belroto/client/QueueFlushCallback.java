/*
 * Begins a drawModel batch when built. On onAccept, it notifies an optional next listener and then
 * ends the batch with a CommandCallback, which delivers each released command to this app. onClose
 * only forwards to the next listener.
 */
package com.belvitor.belroto.client;

public class QueueFlushCallback implements UpgradeListener {
    final WorkScreen app;
    private UpgradeListener next;
    
    @Override
    public void onClose() {
        if (this.next != null) {
            this.next.onClose();
        }
    }
    
    public QueueFlushCallback(WorkScreen app) {
        this.app = app;
        // The batch opened here is ended only in onAccept.
        app.drawModel.beginBatch();
    }

    public QueueFlushCallback(WorkScreen app, UpgradeListener upgradeListener) {
        this(app);
        this.next = upgradeListener;
    }

    @Override
    public final void onAccept() {
        if (this.next != null) {
            // The chained listener is notified before the queue is flushed.
            this.next.onAccept();
        }
        System.out.println(new StringBuilder("flushing msgQueu ").append(app.screenName).toString());
        this.app.drawModel.endBatch(new CommandCallback(this));
    }
}
