/*
 * Holds a supervisor and one UserDetails fixed at construction, so the inbox update waits until
 * run is called; each run adds that same message again.
 */
package com.belvitor.belroto;

import com.belvitor.belroto.message.UserDetails;

final class ShowDialogTask implements Runnable
{
    private UserDetails dialog;
    private Supervisor supervisor;

    ShowDialogTask(Supervisor supervisor, UserDetails dialog) {
        this.supervisor = supervisor;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        // Adds the stored UserDetails to the inbox viewer.
        this.supervisor.getInboxViewer().addMessage(this.dialog);
    }
}
