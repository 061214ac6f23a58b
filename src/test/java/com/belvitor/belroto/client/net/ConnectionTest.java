/*
 * Drives Connection against a ClassroomServer started on a free port for each test, with the inner
 * Client serving as listener, settings source and socket factory. A Client connects by giving its
 * Connection a LoginRequestMessage and calling resumeSocket. Each frame the Connection hands back
 * goes through handleMessage to a CommandDispatcher, which calls the Client's processXxx method,
 * and that adds the command and its tokens to the shared handled queue. Tests then poll that queue
 * for an expected prefix. Every Connection opened is kept in connections so stopServer can shut
 * each one down before closing the server.
 */
package com.belvitor.belroto.client.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belroto.client.net.WebSocketSocketFactory;
import com.belvitor.belroto.TimestampedLogger;
import com.belvitor.belroto.client.ConfigManager;
import com.belvitor.belroto.client.ResourceMarker;
import com.belvitor.belroto.client.command.CommandDispatcher;
import com.belvitor.belroto.message.LoginRequestMessage;
import com.belvitor.belroto.utils.reminder.TaskScheduler;
import com.belvitor.belroto.utils.reminder.TimerService;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.server.ClassroomServer;

/**
 * The client's link to the stand-in classroom server, with this class in the place NetClient
 * takes: it hands out the settings and the socket factory and passes what arrives to a
 * CommandDispatcher, as BfClient.handleCommand does.
 */
class ConnectionTest {

    private ClassroomServer server;
    /**
     * Filled from whatever thread the Connection delivers on and polled by the test thread; the
     * blocking queue lets poll wait with a timeout.
     */
    private final BlockingQueue<String> handled = new LinkedBlockingQueue<>();
    /**
     * Collects each Connection that connect uses, so none outlives its test.
     */
    private final List<Connection> connections = new ArrayList<>();

    @BeforeEach
    void startServer() {
        server = ClassroomServer.start(0);
    }

    @AfterEach
    void stopServer() {
        for (Connection connection : connections) {
            connection.shutdown(null);
        }
        server.close();
    }

    @Test
    void loginConfirmReachesTheHandler() throws Exception {
        Client alice = new Client("localhost", "127.0.0.1", "port", String.valueOf(server.getPort()));
        alice.connect("alice");
        // poll returns null after 25 s, and startsWith on null then throws, failing the test.
        assertTrue(handled.poll(25, TimeUnit.SECONDS).startsWith("LoginConfirm alice"));
        assertTrue(alice.connection.isReady());
    }

    @Test
    void loginWithAWebProxyThatNamesNoPort() throws Exception {
        // All system properties are cloned and restored in finally, so none changed during this
        // login leaks into later tests.
        Properties saved = (Properties) System.getProperties().clone();
        try {
            new Client("localhost", "127.0.0.1", "port", String.valueOf(server.getPort()),
                    "com.belroto.webProxy.address", "127.0.0.1").connect("alice");
            assertTrue(handled.poll(25, TimeUnit.SECONDS).startsWith("LoginConfirm alice"));
        } finally {
            System.setProperties(saved);
        }
    }

    @Test
    void rejectedLoginReachesTheHandler() throws Exception {
        new Client("localhost", "127.0.0.1", "port", String.valueOf(server.getPort())).connect("mallory");
        // The reject arrives with INVALID_LOGIN as its only token.
        assertEquals("LoginReject INVALID_LOGIN", handled.poll(25, TimeUnit.SECONDS));
    }

    @Test
    void messageIsSentAndAcknowledged() throws Exception {
        Client alice = new Client("localhost", "127.0.0.1", "port", String.valueOf(server.getPort()));
        alice.connect("alice");
        // Waits for the Session frame; a LoginConfirm polled before it is dropped.
        awaitHandled("Session");
        // a batch goes out numbered, and waits for its ACK, once the link has been quiet for 2 s
        Thread.sleep(2500);
        alice.connection.getMessageSender().send("GetSubjectList", alice);
        awaitHandled("SubjectList 1|Mathematics");
        // A positive last ACK time shows the batch was acknowledged.
        assertTrue(alice.connection.getLastAckTime() > 0);
    }

    @Test
    void relayedDataAndDrawReachTheirProcessMethods() throws Exception {
        String port = String.valueOf(server.getPort());
        Client alice = new Client("localhost", "127.0.0.1", "port", port);
        Client bob = new Client("localhost", "127.0.0.1", "port", port);
        alice.connect("alice");
        // Each Session is awaited before the next step, so both users are logged in before alice
        // sends.
        awaitHandled("Session alice");
        bob.connect("bob");
        awaitHandled("Session bob");
        // record joins tokens with spaces, so Data:alice:@:Hello%21:0 is awaited as Data alice @
        // Hello%21 0, with %21 still encoded.
        alice.connection.getMessageSender().send("Data:alice:@:Hello%21:0", alice);
        alice.connection.getMessageSender().send("Draw:alice:1000:7:Line 1 2 3 4", alice);
        awaitHandled("Data alice @ Hello%21 0");
        awaitHandled("Draw alice 1000 7 Line 1 2 3 4");
    }

    @Test
    void pingIsAnswered() throws Exception {
        Client alice = new Client("localhost", "127.0.0.1", "port", String.valueOf(server.getPort()));
        // The Connection is built before connect so its pinger's interval can be set to 200 ms
        // first; connect keeps a Connection it already has.
        alice.connection = new Connection(alice, alice, new TimestampedLogger());
        alice.connection.getPinger().interval = 200;
        alice.connect("alice");
        // Up to 100 polls of 100 ms, about 10 s, stopping as soon as getMissedCount rises above 0.
        for (int i = 0; i < 100 && alice.connection.getPinger().getMissedCount() == 0; i++) {
            Thread.sleep(100);
        }
        assertTrue(alice.connection.getPinger().getMissedCount() > 0, "no ReturnPing came back");
    }

    @Test
    void reconnectsAfterTheServerDropsTheLink() throws Exception {
        int port = server.getPort();
        Client alice = new Client("localhost", "127.0.0.1", "port", String.valueOf(port));
        alice.connect("alice");
        awaitHandled("LoginConfirm alice");
        // Closing the server drops alice's link; the second LoginConfirm awaited below shows the
        // Connection logged in again by itself.
        server.close();
        ClassroomServer restarted = null;
        // The restart reuses the same port, which the client's settings name; start throws
        // UncheckedIOException while the port is still held, and is retried every 100 ms for up to
        // 20 tries, about 2 s.
        for (int tries = 1; restarted == null; tries++) {
            try {
                restarted = ClassroomServer.start(port);
            } catch (UncheckedIOException e) {
                // the port is free once the closed server's accept thread has let go of it
                if (tries == 20) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
        // The field is replaced so stopServer closes the restarted server.
        server = restarted;
        // The first LoginConfirm was already taken by the earlier awaitHandled, so this one has to
        // come from the new login.
        awaitHandled("LoginConfirm alice");
        assertTrue(alice.connection.isReady());
    }

    @Test
    void loginThroughTheHttpTunnel() throws Exception {
        Properties saved = (Properties) System.getProperties().clone();
        try {
            // the stand-in gateway also plays the HTTP proxy the tunnel posts through
            String gateway = String.valueOf(server.getGatewayPort());
            new Client("localhost", "127.0.0.1", "port", String.valueOf(server.getPort()),
                    "proxy.gateway", "http://127.0.0.1:" + gateway + "/", "proxy.enabled", "true",
                    "proxy.address", "127.0.0.1", "proxy.port", gateway).connect("alice");
            assertTrue(handled.poll(20, TimeUnit.SECONDS).startsWith("LoginConfirm alice"));
        } finally {
            System.setProperties(saved);
        }
    }

    @Test
    void loginOverWebSocket() throws Exception {
        // The ws scheme on the host and the server's WebSocket port, with a WebSocketSocketFactory
        // set before connect, carry the link over WebSocket.
        Client alice = new Client("localhost", "ws://127.0.0.1", "port", String.valueOf(server.getWebSocketPort()));
        alice.factory = new WebSocketSocketFactory();
        alice.connect("alice");
        assertTrue(handled.poll(25, TimeUnit.SECONDS).startsWith("LoginConfirm alice"));
    }

    private void awaitHandled(String start) throws InterruptedException {
        // Takes entries one by one and discards those that do not match, until a prefix match;
        // only a 25 s gap between entries ends the loop with an AssertionError.
        for (String s; (s = handled.poll(25, TimeUnit.SECONDS)) != null; ) {
            if (s.startsWith(start)) {
                return;
            }
        }
        throw new AssertionError("not handled: " + start);
    }

    /** Every processXxx records "Xxx token token...". */
    public final class Client implements ClientListener, ConfigManager, ResourceMarker {
        /**
         * Read by the getParameter methods; filled from the constructor's name/value pairs and by
         * setParameter.
         */
        private final Properties settings = new Properties();
        /**
         * Each Client has its own dispatcher, registered with this Client so it reaches its
         * processXxx methods.
         */
        private final CommandDispatcher dispatcher = new CommandDispatcher();
        /**
         * Defaults to SocketConnection's factory; loginOverWebSocket replaces it before connect.
         */
        SocketFactory factory = SocketConnection.factory;
        Connection connection;

        /**
         * Arguments are read in pairs, name then value; an odd count throws
         * ArrayIndexOutOfBoundsException on the last name.
         */
        Client(String... nameValues) {
            for (int i = 0; i < nameValues.length; i += 2) {
                settings.setProperty(nameValues[i], nameValues[i + 1]);
            }
            dispatcher.register(this);
        }

        void connect(String user) {
            // A Connection set beforehand, as pingIsAnswered does, is kept rather than replaced.
            if (connection == null) {
                connection = new Connection(this, this, new TimestampedLogger());
            }
            connections.add(connection);
            // The login request is set before resumeSocket, so it is in place when the socket
            // starts.
            connection.setLoginRequest(new LoginRequestMessage(user, null, 0, "1000", "0"), getSessionId());
            connection.resumeSocket();
        }

        private void record(String command, StringTokenizer tokens) {
            StringBuilder s = new StringBuilder(command);
            while (tokens.hasMoreTokens()) {
                s.append(' ').append(tokens.nextToken());
            }
            handled.add(s.toString());
        }

        public void processLoginConfirm(StringTokenizer tokens) {
            record("LoginConfirm", tokens);
        }

        public void processLoginReject(StringTokenizer tokens) {
            record("LoginReject", tokens);
        }

        public void processSession(StringTokenizer tokens) {
            record("Session", tokens);
        }

        public void processSubjectList(StringTokenizer tokens) {
            record("SubjectList", tokens);
        }

        public void processData(StringTokenizer tokens) {
            record("Data", tokens);
        }

        public void processDraw(StringTokenizer tokens) {
            record("Draw", tokens);
        }

        @Override
        public boolean handleMessage(long mid, String command, StringTokenizer tokens, String message) {
            // The message id and raw message are not used; only the command and its tokens reach
            // the dispatcher.
            return dispatcher.dispatch(command, tokens);
        }

        @Override
        public ClientSocket newSocket(ConfigManager config, ConnectionListener listener, com.belvitor.belroto.ILog log, IHost host) {
            // Delegates to the current factory, so replacing factory before connect changes the
            // transport.
            return factory.newSocket(config, listener, log, host);
        }

        @Override
        public String getSessionId() {
            // The session id that connect passes along with the login request.
            return "LogPrefix:test";
        }

        @Override
        public TaskScheduler getScheduler() {
            // The shared TimerService instance serves as the connection's scheduler.
            return TimerService.getInstance();
        }

        @Override
        public int getState() {
            return 0;
        }

        @Override
        public void reportError(String msg, Throwable throwable) {
            // Errors are printed, not thrown, so they appear in the output while the test's wait
            // runs out.
            System.out.println("reportError: " + msg);
        }

        @Override
        public void showStatus(String msg) {
        }

        @Override
        public void onConnected() {
        }

        @Override
        public String getParameter(String name) {
            return settings.getProperty(name);
        }

        @Override
        public String getParameter(String name, String defaultValue) {
            return settings.getProperty(name, defaultValue);
        }

        @Override
        public int getParameterInt(String name) {
            return getParameterInt(name, 0);
        }

        @Override
        public int getParameterInt(String name, int defaultValue) {
            // A missing name falls back to the default; a present but non-numeric value throws
            // NumberFormatException.
            return Integer.parseInt(settings.getProperty(name, String.valueOf(defaultValue)));
        }

        @Override
        public void setParameter(String name, String value) {
            settings.setProperty(name, value);
        }

        @Override
        public boolean isApplet() {
            return false;
        }
    }
}
