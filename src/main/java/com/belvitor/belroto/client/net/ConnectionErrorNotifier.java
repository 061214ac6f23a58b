/*
 * Runnable that passes one stored I/O error to the connection's listener through onIoError, so a
 * connect failure is reported on an executor thread.
 */
package com.belvitor.belroto.client.net;

import java.io.IOException;

final class ConnectionErrorNotifier implements Runnable
{
	private SocketConnection connection;
	private IOException error;

	ConnectionErrorNotifier(SocketConnection connection, IOException e)
	{
		this.connection = connection;
		this.error = e;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void run()
	{
		connection.listener.onIoError( this.error );
	}

}
