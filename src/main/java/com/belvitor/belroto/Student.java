/*
 * Implements the student side of a classroom client: the constructor registers the student message
 * handlers, and `init` reads the launch properties and parameters into the fields that
 * `newRequest` packs into each login request. `login` builds the whiteboard panel and toolbar
 * once. `onRoomEvent` tears them down and nulls `board`, so the next login builds them again.
 * `onAudioReady` logs in under the "@" session when no board exists. `setIdleMode` runs the
 * shutdown sequence at most once, guarded by the `ready` flag. Outgoing requests are token arrays
 * joined with ':' and passed to `sendMessage`.
 */
package com.belvitor.belroto;

import com.belvitor.belroto.client.ClientLog;
import com.belvitor.belroto.client.PollingTimer;
import com.belvitor.belroto.client.SessionInfo;
import com.belvitor.belroto.client.SessionPanel;
import com.belvitor.belroto.client.SessionRecord;
import com.belvitor.belroto.client.WhiteboardCanvas;
import com.belvitor.belroto.client.WorkScreen;
import com.belvitor.belroto.client.audio.AudioRoomListener;
import com.belvitor.belroto.client.audio.AudioClient;
import com.belvitor.belroto.client.audio.AudioSetupException;
import com.belvitor.belroto.client.command.common.CurriculumMessageHandler;
import com.belvitor.belroto.client.command.student.ActionMessageHandler;
import com.belvitor.belroto.client.command.student.DataMessageHandler;
import com.belvitor.belroto.client.command.student.DisconnectMessageHandler;
import com.belvitor.belroto.client.command.student.InfoMessageHandler;
import com.belvitor.belroto.client.command.student.LoginMessageHandler;
import com.belvitor.belroto.client.command.student.PermissionMessageHandler;
import com.belvitor.belroto.client.command.student.QueryMessageHandler;
import com.belvitor.belroto.client.ui.ToolbarPanel;
import com.belvitor.belroto.client.ui.actions.BaseClientWorkScreenProvider;
import com.belvitor.belroto.client.ui.actions.ChatInputHandler;
import com.belvitor.belroto.message.DisconnectMessage;
import com.belvitor.belroto.message.LoginRequestMessage;
import com.belvitor.belroto.message.Priority;
import com.belvitor.belroto.message.SessionReportType;
import com.belvitor.belroto.message.SupervisorDisconnectMessage;
import com.belvitor.belroto.utils.ArrowDialog;
import com.belvitor.belroto.utils.ClientInfo;
import com.belvitor.belroto.utils.WindowUtils;
import com.belvitor.belroto.utils.threadpool.TaskExecutor;
import com.belvitor.belroto.utils.reminder.TimerService;
import com.belvitor.belroto.utils.shapemanager.ShapeManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Event;
import java.awt.Graphics;
import java.util.StringTokenizer;

public class Student extends BfClient {
    /**
     * Shared registry whose `refresh` is called after the board or this client changes its layout.
     */
    private final WindowUtils registry = WindowUtils.getInstance();
    /**
     * These four values, together with `curriculumId`, are copied into the login request by
     * `newRequest`.
     */
    private int tutorId;
    private int skillId;
    private int languageId;
    private int gradeTopicId;
    /**
     * Created on the first shown message and reused afterwards; stays null until then.
     */
    private ArrowDialog arrowWindow = null;
    
    /**
     * Set by `login`; `onRoomEvent` uses a non-null value to decide whether to queue toolbar
     * removal.
     */
    ToolbarPanel toolbar;

    /**
     * The handlers are registered in the constructor, so all eight exist before `start` calls
     * `connect`.
     */
    public Student() {
        messageHandlers.register(new ActionMessageHandler(this));
        messageHandlers.register(new DataMessageHandler(this));
        messageHandlers.register(new DisconnectMessageHandler(this));
        messageHandlers.register(new InfoMessageHandler(this));
        messageHandlers.register(new LoginMessageHandler(this));
        messageHandlers.register(new PermissionMessageHandler(this));
        messageHandlers.register(new QueryMessageHandler(this));
        messageHandlers.register(new CurriculumMessageHandler(this));
    }

    @Override
    public void init() {
        // The superclass init runs first, so the properties and parameters read below are
        // available.
        super.init();
        log.println("Student::newinit");
        
        setLayout(new BorderLayout());
        // Both the session id and `userIdentity` come from the "target" property, which defaults
        // to "tutor".
        setSessionId(getProperty("target", "tutor"));
        
        new ShapeManager();
        
        System.out.println("Target = " + getParameter("target"));

        userIdentity = getProperty("target", "tutor");
        setSessionKey(userIdentity);
        // Absent properties default to "-1", but a present non-numeric value makes
        // `Integer.parseInt` throw `NumberFormatException` out of `init`.
        tutorId = Integer.parseInt(getProperty("tutor", "-1"));
        curriculumId = Integer.parseInt(getProperty("subject", "-1"));
        
        initAudio();
            
        skillId = Utilities.parseIntQuiet(getParameter("skillID"));
        gradeTopicId = Utilities.parseIntQuiet(getParameter("gradeTopicID"));
        languageId = readLanguage();

        // A `SessionStarter` is added only when the socket list is empty, so a repeated `init`
        // does not add a second one.
        if (this.getSocket().size() == 0) {
            this.getSocket().add(new SessionStarter(this));
        }
    }
    
    @Override
    public final void refresh() {
        // Repeats the layout, audio and parameter setup of `init` and marks `loginStage` as 2. An
        // exception is printed and swallowed, so the steps after the failing one are skipped.
        try {
            parentLoader.setTitle(" QuickConnect v" + this.getClientVersion() + " - Online Classroom ");

            this.setLayout(new BorderLayout());

            new ShapeManager();
            loginStage = 2;
            this.initAudio();
            skillId = Utilities.parseIntQuiet(this.getParameter("skillID"));
            this.gradeTopicId = Utilities.parseIntQuiet(this.getParameter("gradeTopicID"));
            this.languageId = this.readLanguage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void setBoard(WorkScreen workScreen) {
        // The given work screen is ignored; only the session id from `getSessionId2` decides what
        // is shown.
        super.showDocShare(this.getSessionId2());
    }

    @Override
    public void start() {
        log.println("Student::start");
        // Connects first, then lets the loader track the client.
        this.connect();
        parentLoader.track();
    }

    @Override
    public void stop() {
        // Both `stop` and `destroy` call `setIdleMode(false)`, which performs the shutdown
        // sequence only once.
        log.println("Student::stop");
        this.setIdleMode(false);
    }

    @Override
    public void destroy() {
        log.println("Student::destroy");
        this.setIdleMode(false);
    }

    @Override
    public final void setIdleMode(boolean active) {
        // The `ready` flag makes the whole sequence run once. It is set before any disconnect
        // work, so a nested call made during shutdown returns here at once.
        if (this.ready) 
            return;
        super.setIdleMode(active);
        this.ready = true;
        this.goHome("exit=true");
        // With false, `startSession` sends the supervisor and session disconnect messages before
        // closing. With true, the connection is closed without them.
        if (!active) {
            this.startSession();
        } else {
            super.disconnectAndLog("Supervisor::disconnect");
        }
        this.sendPendingTechReport();
        this.ready = true;
        super.stopServices();
        this.goHome("release=true");
    }

    /**
     * Each send sits in its own try block, so a failed supervisor disconnect still lets the
     * session disconnect go out, and `disconnectAndLog` runs in every case.
     */
    @Override
    public final void startSession() {
        try {
            this.sendDisconnectFromSupervisor();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            this.sendDisconnect();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.disconnectAndLog("Student::shutdown");
    }

    private void sendDisconnectFromSupervisor() throws Exception {
        if (log != null) {
            log.println("Student::sendDisconnectFromSupervisor");
        }
        this.sendPacket(new SupervisorDisconnectMessage(userName, sessionId));
    }

    private void sendDisconnect() throws Exception {
        log.println("Student::sendDisconnect");
        DisconnectMessage message = new DisconnectMessage(currentIndex, sessionState);
        // Unlike the supervisor message, this one bypasses `sendPacket` and is written directly on
        // the connection.
        this.getConnection().sendDataDirect(message.toString(), true);
    }

    /**
     * Also records `id` as `loginStage`. The field mapping is fixed: tutorId goes to client flags,
     * skillId to page id, curriculumId to client type, languageId to scene id, subSessionMode to
     * score id, gradeTopicId to attempt, and the lesson id is always 0.
     */
    @Override
    public final LoginRequestMessage newRequest(int id) {
        loginStage = id;
        LoginRequestMessage request = super.newRequest(id);
        request.setClientFlags(tutorId);
        request.setPageId(skillId);
        request.setClientType(curriculumId);
        request.setSceneId(languageId);
        request.setLoginType(id);
        request.setScoreId(super.subSessionMode);
        request.setLessonId(0);
        request.setAttempt(gradeTopicId);
        return request;
    }

    @Override
    public void paint(Graphics g) {
        // The progress overlay is drawn before the superclass paints the rest.
        if (paintOverlay && (progressBar != null)) {
            progressBar.paintTo(g);
        }

        super.paint(g);
    }

    public final void hideWaitingScreen() {
        // Passing false only closes the dialog when one exists; the other arguments are unused on
        // that path.
        showArrowWindow(false,"Waiting for tutor", "Please wait. Your tutor will be with you shortly.", null, 500, 140);
    }

    /**
     * The decoded text is split on '|' as title|message|detail|width|height. For example,
     * "Wait|Hold on|Busy|600|200" shows a 600x200 window with detail "Busy". A title alone shows
     * the default "Waiting for tutor" message at 500x140.
     */
    public final void showArrowMessage(String encodedString) {
        String decodeString = com.belroto.client.event.ClientSupport.decodeUrl(encodedString);
        StringTokenizer tokenizer = new StringTokenizer(decodeString, "|");
        String title = tokenizer.nextToken();
        this.showStatus(title);
        // The title reaches the status line even without the application frame; the window is
        // only shown inside it.
        if (this.getRoot() == null) {
            return;
        }
        try {
            if (tokenizer.hasMoreTokens()) {
                int width = 500;
                int height = 140;
                String message = tokenizer.nextToken();
                String detailText = null;
                if (tokenizer.hasMoreTokens()) {
                    detailText = tokenizer.nextToken();
                }
                // Width and height are read as a pair. With four tokens, the second `nextToken`
                // throws, and the catch below shows the default window.
                if (tokenizer.hasMoreTokens()) {
                    width = Utilities.parseIntQuiet(tokenizer.nextToken());
                    height = Utilities.parseIntQuiet(tokenizer.nextToken());
                }
                showArrowWindow(true, title, message, detailText, width, height);
            } else {
                this.showArrowWindow(true, title, "Waiting for tutor", null, 500, 140);
            }

        } catch (Exception e) {
            this.showArrowWindow(true, title, "Waiting for tutor", null, 500, 140);
        }
    }

    /**
     * The size applies only when the dialog is first created; later calls update just the message
     * and detail text. Each show submits the dialog to the task executor again and schedules a new
     * `PollingTimer`.
     */
    private void showArrowWindow(boolean doShow, String title, String message, String detailText, int width, int height) {
        if (doShow) {
            if (arrowWindow == null) {
                try {
                    arrowWindow = new ArrowDialog(WorkScreen.getParentFrame(this), message, title, parentLoader.getImageBytes("arrow2.gif"), false, this, detailText);
                    arrowWindow.setClient(this);
                    arrowWindow.showCancelButton();
                    arrowWindow.setSize(width, height);
                } catch (Exception e) {
                    e.printStackTrace();
                    arrowWindow.dismiss();
                }
            } else {
                arrowWindow.setMessage(message);
                arrowWindow.setDetailText(detailText);
            }
            // show the arrow window and schedule polling
            try {
                TaskExecutor arrowExec = TaskExecutor.getInstance();
                arrowExec.submit(arrowWindow);
                TimerService pollingTimer = TimerService.getInstance();
                pollingTimer.schedule(new PollingTimer(this));
                arrowWindow.disableCentering();
            } catch (InterruptedException localInterruptedException) {
                localInterruptedException.printStackTrace();
                arrowWindow.dismiss();
            }
        } else {
            // The dialog is closed but not nulled, so the next show reuses the same instance.
            if ((parentLoader != null) && (arrowWindow!= null)) {
                arrowWindow.closeDialog();
            }
        }
    }

    public final void handleReady(ClientInfo client) {
        // Prepares the board for the session and raises the hand before the participant check.
        board.markClosed();
        board.showSuccessMessage("");
        board.raiseHand();
        String userAgent = client.getUserAgent();
        // The participant is added only if the board does not already hold that user agent, so a
        // repeated ready message adds no duplicate.
        if (!board.hasParticipant(userAgent)) {
            getSessionClient().addParticipant(client);
        }
        this.registry.refresh(board);
        showStatus("Ready");
    }

    public final WorkScreen loginAs(String sessionKey2) {        
        // Mode 1 is the regular login; `onAudioReady` uses mode 0.
        return login(sessionKey2, (byte) 1);
    }

    private WorkScreen login(String sessionKey2, byte sessionMode) {
        // When a board already exists it is returned unchanged, so the UI is built only on the
        // first login after each teardown.
        if (board != null) {
            return board;
        }
        parentLoader.hideLoginScreen();
        
        board = (SessionPanel) com.belroto.client.event.ClientSupport.createComponent(sessionMode, this, 1, getToolbar(), this);
        board.addChatListener(new ChatInputHandler(board));

        toolbar = new ToolbarPanel(new BaseClientWorkScreenProvider(this), getToolbar());
        toolbar.setBackground(getBackground());
        // The toolbar goes to the North region and the board to Center of the border layout set in
        // `init`.
        this.add(toolbar, "North");
        toolbar.buildToolbar();
        this.add(board, "Center");
                
        showStatus("Login successful ...");
        WhiteboardCanvas canvas = board.getCanvas();
        getToolbar().get("background");
        canvas.initDefaults();
        canvas.setOwnerId(sessionKey2);
        canvas.setSessionKey(super.sessionId);
        super.userAgent = getUserAgent();
        // A waiting client is not added as a participant here.
        if (!isWaiting()) {
            this.getSessionClient().addParticipant(super.userAgent);
        }
        showStatus("target: " + canvas.getOwnerId());
        this.onLoggedIn(board);
        this.registry.refresh(this);
        // Menu 1 item 0 is disabled and items 1, 3 and 4 are enabled after login.
        parentLoader.setMenuItemEnabled(1, 0, false);
        parentLoader.setMenuItemEnabled(1, 3, true);
        parentLoader.setMenuItemEnabled(1, 1, true);
        parentLoader.setMenuItemEnabled(1, 4, true);
        return board;
    }

    /**
     * Empty hook, called with the new board near the end of `login`.
     */
    protected void onLoggedIn(WorkScreen owner) {
    }

    @Override
    public boolean keyDown(Event event, int key) {
        // Key events aimed at the board's smiley panel are consumed; all others are reported as
        // not handled.
        if ((board != null) && (event.target == board.smileyPanel)) {
            return true;
        }
        return false;
    }

    @Override
    public void update(Graphics g) {
        // Calling `paint` directly skips the background clearing that AWT's default `update`
        // performs.
        paint(g);
    }

    public final void requestLinks() {
        // Outside applet mode, sends "GetLinks:user:index"; in applet mode nothing is sent.
        if (!isAppletMode()) {
            this.sendMessage(
                Utilities.join(new String[]{"GetLinks", userName, String.valueOf(super.currentIndex)}, ":").toString());
        }
    }

    public final void requestQuizList() {
        // Unlike `requestLinks`, this is sent regardless of applet mode, and it disables menu 2.
        this.sendMessage(Utilities.join(new String[]{"GetQuizList", String.valueOf(super.currentIndex)}, ":").toString());
        this.parentLoader.getMenu(2).setEnabled(false);
    }

    @Override
    public final void handleServerMessage(String message) {
        this.goHome(message);
    }

    public final void setTutorId(int id) {
        this.tutorId = id;
    }

    @Override
    public final void onMessage(String text) {
        if (text.equals(" ")) {
        }
        // Sends "SystemMsg:user:identity:text"; a ':' inside the text produces extra fields.
        this.sendMessage("SystemMsg:" + userName + ":" + userIdentity + ":" + text);
    }

    public final void connectToSupervisor(int supervisorCode) {
        String[] messageTokens;
        // A waiting client sends "@" instead of its session id and appends its user agent. For
        // example, user "ann", session "s1", code 7 and ping 0 give
        // "ConnectToSupervisor:ann:s1:7:0".
        if (!isWaiting()) {
            messageTokens = new String[]{"ConnectToSupervisor", userName, sessionId, String.valueOf(supervisorCode), String.valueOf(getPing())};
        } else {
            messageTokens = new String[]{"ConnectToSupervisor", userName, "@", String.valueOf(supervisorCode), String.valueOf(getPing()), getUserAgent().toString()};
        }
        sendMessage(Utilities.join(messageTokens, ":").toString());
    }

    @Override
    public final void onPause() {
        this.showDocumentWindow("students/personal.asp", 1, 2);
    }

    public final void scheduleTask() {
        TimerService timer = TimerService.getInstance();
        // Each call schedules a new `IdleTimeoutPolicy`; earlier ones are not cancelled here.
        timer.schedule(new IdleTimeoutPolicy(this));
    }

    public final void requestSessionData() {
        // Outside applet mode the order is: links, quiz list, session list, subject list, then
        // tips.
        if (!isAppletMode()) {
            this.requestLinks();
            this.requestQuizList();
            String message = this.getSessionKey();
            String[] sessionListTokens = {"GetSessionList", message, String.valueOf(super.currentIndex), "1"};
            this.sendMessage(Utilities.join(sessionListTokens, ":").toString());
            this.sendMessage("GetSubjectList");
            String[] stringGroup = {"GetTips", this.userName};
            message = Utilities.join(stringGroup, ":").toString();
            this.sendMessage(message);
        }
    }

    @Override
    public final void initParameters(int loginStage) {
        super.initParameters(loginStage);
    }

    @Override
    public final void handleCommand(int i) {
    }

    @Override
    public final void onMessageSent(SessionRecord instance) {
        // Adopts the record's values. `sessionId` is assigned directly rather than through
        // `setSessionId`, so the canvas key is not updated here, while `userIdentity` and the
        // session key both become `getLabel2`.
        sessionMode = instance.getType().getHeight();
        eventId = String.valueOf(instance.getPriority());
        tutorId = instance.getLevel();
        curriculumId = instance.getSlot();
        sessionId = instance.getLabel2();
        userIdentity = sessionId;
        this.setSessionKey(sessionId);
    }

    /**
     * monitor lock for onUserMessage
     */
    private Object lock = new Object();

    
    @Override
    public final void onUserMessage(SessionRecord instance) {
        synchronized(lock){
	    super.onUserMessage(instance);
	    // Without an event id or a board, the room is torn down and the record is broadcast.
	    // Otherwise the client disconnects, tears down, adopts the record and reconnects if
	    // needed.
	    if ((eventId == null) || (board == null)) {
                // The record must be a `SessionInfo`, or the cast throws.
                this.onRoomEvent((SessionInfo) instance);
	        this.broadcastMessage(instance);
	    } else {
	        this.startSession();
	        this.onRoomEvent((SessionInfo) instance);
	        this.onMessageSent(instance);
	        this.parentLoader.setTitle(instance.getNote());
	        try {
	            synchronized(lock) {
		        LoginRequestMessage post = newRequest(1);
		        LoginRequestMessage compare = this.getConnection().getLoginRequest();
		        // The connection is renewed only when the login request built from the newly
		        // adopted fields differs from the one the connection holds. Each `newRequest(1)`
		        // call also sets `loginStage` to 1.
		        if (!post.equals(compare)) {
		            this.renewConnection();
		            this.getConnection().setLoginRequest(newRequest(1), ClientLog.initFromContext(this));
		            this.getConnection().resumeSocket();
		        }
	            }
	        } catch (Exception ex) {
		    ex.printStackTrace();
		    // A failed reconnect ends in the full shutdown sequence.
		    this.setIdleMode(false);
	        }
	    }
        }
    }

    @Override
    public final void onRoomEvent(SessionInfo instance) {
        if (toolbar != null) {
            // Toolbar removal is queued with `invokeLater` and does not happen immediately.
            WindowUtils.invokeLater(new RemoveToolbarTask(this));
        }

        if (this.board != null) {
            // The board is disposed while holding its monitor, after its removal task has been
            // queued.
            synchronized (this.board) {
                WindowUtils.invokeLater(new RemoveBoardTask(this));
                this.board.dispose();
            }
        }

        // Clearing `board` lets the next `login` build a new panel.
        this.board = null;

        this.registry.refresh(this);
    }

    @Override
    public final void setSessionId(String sessionId) {
        super.setSessionId(sessionId);
        WhiteboardCanvas canvas;
        if ((this.getBoard() != null) && ((canvas = this.getBoard().getCanvas()) != null)) {
            String currentKey = canvas.getSessionKey();
            // The canvas key is left unchanged when it is "@" or already equal. Before login no
            // board exists, so the call from `init` only sets the superclass id.
            if ((!"@".equals(currentKey)) && (!sessionId.equals(currentKey))) {
                canvas.setSessionKey(sessionId);
            }
        }
    }

    @Override
    protected final void onProtocolMessage(long id, String message) {
        if (this.board != null) {
            // The message id is stored as the board's last activity time, which `getPing` returns.
            this.board.setLastActivityTime(id);
        }
    }

    @Override
    public final long getPing() {
        // Returns 0 without a board; otherwise returns the stored activity value as is, without
        // computing elapsed time.
        if ((this.board == null)) {
            return 0;
        }

        long activityElapsed = this.board.getLastActivityTime();

        return (activityElapsed);
    }

    public final void requestSynchronization() {
        // Sends "GetSynchronizationOf:user:ping".
        String[] syncTokens = {"GetSynchronizationOf", userName, String.valueOf(this.getPing())};
        this.sendMessage(Utilities.join(syncTokens, ":").toString());
    }

    @Override
    public final void onSyncProgress(String roomId, int statusFlags) {
        try {
            SessionPanel.onResume();
            boolean active = false;
            // Bit value 2 of the flags marks the user active. For example, flags 3 give active =
            // true and flags 1 give false.
            if ((0 != (statusFlags & 2))) {
                active = true;
            }
            SessionPanel.onInit();
            // The active state is applied only when the room id equals this client's session key.
            if (getSessionKey().equals(roomId)) {
                this.getUserAgent().setActive(active);
            }
        } catch (AudioSetupException e) {
            // When audio setup throws, "SetAudioOptions:key:@:key:0" is sent.
            String[] audioTokens = {"SetAudioOptions", getSessionKey(), "@", getSessionKey(), "0"};
            this.sendMessage(Utilities.join(audioTokens, ":").toString());
        }
    }

    @Override
    public final void onAudioReady() {
        // Runs only without a board. It resets parameters to stage 0, sets mode 4, clears
        // `eventId` and moves to session "@". Because `eventId` is null, the next `onUserMessage`
        // takes the teardown-and-broadcast branch.
        if (this.board == null) {
            super.initParameters(0);
            sessionMode = 4;
            eventId = null;
            setSessionId("@");          
            // Mode 0 login; the panel is set to level 2 and gets a default participant for this
            // session key.
            SessionPanel panel = (SessionPanel) login(this.getSessionKey(), (byte) 0);
            panel.setLevel(2);
            ClientInfo person = ClientInfo.createDefault(getSessionKey());
            this.registerUserAgent(person);
            panel.addParticipant(person);
        }
    }

    @Override
    protected final AudioRoomListener createAudioListener() {
        // This client is passed as both constructor arguments.
        return new AudioSessionListener(this, this);
    }

    private int readLanguage() {
        int localeId = Utilities.parseIntQuiet(this.getParameter("language"));
        // Values of 900 and above are reduced by 900, so 905 becomes 5 and 900 becomes 0, while 12
        // stays 12.
        return (localeId < 900) ? localeId : (localeId - 900);

    }

    @Override
    public final void leaveRoom(int action) {
        super.leaveRoom(action);
        // After leaving, a high-priority "GetTask" for the survey report type is queued with the
        // current event id.
        this.processInput("GetTask:" + SessionReportType.SURVEY.getWireName() + ":" + this.getEventId(), Priority.HIGH);
    }

    @Override
    public final void refreshParticipants() {
        // Only interaction mode 1 triggers a live update; every other mode does nothing.
        switch (interactionMode) {
            case 1: {
                getRoot().liveUpdate();
                break;
            }
        }
    }

    @Override
    public final void updateStatus(String username, String status) {
        // do nothing
    }

    @Override
    public final WorkScreen getChatWindow(String peerId) {
        // The peer id is ignored; the single board is returned, which is null when no board
        // exists.
        return board;
    }

    @Override
    public final void sendAudioInvitation(String peerId, int action) {
        // When the client is not ready, the invitation is kept as a ':'-joined string instead of
        // being sent. A later call overwrites it, so only the latest one is kept.
        if (this.isReady()) {
            super.sendAudioInvitation(peerId, action);
        } else {
            this.pendingAudioInvite = Utilities.join(
                    new String[]{"AudioRoomInvitationRequest", this.getSessionKey(), peerId, this.getSessionKey(), String.valueOf(action)}, ":").toString();
        }

    }

    @Override
    public final void attachComponent(Component component) {
        // Adds the component to the Center region, which `login` also uses for the board.
        this.add(component, "Center");
    }

    /**
     * Holds the last invitation deferred by `sendAudioInvitation`; null when none has been
     * deferred.
     */
    String pendingAudioInvite;

    /**
     * The whiteboard target a SwitchTarget message names: the session key.
     */
    public final void setSwitchTarget(String target) {
        setSessionKey(target);
    }

    public final String getSwitchTarget() {
        // Reads the same session key that `setSwitchTarget` writes.
        return getSessionKey();
    }

    public final AudioClient getConference() {
        // Returns the audio manager as the conference client.
        return getAudioManager();
    }

    /**
     * Shows the board's audio state again (after a reconnect resent a pending invitation).
     */
    final void requestWhiteboardAudioFlash() {
        SessionPanel session = getSessionClient();
        // Does nothing when no session client exists.
        if (session != null) {
            session.enterMode32();
        }
    }
}
