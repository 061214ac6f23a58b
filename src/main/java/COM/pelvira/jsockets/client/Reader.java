/*
 * Runs a background thread that keeps polling the server for input and feeds each returned data
 * packet into the session's PacketInputStream. The constructor reads its settings from the
 * properties, starts the thread and blocks until the thread reports ACTIVE or the wait runs out.
 * Each poll posts the same request through Poster.sendPacket, which uses this object's counters as
 * its LinkComm. Both counters start at -1, so the first poll sends seq 0. The loop ends on a
 * failed send, a disconnect packet, a closed session or close(), and on the way out always closes
 * the input stream and the session's writer.
 */
package COM.pelvira.jsockets.client;

import COM.pelvira.jsockets.util.PropUtls;
import COM.pelvira.jsockets.util.ThreadState;

import java.net.MalformedURLException;
import java.net.URL;

//Description: This is the reader background thread, which reads outputstreams from the server
final class Reader implements
Runnable, ClientConstants, LinkComm {

    private Thread runner;
    private ThreadState state;
    private String urlStr;
    private URL url;
    private java.util.Properties props;
    private Packet pkt;
    private Packet req;
    private JSocketImpl session;
    private int last_pkt_rcvd = -1;
    private int last_pkt_sent = -1;
    private int max_consecutive_errs;
    private long transportRetryInterval;
    private long max_sync_sleep;
    private boolean debug;
    private boolean isClosed = false;

    private Reader() {}

    Reader (String urlStr, java.util.Properties props, JSocketImpl session) throws ClientException {
        this.props = props;
        this.urlStr = urlStr;
        this.session = session;
        this.debug = PropUtls.getBool (props, "CLIENT_DEBUG", false);
        int inbufsize = PropUtls.getInt (props, "CLIENT_INPUT_BUFFER_SIZE", 1024);
        this.pkt = new Packet (inbufsize);
        this.req = new Packet (PropUtls.getInt (props, "CLIENT_INPUT_BUFFER_REQ_SIZE", 50));
        // The retry sleep is configured in seconds and kept in milliseconds; the default 0 makes
        // Poster choose a random delay instead.
        this.transportRetryInterval = PropUtls.getLong (props,  "TRANSPORT_RETRY_SLEEP",  0) * 1000;
        // Also in milliseconds: it caps Poster's random retry delay and bounds each wait after end
        // of input.
        this.max_sync_sleep = PropUtls.getLong (props, "MAX_SYNC_SLEEP", 10) * 1000;
        // The default 0 goes to Poster as max_retries, which then retries non-fatal failures
        // without limit.
        this.max_consecutive_errs = PropUtls.getInt (props,  "MAX_IO_ERRORS",  0);

        try {
            this.url = new URL (urlStr);
        } catch (MalformedURLException ex) {
            throw new ClientException (new StringBuffer (String.valueOf (session.getSessionId()))
            .append (": Caught exception determining creating the URL: ")
            .append (ex).toString());
        }

        this.state = new ThreadState (ThreadState.INITIALIZING);
        this.runner = new Thread (this);

        this.runner.start();
        this.state.waitForState (ThreadState.ACTIVE, ((int) PropUtls.getLong (props, "MAX_WAIT_READER_START", 30)));
        // run sets ACTIVE as its first step, so not seeing it within MAX_WAIT_READER_START
        // (default 30) counts as a failed start.
        if (!this.state.isActive()) {
            throw new ClientException ("Reader thread failed to start!");
        }
    }

    /**
     * Polls the server and feeds the received data into the session's input stream.
     */
    public void run () {
        boolean iolocked_from_server_eof = false;
        state.setState (ThreadState.ACTIVE);

        // the same request packet (type 9) is sent on every poll:
        req.reset();
        req.setType (9);
        try {
            for (;(state.isActive()) && (!session.isClosed);) {
                // After the server signals end of input, polling stops and the thread only waits
                // on its state for up to max_sync_sleep at a time, until close() or a closed
                // session ends the loop.
                if (iolocked_from_server_eof) {
                    state.waitForState (ThreadState.ACTIVE, max_sync_sleep, true);
                    continue;
                }

                try {
                    Poster.sendPacket (req, pkt, 0, max_consecutive_errs, "readlatch", transportRetryInterval, max_sync_sleep, url, session, this, debug);
                } catch (ClientException ce) {
                    // If client is closed, don't throw exception:
                    state.setState (ThreadState.DYING);
                    if (session.isClosed) break;
                    throw ce;
                }
                // feed blocks while the input buffer is full, so a slow reader also slows the
                // polling.
                if (pkt.getType() == 4) {
                    // data received:
                    session.pIn.feed (pkt.getDataRaw(), 0, pkt.getDataLen());
                } else if (pkt.getType() == 11) {
                    // EOF has been reached:
                    session.pIn.setEOIS ();
                    iolocked_from_server_eof = true;
                } else if (pkt.getType() == 7)
                // Disconnected from server.
                state.setState (ThreadState.DYING);
            }
        } catch (Exception ex) {
            if (debug) ex.printStackTrace();
            state.setState (ThreadState.FAILED);
            session.pIn.markInvalid (ex.toString());
        } finally {
            // The final INACTIVE state is what close() waits for.
            state.setState (ThreadState.DYING);
            try {session.pIn.close();} catch (Exception ex2) {}
            try {session.writer.close();} catch (Exception ex2) {}
            state.setState (ThreadState.INACTIVE);
        }
    }

    // Waits up to MAX_CLOSE_WAIT for the reader thread to finish.
    void close() {
        // Locking on state and checking isClosed make repeated close calls return at once; a
        // running thread is told to stop and waited for up to MAX_CLOSE_WAIT (default 5).
        synchronized (state) {
            if (isClosed) return;
            isClosed = true;
            if (state.isActive()) {
                state.setState (ThreadState.DYING);
                state.waitForState (ThreadState.INACTIVE, PropUtls.getLong (props, "MAX_CLOSE_WAIT", 5));
            }
        }
        try {session.pIn.close();} catch (Exception ce) {}
        runner = null;
    }

    public void setLastPktRcvd (int v) {last_pkt_rcvd = v;}

    public int getLastPktRcvd () {return last_pkt_rcvd;}

    public void setLastPktSent (int v) {last_pkt_sent = v;}

    public int getLastPktSent () {return last_pkt_sent;}

}
