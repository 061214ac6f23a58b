/*
 * Scheduled after each login send; it reports a login timeout to the listener once the configured
 * milliseconds pass without loggedIn turning true.
 */
package com.belvitor.belroto.client.net;

import com.belvitor.belroto.utils.reminder.Schedulable;

import java.io.InterruptedIOException;

final class LoginTimeoutTask implements Schedulable
{
	private long startTime;
	private Connection connection;
	private boolean timedOut;
	private int timeoutMillis;

	public LoginTimeoutTask(Connection con, int tm)
	{
		connection = con;
		startTime = System.currentTimeMillis();
		timeoutMillis = tm;
	}

	@Override
	public final int initStrategy()
	{
		return 100;
	}

	@Override
	public final int getPriority()
	{
		return -1;
	}

	@Override
	public final boolean isDone()
	{
		// Ends after reporting once, on shutdown, or when a login reply has set loggedIn.
		if (timedOut || connection.shuttingDown || connection.loggedIn)
		{
			return true;
		} else
		{
			return false;
		}
	}

	@Override
	public final void poll()
	{
		if (connection.loggedIn)
		{
			return;
		}
		int timeout = timeoutMillis;

		long rightnow = System.currentTimeMillis();
		// Only reports the error; any close or reconnect is left to the listener.
		if (rightnow - startTime >= timeout)
		{
			timedOut = true;
			InterruptedIOException iioe = new InterruptedIOException("Login timeout.");
			connection.listener.reportError("exception in connectInternal " + iioe.getMessage(), iioe);
		}
	}
}
