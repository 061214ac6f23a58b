/*
 * Adapts the Java-WebSocket client to a WebSocketConnection. Each library callback updates the
 * owner's package-visible state and forwards the event to the owner's handler. Messages refresh
 * the receive time, errors are printed and forwarded, a completed handshake is reported as state 8
 * with the owner's host, and closes are ignored.
 */
package com.belroto.client.net;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.handshake.ServerHandshake;

public final class InternalSocketClient extends WebSocketClient {
    private WebSocketConnection owner;

    public InternalSocketClient(WebSocketConnection connection, URI uri) {
        // The client uses the library's Draft_17 handshake for every URI.
        super(uri, new Draft_17());
        owner = connection;
    }

    public final void onClose(int i, String s, boolean flag) {
    }

    public final void onError(Exception e) {
        e.printStackTrace();
        owner.handler.onIoError(e);
    }

    public final void onMessage(String message) {
        // The receive time is stamped before the handler runs, so getLastReceiveTime already
        // reflects this message while it is being handled.
        owner.lastMessageTime = System.currentTimeMillis();
        System.out.println("run:" + message);
        owner.handler.onMessage(message);

    }

    public final void onOpen(ServerHandshake s) {
        owner.log.println("Connected successfully to server from ");
        owner.handler.onState(8, owner.host);
    }
}
