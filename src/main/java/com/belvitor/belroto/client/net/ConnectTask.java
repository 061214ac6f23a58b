/*
 * Runnable that resumes its SocketConnection when run, so connecting happens on an executor thread
 * rather than the caller's.
 */
package com.belvitor.belroto.client.net;

final class ConnectTask implements Runnable
{
	private SocketConnection connection;

	ConnectTask(SocketConnection connection, boolean lazy)
	{
		this.connection = connection;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void run()
	{


		connection.resume();
	
	}
}
