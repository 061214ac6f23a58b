package com.belvitor.belroto.utils.upgrade;

/**
 * Counts down the given number of seconds, telling the listener each tick, and reports a timeout
 * when the count runs out before cancel() is called.
 */
public final class TimeoutThread extends Thread {
	private final int seconds;
	private final TimeoutListener listener;
	/**
	 * volatile so that a cancel from another thread is seen by the running loop.
	 */
	private volatile boolean cancelled;

	public TimeoutThread(int seconds, TimeoutListener listener) {
		super("TimeoutThread");
		this.seconds = seconds;
		this.listener = listener;
		// A daemon, so a pending timer never keeps the JVM alive.
		setDaemon(true);
	}

	public final void cancel() {
		cancelled = true;
	}

	@Override
	public final void run() {
		try {
			for (int i = 0; i < seconds && !cancelled; i++) {
				// Cancel takes effect within one second; a cancel during the last sleep suppresses
				// both the tick and timeOut. With 2 seconds, ticks come at about 1 s and 2 s, then
				// timeOut.
				sleep(1000);
				if (!cancelled) {
					listener.timeTick();
				}
			}
		} catch (InterruptedException e) {
			return;
		}
		if (!cancelled) {
			listener.timeOut();
		}
	}
}
