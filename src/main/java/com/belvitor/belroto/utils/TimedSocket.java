/*
 * Connects to a host with a time limit: the host's openSocket runs in a FutureTask on its own
 * thread while the caller waits on the task for at most the timeout. A failure raised by
 * openSocket comes back as an IOException, and running out of time cancels the task and throws
 * InterruptedIOException.
 */
package com.belvitor.belroto.utils;

import com.belvitor.belroto.client.net.SocketHost;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.Socket;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Opens a host's socket on a helper thread and gives up when it is not open within the timeout.
 */
public final class TimedSocket
{
	public static Socket connect(SocketHost host, int timeout) throws IOException, InterruptedException
	{
		FutureTask<Socket> task = new FutureTask<Socket>(host::openSocket);
		Thread opener = new Thread(task, "TimedSocket " + host.getHostName() + ":" + host.getPort());
		// A daemon opener that is still stuck connecting does not keep the JVM alive.
		opener.setDaemon(true);
		opener.start();
		try
		{
			// Waits at most timeout milliseconds; an interrupt of the waiting thread surfaces as
			// InterruptedException.
			return task.get(timeout, TimeUnit.MILLISECONDS);
		} catch (ExecutionException e)
		{
			if (e.getCause() instanceof IOException)
			{
				throw (IOException) e.getCause();
			}
			throw new IOException(e.getCause());
		} catch (TimeoutException e)
		{
			// cancel(true) interrupts the opener thread, and a socket opened after this point is
			// not returned by the task.
			task.cancel(true);
			throw new InterruptedIOException("No connection to " + host.getHostName() + ":" + host.getPort() + " within " + timeout + " ms");
		}
	}
}
