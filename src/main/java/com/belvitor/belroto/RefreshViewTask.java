/*
 * Runnable that refreshes the content view of the supervisor's session client each time it runs.
 */
package com.belvitor.belroto;

final class RefreshViewTask implements Runnable
{
    private Supervisor supervisor;

    RefreshViewTask(Supervisor supervisor) {
        this.supervisor = supervisor;
    }

    @Override
    public final void run() {
        this.supervisor.getSessionClient().getContentView().refresh();
    }
}
