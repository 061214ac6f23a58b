/*
 * Runs the supervisor (tutor) side of a tutoring client: it keeps one SessionPanel per connected
 * student in the `students` table, shows each as a tab of `chatVisibility`, and tracks the active
 * panel in `board`. Incoming server traffic reaches it through the message handlers registered in
 * the constructor, which call into methods such as activateSession, deleteStudent, onUserMessage
 * and onRoomEvent. Outgoing requests are colon-joined strings passed to sendMessage. Most branches
 * first ask which kind of session is running (isWaiting, isPrivateRoomSession, isIdleSession or
 * sessionMode 4), because that decides whether students share one public panel with per-student
 * canvases or each get their own panel. UI work started off the event thread is handed to
 * WindowUtils.runOnEventThread tasks, and onUserMessage serializes itself on sessionLock.
 */
package com.belvitor.belroto;

import com.belvitor.belroto.client.ClientLog;
import com.belvitor.belroto.client.ClientView;
import com.belvitor.belroto.client.ImageButton;
import com.belvitor.belroto.client.LabeledPopupMenu;
import com.belvitor.belroto.client.PowerPointShareWindow;
import com.belvitor.belroto.client.QuizSelector;
import com.belvitor.belroto.client.SessionInfo;
import com.belvitor.belroto.client.SessionPanel;
import com.belvitor.belroto.client.SessionRecord;
import com.belvitor.belroto.client.WhiteboardCanvas;
import com.belvitor.belroto.client.WorkScreen;
import com.belvitor.belroto.client.command.common.CurriculumMessageHandler;
import com.belvitor.belroto.client.command.QuizSendListener;
import com.belvitor.belroto.client.command.supervisor.ActionMessageHandler;
import com.belvitor.belroto.client.command.supervisor.DataMessageHandler;
import com.belvitor.belroto.client.command.supervisor.DisconnectMessageHandler;
import com.belvitor.belroto.client.command.supervisor.LoginMessageHandler;
import com.belvitor.belroto.client.command.supervisor.PermissionMessageHandler;
import com.belvitor.belroto.client.command.supervisor.QueryMessageHandler;
import com.belvitor.belroto.client.command.supervisor.SessionListMessageHandler;
import com.belvitor.belroto.client.command.supervisor.WrapUpMessageHandler;
import com.belvitor.belroto.client.ui.AudioState;
import com.belvitor.belroto.client.ui.DialogFrame;
import com.belvitor.belroto.client.ui.DialogInfo;
import com.belvitor.belroto.client.ui.DialogInfoListener;
import com.belvitor.belroto.client.ui.MessageFrame;
import com.belvitor.belroto.client.ui.ParticipantPanel;
import com.belvitor.belroto.client.ui.SessionDetailsFrame;
import com.belvitor.belroto.client.ui.SessionReminderController;
import com.belvitor.belroto.client.ui.SyncScrollPanel;
import com.belvitor.belroto.client.ui.WhiteboardToolbar2;
import com.belvitor.belroto.client.ui.actions.ActionBase;
import com.belvitor.belroto.client.ui.actions.ScreenActionListener;
import com.belvitor.belroto.client.ui.actions.ShapeSelectionListener;
import com.belvitor.belroto.client.ui.actions.ToolbarActionListener;
import com.belvitor.belroto.client.ui.actions.TutorChatInputHandler;
import com.belvitor.belroto.message.BaseMessage;
import com.belvitor.belroto.message.LoginRequestMessage;
import com.belvitor.belroto.message.Priority;
import com.belvitor.belroto.message.ResourceMessage;
import com.belvitor.belroto.message.SessionReportType;
import com.belvitor.belroto.message.UserDetails;
import com.belvitor.belroto.utils.ClientInfo;
import com.belvitor.belroto.utils.TaskQueue;
import com.belvitor.belroto.utils.Time;
import com.belvitor.belroto.utils.WindowUtils;
import com.belvitor.belroto.utils.reminder.ReminderManager;
import com.belvitor.belroto.utils.reminder.TimerService;

import java.applet.AppletContext;
import java.awt.BorderLayout;
import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.Vector;

/**
 * Supervisor client. Hosts one session panel per student, private
 * whiteboards and audio.
 */
public class Supervisor
        extends BfClient
        implements DialogInfoListener
{

    private final static Font labelFont = new Font("Arial", Font.PLAIN, 14);
    private final static Color headerColor = new Color(0, 0x43, 0x86);
    //
    private final WindowUtils eventDispatcher = WindowUtils.getInstance();
    //
    private Color backgroundColor2 = new Color(255, 249, 217);
    /**
     * Maps a client key to that student's SessionPanel; the shared panel is stored under the key
     * "Public" (see createSessionPanel). As a raw Hashtable, each read needs a cast, and a wrong
     * value type only fails at the cast.
     */
    Hashtable students = new Hashtable();
    /**
     * Created lazily by createWhiteboardState and null until then, which is why onUserMessage and
     * setIdleMode test for null before touching it.
     */
    private ReminderManager sessionTimer;
    private SessionReminderController sessionMonitor;
    /**
     * Holds only the last menu buildStudentMenu made; every call replaces it, so after several
     * students join it refers to the newest one, and getStudentMenu renames that one menu.
     */
    LabeledPopupMenu studentMenu;
    /**
     * Set in refresh or init; createSessionPanel and buildStudentMenu attach it, so one of those
     * two must run before any panel or menu is built.
     */
    private PopupActionListener actionHandler;
    /**
     * Null until ensureToolbar first builds it; every panel uses it as whiteboard and draw
     * listener, and getPanel and getShapeEventHandler return it.
     */
    WhiteboardToolbar2 controlBar;

    /**
     * Returns the toolbar itself, so callers get null before ensureToolbar has run.
     */
    @Override
    public Object getShapeEventHandler() {
        return controlBar;
    }
    SessionDetailsFrame viewPanel;
    /**
     * Built on first use by getInboxViewer.
     */
    MessageFrame inboxViewer;
    private Label waitingLabel;
    protected Panel waitingPanel;
    /**
     * Invitation strings queued by sendAudioInvitation while the audio manager is not connected;
     * created on first need, and at most one AudioRoomInvitationRequest entry stays because older
     * ones are removed before a new one is added.
     */
    protected ArrayList pendingAudioMessages;
    /** Invitees waiting for the conference to be created. */
    final java.util.LinkedList<String> pendingInvitations = new java.util.LinkedList<String>();
    /**
     * Built in the constructor with this as its listener, so replies come back through
     * onDialogInfo and showNotifications or onUiEvent display it.
     */
    private DialogFrame notificationPanel;
    /**
     * Last value onSyncProgress got for the supervisor's own session key; activateSession passes
     * it to sendGridUpdate for the panel it returns.
     */
    private int gridHeight;
    /**
     * Client key to java.util.Timer, filled by scheduleRelease. activateSession cancels and drops
     * the entry when that student comes back, and the entry being there is also what tells
     * activateSession to skip the sync request.
     */
    HashMap releaseTimers;
    /**
     * Monitor held by onUserMessage; the nested synchronized block on the same object re-enters at
     * once because Java monitors are reentrant.
     */
    private Object sessionLock = new Object();
    /**
     * Attached as listener to each toolbar ensureToolbar builds.
     */
    private ToolbarActionListener permissionHandler = new ToolbarActionListener(this);
    /**
     * The quiz listener showPopupMenuFor last attached, kept so it can be taken off the submenu
     * before a new one goes on; AWT ignores removal of a null listener on the first call.
     */
    private QuizSendListener permissionHandlerQuiz;

    /**
     * Registers one handler per supervisor message type, then builds the main panel, the
     * notification dialog and the release timer map; nothing here connects, start does that.
     */
    public Supervisor()
    {
        new Object();
        // Replaces the cream colour set at the field with the inherited backgroundColor, so every
        // panel below is painted in that inherited colour.
        backgroundColor2 = backgroundColor;
        //
        messageHandlers.register(new ActionMessageHandler(this));
        messageHandlers.register(new CurriculumMessageHandler(this));
        messageHandlers.register(new DataMessageHandler(this));
        messageHandlers.register(new DisconnectMessageHandler(this));
        messageHandlers.register(new LoginMessageHandler(this));
        messageHandlers.register(new PermissionMessageHandler(this));
        messageHandlers.register(new QueryMessageHandler(this));
        messageHandlers.register(new SessionListMessageHandler(this));
        messageHandlers.register(new WrapUpMessageHandler(this));
        //
        this.mainPanel = new Panel();
        // Two-pixel vertical gap; the waiting panel goes North and the tab container Center.
        mainPanel.setLayout(new BorderLayout(0, 2));
        mainPanel.setBackground(backgroundColor2);
        //
        notificationPanel = new DialogFrame("Notifications", this);
        notificationPanel.addListener(this);
        //
        releaseTimers = new HashMap();
    }

    /**
     * This initializes the class Gui
     *
     */
    @Override
    public final void refresh()
    {
        // Created first because the panels and menus built later attach this listener.
        actionHandler = new PopupActionListener(this, this);
        this.setBackground(backgroundColor2);
        System.out.println("Supervisor class initializing.. ");
        this.setLayout(new BorderLayout());
        //
        buildWaitingPanel();
        buildChatPanel();
        super.parentLoader.setTitle(" QuickConnect v" + getClientVersion() + " - Supervisor Application ");
        add(mainPanel, "Center");

        // Audio starts only after the panels are in place.
        initAudio();
    }

    /**
     * Creates the panel shown while waiting for students.
     */
    private void buildWaitingPanel()
    {
        // Text shown in the waiting panel, which stays hidden until showChatPanel runs in an idle
        // session.
        waitingLabel = new Label("Waiting for student(s)");
        waitingLabel.setForeground(headerColor);
        waitingLabel.setFont(labelFont);
        waitingLabel.setAlignment(Label.CENTER);
        ImageButton waitingButton = new ImageButton("WaitingForStudent",
                (Image) getToolbar().get("schedule.gif"), (Image) getToolbar().get("schedule.gif"));
        waitingButton.resize(32, 32);
        this.waitingPanel = new Panel();
        waitingPanel.setLayout(new FlowLayout(
                FlowLayout.CENTER, 5, 10));
        waitingPanel.setBackground(backgroundColor2);
        waitingPanel.add(waitingButton);
        waitingPanel.add(waitingLabel);
        // Hidden at build time; showChatPanel shows it, while activateSession, ensureSession and
        // setLoginStage(2) hide it again.
        waitingPanel.hide();
        mainPanel.add(waitingPanel, "North");
    }

    private void buildChatPanel()
    {
        // The tab container that holds one card per student key; cards are added by
        // createSessionPanel and setPrivateWhiteboard and removed by removeStudentPanel and
        // onParticipantJoined.
        chatVisibility = new com.belvitor.belroto.utils.CardTabPanel((byte) 0);
        //
        // The student tabs are shown along the right side.
        chatVisibility.setTabPlacement("Right");
        chatVisibility.setColors(new com.belvitor.belroto.utils.ColorPair(
                new Color(245, 245, 245), Color.darkGray));
        chatVisibility.initTabs();
        chatVisibility.setTabFont(com.belvitor.belroto.shapes.FontCache.getInstance().getFont("Arial",
                Font.BOLD, 12));
        chatVisibility.setTextColor(Color.black);
        chatVisibility.setForeground(new Color(205, 205, 205));
        // No padding between tab labels; the padding is instead baked into the label text as
        // leading and trailing spaces.
        chatVisibility.tabPadding = 0;
        mainPanel.add(chatVisibility, "Center");
        mainPanel.setBackground(backgroundColor2);
        // Kept hidden until the first student activates or showChatPanel or onAudioReady shows it.
        chatVisibility.hide();
        // Reacts when the user selects another student tab.
        chatVisibility.addItemListener(new ChoiceSelectionListener(this));
    }

    /**
     * Applet entry point; repeats the layout work of refresh, and adds a TitleUpdater only when
     * getSocket() holds no entries, so a second init call does not add another.
     */
    @Override
    public void init()
    {
        super.init();
        this.setLayout(new BorderLayout());
        actionHandler = new PopupActionListener(this, this);
        this.setBackground(backgroundColor2);
        buildChatPanel();
        buildWaitingPanel();
        this.add(mainPanel, "Center");
        if(getSocket().size() == 0)
            getSocket().add(new TitleUpdater(this));
        initAudio();
    }

    @Override
    public void start()
    {
        // Connects before tracking, so the tracker starts with a live connection attempt.
        connect();
        log.println("Supervisor::start");
        super.parentLoader.track();
    }

    @Override
    public void stop()
    {
        log.println("Supervisor::stop");
        // Hands over to setIdleMode(false), which on its first call releases every student and
        // disconnects; later stops are ignored by the ready flag.
        this.setIdleMode(false);
    }

    /**
     * Disconnects and logs the given tag.
     */
    @Override
    public void destroy()
    {
        disconnectAndLog("Supervisor::destroy");
    }

    /**
     * Handles a session record received from the server.
     */
    @Override
    public final void onUserMessage(SessionRecord record)
    {
        // With no eventId the record is handled as a plain room change and broadcast; with an
        // eventId the supervisor first tears down the current session, resets the room, adopts the
        // record's title, mode and event id, and then logs in again only if the login request
        // would differ from the one the connection holds.
        synchronized (sessionLock)
        {
            super.onUserMessage(record);
            if (eventId == null)
            {
                // The record must also be a SessionInfo, otherwise this cast throws
                // ClassCastException.
                onRoomEvent((SessionInfo) record);
                broadcastMessage(record);
            } else
            {
                // Releases every student panel and disconnects before the new room is applied, so
                // no old panel survives into it.
                startSession();
                onRoomEvent((SessionInfo) record);
                parentLoader.setTitle(record.getTitle());
                // Copies the session mode from record.getType().getHeight() and the event id from
                // record.getPriority(), which later branches of getSession and sendTask read.
                onMessageSent(record);
                synchronized (sessionLock)
                {
                    // check if client is already registered with the server
                    if (!newRequest(1).equals(getConnection().getLoginRequest()))
                    {
                        // Both calls to newRequest(1) above and below also call setLoginStage(1),
                        // which switches the six login menu items on each time.
                        renewConnection();
                        getConnection().setLoginRequest(
                                newRequest(1),
                                ClientLog.initFromContext(this));
                        getConnection().resumeSocket();
                    }//if
                }
            }
            // Stage 1 means logged in and ready for the session list, so it is asked for here.
            if (loginStage == 1)
            {
                querySessionList();
            }
            if (sessionTimer != null)
            {
                // The key is local time minus the last message time, e.g. now 10000 and last
                // message 9400 gives 600.
                sessionTimer.setEventKey(new Long(Time.now()
                        - getConnection().getLastMessageTime()));
            }
        }
    } //onUserMessage

    /**
     * Releases all students and disconnects.
     */
    @Override
    public final void startSession()
    {
        // Stops socket traffic first, then deletes every student so each gets its removal and
        // report handling, and disconnects in any case because every exception in the loop is
        // dropped.
        try
        {
            log.println("Supervisor::sendReleaseStudents");
            getConnection().pauseSocket();
            Enumeration e = students.elements();
            while (e.hasMoreElements())
                deleteStudent(((WorkScreen) e.nextElement()).getScreenName());
        } catch (Exception e)
        {
        }
        // Runs outside the try, so a failing delete never prevents the disconnect.
        super.disconnectAndLog("Supervisor::disconnect");
    }

    @Override
    public final void setIdleMode(boolean idle)
    { 
        // One-shot: ready is set on the first call, so only that call does the shutdown and all
        // later calls return at once.
        if (this.ready) 
            return;
        super.setIdleMode(idle);
        this.ready = true;
        // idle false releases all students through startSession before disconnecting; idle true
        // only disconnects.
        if (!idle)
            this.startSession();
        else
            super.disconnectAndLog("Supervisor::disconnect");
        //
        sendPendingTechReport();
        // Pauses the calling thread 200 ms between the tech report and stopping services; an
        // interrupt just ends the pause early.
        try
        {
            Thread.sleep(200);
        } catch (InterruptedException e)
        {
        }
        // The reminder timer exists only if something asked for it; any failure while shutting it
        // down is ignored.
        if (sessionTimer != null)
        {
            try
            {
                sessionTimer.shutdown();
            } catch (Exception e)
            {
                ;
            }
        }
        //
        super.stopServices();
        // A null hint makes handleServerMessage open the "/index.shtml" home page.
        handleServerMessage(null);
    }

    /**
     * Builds a lookup with the supervisor's session key first and the student name second, without
     * forcing a tab change.
     */
    public final WorkScreen openStudentSession(String studentName)
    {
        ResourceMessage msg = new ResourceMessage(getSessionKey(), studentName, "");
        return getSession(msg, false);
    }

    /**
     * Plain lookup without selecting the tab.
     */
    public final WorkScreen openSession(ResourceMessage msg)
    {
        return getSession(msg, false);
    }

    /**
     * Resolves which panel owns a (client key, student name) pair; when nothing matches for a name
     * other than the supervisor's own, it asks the server to resend the connection and participant
     * list, e.g. key "s1" with no panel returns null and sends both requests.
     */
    public final WorkScreen getSession(ResourceMessage m, boolean force)
    {

        String clientKey = m.getFirst();
        String studentName = m.getSecond();

        SessionPanel curr = null;

        // Mode 4 is the practice mode set by onAudioReady, where the single board answers every
        // lookup.
        if (sessionMode == 4)
        {
            curr = (SessionPanel) this.board;
        } else if (isWaiting())
        {
            // "@" stands for the public audience, whose panel is stored under "Public".
            if ("@".equals(studentName))
            {
                curr = (SessionPanel) students.get("Public");
            } else
            {
                // A name with no private whiteboard (this supervisor's, a raised hand's empty
                // one) is on the public panel.
                curr = (SessionPanel) students.get(students.containsKey(studentName)
                                                   ? studentName : "Public");
            }
        } else if (clientKey.equals(userName))
        {
            // When the sender is this supervisor, the second field names the panel's key.
            curr = (SessionPanel) students.get(studentName);
        } else
        {
            // Falls back to the student name when the client key has no panel but the name does.
            if (!students.containsKey(clientKey) && students.containsKey(
                studentName))
                clientKey = studentName;
            curr = (SessionPanel) students.get(clientKey);
            if (curr != null && force)
            {
                // Switches tabs only when some tab is selected and it is a different one; with no
                // selection nothing changes.
                if (chatVisibility.getSelectedKey() != null && !chatVisibility.getSelectedKey().
                    equals(clientKey))
                    chatVisibility.selectCard(clientKey);
            }
        }

        // Both requests go out on every miss, so repeated misses repeat them.
        if (curr == null && !studentName.equals(userName))
        {
            sendMessage("GetConnectToSupervisorMsg");
            sendMessage("GetParticipantsList");
        }
        return curr;
    }

    /**
     * Builds a panel through ClientSupport, wires it to the shared listeners, stores it under
     * p_name and adds its tab; "Public" is stored under that key but named "@" on screen.
     */
    private WorkScreen createSessionPanel(byte p_participantType,
                                          String p_name, int sessionState)
    {
        // true makes sure a toolbar exists even before any board, so the casts of controlBar below
        // see a built toolbar.
        ensureToolbar(true);
        SessionPanel ws = (SessionPanel) com.belroto.client.event.ClientSupport.
                           createComponent(p_participantType, this, 0, this.getToolbar(), this);
        ws.addChatListener(new TutorChatInputHandler(ws));

        ws.getContentView().addActionListener(actionHandler);
        ws.addWhiteboardListener((ScreenActionListener) controlBar);
        ws.addDrawListener((ShapeSelectionListener) controlBar);
        // Panels start in the supervisor's current sessionState.
        ws.setState(sessionState);
        ws.setBrushSize(4);
        if (p_name.equals("Public"))
        {
            ws.setScreenName("@");
        } else
        {
            ws.setScreenName(p_name);
        }
        // A second panel for the same name replaces the first in the table.
        students.put(p_name, ws);
        //add the client to the tab pane
        chatVisibility.addCard(p_name, "   " + getDisplayName(p_name) +
                               "  ", ws);
        WhiteboardCanvas wb = ws.getCanvas();
        // The returned value is discarded.
        getToolbar().get("background");
        wb.initDefaults();
        return ws;
    }

    /**
     * Called when a student connects; ws starts as the current board. It cancels a pending
     * release, then either adds the student to the shared board (waiting mode) or creates or
     * reuses the student's own panel, and finally sends a grid update for the panel it returns.
     * Any Exception or Throwable is printed and the grid update still runs.
     */
    public final WorkScreen activateSession(ResourceMessage msg,
    ClientInfo clientInfo)
    {
        SessionPanel ws = (SessionPanel) board;
        try
        {
            String clientKey = msg.getFirst();
            // True when the student returned inside the release window of scheduleRelease; such a
            // return skips the sync request below.
            boolean waitingForAccept = false;
            {
                // Assignment inside the condition: records whether a timer existed and, if so,
                // cancels and forgets it.
                if (waitingForAccept = releaseTimers.containsKey(clientKey))
                {
                    ((Timer) releaseTimers.get(clientKey)).cancel();
                    releaseTimers.remove(clientKey);
                }
                if (board == null)
                {
                    // Each pair is (menu, item); the same five items are switched off in
                    // deleteStudent when the last student leaves.
                    parentLoader.setMenuItemEnabled(1, 0, true);
                    parentLoader.setMenuItemEnabled(1, 3, true);
                    parentLoader.setMenuItemEnabled(1, 1, true);
                    parentLoader.setMenuItemEnabled(1, 4, true);
                    parentLoader.setMenuItemEnabled(3, 0, true);
                } // board
                // In session mode 0 with 20 or more panels, returns the current board without
                // adding anyone.
                if (sessionMode == 0 &&
                    students.size() >= 20)
                {
                    showStatus("Does not support more than six Students");
                    return ws;
                }
                // Waiting mode: all students share the board, each with a canvas inside it.
                if (this.isWaiting())
                {
                    if (board != null)
                    {
                        // The public key "@" needs no Activate message or participant entry.
                        if (!clientKey.equals("@"))
                        {
                            // Asks the server to activate this student only when the board has no
                            // canvas for them yet.
                            if (board.getCanvasPanel(clientKey) == null)
                            {
                                StringBuffer sb = new StringBuffer("Activate:");
                                sb.append(userName).append
                                    (":").append(clientKey).append(":").append
                                    (getUserAgent());
                                sendMessage(sb.toString());
                            }
                            if (!getBoard().hasParticipant(clientKey))
                            {
                                getSessionClient().addParticipant(clientInfo);
                                sendEndSession();
                                // In audio mode 2 the target switches to the key held in eventId;
                                // switchTarget does nothing unless students has a panel under that
                                // key.
                                if (board.getAudioMode() == 2)
                                    switchTarget(eventId);
                            } // containsParticipant
                        } // eq
                        chatVisibility.repaint();
                        // Loss of focus ends the session view even for the public key.
                        if (!super.parentLoader.hasFocusInternal())
                            sendEndSession();
                        // Returns early, so the grid update at the end is skipped on this path.
                        return board;
                    } else
                    {
                        // No board yet: builds the public board; ws still holds the null board
                        // taken at entry, so sendGridUpdate below returns without doing anything.
                        sessionForCurrent();
                    }
                } else
                {
                    // ws null means no board existed, i.e. the first student: swap the waiting
                    // panel for the tab container.
                    if (ws == null)
                    {
                        this.waitingPanel.hide();
                        chatVisibility.show();
                    }
                    ws = (SessionPanel) students.get(clientKey);
                    // Ends the session view when the applet lacks focus or the selected tab is
                    // missing or belongs to another student.
                    String clientKey0 = chatVisibility.getSelectedKey();
                    if(!super.parentLoader.hasFocusInternal() || Utilities
                       .isBlank(clientKey0) || !clientKey0.equals
                       (clientKey))
                         sendEndSession();            
                    //
                    WorkScreen curr = board;
                    if (ws != null)
                    {
                        if (curr != null)
                        {
                            System.out.println("Curr WS=" + curr.getScreenName() + " new WS=" +
                                               ws.getScreenName());
                            // The Activate is resent only when the existing panel is the active
                            // board and the key is not blank.
                            if (ws.getScreenName().equals(curr.getScreenName()) &&
                                clientKey.trim().length() > 0)
                            {
                                sendMessage(
                                    new StringBuilder("Activate:").append(userName).append(":").append(clientKey).append(":").append(getUserAgent()).toString());
                            }
                        }
                        ws.addParticipant(clientInfo);
                        chatVisibility.setTabTitle(clientKey, clientInfo.getEffectiveId());
                        chatVisibility.repaint();
                    } else
                    {
                        // Creates a type 2 panel under the student's key.
                        ws = (SessionPanel) createSessionPanel(
                            (byte) 2,
                            clientKey, sessionState);
                        // Each new panel gets its own menu; studentMenu now points at this one.
                        LabeledPopupMenu popup = buildStudentMenu(clientKey);
                        ws.getContentView().setClient(popup);
                        ws.getContentView();
                        if (getUserAgent() != null)
                            getUserAgent().resolveFeatures();
                        // The supervisor's own agent is listed before the student.
                        ws.addParticipant(getUserAgent());
                        ws.addParticipant(clientInfo);
                        WhiteboardCanvas wb = ws.getCanvas();
                        wb.setOwnerId(msg.getSecond());
                        wb.setSessionKey(clientKey);
                        // The new panel becomes active when it is the only one or nothing was
                        // active; switchTarget then sends the Activate.
                        if (students.size() == 1 || board == null)
                        {
                            board = ws;
                            this.switchTarget(clientKey);
                        }
                        super.showStatus("Ready");
                        this.eventDispatcher.refresh(mainPanel);
                        System.gc();
                    }
                    // A returning student keeps the drawing they had, so only new arrivals are
                    // synced.
                    if (!waitingForAccept)
                        syncStudent(clientKey);
                    // Reads board, which may already be non-null from an earlier student even when
                    // ws was just created.
                    board.restoreToolbarState();
                }
            }
        } //try
        catch (Exception e)
        {
            e.printStackTrace();
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
        // ws is null on the early-return paths that reach here, and sendGridUpdate ignores a null
        // panel.
        sendGridUpdate(ws, this.getSessionKey(), this.gridHeight);
        return ws;
    }

    /**
     * Builds a type 2 board when none exists, storing "@" under "Public" but keeping "@" as the
     * canvas session key; otherwise just re-wires the existing board to the toolbar and resets its
     * brush.
     */
    public final WorkScreen ensureSession(String clientKey)
    {
        if (board == null)
        {
            SessionPanel ws = (SessionPanel) createSessionPanel((byte) 2,
                                    (clientKey.equals("@") ? "Public" : clientKey),
                                    sessionState);
            // Set before the menu and canvas setup so the new panel is active immediately.
            board = ws;
            LabeledPopupMenu popup = buildStudentMenu(clientKey);
            ws.getContentView().setClient(popup);
            ws.getContentView();
            WhiteboardCanvas wb = ws.getCanvas();
            wb.setOwnerId(userName);
            wb.setSessionKey(clientKey);
            // The waiting panel is hidden only if it is on screen.
            if (waitingPanel != null && waitingPanel.isShowing())
                waitingPanel.hide();
            // Participant list request is sent at normal priority right after the public board
            // exists.
            BaseMessage theTasks = new BaseMessage("GetParticipantsList", null, Priority.NORMAL);
            sendPacket(theTasks);
            //
            this.eventDispatcher.refresh(this);
        } else
        {
            // Adds the listeners again on each call to an existing board.
            board.addWhiteboardListener((ScreenActionListener) controlBar);
            board.addDrawListener((ShapeSelectionListener) controlBar);
            board.setBrushSize(4);
        }
        return board;
    }

    /**
     * Makes the public board active, ends the session view and targets the key held in eventId.
     */
    public final WorkScreen sessionForCurrent()
    {
        board = ensureSession("@");
        sendEndSession();
        switchTarget(eventId);
        //
        System.gc();
        return board;
    }

    /**
     * Starts one 30-second timer per key (30000 ms), after which RemoveNameTask runs; a second
     * call while one is pending is ignored, and activateSession cancels it if the student returns.
     */
    public final void scheduleRelease(String clientKey)
    {
        if (releaseTimers.containsKey(clientKey))
            return;
        Timer t = new Timer();
        // Each java.util.Timer runs its own background thread.
        t.schedule(new RemoveNameTask(this, clientKey), 30000L);
        //
        releaseTimers.put(clientKey, t);
    }

    /**
     * Idle sessions drop the student's panel and report END_OF_SESSION_REPORT_IN_SESSION;
     * private-room sessions only remove the participant and keep the panel; other sessions drop
     * the panel, participant and board entry. When no panels remain the login menu items are
     * switched off and the toolbar reset.
     */
    public final void deleteStudent(String clientKey)
    { 
        log.println("Supervisor::deleteStudent: " + clientKey);
        //
        WorkScreen ws;
        // In idle sessions an unknown key changes nothing apart from the checks after the
        // branches.
        if (isIdleSession())
        {
            if (students.containsKey(clientKey))
            {
                ws = (SessionPanel) students.remove(clientKey);
                removeStudentPanel(clientKey, (SessionPanel) ws);
                // The report code is sent through sendTask as a GetTask message at high priority.
                String sessionReportType = SessionReportType.END_OF_SESSION_REPORT_IN_SESSION
                                            .getWireName();
                //
                sendTask(sessionReportType);
                // Clears board so later code does not use the disposed panel.
                if (ws != null && ws == board)
                    board = null;
            }
        } else if (isPrivateRoomSession())
        {
            SessionPanel ws0;
            ws0 = (SessionPanel) students.get(clientKey);
            // In private-room sessions the panel stays in students; only the participant entry
            // goes.
            ws0.removeParticipant(clientKey);
        } else
        {
            ws = (SessionPanel) students.remove(clientKey);
            getSessionClient().removeParticipant(clientKey);
            getSessionClient().removeBoard(clientKey);
            removeStudentPanel(clientKey, (SessionPanel) ws);
        }

        if (students.isEmpty())
            {
                // false builds a toolbar only if a board still exists and the toolbar is not
                // attached.
                ensureToolbar(false);
                parentLoader.setMenuItemEnabled(1, 0, false);
                parentLoader.setMenuItemEnabled(1, 3, false);
                parentLoader.setMenuItemEnabled(1, 1, false);
                parentLoader.setMenuItemEnabled(1, 4, false);
                parentLoader.setMenuItemEnabled(3, 0, false);
                controlBar.resetToolbar();
            } else if(getBoard() != null)
                getBoard().refreshLayout();
        //
        WindowUtils.runOnEventThread(new SupervisorRemoveTask(this));
        System.gc();
    } //deleteStudent

    /**
     * Drops the tab first, even when there is no panel, so a tab added with a null component by
     * setPrivateWhiteboard also goes.
     */
    private void removeStudentPanel(String clientKey,
                                    SessionPanel workSpace)
    {
        chatVisibility.removeCard(clientKey);
        if ((workSpace == null))
        {
            return;
        }
        workSpace.dispose();
    }

    /**
     * Fills the background only when the applet has some size, then draws the progress bar on top
     * while paintOverlay is set.
     */
    @Override
    public void paint(Graphics g)
    { 
        if (0 != this.size().width || 0 != this.size().height)
        { 
            g.setColor(backgroundColor2);
            g.fillRect(0, 0, this.size().width, this.size().height);
        }
        if (paintOverlay)
        {
            if (progressBar != null)
            {
                progressBar.paintTo(g);
            }
        }
    }

    /**
     * Does nothing unless the key has a panel; otherwise it deactivates the previous board when it
     * is a different one, activates the new key unless it is the supervisor's own, and focuses it.
     * E.g. board "s1", key "s2" sends "Deactivate:<userName>:s1" then
     * "Activate:<userName>:s2:<agent>".
     */
    public final void switchTarget(String clientKey)
    {
        WorkScreen ws = null;
        // Deactivate the currently active client
        if ((ws = (SessionPanel) students.get(clientKey)) != null)
        {
            if (board != null)
            {
                if (!board.getScreenName().equals(clientKey))
                {
                    String sendkey = board.getScreenName();
                    sendMessage("Deactivate:" + userName + ":" + sendkey);
                } 
            }
            // getUserAgent() is concatenated through its string form.
            if (!clientKey.equals(userName))
                sendMessage("Activate:" + userName + ":" + clientKey + ":" + getUserAgent());
            // board changes even when no Activate was sent for the supervisor's own key.
            board = ws;
            board.requestFocus();
        }
    }

    /**
     * Marks a key event as consumed only when it is aimed at the active board's chat input.
     */
    @Override
    public boolean keyDown(Event e, int k)
    { 
        if (this.board != null && e.target == board.getChatInput())
            return true;
        else
            return false;
    }

    @Override
    public final LoginRequestMessage newRequest(int sessionState0)
    {
        // Adds the supervisor client type to the base request and records the state as login
        // stage, which toggles the login menu items.
        LoginRequestMessage m = (super.newRequest(sessionState0));
        m.setClientType(1);
        setLoginStage(sessionState0);
        return m;
    }

    /**
     * Reports every AWT action event as handled; errors are logged under "Error".
     */
    @Override
    public boolean action(Event e, Object o)
    {
        try
        {
            if (board != null)
            {
                Object target = e.target;
            }
        } catch (Exception ex)
        {
            ClientLog.getDelegate().println(
                    "Error",
                    ex);
        }
        return true;
    }

    /**
     * A null hint points at the index page and any other hint at the tutor home page; goHome runs
     * before the page is shown, and the hint "lostconnection" prints a stack trace of a freshly
     * thrown exception to log the calling path.
     */
    @Override
    public final void handleServerMessage(String hint)
    {
        URL url = null;
        String webPage = "http://";
        if (hint == null )
        {
            webPage += homeUrl + "/index.shtml";
        } else
        {
            webPage += homeUrl + "/tutor/tutorhome.asp";
        }

        try
        {
            url = new URL(webPage);
        } catch (MalformedURLException mue)
        {
            //No Error handling
        }
        // Runs even when the URL could not be built.
        goHome(hint);
        AppletContext context = getAppletContext();
        if (context != null)
        {
            context.showDocument(url);
        }
        System.out.println(" ############ param is  " + hint);
        if(hint != null && hint.equals("lostconnection")) {
            try { 
                System.out.println(" ############ LOST CONNECTION ### ");
                throw new Exception(" Tracking ");
            } catch (Exception e) { 
                e.printStackTrace();
            }
    
       }
    }

    /**
     * Paints straight away without the default clear, since paint fills the whole area itself.
     */
    @Override
    public void update(Graphics g)
    {
        paint(g);
    }

    /**
     * Tells the server first, then removes the panel; a null key is ignored.
     */
    public final void releaseStudent(String clientKey)
    {
        if (clientKey != null)
        {
            StringBuffer sb = new StringBuffer("Release");
            sb.append(":").append(userName).append(":").append(clientKey);
            sendMessage(sb.toString());
            deleteStudent(clientKey);
        }
    }

    /**
     * Finds the participant's row on their own panel in private-room sessions or on the shared
     * panel otherwise, maps permission type 1 to column 0, 2 to column 1 and any other to column
     * 3, then enables only a cell with status 2 and disables only one with status 1, so repeating
     * a call does not flip a cell twice.
     */
    public final void setPermission(
            String p_participantId,
            boolean p_permissionState,
            int p_permissionType)
    {
        ParticipantPanel panel;
        SessionPanel ws;

        if (isPrivateRoomSession())
        {
            ws = (SessionPanel) students.get(p_participantId);
        } else
        {
            ws = (SessionPanel) getSessionClient();
        }
        if (ws == null)
        {
            return;
        }
        panel = ws.getContentView();
        // An unknown participant (row -1) leaves everything as is.
        int row = panel.indexOfName(p_participantId);
        if (row == -1)
        {
            return;
        }
        int state;
        if (p_permissionType == Integer.parseInt("1"))
        {
            state = 0;
        } else if (p_permissionType == Integer.parseInt("2"))
        {
            state = 1;
        } else
        {
            state = 3;
        }

        // Tool name for the chosen column, used by enableFeature and disableFeature.
        String participantState = ParticipantPanel.getToolName(
                state);
        if (p_permissionState)
        {
            if (panel.getCellStatus(row, state) == 2)
            {
                panel.enableFeature(participantState, row);
            }
        } else
        {
            if (panel.getCellStatus(row, state) == 1)
            {
                panel.disableFeature(participantState, row);
            }
        }
    }

    /**
     * lockFlag true grants (sends "UnLock:<user>:<key>:1"), false revokes ("Lock:..."); the local
     * permission cell is updated first through setPermission with type 1.
     */
    private void setWhiteboardLock(String clientKey, boolean lockFlag)
    {
        String MESSAGE_SEPARATOR = ":";
        String message;
        StringBuffer sb = new StringBuffer();
        setPermission(clientKey, lockFlag, Integer.parseInt("1"));
        message = lockFlag ? "UnLock" : "Lock";
        sb.append(message).append(MESSAGE_SEPARATOR).append(userName).
                append(MESSAGE_SEPARATOR).append(clientKey).append(MESSAGE_SEPARATOR).
                append("1");
        sendMessage(sb.toString());
    }

    /**
     * Grants or revokes the WhiteBoard permission of the given student.
     *
     */
    public final void toggleWhiteboardPermission(String ClientKey)
    {
        // Column 0 is the whiteboard; a cell with status 2 is granted at once, any other status
        // needs a confirmation dialog whose result 4 means yes. The supervisor's own key only
        // shows a hint. An unknown key falls back to the active board through getChatWindow.
        int agreed = 0;
        SessionPanel ws = (SessionPanel) getChatWindow(ClientKey);
        if (ws == null)
        {
            return;
        }
        int type;
        ParticipantPanel p;
        {
            p = ws.getContentView();
            type = 0;
            int row = p.indexOfName((String) ClientKey);
            String studentName = p.userAgentFor(ClientKey);
            //check if it is not yourself
            String userName1 = (String) ClientKey;
            if (!userName1.trim().equals(this.userName))
            {
                String participantState = ParticipantPanel.getToolName(type);
                if (p.getCellStatus(row, type) == 2)
                {
                    p.enableFeature(participantState, row);
                    setWhiteboardLock(userName1, true);
                } else
                {
                    agreed = showPopupWithType("Tutor Link",
                                        "Are you sure that you want to disable the Whiteboard permission of ",
                                        "student " + studentName,
                                        8).getResult();
                    if (agreed == 4)
                    {
                        p.disableFeature(participantState, row);
                        setWhiteboardLock(userName1, false);
                    }
                }
            } else
            {
                this.showPopup("Tutor Link",
                                "Please select a student from the participants list ",
                                "that you would like to grant/revoke permission for " +
                                "WhiteBoard.");
            }
        } //ws
    }

    public final void toggleTextChatPermission(String p_clientKey)
    {
        int agreed = 0;
        // Same flow as the whiteboard toggle on column 1 with permission code 2, but with no check
        // against the supervisor's own key.
        SessionPanel ws = (SessionPanel) getChatWindow(p_clientKey);
        if (ws == null)
        {
            return;
        }
        int type;
        ParticipantPanel p;
        {
            p = ws.getContentView();
            type = 1;
            int row = p.indexOfName((String) p_clientKey);
            String studentName = p.userAgentFor(p_clientKey);
            String userName1 = (String) p_clientKey;
            String participantState = ParticipantPanel.getToolName(type);
            if (p.getCellStatus(row, type) == 2)
            {
                p.enableFeature(participantState, row);
                String message = "UnLock:" + userName + ":" + userName1 + ":2";
                sendMessage(message);
            } else
            {
                agreed = showPopupWithType("Tutor Link",
                                    "Are you sure that you want to disable the Text Chat permission of ",
                                    "student " + studentName,
                                    8).getResult();
                if (agreed == 4)
                {
                    p.disableFeature(participantState, row);
                    String message = "Lock:" + userName + ":" + userName1 + ":2";
                    sendMessage(message);
                }
            }
        } //ws
    }//toggleTextChatPermission

    /**
     * Records the expected total and starts progress at 1; only a positive total enters sync state
     * 1 and makes the student's canvas editable, which endSync turns off again.
     */
    @Override
    protected final void startSync(String clientKey,
                                   int progress)
    {
        this.syncTotal = progress;
        this.syncProgress = 1;
        if(this.syncTotal > 0) {
            this.syncState = 1;
            WorkScreen ws = openStudentSession(clientKey);
            WhiteboardCanvas view = ws.getCanvas();
            view.setEditable(true);
        }
    }

    /**
     * Sets sync state 2 and locks the canvas under this object's monitor, then refreshes outside
     * it.
     */
    @Override
    protected final void endSync(String clientKey)
    {
        WorkScreen ws = openStudentSession(clientKey);
        synchronized (this)
        {
            syncState = 2;
            ws.getCanvas().setEditable(false);
        }
        ws.getCanvas().refresh();
    }

    /**
     * A null key makes setWhiteboardTarget act on the selected participant.
     */
    @Override
    public final void onFlagChanged(boolean enabled)
    {
        setWhiteboardTarget(null, enabled);
    }

    /**
     * Only in waiting mode: a null key takes the selected row and name; true sends
     * "SwitchTarget:<user>:<key>:<user>" and false "...:<key>:@". A row below 0, such as no
     * selection, sends nothing.
     */
    private void setWhiteboardTarget(String clientKey,
                                     boolean state)
    {
        if (isWaiting())
        {
            ParticipantPanel p = getSessionClient().getContentView();
            int row = (clientKey == null) ? p.getSelectedRow() : p.indexOfName(clientKey);
            clientKey = (clientKey == null) ? p.getSelectedName() : clientKey;
            String participantState = ParticipantPanel.getToolName(2);
            if (row >= 0)
            {
                if (state)
                {
                    p.enableFeature(participantState, row);
                    String switchMessage = "SwitchTarget:" + userName + ":" +
                                           clientKey + ":" + userName;
                    sendMessage(switchMessage);
                } else
                {
                    p.disableFeature(participantState, row);
                    String switchMessage = "SwitchTarget:" + userName + ":" +
                                           clientKey + ":@";
                    sendMessage(switchMessage);
                }
            }
        }
    }

    @Override
    public final void onSessionReady()
    {
        // A selected cell with status 2 in column 2 is switched on, any other status switched off.
        ParticipantPanel p = getSessionClient().getContentView();
        int row = p.getSelectedRow();
        setWhiteboardTarget(null, (p.getCellStatus(row, 2) == 2));
    } //onSessionReady

    /**
     * Opens a private session with the selected participant.
     */
    @Override
    public final void onSessionClosing()
    {
        // Opens the panel only once: an existing panel for the selected name makes this return
        // without sending anything.
        String clientKey = getSessionClient().getContentView().getSelectedName();
        SessionPanel ws = (SessionPanel) students.get(clientKey);
        if (ws != null) //if the session panel already exists, then return
        {
            return;
        }
        ws = (SessionPanel) createSessionPanel((byte) 2, clientKey, this.
                                sessionState);
        ws.addParticipant(getUserAgent());
        ws.addParticipant(findUserAgent(clientKey));
        WhiteboardCanvas wb = ws.getCanvas();
        wb.setOwnerId(userName);
        wb.setSessionKey(clientKey);
        // Layout is refreshed later, then the invitation ends in "ON" and the student's whiteboard
        // is unlocked.
        WindowUtils.refreshLater(this);
        //send invitation to the client for private session
        StringBuffer sb = new StringBuffer("PrivateSession");
        sb.append(":").append(userName).append(":").append(clientKey).append(
                ":").append("ON");
        sendMessage(sb.toString());
        setWhiteboardLock(clientKey, true);
    } //onSessionClosing

    /**
     * Closes the private session with the selected participant.
     */
    @Override
    public final void onSessionClosed()
    {
        // Only a student with a panel is removed, and the "OFF" message follows the removal.
        String clientKey = getSessionClient().getContentView().getSelectedName();
        if (students.containsKey(clientKey))
        {
            deleteStudent(clientKey);
            //send close Private session message to the client
            StringBuffer sb = new StringBuffer("PrivateSession");
            sb.append(":").append(userName).append(":").append(clientKey).
                    append(":").append("OFF");
            sendMessage(sb.toString());
        }
    } //onSessionClosed 

    /**
     * Sends "GetTutorSessionList:<user>:<currentIndex>:1" and disables menu 2; any exception only
     * prints a line.
     */
    public final void querySessionList()
    {
        String userName = this.userName;
        try
        {
            String[] sessionTypes = new String[]{
                    "GetTutorSessionList",
                    userName,
                    String.valueOf(
                    this.currentIndex),
                    "1"};
            String sessionListMessage = Utilities.join(
                    sessionTypes, ":").toString();
            sendMessage(sessionListMessage);
            parentLoader.getMenu(2).setEnabled(false);
        } catch (Exception e)
        {
            System.out.println("Error:querySessionList ");
        }
    } //querySessionList

    /**
     * Sends "GetLinks:<user>:<currentIndex>".
     */
    public final void requestLinks()
    {
        String userName = this.userName;
        String[] sourceList = new String[]{
                "GetLinks",
                userName,
                String.valueOf(
                this.currentIndex)};
        String linkMessage = Utilities.join(sourceList,
                                            ":").toString();
        sendMessage(linkMessage);
    } //requestLinks

    /**
     * Takes away a student's private whiteboard: clears column 4, removes the board and tab, and
     * points the student back at "@". The supervisor's own key is ignored and errors are printed.
     */
    @Override
    public final void onParticipantJoined(String clientKey)
    {
        try
        {
            if (clientKey.equals(userName))
            {
                return;
            }
            ParticipantPanel p = getSessionClient().getContentView();
            int row = p.indexOfName(clientKey);
            p.disableFeature(ParticipantPanel.getToolName(4), row);
            getSessionClient().removeBoard(clientKey);
            chatVisibility.removeCard(clientKey);
            String switchMessage = "SwitchWBTarget:" + userName + ":" + clientKey +
                                   ":@";
            sendMessage(switchMessage);
        } //try
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Applies the same revocation to the selected participant.
     */
    public final void disableSelectedWhiteboard()
    {
        ParticipantPanel p = getSessionClient().getContentView();
        onParticipantJoined(p.getSelectedName());
    }

    /**
     * Passes true, so the SwitchWBTarget message ends in 1; enablePrivateWhiteboard passes false
     * and ends it in 0.
     */
    @Override
    public final void onParticipantLeft(String clientKey)
    {
        setPrivateWhiteboard(clientKey, true, true);
    }

    public final void enablePrivateWhiteboard(String clientKey)
    {
        setPrivateWhiteboard(clientKey, false, true);
    }

    /**
     * Grants a private whiteboard: marks column 4, creates a page on the shared panel, adds a tab
     * with no component, relabels the student's own menu if they have a panel, sends the switch
     * when flag is set, unlocks the whiteboard and copies the scroll position of the global
     * canvas.
     */
    public final void setPrivateWhiteboard(String clientKey,
                        boolean evt, boolean flag)
    {
        try
        {
            SessionPanel ws = null;
            ParticipantPanel p = null;
            // evt true gives 1 and false gives 0, the last field of the switch message.
            int state = evt ? 1 : 0;
            int row;
            ws = (SessionPanel) getSessionClient();
            p = ws.getContentView();
            if (clientKey.equals(userName))
            {
                return;
            }
            row = p.indexOfName(clientKey);
            p.enableFeature(ParticipantPanel.getToolName(4), row);
            // The page is created on the shared panel, not on a per-student one.
            ws.createPage(clientKey);
            chatVisibility.addCard(clientKey,
                             "   " + getDisplayName(clientKey) +
                             "  ",
                             null);
            // A student panel exists only in sessions that create one per student.
            ws = (SessionPanel) students.get(clientKey);
            if (ws != null)
            {
                p = ws.getContentView();
                p.getPopupMenu().getItem(0).setLabel("Disable Private WhiteBoard");
            }
            if (flag)
            {
                String switchMessage = "SwitchWBTarget:" + userName + ":" +
                                       clientKey + ":" + userName + ":" + state;
                sendMessage(switchMessage);
            }
            {
                setWhiteboardLock(clientKey, true);
                SyncScrollPanel ssp = null;
                SyncScrollPanel ss = null;
                // align the private board's scroll position with the global board
                ssp = board.getCanvasPanel(clientKey);
                // The private canvas takes both scroll offsets of the "global" canvas.
                ss = board.getCanvasPanel("global");
                if (ssp != null)
                {
                    ssp.getVerticalBar().setValue(ss.getVerticalBar().getValue());
                    ssp.getHorizontalBar().setValue(ss.getHorizontalBar().getValue());
                }
            }
        } //try
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Revokes every row whose column 4 has status 1, using the row count read before the loop.
     */
    public final void revokeAllWhiteboards()
    {
        int size = 0;
        ParticipantPanel p = null;
        p = getSessionClient().getContentView();
        size = p.getRowCount();
        for (int i = 0; i < size; i++)
        {
            if (p.getCellStatus(i, 4) == 1)
            {
                String clientKey = p.getNameAt(i);
                onParticipantJoined(clientKey);
            }
        }
    }

    /**
     * Rows whose column 2 has status 1 are switched off (targeted at "@"); the supervisor's own
     * row is skipped case-insensitively, and setWhiteboardTarget acts only in waiting mode.
     */
    public final void unlockAllStudents()
    {
        int size = 0;
        size = getSessionClient().getContentView().getRowCount();
        for (int i = 0; i < size; i++)
        {
            if (getSessionClient().getContentView().getCellStatus(i, 2) == 1)
            {
                String stPid = getSessionClient().getContentView().getNameAt(i);
                if (!stPid.equalsIgnoreCase(this.userName))
                    setWhiteboardTarget(stPid, false);
            }
        }
    }

    /**
     * Mirror of unlockAllStudents: rows with status 2 in column 2 are switched on.
     */
    public final void lockAllStudents()
    {
        int size = 0;
        size = getSessionClient().getContentView().getRowCount();
        for (int i = 0; i < size; i++)
        {
            if (getSessionClient().getContentView().getCellStatus(i, 2) == 2)
            {
                String stPid = getSessionClient().getContentView().getNameAt(i);
                if (!stPid.equalsIgnoreCase(this.userName))
                    setWhiteboardTarget(stPid, true);
            }
        }
    }

    @Override
    public final void onMessage(String m)
    {
        String clientKey;
        String message;
        // A single space goes to the public key "@".
        if (m.equals(" "))
        {
            clientKey = "@";
        } else if (isWaiting())
        {
            // In waiting mode the target is the item chosen in the board's choice, with "Public"
            // mapped to "@".
            clientKey = board.modeChoice.getSelectedItem();
            if (clientKey.equals("Public"))
            {
                clientKey = "@";
            }
        } else
        {
            // Otherwise the message goes to the student of the active board.
            clientKey = board.getScreenName();
        }
        String user = this.userName;
        message = "SystemMsg" + ":" + user + ":" + clientKey + ":" + m;
        sendMessage(message);
    } //onMessage

    @Override
    public final void onMessageSent(SessionRecord record)
    {
        // E.g. a record of priority 42 leaves eventId "42".
        sessionMode = record.getType().getHeight();
        eventId = String.valueOf(record.getPriority());
    }

    /**
     * Event handler for roomEvent event
     */
    @Override
    public final void onRoomEvent(SessionInfo event)
    {
        // Switches two menu items off, removes the toolbar on the event thread when one exists,
        // queues showing or hiding the waiting panel, disposing the board and clearing panels, and
        // then empties students and resets the reminder timer.
        parentLoader.setMenuItemEnabled(3, 3, false);
        parentLoader.setMenuItemEnabled(3, 2, false);
        //
        if (controlBar != null)
            WindowUtils.runOnEventThread(new SupervisorRemoveTask(this));
        //
        SessionInfo event0 = (SessionInfo) event;
        TaskQueue queue = new TaskQueue();
        if (waitingPanel != null)
        {
            // Shows the waiting panel only when the type height is 0; a null event or any other
            // height hides it.
            if (event0 != null && Utilities.equalsIgnoreCaseTrimmed(String.valueOf(
                    event0.getType().getHeight()), "0"))
                queue.addTask(new SupervisorShowTask(this));
            else
                queue.addTask(new SupervisorPanelHider(this));
        }
        //
        if (board != null)
        {
            // Panel tasks are queued before the board reference is dropped.
            SessionPanel panel = (SessionPanel) board;
            queue.addTask(new ClientDispatchTask(panel));
            queue.addTask(new ClientUpdateTask(panel));
            students.remove(board);
            board.dispose();
            board = null;
        }
        //
        queue.addTask(new ClearPanelTask(this));
        // Queued tasks are scheduled before students is cleared and the timer reset below.
        queue.schedule();
        students.clear();
        // Creates the timer first if none exists, then resets it.
        getOrCreateWhiteboardState().reset();
        this.eventDispatcher.refresh(this);
    } //onRoomEvent

    /**
     * Applies the grid size to the active canvas and sends
     * "ResetWBGrid:<user>:<canvasKey>:<size>"; with no board the exception is caught and printed.
     */
    @Override
    public final void handleCommand(int action)
    {
        try
        {
            board.getCanvas().setGridSize(action);
            String code = Utilities.join(new String[]{
                    "ResetWBGrid", userName,
                    board.getCanvas().getSessionKey(),
                    String.valueOf(action)
            }, ":").toString();
            sendMessage(code);
        } catch (Exception exception)
        {
            exception.printStackTrace();
            System.out.println(" ########## Error is setGridHeight : " +
                               exception.getMessage());
        }
    }

    private LabeledPopupMenu buildStudentMenu(String label)
    {
        studentMenu = new LabeledPopupMenu(label);
        // Waiting mode adds the private whiteboard and chat group items first, so item 0 is
        // "Enable Private WhiteBoard" only in that mode.
        if (this.isWaiting())
        {
            studentMenu.add("Enable Private WhiteBoard");
            studentMenu.addSeparator();
            studentMenu.add("Enable All Private WhiteBoard");
            studentMenu.add("Disable All Private WhiteBoard");
            studentMenu.addSeparator();
            studentMenu.add("Enable All Private Chat");
            studentMenu.add("Disable All Private Chat");
            studentMenu.addSeparator();
        } // end of if ()
        // Quiz submenu filled later by showPopupMenuFor.
        studentMenu.add(new Menu("Send Quizzes"));
        studentMenu.addSeparator();
        studentMenu.add("Who Is");
        studentMenu.addSeparator();
      
        if(this.isWaiting())
        {
         studentMenu.add("Invite ALL to Conference Call");
         // getItemCount() - 1 addresses the item just added.
         studentMenu.getItem(studentMenu.getItemCount()-1).setEnabled(true);
        } // end of if ()
        
        studentMenu.add("Invite to Conference Call");
        // Starts disabled.
        studentMenu.getItem(studentMenu.getItemCount()-1).setEnabled(false);
        
        studentMenu.addSeparator();
        // Non-idle sessions always get Release; idle ones only when the "releaseStudent" parameter
        // is "true" in any case.
        if (!this.isIdleSession())
        {
            addReleaseItem();
        } else
        {
            String br = parentLoader.getParameter("com.belroto.properties.releaseStudent");
            if ("true".equalsIgnoreCase(br))
                addReleaseItem();
        }
        // Transfer appears only in waiting mode with a non-blank move URL parameter.
        if (this.isWaiting() && !Utilities
                .isBlank(parentLoader.getParameter("com.belroto.properties.moveStudentURL")))
        {
            studentMenu.add("Transfer Student");
            studentMenu.addSeparator();
        }
        studentMenu.add("Refresh Whiteboard");
        studentMenu.addSeparator();
        studentMenu.add("Start Desktop Sharing");
        if (this.isWaiting())
        {
            studentMenu.addSeparator();
            studentMenu.add("Start Desktop Sharing With All Participants");
        }
        //
        studentMenu.addActionListener(actionHandler);
        // AWT popup menus must be added to a component before they can be shown.
        add(studentMenu);
        //
        return studentMenu;
    }

    private void addReleaseItem()
    {
        studentMenu.add("Release Student");
        studentMenu.addSeparator();
    }

    /**
     * Returns the student popup menu, creating it on first use and
     * naming it after the given student.
     */
    public final LabeledPopupMenu getStudentMenu(String studentName)
    {
        // Builds the menu only when none exists; otherwise the existing one is reused for every
        // student.
        if (studentMenu == null)
        {
            buildStudentMenu(studentName);
        }
        // Renames the shared menu on each call.
        studentMenu.setName(studentName);
        //
        LabeledPopupMenu rv = studentMenu;
        return rv;
    }

    /**
     * Opens the whois page only when a board exists and parentLoader is set; the key is appended
     * to the relative URL as is.
     */
    public final void showWhoIs(String clientKey)
    {
        WorkScreen ws = this.board;
        String url = "";
        if (ws != null)
        {
            this.log.println(" #### Selected user: " + clientKey);
            if (parentLoader != null)
            {
                url += "tutor/whois.asp?UserName=" + clientKey;
                super.parentLoader.showDocument(url, 0, true,
                                         1, true);
            }
        }
    }

    @Override
    protected final void setupMenu()
    {
        // Asks for curriculum list types 3 and 4 at the current index, plus type 1 with index -1
        // for an inactive user, then repaints the selection.
        requestCurriculumList(getCurrentIndex(), 3, -1);
        requestCurriculumList(getCurrentIndex(), 4, -1);
        if (currentUser != null && !currentUser.isActive())
        {
            requestCurriculumList(-1, 1, -1);
        }
        getMainFrame().getView().getViewer().repaintSelection();
    }

    /**
     * Opens the homePage property, defaulting to "tutor/tutorhome.asp".
     */
    @Override
    public final void onPause()
    {
        showDocumentWindow(getProperty("com.belroto.properties.homePage", "tutor/tutorhome.asp"), 1,
                 2);
    } //onPause

    @Override
    public final void onAudioReady()
    {
        // Runs before any board check; with no board the error is caught inside handleCommand.
        this.handleCommand(0);
        // Mode 4 makes getSession return this board for every lookup.
        sessionMode = 4;
        eventId = null;
        // Builds a type 0 "Public" board with brush 2 and tool mode 2, owned by this user with key
        // "@", and switches on seven menu items including (1, 7) and (3, 2).
        if (board == null)
        {
            parentLoader.hideLoginScreen();
            chatVisibility.setBackground(backgroundColor2);
            this.mainPanel.add(chatVisibility, "Center");
            //
            chatVisibility.show();
            waitingPanel.hide();
            parentLoader.setMenuItemEnabled(1, 0, true);
            parentLoader.setMenuItemEnabled(1, 1, true);
            parentLoader.setMenuItemEnabled(1, 3, true);
            parentLoader.setMenuItemEnabled(1, 4, true);
            parentLoader.setMenuItemEnabled(1, 7, true);
            parentLoader.setMenuItemEnabled(3, 0, true);
            parentLoader.setMenuItemEnabled(3, 2, true);
            board = createSessionPanel(
                    (byte) 0,
                    "Public", sessionState);
            board.setBrushSize(2);
            board.setToolMode(2);
            //
            WhiteboardCanvas wb = board.getCanvas();
            wb.setOwnerId(userName);
            wb.setSessionKey("@");
            this.getSessionClient().addParticipant(getUserAgent());
            super.parentLoader.setTitle(" QuickConnect v" + getClientVersion() + "- " + this.getSessionKey() + " [ Local WhiteBoard ]");
        }//board 
        board.showSuccessMessage("Welcome to Practice whiteboard.");
        this.showStatus("Ready");
        this.eventDispatcher.refresh(this);
    } //onAudioReady

    public final void showPopupMenuFor(Menu subMenu, Vector quizInfo,
                                       int vectorIndex,String participantId,String participantName)
    {

        // Removes the previous quiz listener before attaching a new one, so one submenu never
        // holds two.
        subMenu.removeActionListener(permissionHandlerQuiz);
        QuizSendListener quizListener =
                new QuizSendListener(getRoot());
        permissionHandlerQuiz = quizListener;
        subMenu.addActionListener(quizListener);
        parentLoader.prepareQuizMenu(subMenu, quizInfo, vectorIndex,
                participantId,participantName);

    } // showPopupMenu

    /**
     * Sends RQS request
     *
     */
    public final void requestQuizListFor(String p_participantName)
    {
        // Requests the quiz list for one participant under this session key.
        QuizSelector.requestQuizList(this,
                                     this.getSessionKey(), p_participantName);
    } // requestQuizListFor()

    @Override
    public final void setLoginStage(int p_loginStage)
    {
        super.setLoginStage(p_loginStage);
        boolean isEnabled = false;
        // Stage 1 switches the six menu items on; every other stage switches them off, and stage 2
        // also hides a visible waiting panel.
        if (p_loginStage == 2)
        {
            if(this.waitingPanel != null && this.waitingPanel.isShowing() == true) {
                this.waitingPanel.hide();
            } // end of if ()
        } else if (p_loginStage == 1)
        {
            isEnabled = true;
        }
        parentLoader.setMenuItemEnabled(1, 7,
                                         isEnabled);
        parentLoader.setMenuItemEnabled(1, 0,
                                         isEnabled);
        parentLoader.setMenuItemEnabled(1, 1,
                                         isEnabled);
        parentLoader.setMenuItemEnabled(1, 3,
                                         isEnabled);
        parentLoader.setMenuItemEnabled(1, 4,
                                         isEnabled);
        parentLoader.setMenuItemEnabled(3, 0,
                                         isEnabled);
    } //

    /**
     * Returns the client panel of the given key, or the current board.
     * @param clientKey The key whose client must be returned
     * @return the client instance
     */
    @Override
    public final WorkScreen getChatWindow(String clientKey)
    {
        // Unknown keys fall back to the active board, which may itself be null.
        WorkScreen rv = (WorkScreen) students.get(clientKey);
        if (rv == null)
            rv = board;
        return rv;
    }//getClient

    public final void showChatPanel()
    {
        // Shows the tab area only while no board exists; idle sessions also show the waiting
        // panel.
        if (board == null)
        {
            parentLoader.hideLoginScreen();
            //
            chatVisibility.setBackground(backgroundColor2);
            this.mainPanel.add(chatVisibility, "Center");
            chatVisibility.setBackground(backgroundColor2);
            chatVisibility.show();
            mainPanel.setBackground(backgroundColor2);
            if (this.isIdleSession())
            {
                waitingPanel.show();
                this.showStatus("Waiting for student(s)");
            } else
            {
                super.showStatus("Ready");
            }
        }//
        // Runs on every call, like the notes request and audio controls below.
        this.eventDispatcher.refresh(chatVisibility);
        //
        requestSessionNotes();
        // Audio controls are shown only in idle sessions.
        if (this.isIdleSession())
            setAudioControls(true);
        else
            setAudioControls(false);
    }

    private ReminderManager createWhiteboardState()
    {
        sessionTimer = new ReminderManager();
        // The monitor is created together with the timer, so getSessionMonitor returns null before
        // the first creation.
        sessionMonitor = new SessionReminderController(this);
        // The reminders read the key as the offset of this clock from the server's.
        sessionTimer.setEventKey(new Long(Time.now() - getConnection().getLastMessageTime()));
        return sessionTimer;
    }

    public final ReminderManager getWhiteboardState()
    {
        if (sessionTimer == null)
            sessionTimer = createWhiteboardState();
        else
        {
            // An existing timer is reset, and restarted if it has expired.
            sessionTimer.reset();
            if (sessionTimer.isExpired())
            {
                sessionTimer.restart();
            }
        }
        return sessionTimer;
    }

    public final void resetWhiteboardState()
    {
        sessionTimer = getOrCreateWhiteboardState();
        // Each call schedules the timer with TimerService again.
        TimerService.getInstance().schedule(sessionTimer);
    }

    public final SessionReminderController getSessionMonitor()
    {
        return sessionMonitor;
    }

    public final ReminderManager getOrCreateWhiteboardState()
    {
        if (sessionTimer == null)
            sessionTimer = createWhiteboardState();
        return sessionTimer;
    }

    private void ensureToolbar(boolean add)
    {
        // A toolbar still attached to this applet is kept.
        if (controlBar != null && controlBar.getParent() == this)
            return;
        // The toolbar is built again once SupervisorRemoveTask took it out. With add false, it is
        // built only when a board already exists.
        if (board == null && !add)
            return;
        // Set as the control bar only once laid out: the wrap-up state (MenuItemStateUpdater)
        // reaches its label from the event thread meanwhile.
        WhiteboardToolbar2 controlBar = new WhiteboardToolbar2(this, getToolbar(),
                                                 !isEditable());
        this.add(controlBar, "North");
        controlBar.addListener(this.permissionHandler);
        // 40 pixels high at the applet's current width.
        controlBar.resize(getSize().width, 40);
        controlBar.setBackground(this.backgroundColor2);
        controlBar.layoutToolbar();
        // The local variable shadows the field, which keeps the old toolbar until this assignment.
        this.controlBar = controlBar;
        eventDispatcher.refresh((Component) Utilities.getFrame(this));
    } //createToolbar

    /**
     * Sets the tool mode on the active board.
     */
    @Override
    public final void onEvent(int index)
    {
        getBoard().setToolMode(index);
    }

    @Override
    public final void refreshParticipants()
    {
        // Queued only when a shared session panel exists.
        if (getSessionClient() != null)
            WindowUtils.runOnEventThread(new RefreshViewTask(this));
        
        // Mode 1 only updates the root; mode 2 resets the room; any other value does just the
        // refresh above.
        switch (interactionMode)
        {
        case 1:
            {
                getRoot().liveUpdate();
                break;
            }
        case 2:
            {
                // A shared-screen board or no board is replaced by the public board.
                if (getBoard() instanceof PowerPointShareWindow ||
                    getBoard() == null)
                { 
                    sessionForCurrent();
                } // end of if ()
                getRoot().setTitle(" QuickConnect v" + getClientVersion() +
                                    " - Supervisor Application ");
                String eventId = this.getEventId();
                // An empty or null eventId becomes "-2", since Integer.parseInt below needs a
                // number.
                if(eventId == null || eventId.equals(""))
                    eventId = "-2";
            
                String s = String.valueOf(this.getSessionMode());
                // The last field carries the session mode as text.
                SessionRecord record = new SessionRecord(Integer.parseInt(eventId),"","","",-1,-1,s);
                super.resetMode();
                // Goes through the same reset path as a room change from the server.
                onRoomEvent((SessionInfo)record);
                this.renewConnection();
                this.eventId = null;
                // Runs only after eventId is cleared.
                this.runRefreshTasks();
                break;
            }
        } //switch
    }

    private void runRefreshTasks()
    {
        // Calls onDone on each stored entry; a RuntimeException, including a ClassCastException
        // from a wrong entry, skips only that entry.
        List h = getOrCreateMessages(false);
        if (h != null)
            for (int i = 0; i < h.size(); i++)
            {
                try
                {
                    ((ActionBase) h.get(i)).onDone();
                } //try
                catch (RuntimeException e)
                {
                }
            } //for
    }

    /**
     * The session key is sent twice, then eventId, which becomes "null" when unset.
     */
    public final void requestSessionNotes()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("RequestSessionNotes");
        sb.append(":");
        sb.append(this.getSessionKey());
        sb.append(":");
        sb.append(this.getSessionKey());
        sb.append(":");
        sb.append(getEventId());
        sendMessage(sb.toString());
    }

    public final void refreshSession(SessionRecord record)
    {
        // A null record asks the server for notes instead of showing any.
        if (record == null)
        {
            requestSessionNotes();
            return;
        }
        WindowUtils.runOnEventThread(
                new ShowSessionNotesTask(this, record));
    }

    public final void refreshAll()
    {
        refreshSession((SessionRecord) null);
    }

    /**
     * Sends "QueryUrgentMessages:<user>:<user>:<currentIndex>".
     */
    public final void queryUrgentMessages()
    {
        String code = Utilities.join(new String[]{
                "QueryUrgentMessages", userName, userName,
                String.valueOf(currentIndex)
        }, ":").toString();
        sendMessage(code);
    }

    @Override
    public final void positionCanvas(String clientKey, int value0,
                                     int value1)
    {
        // Scrolls the student's canvas if one is found, passing false as the third argument.
        ClientView v = findStudentView(clientKey);
        //
        if (v != null)
            v.scrollTo(value0, value1, false);
    }

    /**
     * Makes the student's canvas read-only if one is found.
     */
    @Override
    public final void disableBoard(String clientKey)
    {
        ClientView v = findStudentView(clientKey);
        if (v != null)
            v.setEditable(false);
    }

    private ClientView findStudentView(String clientKey)
    {
        WhiteboardCanvas v = null;
        // Passing the supervisor's own name first makes getSession look up the panel by clientKey,
        // outside mode 4 and waiting mode.
        WorkScreen ws = this.getSession(new ResourceMessage(
                this.userName, clientKey, ""), false);
        if (ws != null)
        {
            // In waiting mode one shared panel holds a canvas per student, with "global" serving
            // "@".
            if (isWaiting())
            {
                if (clientKey.equals("@"))
                    v = ws.getCanvasFor("global");
                else
                    v = ws.getCanvasFor(clientKey);
            } else
                v = ws.getCanvas();
        }
        return v;
    }

    /**
     * Shows the frame on the event thread.
     */
    public final void reloadParticipants()
    {
        WindowUtils.runOnEventThread(new ShowFrameTask(this));
    } // end of reloadPartic

    public final void onUserDetails(UserDetails msg)
    {
        WindowUtils.runOnEventThread(new ShowDialogTask(this, msg));
    }//onUserDetails

    /**
     * The brush size takes the given value; menu item (3, 2) is on only for 2.
     */
    public final void setGridState(int row)
    {
        getBoard().setBrushSize(row);
        parentLoader.setMenuItemEnabled(3, 2, row == 2);
    }

    /**
     * Returns the toolbar, which is null before ensureToolbar builds it.
     */
    @Override
    public final Panel getPanel()
    {
        return this.controlBar;
    }

    @Override
    public final void onResume()
    {
        if (this.getBoard() != null)
            this.getBoard().refreshLayout();
    }

    @Override
    protected final void onProtocolMessage(long eventId,
                                           String p_message)
    {
        // Event id 0 is ignored; otherwise the second-to-third colon fields pick the panel whose
        // last activity time is updated, e.g. "Draw:alice:s1" updates panel "s1".
        if (eventId != 0)
        {
            // Missing fields throw NoSuchElementException.
            StringTokenizer tokenizer = new StringTokenizer(p_message.trim(), ":");
            String code = tokenizer.nextToken();
            String participantId = tokenizer.nextToken();

            String clientKey;
            // In waiting mode every update belongs to the shared "Public" panel.
            if (isWaiting())
            {
                clientKey = "Public";
            } else
            {
                clientKey = tokenizer.nextToken();
            }
            WorkScreen ws = (WorkScreen) students.get(clientKey);
            if (ws != null)
            {
                ws.setLastActivityTime(eventId);
            }
        }
    }

    public final void syncAllStudents()
    {
        // Waiting mode syncs only the shared panel.
        if (isWaiting())
        {
            syncStudent("Public");
        } else
        {
            WorkScreen ws;
            Enumeration e = students.elements();
            while (e.hasMoreElements())
            {
                ws = (WorkScreen) e.nextElement();
                // Each panel sends its screen name with its last activity time, so the shared
                // panel goes out as "@".
                sendSynchronization(ws.getScreenName(), new Long(ws.getLastActivityTime()));
            }
        }
    }

    private void syncStudent(String clientKey)
    {
        {
            WorkScreen ws;
            Long lastTimeStamp;
            // A student with no panel is synced from 0.
            if ((ws = (WorkScreen) students.get(clientKey)) != null)
            {
                lastTimeStamp = new Long(ws.getLastActivityTime());
            } else
            {
                lastTimeStamp = new Long(0);
            }
            sendSynchronization(clientKey, lastTimeStamp);
        }
    }

    private void sendSynchronization(String participantId,
                                     Long timeStamp)
    {
        // Builds "GetSynchronizationOf:<user>:<participant>:0:<timestamp>".
        String[] sessionInfo = new String[]{
                "GetSynchronizationOf",
                userName,
                participantId,
                "0",
                timeStamp.toString()
        };
        String syncMessage = Utilities.join(sessionInfo,
                                            ":").toString();
        sendMessage(syncMessage);
    }

    /**
     * Invites only known students not marked done, and only while no audio room name exists; a
     * connected audio manager sends at once, otherwise the invitation is queued, replacing any
     * earlier one.
     */
    @Override
    public final void sendAudioInvitation(String clientKey, int tutorId)
    {
        ClientInfo ci = findUserAgent(clientKey);
        //check if the client is student
        if (ci != null && !ci.isDone())
        {
            boolean hasAudioBridge;
            hasAudioBridge = (audioRoomListener.getRoomName() != null);
            if (!hasAudioBridge)
            {
                if (getAudioManager().isConnected())
                {
                    super.sendAudioInvitation(clientKey, tutorId);
                } else
                {
                    if (pendingAudioMessages == null)
                    {
                        pendingAudioMessages = new ArrayList();
                    }
                    String protocol = "AudioRoomInvitationRequest";
                    //remove currently pending message
                    Iterator it = pendingAudioMessages.iterator();
                    while (it.hasNext())
                    {
                        // Any pending string containing the protocol name is removed.
                        if (((String) it.next()).indexOf(protocol) >= 0)
                        {
                            it.remove();
                        }
                    }
                    //add current invitation to pending list   
                    String[] invitationFields = new String[]{
                            protocol,
                            getSessionKey(),
                            clientKey,
                            getSessionKey(),
                            String.valueOf(
                            tutorId)};
                    String invitationMessage = Utilities
                                                .join(invitationFields, ":").toString();
                    // Stored as "AudioRoomInvitationRequest:<key>:<client>:<key>:<tutorId>".
                    pendingAudioMessages.add(invitationMessage);
                }
            } //hasAudioBridge
        }
    } //sendAudioInvitation

    @Override
    protected final com.belvitor.belroto.client.audio.AudioRoomListener
            createAudioListener(
                    )
    {
        return new AudioEventHandler(this, this);
    }

    /**
     * Mode 1 applies the change to the active board only and sends nothing without one; other
     * modes apply it to each student panel. The value sent is 3 when enabled, 0 when disabled or
     * when any panel throws AudioSetupException, which also stops the loop.
     */
    public final void setAudioEnabled(boolean state)
    {
        int value = 0;
        SessionPanel s = null;
        if (getSessionMode() == 1)
        {
            s = (SessionPanel) getBoard();
            if (s != null)
            {
                try
                {
                    s.setChatEnabled(state);
                    s.enterMode32();
                    value = (state) ? 3 : 0;
                } catch (com.belvitor.belroto.client.audio.AudioSetupException ex)
                {
                    value = 0;
                }
                String audioMessage = Utilities.join(
                        new String[]{
                        "SetAudioOptions",
                        getSessionKey(), "@",
                        getSessionKey(),
                        String.valueOf(
                        value)
                }, ":").toString();
                sendMessage(audioMessage);
            } //s
        } else
        {
            Enumeration e;
            String clientKey;
            try
            {
                for (e = students.keys(); e.hasMoreElements();)
                {
                    clientKey = (String) e.nextElement();
                    s = (SessionPanel) students.get(clientKey);
                    s.setChatEnabled(state);
                    s.enterMode32();
                }
                value = (state) ? 3 : 0;
            } catch (com.belvitor.belroto.client.audio.
                     AudioSetupException ex)
            {
                value = 0;
            }
            String audioMessage = Utilities.join(
                    new String[]{
                    "SetAudioOptions",
                    getSessionKey(), "@",
                    getSessionKey(),
                    String.valueOf(value)
            }, ":").toString();
            sendMessage(audioMessage);
        }
    }

    /**
     * Null when the tab container has not been built.
     */
    public final String getSelectedStudent()
    {
        return (chatVisibility!= null) ? chatVisibility.getSelectedKey() : null;
    }

    /**
     * A null panel is ignored; the update runs on the event thread.
     */
    private void sendGridUpdate(WorkScreen p_clientObj, String name, int value)
    {
        if (p_clientObj == null)
        {
            return;
        }
        WindowUtils.runOnEventThread(new ConnectionStatusTask(p_clientObj,
                name, value));
    }

    /**
     * Static pass-through to the panel's audio state for one row.
     */
    public static void setAudioState(ParticipantPanel p, AudioState
                                     t, int index)
    {
        p.setAudioState(t, index);
    }

    @Override
    public final void onSyncProgress(String name, int n)
    {
        // The supervisor's own key updates the stored grid height and the active board.
        if (name.equals(getSessionKey()))
        {
            gridHeight = n;
            sendGridUpdate(getBoard(), name, n);
        } else
        {
            SessionPanel ws;
            // Private and idle sessions update the student's panel; other sessions the shared
            // panel.
            if (isPrivateRoomSession() || isIdleSession())
                ws = (SessionPanel) students.get(name);
            else
                ws = (SessionPanel) this.getSessionClient();
            if (ws != null)
            {
                sendGridUpdate(ws, name, n);
            }
        }
    } //onSyncProgress

    public final void showNotifications()
    {
        notificationPanel.show();
    }

    /**
     * Sends "QCConfirmationReply:<key>:<key>:<title>:<result>".
     */
    @Override
    public final void onDialogInfo(DialogInfo info)
    {
        String[] sessionFields = new String[]{
                "QCConfirmationReply",
                getSessionKey(),
                getSessionKey(),
                info.getTitle(),
                info.getResult()
        };
        sendMessage(Utilities.join(sessionFields, ":").toString());
    }

    /**
     * Shows the info in the notification dialog.
     */
    @Override
    public final void onUiEvent(DialogInfo n)
    {
        notificationPanel.showInfo(n);
    }

    @Override
    public final void leaveRoom(int reportType)
    {
        // The report goes out first, on the link that super.leaveRoom shuts down.
        String item = SessionReportType.END_OF_SESSION_REPORT.getWireName();
        sendTask(item);
        super.leaveRoom(reportType);
        // Afterwards the toolbar, if any, is reset and hidden and the audio controls hidden.
        if (controlBar != null)
        {
            controlBar.resetToolbar();
            controlBar.hide();
        }
        setAudioControls(false);
    }

    /**
     * Sends "GetTask:<code>:<eventId>" at high priority.
     */
    private void sendTask(String code)
    {
        String message = "GetTask:" +
                         code + ":" + getEventId();
        sendMessage(message, Priority.HIGH);
    }

    /**
     * After a yes (result 4) clears the student's slides and chat input, then requests a full sync
     * from 0 with the canvas editable only around the request; an unknown key falls back to the
     * active board.
     */
    public final void refreshWhiteboard(String clientKey)
    {
        try
        {
            WorkScreen ws;
            SessionPanel p;
            int agreed;
            //
            if ((ws = getChatWindow(clientKey)) == null)
            {
                return;
            }
            p = (SessionPanel) ws;
            //
            agreed = 0;
            String studentName =
                    p.getContentView().userAgentFor(clientKey);
            agreed = showPopupWithType("Tutor Link",
                                "Are you sure that you want to refresh the Whiteboard  of ",
                                "student " + studentName,
                                8).getResult();
            if (agreed == 4)
            {
                WhiteboardCanvas cv = p.getCanvasFor(clientKey);
                cv.getSlides().clear();
                cv.clearSlide(true);
                p.getChatInput().setText("");
                cv.setEditable(true);
                sendSynchronization(clientKey, new Long(0));
                cv.setEditable(false);
            } //agreed
        } //try
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public final void moveStudent(String clientKey)
    {
        String moveStudentURL;
        //
        Object[] parameters = new Object[]{
                this.getParameter("webRoot"), this.getEventId(),
                clientKey
        };
        //
        moveStudentURL = this.getRoot().formatParameter("com.belroto.properties.moveStudentURL",
                parameters);
        // Opens the formatted move URL.
        super.parentLoader.showDocument(moveStudentURL, 0, false, 1, true);
    }

    /**
     * Removes the student whose panel closed.
     */
    public final void onWorkScreenClosed(WorkScreen ws)
    {
        deleteStudent(ws.getScreenName());
    }

    /**
     * Places the component in the centre of the main panel.
     */
    @Override
    public final void attachComponent(Component nuScreen)
    {
        this.mainPanel.add(nuScreen, "Center");
    }

    /**
     * Uses the root title, or "Desktop Sharing" when it is blank.
     */
    public final void startDesktopSharing(String userName1)
    {
        String sessionName = this.getRoot().getTitle();
        if (Utilities.isBlank(sessionName))
            sessionName = "Desktop Sharing";
        // The single-argument URLEncoder.encode uses the platform default charset and turns ":"
        // into "%3A", so the title cannot add fields.
        String fields[] = new String[]{
                "StartDesktopSharing",
                getSessionKey(),
                userName1,
                getEventId(),
                URLEncoder.encode(sessionName)
        };
        String sessionMessage = Utilities.join(fields,
                                               ":").toString();
        sendMessage(sessionMessage);
    }

    /**
     * Opens the survey on the event thread.
     */
    @Override
    public final void  updateStatus(String studentName,String status)
    {        
            WindowUtils.runOnEventThread(new SurveyOpener(this,studentName,status));
    }
    
    /**
     * Shows or hides the audio menu items on the event thread.
     */
    private void setAudioControls(boolean show)
    {
        WindowUtils.runOnEventThread(new MenuItemEnabler(this, show));
    }

    /**
     * Updates the wrap-up menu state on the event thread.
     */
    public final void setFlags(boolean disable)
    {
        WindowUtils.runOnEventThread(new MenuItemStateUpdater(this,
                disable));
    } //setFlags

    /**
     * Finds the "Wrap Up" item in the frame's menu bar.
     */
    public final CheckboxMenuItem findWrapUpItem()
    {
        // Returns the first item labelled exactly "Wrap Up", looking only at the top level of each
        // menu; null when none matches, and a plain MenuItem match fails the cast with
        // ClassCastException.
        MenuItem item = null;
        String label = "Wrap Up";
        MenuBar mb = Utilities.getFrame(this).getMenuBar();
        outerloop:
        for (int i = 0; i < mb.getMenuCount(); i++)
        {
            Menu submenu = mb.getMenu(i);
            for (int j = 0; j < submenu.getItemCount(); j++)
            {
                MenuItem item2 = submenu.getItem(j);
                if (item2.getLabel().equals(label))
                {
                    item = item2;
                    break outerloop;
                }
            }
        }
        return (CheckboxMenuItem) item;
    }

    /**
     * Sets the audio state on each panel's row named after the session key.
     */
    public final void applyPermissionToAll(AudioState t)
    {
        int index;
        for (Iterator i = students.values().iterator(); i.hasNext();)
        {
            ParticipantPanel p = ((SessionPanel) i.next()).getContentView();
            index = p.indexOfName(getSessionKey());
            p.setAudioState(t, index);
        }
    }

    /**
     * Records the connecting student's client details (ConnectToSupervisor, participant lists).
     */
    public final void setCurrentClient(ClientInfo info)
    {
        registerUserAgent(info);
    }

    /**
     * A student who connected: the student's tab blinks until it is selected.
     */
    public final void markLoggedIn(String clientKey)
    {
        chatVisibility.startLoader(clientKey);
    }

    /**
     * Delegates to isUpgradeRequired.
     */
    public final boolean needsUpgrade()
    {
        return isUpgradeRequired();
    }

    public final void showSessionView()
    {
        showChatPanel();
    }

    /**
     * "@" maps to the shared panel in waiting mode.
     */
    public final WorkScreen openPublicSession()
    {
        return openStudentSession("@");
    }

    /**
     * The wrap-up state the server sent (WrapUp, Session): the Wrap Up item and the toolbar label.
     */
    public final void fireWhiteboardChanged(boolean state)
    {
        setFlags(state);
    }

    /**
     * Shows the user details on the event thread.
     */
    public final void dispatchEvent2(UserDetails details)
    {
        onUserDetails(details);
    }

    /**
     * Plain lookup without selecting the tab.
     */
    public final WorkScreen getPanel(ResourceMessage key)
    {
        return openSession(key);
    }

    /**
     * Returns the inbox viewer, creating it on first use.
     */
    MessageFrame getInboxViewer()
    {
        if (inboxViewer == null)
        {
            inboxViewer = new MessageFrame("Inbox Message Viewer");
            inboxViewer.initialize(this);
            // Opens at 600 by 560 pixels.
            inboxViewer.resize(600, 560);
        }
        return inboxViewer;
    }
}//Supervisor
