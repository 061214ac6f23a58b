/*
 * Drives a TimeoutThread built with 10 and this watcher as its listener. On timeout the client's
 * participants are refreshed, and ticks are ignored. stop needs start to have run first, since the
 * timer field is set only in start.
 */
package com.belvitor.belroto;

import com.belvitor.belroto.utils.upgrade.TimeoutListener;
import com.belvitor.belroto.utils.upgrade.TimeoutThread;

final class TimeoutWatcher implements TimeoutListener {

    private BfClient client;
    private TimeoutThread timer;

    public TimeoutWatcher(BfClient client) {
        this.client = client;
    }

    @Override
    public final void timeOut() {
        this.client.refreshParticipants();
    }

    @Override
    public final void timeTick() {
    }

    public final void start() {
        this.timer = new TimeoutThread(10, this);
        this.timer.start();
    }

    public final void stop() {
        this.timer.cancel();
        this.timer.interrupt();
    }
}
