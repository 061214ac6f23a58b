/*
 * Runs one client link to a server: it asks the listener for a socket to the first host from
 * HostList, sends a Host line, the session id and the login request, then routes each incoming
 * line. Before login, onMessage only looks for login replies, ShutDown and ACK lines; after it,
 * processIncomingMessage answers pings, applies batch ACKs, tracks ping replies and latency, and
 * passes every other line to the ClientListener. Socket state changes arrive through onState, and
 * errors through onError and onIoError, which mark the link down and schedule a ReconnectTask.
 * MessageSender and Pinger start and stop as setConnected flips the connected flag.
 */
package com.belvitor.belroto.client.net;

import com.belvitor.belroto.TimestampedLogger;
import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.client.ConfigManager;
import com.belvitor.belroto.message.BaseMessage;
import com.belvitor.belroto.message.LoginRejectMessage;
import com.belvitor.belroto.message.LoginRequestMessage;
import com.belvitor.belroto.utils.reminder.TaskScheduler;

import java.text.MessageFormat;
import java.util.StringTokenizer;

public final class Connection implements ConnectionListener
{
    /**
     * Reconnect tries since the last state 4 or 8 report; ReconnectTask increments it and gives up
     * at 5, and its initStrategy returns 10000 once this is non-zero.
     */
    int reconnectAttempts;
    /**
     * Shared by all instances so each Connection gets a distinct id for the log prefix built in
     * toString.
     */
    private static int connectionCount = 0;
    private TaskScheduler scheduler;
    /**
     * Set to -1 by handleFailure and never set back here; shutdown checks it before sending a
     * goodbye message.
     */
    private int retryCount = 0;
    private int connectionId = 0;
    private ConnectionState state = new ConnectionState(this);
    private HostList hostList;
    private boolean connected;
    /**
     * Guards the read-and-swap of connected in setConnected.
     */
    private Object stateLock = new Object();
    /**
     * False until a login reply arrives; while false, onMessage routes lines through its login
     * branch, and LoginTimeoutTask ends once it turns true.
     */
    boolean loggedIn = false;
    /**
     * Last message id taken from the front of a line, or the server time set by setServerTime.
     */
    private long lastMessageTime = 0;
    /**
     * Handle of the newest LoginTimeoutTask, cancelled when a login reply or ShutDown line
     * arrives.
     */
    private Object loginTaskHandle;
    TimestampedLogger logger = null;
    ClientListener listener = null;
    /**
     * Socket receive time of the last ACK line.
     */
    private long lastAckTime = 0;
    /**
     * Set once by shutdown and never cleared; afterwards onMessage drops input and both scheduled
     * tasks report done.
     */
    boolean shuttingDown = false;
    private MessageSender messageSender = null;
    private Pinger pinger = null;
    private boolean timingEnabled = false;
    /**
     * Milliseconds between the send time carried in the last ping reply and its arrival.
     */
    private long latency = 0;
    ConnectionNotifier notifier = new ConnectionNotifier(this);
    private LoginRequestMessage loginRequest;
    private String sessionId;
    /**
     * Logins resent after ShutDown lines since the link last became connected; setConnected(true)
     * resets it, allowing at most 10 resends between connects.
     */
    private int loginCount = 0;
    ClientSocket socket;
    /**
     * Milliseconds, read from config with a default of 5000, handed to every LoginTimeoutTask.
     */
    private int loginTimeout;

    public final long getLastAckTime()
    {
        return this.lastAckTime;
    }

    public final long getLastMessageTime()
    {
        return this.lastMessageTime;
    }

    @Override
    public final boolean isReady()
    {
        return this.connected;
    }

    /**
     * Handles a logged-in line of colon-separated tokens. When Utilities.parseLong gives a
     * non-zero value for the first token, that value is kept as the message id and the type is
     * read from the next token; otherwise the id is 0 and the first token is the type. Ping, ACK
     * and ReturnPing are handled here; any other type goes to the listener with the id, the type,
     * the remaining tokens and the raw line. Returns whether the line was handled here.
     */
    private boolean processIncomingMessage(String message)
    {
        this.logger.println(this.toString() + "processIncomingMsg:" + message);
        // Trimmed so edge whitespace doesn't stick to the first or last token; an empty or
        // all-whitespace line makes nextToken throw NoSuchElementException.
        StringTokenizer mesg = new StringTokenizer(message.trim(), ":");
        boolean found = false;
        String firstParam = mesg.nextToken();
        long mid;
        if ((mid = Utilities.parseLong(firstParam)) != 0L)
        {
            this.lastMessageTime = mid;
            firstParam = mesg.nextToken();
        }
        if (firstParam.equals("Ping"))
        {
            // Echoes the ping index back through MessageSender: "Ping:3" queues "ReturnPing:3".
            String index = mesg.nextToken();
            this.messageSender.enqueue(new BaseMessage("ReturnPing:" + index));
            found = true;
        } else if (firstParam.equals("ACK"))
        {
            // Acknowledges the batch whose number follows and records when the socket last
            // received data, which getLastAckTime then reports.
            this.messageSender.onBatchAck(Utilities.parseLong(mesg.nextToken()));
            this.lastAckTime = this.socket.getLastReceiveTime();
            found = true;
        } else if (firstParam.equals("ReturnPing"))
        {
            // Reply tracking runs only while the pinger's ready flag is false; in either case the
            // line counts as handled.
            if (!this.pinger.ready)
            {
                // The reply index becomes the ping counter. If it is not above the stored missed
                // count, the reply count grows unless shutting down; otherwise the count grows
                // only while the pinger is waiting, resets to 0 when not, and the missed count
                // moves up to this index. For example, missed count 4, index 7 and waiting false
                // give reply count 0 and missed count 7.
                int index = Integer.parseInt(mesg.nextToken());
                this.pinger.setPingCounter(index);
                if (this.pinger.getMissedCount() >= this.pinger.getPingCounter())
                {
                    if (!this.shuttingDown)
                    {
                        this.pinger.setReplyCount(this.pinger.getReplyCount() + 1);
                    }
                } else
                {
                    if (this.pinger.waiting)
                    {
                        this.pinger.setReplyCount(this.pinger.getReplyCount() + 1);
                    } else
                    {
                        this.pinger.setReplyCount(0);
                    }
                    this.pinger.setMissedCount(index);
                }
                if (this.pinger.getReplyCount() >= 5 && !this.shuttingDown)
                {
                    String s = "incorrectPingIndex:" + this.pinger.getReplyCount();
                }
                // The third token is the send time carried in the reply; it feeds the latency and
                // the Time log line, and a missing token throws NoSuchElementException.
                Long parameter = Long.valueOf(mesg.nextToken());
                if (this.timingEnabled)
                {
                    this.updateLatency(parameter.longValue());
                }
                // Logs send time, current time and latency; MessageFormat formats the Longs as
                // locale numbers, so large values carry grouping separators.
                MessageFormat messageformat = new MessageFormat("Time:{0}:{1}:{2}");
                Object[] aobj = new Object[3];
                MessageFormat messageformat1 = messageformat;
                Object[] aobj1 = aobj;
                Long long1 = parameter;
                aobj[0] = long1;
                aobj[1] = new Long(System.currentTimeMillis());
                aobj[2] = new Long(this.latency);
                this.logger.println(messageformat1.format(aobj1));
            }
            found = true;
        }
        if (!found)
        {
            // The listener's return value is ignored, so found stays false for lines it handles.
            this.listener.handleMessage(mid, firstParam, mesg, message);
        }
        return found;
    }

    /**
     * start must be a System.currentTimeMillis value; a start of 1000 seen at 1040 gives a latency
     * of 40.
     */
    public final void updateLatency(long start)
    {
        this.latency = System.currentTimeMillis() - start;
    }

    public final ConnectionState getState()
    {
        return this.state;
    }

    public final Pinger getPinger()
    {
        return this.pinger;
    }

    public final MessageSender getMessageSender()
    {
        if (this.messageSender == null)
        {
            throw new IllegalStateException("msgSender is still null call connect() first");
        } else
        {
            return this.messageSender;
        }
    }

    /**
     * Wires the sender and pinger, gives this instance the next id and takes the listener's
     * scheduler, which later login and reconnect tasks run on. The socket is requested last, aimed
     * at the first host because nextHost moves the index from -1 to 0.
     */
    public Connection(ClientListener l, ConfigManager preferences, TimestampedLogger lg)
    {
        hostList = new HostList(preferences);
        loginTimeout = preferences.getParameterInt("com.belroto.connection.maxLoginTimeout", 5000);
        TimestampedLogger lg2 = lg;
        ClientListener cl = l;
        Connection conn = this;
        conn.listener = cl;
        conn.logger = lg2;
        conn.messageSender = new MessageSender(this, conn.logger);
        conn.pinger = new Pinger(this, conn.logger);
        conn.connectionId = ++connectionCount;
        this.timingEnabled = true;
        conn.scheduler = l.getScheduler();
        this.socket = l.newSocket(preferences, this, lg, this.hostList.nextHost());
    }

    /**
     * Swaps the connected flag under stateLock and returns the old value. Only a false-to-true
     * change starts the sender and resets the pinger; every call with false, repeated or not,
     * marks sender data pending and stops the pinger. Going true also clears loginCount so a new
     * link gets a fresh set of ShutDown resends.
     */
    private boolean setConnected(boolean state)
    {
        System.out.println("setting connected to " + state);
        boolean c;
        synchronized (this.stateLock)
        {
            c = this.connected;
            this.connected = state;
            if (this.connected)
            {
                this.loginCount = 0;
            }
        }
        if (state != c && state)
        {
            this.messageSender.start();
            this.pinger.reset();
        }
        if (!state)
        {
            this.messageSender.setPending();
            this.stopPinger();
        }
        return c;
    }

    public final HostList getHostList()
    {
        return this.hostList;
    }

    public final void markPingTime()
    {
        this.pinger.setSentTime(System.currentTimeMillis());
    }

    @Override
    public final String toString()
    {
        return "Connection(" + this.connectionId + ").";
    }

    /**
     * Passes the log to the sender and pinger as well so all three write to the same place.
     */
    public final void setLogger(TimestampedLogger log)
    {
        this.logger = log;
        this.messageSender.setLog(log);
        this.pinger.setLog(log);
    }

    /**
     * The stored request is reused by every automatic login, including the one on state 8 and
     * ShutDown resends; sendLoginRequest replaces the session id stored here with
     * listener.getSessionId().
     */
    public final void setLoginRequest(LoginRequestMessage loginMessage, String ses)
    {
        this.sessionId = ses;
        this.loginRequest = loginMessage;
    }

    public final LoginRequestMessage getLoginRequest()
    {
        return this.loginRequest;
    }

    /**
     * Sends a new login (a manual login after a reject) on the link that is already open.
     */
    public final void sendLogin(LoginRequestMessage loginMessage, String ses)
    {
        this.setLoginRequest(loginMessage, ses);
        this.sendLoginRequest();
    }

    public final void flush()
    {
        this.socket.flush();
    }

    public final void reconnect()
    {
        this.socket.reconnect();
    }

    /**
     * The server clock from LoginConfirm, kept as the last message time until a message brings a
     * newer one.
     */
    public final void setServerTime(long serverTime)
    {
        this.lastMessageTime = serverTime;
    }

    protected final void sendMessage(String message)
    {
        this.sendDataDirect(message, false);
    }

    /**
     * Errors from cancelling are swallowed, so setConnected(false) still returns normally.
     */
    public final void stopPinger()
    {
        try
        {
            this.pinger.cancelTask();
        } catch (Exception e)
        {
        }
    }

    /**
     * Only the first call acts: it cancels the pinger, closes the sender, sends the goodbye
     * message flushed when allowed, sets shuttingDown and closes the socket. Later calls only log.
     * A null message skips the goodbye, as state 64 does.
     */
    public final void shutdown(String shutDownMessage)
    {
        this.logger.println(this.toString() + ":shutdown  " + this.shuttingDown);
        if (this.shuttingDown)
        {
            return;
        }
        // Each step swallows its own errors so the socket close at the end still runs.
        try
        {
            this.pinger.cancelTask();
        } catch (Exception e)
        {
        }
        try
        {
            this.messageSender.close();
        } catch (Exception e)
        {
        }
        // The goodbye message goes out only while retryCount is not negative; handleFailure sets it to
        // -1, so a failed link never gets one.
        if (this.retryCount >= 0 && shutDownMessage != null)
        {
            try
            {
                this.sendDataDirect(shutDownMessage, true);
            } catch (Exception e1)
            {
                e1.printStackTrace();
            }
        }
        this.shuttingDown = true;
        this.socket.close();
    }

    public final void pauseSocket()
    {
        this.socket.pause();
    }

    public final void resumeSocket()
    {
        this.socket.resume();
    }

    public final Object getSocketInput()
    {
        return this.socket.getInputStream();
    }

    public final long getLatency()
    {
        return this.latency;
    }

    /**
     * The second argument goes to the socket as its flush flag, so sendMessage writes without
     * flushing.
     */
    public final void sendDataDirect(String message, boolean delay)
    {
        this.logger.println(this.toString() + ":sendDataDirect:" + message + ",flush=" + delay);
        this.socket.sendData(message, delay);
        System.currentTimeMillis();
    }

    /**
     * Before login, the raw line is sorted by substring in this order: LoginConfirm and
     * ReconnectConfirm mark the link connected and logged in, LoginReject ends the login wait,
     * ShutDown resends the login and ACK schedules a flush. Lines matching none are dropped.
     * Because of the order, a line containing both LoginReject and ACK is treated as a reject.
     */
    @Override
    public final void onMessage(String m)
    {
        if (this.shuttingDown)
        {
            return;
        }
        if (!this.loggedIn)
        {
            String message = m;
            Connection conn = this;
            int messageType = 0;
            String msg = message;
            if (msg != null)
            {
                conn.logger.println(conn.toString() + "processLoginMessage:" + msg);
                if (msg.indexOf("LoginConfirm") >= 0)
                {
                    conn.setConnected(true);
                    conn.loggedIn = true;
                    messageType = 1;
                } else if (msg.indexOf("LoginReject") >= 0)
                {
                    LoginRejectMessage rejReason = LoginRejectMessage.parse(msg);
                    // Only these two reject reasons mark the link connected; any other reason
                    // still sets loggedIn but leaves connected false.
                    boolean loggedIn = rejReason.parse().equals("TUTOR_NOT_FOUND") || rejReason.parse().equals("NOT_ALLOW");
                    if (loggedIn)
                    {
                        conn.setConnected(true);
                    }
                    conn.loggedIn = true;
                    messageType = 1;
                } else if (msg.indexOf("ShutDown") >= 0)
                {
                    messageType = 2;
                } else if (msg.indexOf("ReconnectConfirm") >= 0)
                {
                    conn.loggedIn = true;
                    conn.setConnected(true);
                    messageType = 1;
                } else if (msg.indexOf("ACK") >= 0)
                {
                    messageType = 3;
                }
            }
            switch (messageType)
            {
                // Stops the login timeout, then hands the line to processIncomingMessage, which
                // passes any type other than Ping, ACK or ReturnPing on to the listener.
                case 1:
                    conn.scheduler.cancel(conn.loginTaskHandle);
                    conn.processIncomingMessage(msg);
                    break;
                // Resends the login while fewer than 10 resends have happened since the last
                // connect, each scheduling a new timeout; after that the timeout stays cancelled
                // and the link waits with loggedIn false.
                case 2:
                    scheduler.cancel(loginTaskHandle);
                    Connection tmp = this;
                    tmp.logger.println("loginCount=" + this.loginCount + " 10 ");
                    if (tmp.loginCount++ < 10)
                    {
                        if (tmp.loginTaskHandle != null)
                        {
                            tmp.scheduler.cancel(tmp.loginTaskHandle);
                        }
                        tmp.sendLoginRequest();
                    }
                    conn.loggedIn = false;
                    break;
                // The token after the first is read as an int for scheduleFlush, so "ACK:250"
                // passes 250.
                case 3:
                    StringTokenizer mesg = new StringTokenizer(msg, ":");
                    mesg.nextElement();
                    conn.messageSender.scheduleFlush(Utilities.parseIntQuiet(mesg.nextToken()));
                    break;
            }
        } else
        {
            this.processIncomingMessage(m);
        }
    }

    /**
     * Acts on socket state codes 2, 4, 8, 16 and 64 and ignores others. 4 and 8 clear
     * reconnectAttempts and notify the listener of a connect; 8 also sends the login and asks the
     * sender to retry its batch; 64 shuts down without a goodbye.
     */
    @Override
    public final void onState(int state, IHost host)
    {
        switch (state)
        {
            case 2:
                Connection conn = this;
                conn.listener.showStatus("Connecting to Server " + host.getHostName() + " at Port=" + host.getPort() + "...");
                break;
            case 4:
                this.reconnectAttempts = 0;
                this.notifier.notifyConnected(true);
                break;
            case 8:
                this.reconnectAttempts = 0;
                // Throws if no login request was ever stored, and then the rest of this case does
                // not run.
                sendLoginRequest();
                this.messageSender.requestBatchRetry();

                Connection conn1 = this;
                conn1.listener.showStatus("Connected");
                this.reconnectAttempts = 0;
                this.notifier.notifyConnected(true);
                break;
            case 16:
                this.notifier.notifyConnected(false);
                break;
            case 64:
                this.shutdown(null);
                break;
        }
    }

    /**
     * A reason starting with java.io.UTFDataFormatException resends the current batch and keeps
     * the link. Any other reason, null included, goes to handleFailure as quiet, so the
     * ReconnectTask does nothing unless the link had been connected.
     */
    @Override
    public final void onError(String reason, Exception ex)
    {
        System.err.println(reason);
        if (reason != null && reason.startsWith("java.io.UTFDataFormatException"))
        {
            this.messageSender.sendBatch();
        } else
        {
            this.handleFailure(ex, true);
        }
    }

    public final long getSocketTimestamp()
    {
        return this.socket.getLastReceiveTime();
    }

    /**
     * Writes three lines then flushes: a Host line of the username twice and the current host and
     * port (username u on host h port 5000 gives Host:u:u:h:5000), the session id fetched fresh
     * from the listener, and the request's text. When the listener's state is 8 nothing is sent,
     * yet loggedIn is still cleared and a new LoginTimeoutTask is scheduled.
     */
    private void sendLoginRequest()
    {
        System.out.println("SendingLoginRequest:" + this.loginRequest + " true");
        if (this.listener.getState() == 8)
        {
            System.out.println("SendingLoginRequest:" + this.loginRequest + " is shutting down. Reconnect aborted.");
        } else
        {
            if (this.loginRequest == null)
            {
                throw new NullPointerException(this.toString() + "Null LoginRequest can't proceed");
            }
            String hostMessage = Utilities.join(new String[]{"Host", this.loginRequest.getUsername(), this.loginRequest.getUsername(), this.hostList.getCurrentHost().getHostName(), String.valueOf(this.hostList.getCurrentHost().getPort())}, ":").toString();
            this.socket.sendData(hostMessage, false);
            this.logger.println(this.toString() + "sendLoginRequest:" + this.loginRequest.getRequestName() + ":" + this.loginRequest.getUsername() + ":" + hostMessage + ",newCon=true");
            this.sessionId = this.listener.getSessionId();
            this.socket.sendData(this.sessionId, false);
            this.socket.sendData(this.loginRequest.toString(), false);
            System.out.println(this.toString() + "sendLoginRequest:" + this.loginRequest);
            this.socket.flush();
        }
        this.loggedIn = false;
        // Any earlier timeout task ends by itself once loggedIn turns true, since its isDone
        // checks that flag.
        this.loginTaskHandle = this.scheduler.schedule(new LoginTimeoutTask(this, this.loginTimeout));
    }

    public final ClientListener getListener()
    {
        return this.listener;
    }

    /**
     * I/O failures are never quiet: the ReconnectTask tries even when the link was not connected.
     */
    @Override
    public final synchronized void onIoError(Exception exception)
    {
        this.handleFailure(exception, false);
    }

    /**
     * retryCount -1 blocks later goodbye messages; setConnected(false) stops the sender and pinger
     * and returns whether the link had been up, which the ReconnectTask receives.
     */
    private void handleFailure(Exception ex, boolean connected)
    {
        this.retryCount = -1;
        boolean state = this.setConnected(false);
        this.notifier.notifyConnected(false);
        this.scheduler.schedule(new ReconnectTask(this, ex, connected, state));
    }

    public final TaskScheduler getScheduler()
    {
        return this.scheduler;
    }
}
