/*
 * Schedulable task that waits until a session is within 15 minutes (900000 ms) of its end time,
 * then adds it to the classroom panel and marks itself done.
 */
package com.belvitor.belroto.utils.reminder;

import com.belvitor.belroto.client.ClassroomPanel;
import com.belvitor.belroto.client.SessionRecord;

public final class SessionChecker implements Schedulable {
    private ClassroomPanel client;
    private SessionRecord session;
    private boolean done;
    private int interval;

    public SessionChecker(ClassroomPanel client, SessionRecord session) {
        this.client = client;
        interval = 5000;
        done = false;
        this.session = session;
        System.out.println("-- Session Checker is being call..");

    }

    public final int initStrategy() {
        return interval;
    }

    public final int getPriority() {
        return 0;
    }

    public final boolean isDone() {
        return done;
    }

    public final void poll() {

        // For example, an end 10 minutes away leaves 600000 ms, which is under the limit, so the
        // session is added on that poll.
        if ((session.getEndTime() - System.currentTimeMillis()) <= 900000L) {
            client.addItem(session);
            done = true;
        }
    }

}
