/*
 * Default SocketFactory, held in SocketConnection's static factory field; each newSocket call
 * builds a fresh SocketConnection for the given listener, log and host.
 */
package com.belvitor.belroto.client.net;

import com.belvitor.belroto.ILog;
import com.belvitor.belroto.client.ConfigManager;

public final class DefaultSocketFactory implements SocketFactory
{
    /**
     * Constructs a new instance.
     */
    protected DefaultSocketFactory()
    {

    }

    /**
     * {@inheritDoc}
     */
	@Override
	public final ClientSocket newSocket( ConfigManager context,ConnectionListener listener,ILog log,IHost host)
	{

	// The new connection's reader thread is not started here; resume starts it.
	return new SocketConnection( listener,log,host);

	}

}
