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
        // Passes the stored UserDetails to the user frame's showDetails.
        this.supervisor.userFrame.showDetails(this.dialog);
    }
}
