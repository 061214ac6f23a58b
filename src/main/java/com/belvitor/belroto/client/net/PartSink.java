package com.belvitor.belroto.client.net;

import java.io.IOException;

/**
 * Sink to which data is written in parts.
 */
interface PartSink
{
    /**
     * Writes one part of the data.
     *
     * @param item the part to write
     *
     * @exception IOException if writing fails
     */
    void writePart(Object item) throws IOException;
}
