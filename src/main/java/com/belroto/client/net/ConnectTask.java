/*
 * Runnable that performs a connection's connect attempt by calling its resume method when an
 * executor thread runs it.
 */
package com.belroto.client.net;

final class ConnectTask implements Runnable {
    private WebSocketConnection connection;

    ConnectTask(WebSocketConnection connection, boolean retry) {
        this.connection = connection;
    }

    @Override
    public final void run() {
        connection.resume();
    }
}
