/*
 * Stand-in for the classroom server that the repository doesn't hold (see the README). It
 * listens, on this machine only, for the client over plain TCP (one writeUTF frame a message),
 * for the admin console (the same frames, on its own port), over WebSocket, through the HTTP
 * tunnel gateway of COM.pelvira.jsockets, and on an HTTP side for files and uploads; every way in leads
 * to the same rooms (see Classroom).
 *
 * Start: java -cp target/classes:<Java-WebSocket-1.3.0.jar> standin.server.ClassroomServer
 *        [port=5000] [console=5002] [websocket=5003] [gateway=8081] [http=8080]
 *        [data=<data file>] [web=<folder to serve>]
 */
package standin.server;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import com.sun.net.httpserver.HttpServer;

public final class ClassroomServer {

    /** The data file that ships with the stand-in, on the classpath or in the source tree. */
    private static final String DATA_RESOURCE = "classroom-data.txt";
    private static final String DATA_FILE = "stubs/src/main/resources/standin/server/" + DATA_RESOURCE;
    private static final String WEB_FOLDER = "stubs/web";

    private final Classroom classroom;
    private final ServerSocket tcp;
    private final ServerSocket console;
    private final WebSocketServer webSocket;
    private final TunnelGateway tunnel = new TunnelGateway();
    private final HttpServer gateway;
    private final HttpServer http;
    private final Map<WebSocket, Member> webSocketMembers = new ConcurrentHashMap<>();

    private ClassroomServer(InputStream data, int port, int consolePort, int webSocketPort, int gatewayPort,
                            int httpPort, String webFolder) throws IOException {
        InetAddress local = InetAddress.getLoopbackAddress();
        classroom = new Classroom(new InputStreamReader(data, StandardCharsets.UTF_8));
        data.close();
        tcp = new ServerSocket(port, 50, local);
        console = new ServerSocket(consolePort, 50, local);
        accept(tcp);
        accept(console);
        webSocket = new WebSocketServer(new InetSocketAddress(local, webSocketPort)) {
            @Override
            public void onOpen(WebSocket socket, ClientHandshake handshake) {
                Member member = new Member(socket);
                webSocketMembers.put(socket, member);
                classroom.connected(member);
            }

            @Override
            public void onMessage(WebSocket socket, String frame) {
                onFrame(webSocketMembers.get(socket), frame);
            }

            @Override
            public void onClose(WebSocket socket, int code, String reason, boolean remote) {
                Member member = webSocketMembers.remove(socket);
                if (member != null) {
                    classroom.closed(member);
                }
            }

            @Override
            public void onError(WebSocket socket, Exception e) {
                System.out.println("websocket: " + e);
            }
        };
        webSocket.start();
        gateway = HttpServer.create(new InetSocketAddress(local, gatewayPort), 0);
        gateway.createContext("/", tunnel);
        gateway.setExecutor(Executors.newCachedThreadPool());
        gateway.start();
        http = HttpServer.create(new InetSocketAddress(local, httpPort), 0);
        http.createContext("/", new WebFiles(Paths.get(webFolder), classroom));
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        // the WebSocket side binds on its own thread
        for (int i = 0; i < 100 && webSocket.getPort() <= 0; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    /** For tests: the TCP side on the given port (0: a free one), every other side on a free port. */
    public static ClassroomServer start(int tcpPort) {
        return start(tcpPort, null);
    }

    /** For tests: as start(int), with the records of that data file (null: the shipped one). */
    public static ClassroomServer start(int tcpPort, InputStream data) {
        try {
            return new ClassroomServer(data == null ? shippedData() : data, tcpPort, 0, 0, 0, 0, WEB_FOLDER);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Arguments are name=value: port, console, websocket, gateway, http, data, web. */
    public static void main(String[] args) throws IOException {
        Properties options = new Properties();
        for (String arg : args) {
            options.load(new StringReader(arg));
        }
        String data = options.getProperty("data");
        ClassroomServer server = new ClassroomServer(data == null ? shippedData() : new FileInputStream(data),
            Integer.parseInt(options.getProperty("port", "5000")),
            Integer.parseInt(options.getProperty("console", "5002")),
            Integer.parseInt(options.getProperty("websocket", "5003")),
            Integer.parseInt(options.getProperty("gateway", "8081")),
            Integer.parseInt(options.getProperty("http", "8080")),
            options.getProperty("web", WEB_FOLDER));
        System.out.println("classroom server on 127.0.0.1: tcp " + server.getPort() + ", console " + server.getConsolePort()
            + ", websocket " + server.getWebSocketPort() + ", gateway " + server.getGatewayPort() + ", http " + server.getHttpPort());
    }

    private static InputStream shippedData() throws IOException {
        InputStream data = ClassroomServer.class.getResourceAsStream(DATA_RESOURCE);
        return data != null ? data : new FileInputStream(DATA_FILE);
    }

    private void accept(ServerSocket server) {
        Thread acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    Member member = new Member(socket);
                    classroom.connected(member);
                    Thread reader = new Thread(() -> read(socket, member), "classroom-member");
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException e) {
                    // the server socket was closed
                }
            }
        }, "classroom-accept-" + server.getLocalPort());
        acceptor.start();
    }

    private void read(Socket socket, Member member) {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()))) {
            while (true) {
                onFrame(member, in.readUTF());
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            classroom.closed(member);
            member.close();
        }
    }

    private void onFrame(Member member, String frame) {
        String shown = frame.length() > 200 ? frame.substring(0, 200) + "..." : frame;
        System.out.println("<- " + member.user + ": " + shown.replace("\n", "\\n"));
        try {
            classroom.onFrame(member, frame);
        } catch (RuntimeException e) {
            System.out.println("frame not understood: " + e);
        }
    }

    public int getPort() {
        return tcp.getLocalPort();
    }

    public int getConsolePort() {
        return console.getLocalPort();
    }

    public int getWebSocketPort() {
        return webSocket.getPort();
    }

    public int getGatewayPort() {
        return gateway.getAddress().getPort();
    }

    public int getHttpPort() {
        return http.getAddress().getPort();
    }

    public void close() {
        try {
            tcp.close();
            console.close();
        } catch (IOException e) {
            System.out.println("close: " + e);
        }
        // Java-WebSocket 1.3.0's stop() can deadlock with a connection that is closing at the same
        // moment, so it runs on its own daemon thread and the caller doesn't wait for it.
        Thread stopper = new Thread(() -> {
            try {
                webSocket.stop();
            } catch (IOException | InterruptedException e) {
                System.out.println("close: " + e);
            }
        }, "websocket-stop");
        stopper.setDaemon(true);
        stopper.start();
        gateway.stop(0);
        http.stop(0);
        tunnel.close();
        classroom.closeAll();
    }
}
