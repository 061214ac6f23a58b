/*
 * Runnable that calls removeAll on the supervisor's chat visibility object each time it runs.
 */
package com.belvitor.belroto;

final class ClearPanelTask implements Runnable {
    private Supervisor supervisor;

    ClearPanelTask(Supervisor supervisor) {
        this.supervisor = supervisor;
    }

    @Override
    public final void run() {
        this.supervisor.getChatVisibility().removeAll();
    }
}
