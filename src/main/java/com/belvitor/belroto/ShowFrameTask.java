/*
 * Runnable that defers showing the inbox viewer; the viewer is fetched from the supervisor on each
 * run.
 */
package com.belvitor.belroto;

final class ShowFrameTask implements Runnable
{
    private Supervisor supervisor;

    ShowFrameTask(Supervisor supervisor) {
        this.supervisor = supervisor;
    }

    @Override
    public final void run() {
        // Shows the supervisor's inbox viewer.
        this.supervisor.getInboxViewer().show();
    }
}
