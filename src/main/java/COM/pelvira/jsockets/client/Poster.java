/*
 * Performs one request/response exchange with the server over HTTP, retrying on failure.
 * sendPacket posts the request packet's header fields and contents as a URL-encoded form. It then
 * reads a 32-byte header of eight big-endian ints and a body into the response packet, and checks
 * protocol version, communicator type, server and connection ids and both sequence numbers. On
 * success it adopts ids the session lacks and advances the LinkComm counters. Fatal
 * ClientExceptions end it at once, while other failures sleep and retry until max_retries is used
 * up, or without end when max_retries is 0.
 */
package COM.pelvira.jsockets.client;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Random;

class Poster implements ClientConstants {

    /**
     * ctype is sent as PKT_CT and must come back unchanged in the reply, retryContext only appears
     * in the give-up message, and retryInterval and max_sleep are milliseconds as used by
     * Thread.sleep below.
     */
    static void sendPacket (Packet req, Packet rsp, int ctype, int max_retries, String retryContext, long retryInterval, long max_sleep, URL url, JSocketImpl session, LinkComm linkcomm, boolean debug) throws ClientException {
        Throwable ex = null;
        int tries = 0;
        Random rand = new Random();
        BufferedInputStream in = null;
        DataOutputStream out = null;
        byte b[] = null;
        int last_pkt_sent;
        int last_pkt_rcvd;
        int rs;
        String tmp;

        // The counters are read once, so every retry resends the same PKT_SEQ and PKT_ACKSEQ; they
        // change only after a fully checked reply. With both at -1, for example, the request
        // carries PKT_SEQ=0 and PKT_ACKSEQ=-1, and the reply must ack 0 and carry seq 0.
        last_pkt_sent = linkcomm.getLastPktSent();
        last_pkt_rcvd = linkcomm.getLastPktRcvd();

        // Proxy settings go into the factory's systemProps once per call, before any connection is
        // opened.
        if (session.factory.proxyUse) {
            session.factory.systemProps.put ("proxySet", "true");
            session.factory.systemProps.put ("proxyHost", session.factory.proxyHost);
            session.factory.systemProps.put ("proxyPort", session.factory.proxyPort);
        }

        // A max_retries of 0 removes the bound, so the loop then ends only by returning or
        // throwing.
        for (int retryNum = 1; ((max_retries == 0) || (retryNum <= max_retries)); retryNum++) {
            try {
                URLConnection c = null;

                c = url.openConnection();
                // The stored auth string is appended unchanged after "Basic ", so under HTTP Basic
                // authentication it must already be the encoded credentials.
                if (session.factory.proxyUse && (session.factory.proxyAuthString != null)) {
                    tmp = new StringBuffer ("Basic ")
                    .append (session.factory.proxyAuthString).toString();
                    c.setRequestProperty ("Proxy-Authorization", tmp);
                }
                // Output has to be enabled before getOutputStream is called, and caching is turned
                // off so each exchange really reaches the server.
                c.setDoOutput (true);
                c.setDoInput (true);
                c.setUseCaches (false);
                c.setRequestProperty ("Content-type", "application/x-www-form-urlencoded");

                // Fields are written as name=value pairs joined by &; writeBytes keeps only the
                // low byte of each char, which is enough because URLEncoder output is ASCII.
                out = new DataOutputStream (c.getOutputStream());

                // protocol version 0:
                out.writeBytes ("PKT_VER=");
                out.writeBytes (URLEncoder.encode (Integer.toString (0))); 
                out.writeBytes ("&PKT_CT=");
                out.writeBytes (URLEncoder.encode (Integer.toString (ctype))); 
                out.writeBytes ("&PKT_SID=");
                out.writeBytes (URLEncoder.encode (Integer.toString (session.getServerId()))); 
                out.writeBytes ("&PKT_CID=");
                out.writeBytes (URLEncoder.encode (Integer.toString (session.getSessionId()))); 
                out.writeBytes ("&PKT_SEQ=");
                // The request always carries the sequence number following the last send the
                // server acknowledged.
                out.writeBytes (URLEncoder.encode (Integer.toString (last_pkt_sent+1))); 
                out.writeBytes ("&PKT_ACKSEQ=");
                out.writeBytes (URLEncoder.encode (Integer.toString (last_pkt_rcvd))); 
                out.writeBytes ("&PKT_TYPE=");
                out.writeBytes (URLEncoder.encode (Integer.toString (req.getType()))); 
                out.writeBytes ("&PKT_SIZE=");
                out.writeBytes (URLEncoder.encode (Integer.toString (req.getDataLen()))); 

                // PKT_CONTENTS is left out for empty packets, while PKT_SIZE tells the server the
                // length either way.
                if (req.getDataLen() > 0) {
                    out.writeBytes ("&PKT_CONTENTS=");
                    Serializer.encodeBytes (req.getDataRaw(), req.getDataLen(), out);
                }

                // Closing the output stream completes the request body before the response is
                // read, and setting out to null keeps the cleanup below from closing it again.
                out.flush();
                out.close();
                out = null;

                // Each attempt starts from an empty response packet, so a failed earlier attempt
                // leaves nothing behind.
                rsp.reset();

                in = new BufferedInputStream (c.getInputStream());
                // The 32-byte response header is read into the response packet's buffer:
                b = rsp.ba;
                rs = 0;
                // InputStream.read may return fewer bytes than asked, so reading repeats until all
                // 32 header bytes arrive; -1 before that raises EOFException, which is retried
                // like any other non-ClientException.
                do {
                    int n = in.read (b, rs, 32-rs);
                    if (n < 0) throw new EOFException ("Unexpected end of response header");
                    rs += n;
                } while (rs < 32);
                // Each field is four bytes in big-endian order, masked with 0xff to stop sign
                // extension; bytes 00 00 01 02 give 258, and 80 00 00 00 gives Integer.MIN_VALUE.
                int protver = ((b[0] & 0xff) << 24) + ((b[1] & 0xff) << 16) + ((b[2] & 0xff) << 8) + (b[3] & 0xff);
                int srvct = ((b[4] & 0xff) << 24) + ((b[5] & 0xff) << 16) + ((b[6] & 0xff) << 8) + (b[7] & 0xff);
                int servid = ((b[8] & 0xff) << 24) + ((b[9] & 0xff) << 16) + ((b[10] & 0xff) << 8) + (b[11] & 0xff);
                int conid = ((b[12] & 0xff) << 24) + ((b[13] & 0xff) << 16) + ((b[14] & 0xff) << 8) + (b[15] & 0xff);
                int recvseq = ((b[16] & 0xff) << 24) + ((b[17] & 0xff) << 16) + ((b[18] & 0xff) << 8) + (b[19] & 0xff);
                int recvack = ((b[20] & 0xff) << 24) + ((b[21] & 0xff) << 16) + ((b[22] & 0xff) << 8) + (b[23] & 0xff);
                rsp.setType (((b[24] & 0xff) << 24) + ((b[25] & 0xff) << 16) + ((b[26] & 0xff) << 8) + (b[27] & 0xff));
                int dsz = ((b[28] & 0xff) << 24) + ((b[29] & 0xff) << 16) + ((b[30] & 0xff) << 8) + (b[31] & 0xff);
                // A body is read only for a positive size, and assure runs before getDataRaw is
                // fetched so the packet can hold dsz bytes.
                if (dsz > 0) {
                    rsp.assure (dsz);
                    rs = 0;
                    do {
                        int n = in.read (rsp.getDataRaw(), rs, dsz-rs);
                        if (n < 0) throw new EOFException ("Unexpected end of response data");
                        rs += n;
                    } while (rs < dsz);
                    rsp.setDataLen (dsz);
                }
                try {
                    in.close();
                } catch (Exception ce) {}

                in = null;
                b = null;

                // Reply types are checked before the header fields: type 10 is reported as a
                // terminated server session and is fatal, with a default text when the body is
                // empty, and type 8 reports its body as an out-of-band error message.
                if (rsp.getType() == 10) {
                    String exMsg = rsp.getDataString();
                    if ((exMsg == null) || (exMsg.length() == 0))
                    exMsg = "Session may have timed out, the JSocketsServer may be down, or the JSocketsServer may unreachable from glue layer.";
                    ClientException myexception = new ClientException (new StringBuffer ("Server session has terminated: ").append (exMsg).toString(), true);
                    ex = myexception;
                    throw myexception;
                } else if (rsp.getType() == 8) {
                    ClientException myexception = new ClientException (new StringBuffer ("ERROR!! Client received out-of-band error msg: ").append (rsp.getDataString()).toString());
                    ex = myexception;
                    throw myexception;
                } else if (protver != 0) {
                    ClientException myexception = new ClientException (new StringBuffer ("FATAL ERROR: Server sent back incorrect protocol version ").append (protver).append (" instead of ").append (0).toString(), true);
                    ex = myexception;
                    throw myexception;
                } else if (srvct != ctype) {
                    ClientException myexception = new ClientException (new StringBuffer ("FATAL ERROR: Server sent back incorrect communicator type ").append (srvct).append (" instead of ").append (ctype).toString(), true);
                    ex = myexception;
                    throw myexception;
                } else if (recvack != (last_pkt_sent+1)) {
                    //BUT it's non-fatal.
                    ClientException myexception = new ClientException (new StringBuffer ("Error: The current packet needs to be resent: sent seq ").append (last_pkt_sent+1).append (" but server acked seq ").append (recvack).toString(), false);
                    ex = myexception;
                    throw myexception;
                } else {
                    // A session server id of 0 means none is assigned yet, so the first non-zero
                    // id from the server is adopted; after that a zero or different id is fatal.
                    if ((session.getServerId() == 0) && (servid != 0))
                    session.setServerId (servid);
                    else if (servid == 0) {
                        ClientException myexception = new ClientException ("FATAL ERROR: Server sent back a ZERO server id", true);
                        ex = myexception;
                        throw myexception;
                    } else if (session.getServerId() != servid) {
                        ClientException myexception = new ClientException (new StringBuffer ("FATAL ERROR: Server sent back incorrect server id ").append (servid).append (" instead of ").append (session.getServerId()).toString(), true);
                        ex = myexception;
                        throw myexception;
                    }

                    // Connection ids follow the same rule: adopt the first non-zero one, then
                    // treat zero or a change as fatal.
                    if ((session.getSessionId() == 0) && (conid != 0))
                    session.setSessionId (conid);
                    else if (conid == 0) {
                        ClientException myexception = new ClientException ("FATAL ERROR: Server sent back a ZERO connection id", true);
                        ex = myexception;
                        throw myexception;
                    } else if (session.getSessionId() != conid) {
                        ClientException myexception = new ClientException (new StringBuffer ("FATAL ERROR: Server sent back incorrect connection id ").append (conid).append (" instead of ").append (session.getSessionId()).toString(), true);
                        ex = myexception;
                        throw myexception;
                    }

                    // A mismatched incoming seq is non-fatal, so the same request is posted again
                    // with the counters unchanged.
                    if (recvseq != (last_pkt_rcvd+1)) {
                        //BUT it's non-fatal.
                        ClientException myexception = new ClientException (new StringBuffer ("Error: The current packet needs to be resent: last saw seq ").append (last_pkt_rcvd).append ("but server sent seq ").append (recvseq).toString(), false);
                        ex = myexception;
                        throw myexception;
                    }

                    // Counters move only after every check passes, so the next call sends
                    // recvack+1 and acknowledges recvseq.
                    linkcomm.setLastPktSent (recvack);
                    linkcomm.setLastPktRcvd (recvseq);
                    return;
                }
            } catch (Exception ce) {
                // Every failure, including the ClientExceptions thrown above, lands here and is
                // kept for the retry decision.
                ex = ce;
            } finally {
                // This also runs on the successful return, closing whichever stream is still open.
                try {if (in != null) in.close();} catch (Exception ce2) {}
                try {if (out != null) out.close();} catch (Exception ce2) {}
                in = null;
                out = null;
                b = null;
            }

            // All retrying ceases when a link communication exception is thrown (with it's
            // fatal bit set) or when we've retried max_tries times:
            if (ex instanceof ClientException) {
                ClientException tce = (ClientException) ex;
                // A fatal error is thrown at once, with no sleep and no further attempt.
                if (tce.fatal) throw tce;
            }

            // On the last allowed attempt a ClientException is rethrown as it is, and anything
            // else is wrapped with the phase name and retry count.
            if ((retryNum >= max_retries) && (max_retries != 0))
            if (ex instanceof ClientException) {
                ClientException myex = (ClientException) ex;
                throw myex;
            } else {
                if (debug) ex.printStackTrace();
                throw new ClientException (new StringBuffer ("Transport failed in \"")
                    .append (retryContext)
                    .append ("\" phase - maximum number of retries (")
                    .append (max_retries)
                    .append (") exceeded.  Last exception = ")
                    .append (ex).toString());
            }

            // Wait before retrying.  If a retry interval was specified by
            // the caller, use that.  Otherwise use a random retry interval.
            long delay = retryInterval;
            // With no fixed interval the delay is random below min(retryNum² × 1000 + 1,
            // max_sleep) ms; for retryNum 3 and max_sleep 10000 the bound is 9001, so the sleep
            // lies between 0 and 9000 ms.
            if (delay == 0)
            delay = Math.abs (rand.nextLong()) % Math.min (((retryNum*retryNum*1000)+1), max_sleep);
            if (debug) System.err.println (new StringBuffer ("Transport failure #")
                .append (retryNum)
                .append (".  Sleeping for ")
                .append (delay)
                .append (" msecs").toString());

            try {
                Thread.sleep (Math.abs (delay));
            } catch (InterruptedException ce) {}

            try {if (in != null) in.close();} catch (Exception ce) {}
            try {if (out != null) out.close();} catch (Exception ce) {}
            in = null;
            out = null;
            b = null;

            // Clearing ex makes the next attempt's outcome stand on its own.
            ex = null;
        }

        // Reached only when the loop body never runs, as with a negative max_retries, because a
        // failed attempt throws above once retryNum reaches a non-zero max_retries; ex is then
        // null.
        throw new ClientException (new StringBuffer ("Transport failed - maximum number of retries (")
            .append (max_retries)
            .append (") exceeded.  Last exception = ")
            .append (ex == null ? "null" : ex.toString()).toString());
    }

}
