/*
 * Factory that gives each requested socket a new WebSocketConnection tied to the given listener,
 * log and host. The connection does not open until reconnect, pause or resume is called.
 */
package com.belroto.client.net;

import com.belvitor.belroto.ILog;
import com.belvitor.belroto.client.ConfigManager;
import com.belvitor.belroto.client.net.ClientSocket;
import com.belvitor.belroto.client.net.ConnectionListener;
import com.belvitor.belroto.client.net.IHost;
import com.belvitor.belroto.client.net.SocketFactory;

public class WebSocketSocketFactory implements SocketFactory {
    @Override
    public ClientSocket newSocket(ConfigManager config, ConnectionListener handler, ILog log, IHost server) {
        return new WebSocketConnection(handler, log, server);
    }
}
