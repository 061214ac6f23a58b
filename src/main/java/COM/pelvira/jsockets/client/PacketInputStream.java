package COM.pelvira.jsockets.client;

import java.io.IOException;
import java.io.InputStream;

/**
 * Fixed-size ring buffer filled by feed() and drained by read(). bod is the index of the next byte
 * to read and eod the index of the next free slot. bod == eod means empty, so at most sz-1 bytes
 * are ever held.
 */
public class PacketInputStream extends InputStream implements ClientConstants {

    private byte[] buf;
    private int sz;
    private int bod;
    private int eod;
    private byte[] oneByte = new byte[1];
    private boolean streamValid = true;
    private boolean isClosed = false;
    private String invalidReason;
    private boolean endOfInputStream = false;
    private JSocketImpl session;

    public PacketInputStream (JSocketImpl session) {
        //"+1" so that a full buffer can be distinguished from an empty buffer:
        this.buf = new byte[1025];
        this.sz = 1025;
        this.bod = 0;
        this.eod = 0;
        this.session = session;
    }

    public PacketInputStream (JSocketImpl session, int buff_size) {
        //"+1" so that a full buffer can be distinguished from an empty buffer:
        this.buf = new byte[buff_size + 1];
        this.sz = buff_size + 1;
        this.bod = 0;
        this.eod = 0;
        this.session = session;
    }

    /**
     * Closing also marks the stream invalid. After that, a read on an empty buffer throws
     * IOException with the first recorded reason instead of returning -1, unless end of input was
     * already set.
     */
    public synchronized void close () throws IOException { 
        if (isClosed) return;
        isClosed = true;
        session.close();
        // The notifyAll wakes readers blocked in read() and feeders blocked in feed() so they see
        // the closed state.
        markInvalid ("InputStream has been closed");
        notifyAll();
    }

    public synchronized void setEOIS () {
        endOfInputStream = true;
        notify();
    }

    public synchronized int available () throws IOException {
        // When the data wraps past the end of the array, it is counted in two parts. Example:
        // sz=1025, bod=1000, eod=10 gives 1025-1000+10 = 35 bytes.
        if (eod >= bod)
        return eod-bod; 
        else
        return sz-bod+eod;
    }

    public void mark (int readlimit) {}

    public boolean markSupported () { return false; }

    public synchronized int read () throws IOException {
        if (read (oneByte, 0, 1) == -1)
        return -1;
        return ((int) (oneByte[0])) & 0xff;
    }

    /**
     * This method will block until some data is available or until
     * the end of input has been reached or until the stream has been
     * marked invalid by an I/O stream tranport error or until the
     * stream has been closed.
     */
    public synchronized int read (byte[] b, int off, int len) throws IOException {
        // Buffered bytes are always returned before end of input, invalidity or closing is
        // reported. The timed wait re-checks these flags at least every 10 seconds even without a
        // notify.
        for (;;) {
            int len2 = Math.min (len, available());
            if (len2 > 0) {
                // The first copy runs up to the end of the array and the second copy continues
                // from index 0. Example: sz=1025, bod=1020, len2=10 copies 5 + 5 bytes and leaves
                // bod=5.
                int bltMax = Math.min (len2, sz-bod);
                System.arraycopy (buf, bod, b, off, bltMax);
                off += bltMax;
                if (bltMax < len2)
                System.arraycopy (buf, 0, b, off, len2-bltMax);
                bod = (bod+len2) % sz;
                // Wakes a feed() blocked on a full buffer.
                notifyAll();
                return len2;
            } else {
                // The end of the input stream has been reached:
                if (endOfInputStream) return -1;
                // The stream has been marked invalid:
                if (!streamValid) throw new IOException (invalidReason);
                // The stream has been closed:
                if (isClosed) return -1;
                // No data currently present in the buffer, wait for some:
                try {
                    wait (10000);
                } catch (InterruptedException ex) {}
            }
        }
    }

    /**
     * Mark this input stream as invalid for future
     * reads.  This invalid mark is due to an I/O error
     * encountered during data tranport.
     * @param invalidReason String explanation of problem.
     */
    synchronized void markInvalid (String invalidReason) {
        // The first reason is kept, so a later close() cannot hide the transport error that caused
        // it.
        if (!streamValid) return;   //already invalid - do NOT replace invalidReason
        streamValid = false;
        this.invalidReason = invalidReason;
    }

    /**
     * Blocks while the buffer is full until read() frees space. This also holds back the caller,
     * the reader thread's polling, until the application reads. Throws once the stream is invalid
     * or closed, even if part of b was already stored.
     */
    synchronized void feed (byte[] b, int off, int len) throws IOException {
        while (len > 0) {
            // stop if the stream can no longer accept data:
            if (!streamValid) throw new IOException (invalidReason);
            if (isClosed) throw new IOException ("InputStream has been closed");

            // Note: since "sz" is really the maximum size+1,
            //       there is always room for one more character.
            int len2 = Math.min (len, sz-available()-1);
            if (len2 > 0) {
                // When bod is 0, the last array slot is left unused. Otherwise eod would wrap to 0
                // and equal bod, which would make a full buffer look empty.
                int bltMax = Math.min (len2, sz-eod-(bod==0?1:0));
                System.arraycopy (b, off, buf, eod, bltMax);
                off += bltMax;
                len -= bltMax;
                eod = (eod+bltMax) % sz;
                if (bod > 1) {
                    len2 -= bltMax;
                    System.arraycopy (b, off, buf, 0, len2);
                    off += len2;
                    len -= len2;
                    eod = (eod+len2) % sz;
                }

                // All data transferred into the buffer, return:
                if (len < 1) {
                    notifyAll();
                    continue;
                }
            }

            // notify those waiting for data:
            notifyAll();

            // no more room in buffer, give time for someone to do a read ():
            try {
                wait (10000);
            } catch (InterruptedException ex) {}
        }
    }
}
