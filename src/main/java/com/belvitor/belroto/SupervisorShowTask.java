package com.belvitor.belroto;

/**
 * Runnable that shows the supervisor's waiting panel when it runs.
 */
final class SupervisorShowTask implements Runnable {
	private Supervisor supervisor;

	SupervisorShowTask(Supervisor supervisor) {
		this.supervisor = supervisor;
	}

	@Override
	public final void run() {
        supervisor.waitingPanel.show();
    }
}
