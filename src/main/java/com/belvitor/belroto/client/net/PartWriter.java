package com.belvitor.belroto.client.net;

import java.io.IOException;

/**
 * Writes each part as its own UTF frame straight to the connection's output, without taking the
 * lock itself; sendData already holds it.
 */
final class PartWriter implements PartSink
{
    private SocketConnection connection;

    /**
     * Constructs a new instance.
     *
     * @param connection The connection associated with this writer.
     */
    PartWriter(SocketConnection connection)
    {
        this.connection = connection;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void writePart(Object item) throws IOException
    {
        String msgPart = (String)item;

        System.out.println( "SendingPart: " + msgPart);
        
        connection.output.writeUTF( msgPart );

    }
}
