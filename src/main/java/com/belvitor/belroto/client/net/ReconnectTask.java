/*
 * Scheduled by Connection.handleFailure to reopen the socket after a failure. It does nothing for
 * a quiet failure on a link that was not connected, after shutdown, or while the listener's state
 * is 1. From the fifth counted attempt on, it reports an IllegalStateException to the listener
 * instead of reconnecting.
 */
package com.belvitor.belroto.client.net;

import com.belvitor.belroto.utils.reminder.Schedulable;

final class ReconnectTask implements Schedulable
{
	private Exception exception;
	private boolean wasConnected;
	private boolean quiet;
	private Connection connection;

	public ReconnectTask(Connection c, Exception e, boolean q, boolean connected)
	{
		this.connection = c;
		this.exception = e;
		this.wasConnected = connected;
		this.quiet = q;
	}

	@Override
	public final int getPriority()
	{
		return 1;
	}

	@Override
	public final boolean isDone()
	{
		return connection.shuttingDown;
	}

	@Override
	public final int initStrategy()
	{
		// 0 for the first try, 10000 once attempts have been counted; onState 4 or 8 resets the
		// count.
		return connection.reconnectAttempts == 0 ? 0 : 10000;
	}

	@Override
	public final void poll()
	{
		try
		{
			if (quiet && !wasConnected)
			{
				return;
			}
			Exception e = exception;
			ReconnectTask task = this;
			if (task.connection.shuttingDown || task.connection.listener.getState() == 1)
			{
				return;
			}
			if (task.connection.reconnectAttempts >= 5)
			{
				throw new IllegalStateException();
			}
			synchronized (this)
			{
				task.connection.reconnectAttempts++;
			}

			task.connection.logger.println(task.connection.toString() + "startReconnectSequence()");
			// Notifying with false reaches no listener callback, since ConnectionNotifier only
			// calls onConnected for true.
			task.connection.notifier.notifyConnected(false);
			task.connection.socket.reconnect();
			String cause = e.getMessage();
		} catch (IllegalStateException iioe1)
		{
			connection.listener.reportError("exception in connectInternal " + iioe1.getMessage(), iioe1);
		}
	}
}
