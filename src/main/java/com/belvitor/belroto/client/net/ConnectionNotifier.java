/*
 * Forwards connect events from a Connection to its ClientListener; only true reaches it, and
 * listener exceptions are printed.
 */
package com.belvitor.belroto.client.net;

final class ConnectionNotifier
{
	private Connection connection;

	ConnectionNotifier(Connection c)
	{
		this.connection = c;
	}

	final void notifyConnected(boolean connected)
	{
		synchronized (this)
		{
		}
		if (connected)
		{
			try
			{
				connection.listener.onConnected();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
