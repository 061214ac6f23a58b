/*
 * Implements the client socket over a WebSocket. reconnect and pause queue a ConnectTask on the
 * shared TaskExecutor, and that task calls resume on a worker thread. resume uses the connecting
 * flag to refuse overlapping attempts and then enters the synchronized connect path. That path
 * closes any earlier InternalSocketClient, builds a URI from the host and blocks until the
 * handshake ends. Afterwards the InternalSocketClient reports messages, errors and the open event
 * through the handler, log and lastMessageTime fields, so those fields are package-visible.
 */
package com.belroto.client.net;

import com.belvitor.belroto.ILog;
import com.belvitor.belroto.client.net.ClientSocket;
import com.belvitor.belroto.client.net.ConnectionListener;
import com.belvitor.belroto.client.net.IHost;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.rmi.server.SocketSecurityException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

import org.java_websocket.client.DefaultSSLWebSocketClientFactory;

public final class WebSocketConnection implements ClientSocket {
    ConnectionListener handler;
    ILog log;
    /**
     * InternalSocketClient writes the wall-clock milliseconds of each received message here. It
     * stays 0 until the first message arrives.
     */
    long lastMessageTime;
    /**
     * True while resume is inside a connect attempt. resume and connectInBackground return at once
     * while it is set.
     */
    private boolean connecting = false;
    private static final Object LOCK = new Object();
    IHost host;
    private InternalSocketClient client;

    public WebSocketConnection(ConnectionListener handler, ILog log, IHost server) {
        this.host = server;
        this.log = log;
        this.handler = handler;
    }

    @Override
    public final void reconnect() {
        connectInBackground(false);
    }

    @Override
    public final void resume() {
        try {
            if (connecting) {
                return;
            }
            try {
                connecting = true;
                handler.onState(16, host);
                connect(host);
            } catch (IOException e) {
                // The listener hears about the error on an executor thread. The rethrow then lands
                // in the outer catch, which only prints it.
                com.belvitor.belroto.utils.threadpool.TaskExecutor.getInstance().execute(new ErrorNotifier(this, e));
                throw e;
            } catch (InterruptedException e) {
                e.printStackTrace();
                throw e;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Cleared on every exit, failures included, so a later reconnect or pause can
                // start a new attempt.
                connecting = false;
                System.out.println("connectInternal:insideConnectInternal is reset");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private synchronized boolean connect(IHost server) throws IOException, InterruptedException {
        openConnection(server);
        return true;
    }

    private synchronized void openConnection(IHost server) throws IOException, InterruptedException {
        host = server;
        // An earlier client is closed before a new one is made, so the old socket does not stay
        // open beside it. Any failure while closing is ignored.
        if (client != null) {
            handler.onState(16, host);
            try {
                client.close();
            } catch (Exception e) {
                //Nothing to do
            }
        }

        // Checks the worker's interrupt flag before opening. The InterruptedException it throws
        // ends up in resume, which prints it.
        if (Thread.currentThread().isInterrupted()) {
            log.println("throwing an interruption exception");
            throw new InterruptedException();
        }
        log.println("openNewConnection true");
        handler.onState(2, server);
        log.println("Connecting to the server " + server.getHostName() + " " + server.getPort());
        int port;
        URI uri;
        try {
            port = server.getPort();
            String url = server.getHostName() + (port > 0 ? ":" + port : "");
            uri = new URI(url);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            // SocketSecurityException is an IOException, so resume handles a bad URI like any
            // other I/O failure and notifies the listener.
            throw new SocketSecurityException("URIException", e);
        }

        client = new InternalSocketClient(this, uri);
        // Only wss URIs get a factory built on the platform's default SSLContext. Other schemes
        // keep the client's default factory.
        if (uri.getScheme().equals("wss")) {
            SSLContext sslContext;
            try {
                sslContext = SSLContext.getInstance("Default");
            } catch (NoSuchAlgorithmException e) {
                throw new SocketSecurityException("NoSuchAlgorithmException", e);
            }
            client.setWebSocketFactory(new DefaultSSLWebSocketClientFactory(sslContext));
        }

        // Blocks the worker thread until the handshake succeeds or fails. On success the client's
        // onOpen reports the open state.
        client.connectBlocking();
    }

    @Override
    public final void close() {
        try {
            // Pauses about 100 ms before closing. An interruption during the pause is ignored, and
            // the close still goes ahead.
            Thread.sleep(100);
        } catch (InterruptedException e) {
        }

        try {
            client.close();
            client = null;
        } catch (NullPointerException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void flush() {
        //Do nothing for now
    }

    @Override
    public final void sendData(String data, boolean flush) {
        try {
            // Any failure here, including the case where no client exists yet, goes to
            // handler.onError and is not thrown to the caller. The flush argument has no effect.
            client.send(data);
        } catch (Exception e) {
            handler.onError("", e);
        }

        return;
    }

    @Override
    public final void pause() {
        connectInBackground(true);
    }

    /**
     * The retry flag is handed to the ConnectTask unchanged.
     */
    private void connectInBackground(boolean retry) {
        if (connecting) {
            return;
        }
        try {
            // If queuing is interrupted, the method returns without scheduling, and the caller is
            // not told.
            com.belvitor.belroto.utils.threadpool.TaskExecutor.getInstance().execute(new ConnectTask(this, retry));
        } catch (InterruptedException e) {
            return;
        }

    }

    @Override
    public final long getLastReceiveTime() {
        return lastMessageTime;
    }

    @Override
    public final Object getInputStream() {
        return client == null ? null : null;
    }
}
