package com.belvitor.belroto;

import java.util.TimerTask;

/**
 * Drops a released student whose release timer ran out, and forgets the timer.
 */
final class RemoveNameTask extends TimerTask
{
    private Supervisor supervisor;
    private String clientKey;

    RemoveNameTask(Supervisor supervisor, String clientKey) {
        this.supervisor = supervisor;
        this.clientKey = clientKey;
    }

    @Override
    public final void run() {
        // The timer entry is removed first, so the map no longer holds this key while the student
        // is deleted.
        this.supervisor.releaseTimers.remove(this.clientKey);
        this.supervisor.deleteStudent(this.clientKey);
    }
}
