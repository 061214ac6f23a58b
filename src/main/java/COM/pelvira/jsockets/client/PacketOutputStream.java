package COM.pelvira.jsockets.client;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Linear buffer: bytes always start at index 0 and len is the count held. write() appends, and
 * eat() removes from the front and shifts the remainder down.
 */
public class PacketOutputStream extends OutputStream implements ClientConstants {

    private byte[] buf;
    private int sz;
    private int len;
    private byte[] oneByte = new byte[1];
    private boolean streamValid = true;
    private boolean isClosed = false;
    private String invalidReason;
    private boolean flushing = false;
    private JSocketImpl session;

    public PacketOutputStream (JSocketImpl session) {
        this.buf = new byte[1024];
        this.sz = 1024;
        this.len = 0;
        this.session = session;
    }

    public PacketOutputStream (JSocketImpl session, int buff_size) {
        this.buf = new byte[buff_size];
        this.sz = buff_size;
        this.len = 0;
        this.session = session;
    }

    synchronized void clearFlushing () {flushing = false;}

    synchronized boolean isFlushing () {return flushing;}

    synchronized int available () {return len;}

    synchronized int roomLeft () {return sz-len;}

    /**
     * Closing also marks the stream invalid, so later write() and flush() calls throw IOException.
     */
    public synchronized void close () throws IOException { 
        if (isClosed) return;
        isClosed = true;
        session.close();
        markInvalid ("OutputStream has been closed");
        notifyAll();
    }

    /**
     * Sets flushing and waits until eat() has drained every byte. It throws only if the stream
     * becomes invalid meanwhile. The timed wait re-checks at least every 10 seconds.
     */
    public synchronized void flush () throws IOException {

        // Set the "flushing" flag and wait until the buffer has been drained.
        while (len > 0) {
            if (!streamValid) throw new IOException (invalidReason);
            flushing = true;
            notifyAll();
            try {
                wait (10000);
            } catch (InterruptedException ex) {}
        }
    }

    /**
     * Blocks while the buffer is full until eat() frees space. The notifyAll on each pass wakes
     * the consumer waiting for data.
     */
    public synchronized void write (byte[] b, int off, int len) throws IOException {
        while (len > 0) {
            // stop if the stream can no longer accept data:
            if (!streamValid) throw new IOException (invalidReason);

            int len2 = Math.min (len, sz-available());
            if (len2 > 0) {
                System.arraycopy (b, off, buf, this.len, len2);
                this.len += len2;
                len -= len2;
                off += len2;
            }

            // notify those waiting for data:
            notifyAll();

            // wait for free space if there is more to write:
            if (len > 0)
            try {
                wait (10000);
            } catch (InterruptedException ex) {}
        }
    }

    public synchronized void write (int b) throws IOException {
        // The cast keeps only the low 8 bits of b.
        oneByte[0] = (byte) (b%256);
        write (oneByte, 0, 1);
    }

    /**
     * Mark this output stream as invalid for future
     * writes.  This invalid mark is due to an I/O error
     * encountered during data tranport.
     * @param invalidReason String explanation of problem.
     */
    synchronized void markInvalid (String invalidReason) {
        if (!streamValid) return;   //already invalid - do NOT replace invalidReason
        streamValid = false;
        this.invalidReason = invalidReason;
        notifyAll();
    }

    /**
     * Removes up to "max" bytes from the front of this buffer and puts
     * them into the "ary" buffer.  This method does not block in
     * any situation, but will throw an IOException if the stream has been
     * marked invalid.
     * <p>
     * Returns the number of bytes put into ary.
     */
    synchronized int eat (byte[] ary, int offset, int max) throws IOException {
        if (!streamValid) throw new IOException (invalidReason);
        int len2 = Math.min (max, len);
        if (len2 < 1) return 0;
        System.arraycopy (buf, 0, ary, offset, len2);
        if (len > len2)
        System.arraycopy (buf, len2, buf, 0, len-len2);
        len -= len2;
        notifyAll();
        return len2;
    }

    synchronized int eat (byte[] ary, int max) throws IOException {return eat (ary, 0, max);}
}
