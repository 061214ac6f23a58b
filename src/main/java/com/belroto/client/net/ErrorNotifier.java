/*
 * Runnable that passes an I/O error to a connection's listener, so resume can report a failure on
 * an executor thread and then continue its own error handling.
 */
package com.belroto.client.net;

import java.io.IOException;

final class ErrorNotifier implements Runnable {
    private IOException error;
    private WebSocketConnection connection;

    ErrorNotifier(WebSocketConnection connection, IOException error) {
        this.connection = connection;
        this.error = error;
    }

    @Override
    public final void run() {
        connection.handler.onIoError(error);

    }
}
