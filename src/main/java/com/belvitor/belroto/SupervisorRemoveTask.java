package com.belvitor.belroto;

/**
 * Runnable that removes the supervisor's control bar and then lays the supervisor out again.
 */
final class SupervisorRemoveTask implements Runnable  {
	private Supervisor supervisor;

	SupervisorRemoveTask(Supervisor supervisor) {
		this.supervisor = supervisor;
	}

	@Override
	public final void run() {
        supervisor.remove(supervisor.controlBar);
        supervisor.refreshLayout();
    }
}
