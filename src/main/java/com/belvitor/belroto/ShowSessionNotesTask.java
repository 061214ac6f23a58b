/*
 * Runnable that displays one SessionRecord in the supervisor's notes frame, using the frame stored
 * on the supervisor.
 */
package com.belvitor.belroto;

import com.belvitor.belroto.client.SessionRecord;
import com.belvitor.belroto.client.ui.SessionDetailsFrame;

final class ShowSessionNotesTask implements Runnable
{
    private SessionRecord notes;
    private Supervisor supervisor;

    ShowSessionNotesTask(Supervisor supervisor, SessionRecord notes) {
        this.supervisor = supervisor;
        this.notes = notes;
    }

    @Override
    public final void run() {
        if (this.supervisor.viewPanel == null) {
            // Created on first use with the title "Session Notes" and stored on the supervisor, so
            // later runs reuse the same frame.
            this.supervisor.viewPanel = new SessionDetailsFrame("Session Notes", this.supervisor);
        }
        this.supervisor.viewPanel.setSession(this.notes);
    }
}
