package com.belvitor.belroto.client.ui;

/**
 * This class provides a mechanism for showing the appropriate tool-tip for the component
 * over which the mouse is hovering.
 */
final class BubbleHideTask implements Runnable
{
	private HoverListener2 target;
	private long delay;
	private Thread thread = null;

	/**
	 * The constructor creates a new BubbleHideTask object.
	 * @param hl tool tip listener (HoverListener2).
	 * @param ln amount of delay (long).
	 */
	public BubbleHideTask(HoverListener2 hl, long ln)
	{
		target = hl;
		delay = ln;
	}

	@Override
	public final void run()
	{
		// The running thread is recorded so that cancel() can interrupt the sleep.
		thread = Thread.currentThread();
		try
		{
			Thread.sleep(delay);
			try { target.positionAndShow(); }
			catch (Exception e) { e.printStackTrace(); }
		}
		catch (Exception e) { /*interrupted*/ }
		thread = null;
	}

	public final boolean isRunning() { return (thread != null) ? thread.isAlive() : false; }

	/**
	 * This method cancels the current tooltip show task.
	 */
	public final void cancel()
	{
		if (thread != null) thread.interrupt();
	}
}
