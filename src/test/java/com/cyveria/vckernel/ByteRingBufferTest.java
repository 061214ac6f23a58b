package com.cyveria.vckernel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

/** The ring buffer that carries a private room's sound from the socket reader to the player. */
class ByteRingBufferTest {

    @Test
    void readerWaitingOnAnEmptyBufferGetsEndOfStreamWhenTheWriterEndsIt() throws Exception {
        ByteRingBuffer buffer = new ByteRingBuffer(3, 16);
        buffer.write(new byte[] {7}, 1);
        assertEquals(7, buffer.read());

        FutureTask<Integer> reader = new FutureTask<>(buffer::read);
        new Thread(reader).start();
        Thread.sleep(200);
        buffer.setEOF();
        assertEquals(-1, reader.get(5, TimeUnit.SECONDS));
        assertEquals(0, buffer.available);
    }
}
