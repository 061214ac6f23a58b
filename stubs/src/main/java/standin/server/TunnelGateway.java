/*
 * Stand-in for the classroom server that the repository doesn't hold (see the README): the
 * HTTP-tunnel gateway that the jsockets Poster, Reader and Writer post their packets to. Each
 * POST carries one packet as PKT_* form fields; the answer is a 32-byte header of eight
 * big-endian ints (protocol 0, communicator type, server id, connection id, sequence, acked
 * sequence, packet type, data size) and the data. A CONN packet ("host|port|...") opens the TCP
 * connection it names; DATA is written to it, PING polls read from it.
 */
package standin.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

final class TunnelGateway implements HttpHandler {

    private static final int COPT = 2, CONN = 3, DATA = 4, HAND = 6, CLOSE = 7, OOB = 8, PING = 9, TERM = 10, EOIS = 11;
    private static final int SERVER_ID = 1;
    /** How long a PING poll waits for data before answering that there is none. */
    private static final int POLL_MILLIS = 2000;

    private final Map<Integer, Socket> connections = new ConcurrentHashMap<>();
    private final AtomicInteger lastConnection = new AtomicInteger();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.ISO_8859_1) : "");
        }
        int type = Integer.parseInt(form.get("PKT_TYPE"));
        int id = Integer.parseInt(form.get("PKT_CID"));
        byte[] data = form.getOrDefault("PKT_CONTENTS", "").getBytes(StandardCharsets.ISO_8859_1);
        int replyType = type;
        byte[] reply = new byte[0];
        Socket socket = connections.get(id);
        try {
            if (type == CONN) {
                String[] target = new String(data, StandardCharsets.ISO_8859_1).split("\\|");
                id = lastConnection.incrementAndGet();
                connections.put(id, new Socket(target[0], Integer.parseInt(target[1])));
                replyType = HAND;
            } else if (socket == null) {
                replyType = TERM;
                reply = ("no connection " + id).getBytes(StandardCharsets.ISO_8859_1);
            } else if (type == DATA) {
                OutputStream out = socket.getOutputStream();
                out.write(data);
                out.flush();
            } else if (type == COPT && new String(data, StandardCharsets.ISO_8859_1).startsWith("TCPNODELAY=")) {
                socket.setTcpNoDelay(new String(data, StandardCharsets.ISO_8859_1).endsWith("true"));
            } else if (type == CLOSE) {
                connections.remove(id).close();
            } else if (type == PING) {
                reply = poll(socket);
                replyType = reply == null ? EOIS : (reply.length > 0 ? DATA : PING);
            }
        } catch (IOException e) {
            replyType = OOB;
            reply = e.toString().getBytes(StandardCharsets.ISO_8859_1);
        }
        if (reply == null) {
            reply = new byte[0];
        }
        ByteArrayOutputStream packet = new ByteArrayOutputStream();
        DataOutputStream header = new DataOutputStream(packet);
        header.writeInt(0);
        header.writeInt(Integer.parseInt(form.get("PKT_CT")));
        header.writeInt(SERVER_ID);
        header.writeInt(id);
        header.writeInt(Integer.parseInt(form.get("PKT_ACKSEQ")) + 1);
        header.writeInt(Integer.parseInt(form.get("PKT_SEQ")));
        header.writeInt(replyType);
        header.writeInt(reply.length);
        header.write(reply);
        exchange.sendResponseHeaders(200, packet.size());
        try (OutputStream out = exchange.getResponseBody()) {
            packet.writeTo(out);
        }
    }

    /** What the connection has to read within the poll time: empty if nothing, null at its end. */
    private static byte[] poll(Socket socket) throws IOException {
        byte[] buffer = new byte[8192];
        socket.setSoTimeout(POLL_MILLIS);
        InputStream in = socket.getInputStream();
        try {
            int n = in.read(buffer);
            return n < 0 ? null : Arrays.copyOf(buffer, n);
        } catch (SocketTimeoutException e) {
            return new byte[0];
        }
    }

    void close() {
        for (Socket socket : connections.values()) {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
        connections.clear();
    }
}
