/*
 * Read-only view of a Connection's connected flag, returned by its getState.
 */
package com.belvitor.belroto.client.net;

public final class ConnectionState
{
	private Connection connection;

	protected ConnectionState(Connection c)
	{
		this.connection = c;
	}

	public final boolean isConnected()
	{
		return connection.isReady();
	}
}
