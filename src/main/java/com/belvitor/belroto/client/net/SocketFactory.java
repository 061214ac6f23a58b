/*
 * Creates the ClientSocket for a Connection, bound to its callbacks and first host.
 */
package com.belvitor.belroto.client.net;

import com.belvitor.belroto.ILog;
import com.belvitor.belroto.client.ConfigManager;

public interface SocketFactory
{
    ClientSocket newSocket(ConfigManager cm, ConnectionListener con, ILog lg, IHost ht);

}
