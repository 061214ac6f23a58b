/*
 * Base network client that owns a Connection, its MessageSender and a background MessageProcessor.
 * Connection and sender are built lazily by renewConnection, which getSocket and getConnection
 * call on first use. connect renews them, attaches a login request of type 1 and resumes the
 * socket. Outgoing text is wrapped in a BaseMessage with a Priority and queued on the sender.
 * Incoming lines are queued to the dispatcher rather than handled inline, and sockets come from a
 * factory named in configuration, with SocketConnection.factory as the fallback.
 */
package com.belvitor.belroto;

import com.belvitor.belroto.client.ClientLog;
import com.belvitor.belroto.client.ConfigManager;
import com.belvitor.belroto.client.ProgressPainter;
import com.belvitor.belroto.client.ResourceMarker;
import com.belvitor.belroto.client.net.ClientListener;
import com.belvitor.belroto.client.net.ClientSocket;
import com.belvitor.belroto.client.net.Connection;
import com.belvitor.belroto.client.net.ConnectionListener;
import com.belvitor.belroto.client.net.IHost;
import com.belvitor.belroto.client.net.MessageSender;
import com.belvitor.belroto.client.net.SocketConnection;
import com.belvitor.belroto.client.net.SocketFactory;
import com.belvitor.belroto.message.BaseMessage;
import com.belvitor.belroto.message.LoginRequestMessage;
import com.belvitor.belroto.message.MessageProcessor;
import com.belvitor.belroto.message.Priority;
import com.belvitor.belroto.utils.reminder.TaskScheduler;
import com.belvitor.belroto.utils.reminder.TimerService;

import java.awt.Color;
import java.net.InetAddress;
import java.util.StringTokenizer;

/**
 * Base class for client.
 */
public abstract class NetClient extends BaseClient implements ResourceMarker, ClientListener {

    /**
     * Started in the constructor and shut down in stopServices; its thread comes from the daemon
     * thread group.
     */
    private MessageProcessor messageDispatcher = new MessageProcessor(this, getDaemonThreadGroup());
    protected ProgressPainter progressBar;
    private MessageSender sender;
    private SocketFactory socketFactory;
    protected Connection connection;

    @Override
    public final String getSessionId() {
        return ClientLog.initFromContext(this);
    }

    public NetClient() {
        this.messageDispatcher.start();
    }

    /**
     * Any existing connection is shut down first; a failure there is printed and ignored, so a new
     * Connection is still built. The sender is replaced with the new connection's, so later sends
     * go to the new socket.
     */
    protected final void renewConnection() {
        try {
            if (connection != null) {
                connection.shutdown("renew connection");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        System.out.println("initializing new connection");
        connection = new Connection(this, getRoot(), ClientLog.getDelegate());

        sender = connection.getMessageSender();

        connection.setLogger(log);
    }

    public final boolean isReady() {
        try {

            // An exception from the state check is printed and reported as not ready.
            return connection != null && connection.getState().isConnected();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * The user name is whatever getVersion returns.
     */
    public final String getUserName() {
        return getVersion();
    }

    public LoginRequestMessage newRequest(int loginType) {
        // Built from the current credentials and session fields, so changes to them affect only
        // later requests.
        LoginRequestMessage message = new LoginRequestMessage(getUserName(), getPassword(), sessionMode, eventId, requestId);
        message.setLoginType(loginType);

        return message;
    }

    @Override
    public void reportError(String title, Throwable err) {
    }

    @Override
    public final void onConnected() {
        try {
            // Any failure, including a cast failure on the socket input, is printed and ignored so
            // the connection callback completes.
            ClientLog.initHostInfo((InetAddress) getConnection().getSocketInput());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void connect() {
        renewConnection();

        LoginRequestMessage message = newRequest(1);

        connection.setLoginRequest(message, ClientLog.initFromContext(this));

        connection.resumeSocket();
    }

    public final boolean sendPacket(BaseMessage message) {
        // Only queues the message and always returns true, so a send failure is not reported here.
        getSocket().enqueue(message);
        return true;
    }

    public final boolean sendPackets(BaseMessage[] messages) {
        getSocket().enqueueAll(messages);
        return true;
    }

    public boolean sendRawMessage(String message) {
        getSocket().send(message, this);
        return true;
    }

    public final boolean sendMessage(String text, Priority priority) {
        return sendPacket(new BaseMessage(text, this, priority));
    }

    public final boolean sendMessage(String text) {
        return sendMessage(text, Priority.NORMAL);
    }

    public final boolean sendMessage(String text, int priority) {
        // The integer is mapped through Priority.fromValue before wrapping.
        return sendMessage(text, Priority.fromValue(priority));
    }

    private MessageSender getSocket() {
        // A missing sender triggers a full renewConnection, not just a new sender.
        if (sender == null) {
            renewConnection();
        }
        return sender;
    }

    public final Connection getConnection() {
        if (this.connection == null) {
            renewConnection();
        }
        return this.connection;
    }

    @Override
    public boolean handleMessage(long timestamp, String message, StringTokenizer tokenizer, String msg) {
        // Returns false after queuing; handling is deferred to the dispatcher thread.
        messageDispatcher.enqueue(timestamp, message, tokenizer, msg);
        return false;
    }

    public abstract boolean handleCommand(long timestamp, String message, StringTokenizer tokenizer, String msg);

    public final void dispatchLines(String[] lines) {
        // Lines are dropped if there is no dispatcher.
        if (messageDispatcher != null) {
            messageDispatcher.enqueueAll(lines);
        }
    }

    @Override
    public void stopServices() {

        // Throws if no connection has been created yet. The dispatcher is shut down after the
        // superclass services stop.
        connection.shutdown(null);
        super.stopServices();

        messageDispatcher.shutdown();
    }

    @Override
    public void setLog(TimestampedLogger log) {
        super.setLog(log);

        if (connection != null) {
            connection.setLogger(log);
        }
    }

    public long getPing() {
        // Returns the connection's last-message time rather than a round-trip measurement.
        return connection.getLastMessageTime();
    }

    @Override
    public void init() {
        super.init();

        progressBar = new ProgressPainter(this);
        // Fixed bounds: x 170, y 200, 300 wide and 25 high.
        progressBar.setBounds(170, 200, 300, 25);

        new Color(11, 31, 223);
        new Color(125, 175, 251);
        progressBar.invalidateBackground();

        progressBar.setCompletedColor(new Color(0x66, 0x66, 0xCC));
        progressBar.setTextColors(Color.white, Color.black);
        progressBar.setLabel("% Complete");
    }

    @Override
    public ClientSocket newSocket(ConfigManager configManager, ConnectionListener conector, ILog logger, IHost host) {

        // The factory is resolved once and cached, so later calls go straight to the final
        // newSocket.
        if (socketFactory == null) {
            try {
                String key = "com.belroto.net.SocketFactory";
                String val = null;

                // The parameter is assigned inside the test; a blank value throws
                // NullPointerException on purpose so the catch below installs the default factory.
                if (!Utilities.isBlank((val = configManager.getParameter(key)))) {
                    socketFactory = (SocketFactory) (Class.forName(val)).newInstance();
                    // On success the socket comes straight from the configured factory.
                    return socketFactory.newSocket(configManager, conector, logger, host);
                } else {
                    throw new NullPointerException("NoSocket Factory");
                }
            } catch (NullPointerException nex) {
                System.err.println("No Socket factory using default.");
                socketFactory = SocketConnection.factory;
            } catch (InstantiationException iex) {
                iex.printStackTrace();
                socketFactory = SocketConnection.factory;
            } catch (IllegalAccessException aex) {
                socketFactory = SocketConnection.factory;
            } catch (ClassNotFoundException cex) {
                cex.printStackTrace();
                socketFactory = SocketConnection.factory;
            } catch (Throwable t) {
                t.printStackTrace();
                socketFactory = SocketConnection.factory;
            }
        }

        return socketFactory.newSocket(configManager, conector, logger, host);
    }

    public abstract void handleServerMessage(String message);

    @Override
    public final TaskScheduler getScheduler() {
        // Shared TimerService instance, not one per client.
        return TimerService.getInstance();
    }
}
