/*
 * Opens a TCP socket on its own thread so the caller can start it, poll isConnected and isError,
 * and interrupt it to give up on a slow connect.
 */
package com.cyveria.vckernel;

import java.io.IOException;
import java.net.Socket;

class SocketConnectThread extends Thread
{
    public SocketConnectThread(String host, int port)
    {
        this.socket = null;
        this.exception = null;
        this.host = host;
        this.port = port;
    }

    public void run()
    {
        Socket socket;

        try
        {
            socket = new Socket(host, port);

            // Thread.interrupted also clears the interrupt flag; an interrupt that arrived during
            // the connect gets the new socket closed.
            if (interrupted())
                socket.close();
        }
        catch (IOException e)
        {
            this.exception = e;
            return;
        }

        this.socket = socket;
    }

    public boolean isConnected()
    {
        return socket == null ? false : true;
    }

    public boolean isError()
    {
        return exception == null ? false : true;
    }
    
    public Socket getSocket()
    {
        return this.socket;
    }

    public IOException getException()
    {
        return this.exception;
    }

    /**
     * Volatile so a polling thread sees the socket set by run.
     */
    private volatile Socket socket;
    private IOException exception;
    private String host;
    private int port;
}
