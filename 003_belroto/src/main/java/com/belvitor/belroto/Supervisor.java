/*
 * Runs the tutor side of a live tutoring applet. It logs in, then reads colon-separated server
 * messages and routes each one by its first token. The students table maps each student name to
 * its WorkScreen tab, and the inherited workScreen field holds the active screen. In single mode
 * (sessionMode "0") each student gets a tab, up to six. In multi mode ("1") everyone shares one
 * screen with a participant list. Outgoing commands are colon-joined strings that carry the
 * tutor's username. Shutdown sends ReleaseDisconnect and removes every tab before closing the
 * connection, and the inShutDown and shuttingDown flags stop that work from running twice.
 */
package com.belvitor.belroto;

import com.belvitor.belroto.client.AppletLog;
import com.belvitor.belroto.client.BfDialog;
import com.belvitor.belroto.client.DrawCanvas;
import com.belvitor.belroto.client.LoginScreen;
import com.belvitor.belroto.client.Message;
import com.belvitor.belroto.client.WorkScreen;
import com.belvitor.belroto.messages.Data;
import com.belvitor.belroto.messages.Disconnect;
import com.belvitor.belroto.messages.LoginRequest;
import com.belvitor.belroto.utils.URLDecoder;

import java.applet.AppletContext;
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class Supervisor extends BfClient {
    /**
     * Limits the number of student tabs in single mode; addStudentWorkScreen turns away a new
     * student once students holds this many, and the status text it shows spells the same limit
     * out as "six".
     */
    private static final int MAXTABS = 6;

    private LoginScreen loginScreen;
    private String id;
    private String userTarget;
    /**
     * Keys are tab names, which are student names in single mode, the tutor's own name for the
     * shared multi-mode tab, and participant names for private sessions; createWorkScreen is the
     * only place that adds and deleteStudent the only place that removes.
     */
    private Hashtable students = new Hashtable();
    /**
     * Shown after LoginConfirm and whenever students becomes empty, and hidden again when a
     * ConnectToSupervisor message arrives.
     */
    private Label lbl;
    TabPanel tabPanel;
    /**
     * Filled from the UserInfo message and sent back to the server in the Disconnect and
     * ReleaseDisconnect messages.
     */
    int uid;
    private Properties appProperties;
    Object lock = new Object();
    BfDialog lostDialogNew;

    /**
     * Does nothing; all setup is done by the no-argument init below.
     */
    public void init(boolean isStudent) {}

    public void init() 
            {
        // All components are added and then hidden, so nothing shows until a LoginConfirm message
        // reveals the tab panel and the waiting label.
        setBackground(new Color(39, 16, 130));
        super.init();
        tabPanel = new TabPanel(this);
        loginScreen = new LoginScreen(this);
        lbl = new Label("Waiting for Students");
        lbl.setForeground(new Color(255, 255, 255));
        add(loginScreen);
        add(tabPanel);
        tabPanel.hide();
        add(lbl);
        lbl.hide();
        loginScreen.hide();
    }

    public void start() {
        // Login starts at once when the applet starts; the login screen added in init stays hidden
        // here.
        autoLogin();
        log.println("Supervisor::start");
    }

    public void stop() {
        // After ten failed ShutDown retries isReconnectError is set, and stop then returns early,
        // so no release message is sent and no shutdown runs.
        if (isReconnectError) {
            return;
        }
        stop(true);
    }

    /**
     * Both paths set shuttingDown, call the inherited shutdown and close the connection; true also
     * sends ReleaseDisconnect and removes all tabs first, while false skips that step.
     */
    public void stop(boolean closeSocket) {
        log.println("Supervisor::stop");
        if (closeSocket) {
            shuttingDown = true;
            shutDown();
        } else {
            shuttingDown = true;
            shutDown(true);
        }
    }

    public void destroy() {
        if (isReconnectError) {
            return;
        }
        // Takes the same early return as stop when isReconnectError is set.
        shutDown("Supervisor::destroy");
    }

    public void lostConnection(String reason) {
        // Runs at most once, because it sets shuttingDown itself and returns early when the flag
        // is already set; the message box is followed by a jump to the site's index page through
        // gohome(true).
        if (shuttingDown) {
            return;
        }
        shuttingDown = true;
        msgBox("Lost Connection",
                new StringBuffer("Failed to connect to server, ").
                append(reason).toString(),
                "Please try to log back into the session using the link on your home page.",
                true);
        log.println("Supervisor::lostConnection");
        gohome(true);
    }

    public void shutDown() {
        shutDown(false);
    }

    public void shutDown(boolean noSendRelease) {
        // inShutDown makes this one-shot, since the guard is checked and set before any work is
        // done.
        if (inShutDown) {
            return;
        }
        inShutDown = true;
        try {
            // Any exception from sending the release is swallowed so that the inherited shutdown
            // and the socket close below still run.
            if (!noSendRelease && !isReconnectError) {
                sendReleaseStudents();
            }
        } catch (Exception e) {}
        super.shutDown("Supervisor::shutdown");
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (java.io.IOException e) {}
    }

    public boolean sendDisconnect() {
        log.println("Supervisor::sendDisconnect");
        // Needs uid and userSession, which come from the UserInfo and Session messages, so it only
        // carries real ids after those have arrived.
        Disconnect msg = new Disconnect(uid, userSession);
        return sendData(new Message(msg.msgWrite(), null, 10));
    }

    public void disconnectFromServer() {
        log.println("Supervisor::disconnectFromServer");
        shuttingDown = true;
    }

    public boolean sendAutoLoginRequest() {
        // Uses the stored credentials (AUsername and APassword) instead of the login fields.
        // Integer.parseInt throws NumberFormatException if sessionMode is not numeric.
        String username = AUsername;
        String password = APassword;
        System.out.println(new StringBuffer("SessionMode").append(sessionMode));
        return sendData(new LoginRequest(username, password,
                Integer.parseInt(sessionMode), eventId).
                msgWrite());
    }

    public boolean sendLoginRequest() {
        // Reads the credentials typed into the login screen; action calls this right after a
        // successful connectToServer.
        String username = loginScreen.getUserNameTxt().getText();
        String password = loginScreen.getUserPasswdTxt().getText();
        return sendData(new LoginRequest(username, password,
                Integer.parseInt(sessionMode), eventId).
                msgWrite());
    }

    public void processIncomingMsg(String data) {
        log.println(new StringBuffer("Supervisor::processIncomingMsg: ").
                append(data).toString());
        // StringTokenizer skips empty fields, so an empty field moves every later field one place
        // left. A message with too few fields throws NoSuchElementException out of this method.
        StringTokenizer msgTokens = new StringTokenizer(data, ":");
        String typeStr = msgTokens.nextToken();
        if (typeStr.equals("Ping")) {
            String dataStr = msgTokens.nextToken();
            // The ping payload is echoed back unchanged.
            sendData(new StringBuffer("ReturnPing:").append(dataStr).toString());
        } else if (typeStr.equals("ReturnPing")) {
            if (!debugPing) {
                String dataStr = msgTokens.nextToken();
                // Ping indexes are expected to grow. If the same or a lower index arrives,
                // checkPing counts up, and a larger index resets the count. For example, with
                // prevPingIndex 7, the replies 7, 7, 6, 5, 7 bring checkPing to 5.
                iping = Integer.parseInt(dataStr);
                if (prevPingIndex >= iping) {
                    if (!shuttingDown) {
                        checkPing++;
                    }
                } else {
                    checkPing = 0;
                    prevPingIndex = iping;
                }
                // isShutDownBySystem lets this run only once. shutDown(true) closes the link
                // without sending a release.
                if (checkPing >= 5 && !isShutDownBySystem) {
                    jping.shutDownPing();
                    isShutDownBySystem = true;
                    shutDown(true);
                }
            }
        } else if (typeStr.equals("LoginConfirm")) {
            // Resets the retry counter used by the ShutDown branch, so each successful login
            // allows ten new auto-login retries.
            loginCount = 0;
            waitForImages();
            username = msgTokens.nextToken();
            loginScreen.disable();
            loginScreen.hide();
            tabPanel.setBackground(new Color(39, 16, 130));
            tabPanel.show();
            lbl.show();
            showStatus("Login successful ...");
            validate();
        } else if (typeStr.equals("LoginReject")) {
            // The login screen is enabled again, but stop(false) then shuts the client down
            // without a release, and gohome(false) goes to the tutor home page.
            loginScreen.enable();
            showStatus("Login Failed ...");
            log.println("log fail in sup");
            shuttingDown = true;
            stop(false);
            gohome(false);
        } else if (typeStr.equals("Session")) {
            // The second field is skipped and the third holds the numeric session id; pinging
            // starts only once that id is known.
            msgTokens.nextToken();
            String sessionId = msgTokens.nextToken();
            userSession = Integer.parseInt(sessionId);
            startPing();
        } else if (typeStr.equals("UserInfo")) {
            username = msgTokens.nextToken();
            uid = Integer.parseInt(msgTokens.nextToken());
        } else if (typeStr.equals("DisconnectFromSupervisor")) {
            int sessionId = 0;
            String studentName = msgTokens.nextToken();
            // Messages for students without a tab are ignored.
            if (students.containsKey(studentName)) {
                deleteStudent(studentName);
            }
        } else if (typeStr.equals("RaiseHand")) {
            String studentName = msgTokens.nextToken();
            // With blinkFlag true, in single mode the student's tab blinks unless it is the
            // selected tab.
            getStudentWorkScreen(new Data(studentName, "", "", ""),
                    true);
        } else if (typeStr.equals("ConnectToSupervisor")) {
            // The fields are student, target and session id; no text is carried.
            String student = msgTokens.nextToken();
            String target = msgTokens.nextToken();
            String msgData = "";
            String sessionId = msgTokens.nextToken();
            Data supervisorData = new Data(student, target, msgData, sessionId);
            WorkScreen sc = addStudentWorkScreen(supervisorData);
            // In single mode addStudentWorkScreen returns workScreen instead of a newly made tab,
            // so this branch looks the tab up in students to write the logon notice on the right
            // screen.
            if (sessionMode.equals("1")) {
                sc.outputEditor.appendWrapText(new StringBuffer().append(
                        supervisorData.getFrom()).
                        append(" has just logged on\n").toString());
            } else if (students.containsKey(student)) {
                ((WorkScreen)students.get(student)).outputEditor.appendWrapText(new StringBuffer().append(
                        supervisorData.getFrom()).
                        append(" has just logged on\n").toString());
            }
            lbl.hide();
        } else if (typeStr.equals("Data")) {
            tabPanel.show();
            String student = msgTokens.nextToken();
            String target = msgTokens.nextToken();
            String msgData = "";
            try {
                // If decoding fails, the text stays empty, and the empty line is still written out
                // below.
                msgData = URLDecoder.decode(msgTokens.nextToken());
            } catch (Exception e) {
                e.printStackTrace();
            }
            String sessionId = msgTokens.nextToken();
            Data supervisorData = new Data(student, target, msgData, sessionId);
            WorkScreen sc = getStudentWorkScreen(supervisorData);
            // A message from a student who has no tab is dropped.
            if (sc == null) {
                return;
            }
            sc.outputEditor.appendWrapText(new
                    StringBuffer().append(supervisorData.getFrom()).append(": ").append(supervisorData.
                    getText()).append("").
                    toString());
            validate();
        } else if (typeStr.equals("Draw")) {
            // The order here is student, target, session id, then the drawing payload, unlike
            // Data, where the session id follows the text.
            String student = msgTokens.nextToken();
            String target = msgTokens.nextToken();
            String sessionId = msgTokens.nextToken();
            Data supervisorData = new Data(student, target, "", sessionId);
            // the remaining tokens are joined back into the drawing payload
            StringBuffer sb = new StringBuffer();
            int count = 0;
            while (msgTokens.hasMoreTokens()) {
                count++;
                sb.append(msgTokens.nextToken());
                sb.append(":");
            }
            if (count > 0) {
                // The buffer ends with the frame's newline and a trailing ":" after the loop, so the
                // substring trims both before the payload is parsed; with no remaining tokens it is
                // left empty.
                sb = new StringBuffer(sb.toString().substring(0, sb.length() - 2));
            }
            WorkScreen sc = getStudentWorkScreen(supervisorData);
            if (sc != null) {
                // The joined payload goes to that student's DrawCanvas, or to the shared canvas in
                // multi mode.
                sc.getDC().parseMsg(sb.toString());
            }
            validate();
        } else if (typeStr.equals("ShutDown")) {
            // The post-increment allows ten retries (loginCount 0 to 9), each waiting one second
            // on this thread before sending the stored credentials. The eleventh ShutDown sets
            // isReconnectError instead.
            if (loginCount++ < 10) {
                try {
                    Thread.sleep(1000L);
                } catch (Exception e) {}
                if (!sendAutoLoginRequest()) {
                    disconnectFromServer();
                }
            } else {
                // With this flag set, stop and destroy return early and shutDown skips the release
                // message.
                isReconnectError = true;
                disconnectFromServer();
            }
        } else if (typeStr.equals("ParticipantList")) {
            // participant lists are ignored here
        } else if (typeStr.equals("RemoveParticipant")) {
            // Single mode ignores this message; in multi mode the name is removed from the shared
            // screen's participant list.
            if (sessionMode.equals("1")) { //multi
                String user_name = msgTokens.nextToken();
                AppletLog.getDefaultLog().println(new StringBuffer("Remove Participant: ").append(user_name).toString());
                workScreen.outputEditor.appendWrapText(new StringBuffer().append(
                        user_name).
                        append(" has just logged off\n").toString());
                workScreen.removeParticipant(user_name);
            }
        } else if (typeStr.equals("pm")) {
            // Sender, then a skipped target field, then the URL-encoded text. The line always goes
            // to the active workScreen, tagged as private.
            String student = msgTokens.nextToken();
            msgTokens.nextToken();
            String msgData = "";
            try {
                msgData = URLDecoder.decode(msgTokens.nextToken());
            } catch (Exception e) {
                e.printStackTrace();
            }
            workScreen.outputEditor.appendWrapText(new StringBuffer().append(student).append(" [private]> ").append(msgData).append("").toString());
        } else if (typeStr.equals("WebShareData") ||
                   typeStr.equals("WebFormData") ||
                   typeStr.equals("PowerPointShare")) {
            String student = msgTokens.nextToken();
            String target = msgTokens.nextToken();
            // If decoding fails, msgData keeps the raw encoded text, and that text is what gets
            // launched.
            String msgData = msgTokens.nextToken();
            try {
                msgData = URLDecoder.decode(msgData);
            } catch (Exception e) {
                AppletLog.getDefaultLog().println(e.getMessage());
                e.printStackTrace();
            }
            WorkScreen sc = getStudentWorkScreen(new Data(student, target,
                    "", ""));
            if (sc != null) {
                // Each of the three types pauses the message thread for 500 ms; only the web form
                // and PowerPoint types launch anything.
                if (typeStr.equals("WebShareData")) {
                    try {
                        Thread.sleep(500);
                    } catch (Exception e) {}
                } else if (typeStr.equals("WebFormData")) {
                    sc.launchWebForm(msgData, false);
                    try {
                        Thread.sleep(500);
                    } catch (Exception e) {}
                } else {
                    sc.launchPowerPointShare(msgData, false);
                    try {
                        Thread.sleep(500);
                    } catch (Exception e) {}
                }
            }
        } else if (typeStr.equals("PowerPointChanged")) {
            String student = msgTokens.nextToken();
            String target = msgTokens.nextToken();
            String msgData = msgTokens.nextToken();
            // the point arrives as "xAy"
            StringTokenizer pointline = new StringTokenizer(msgData, "A");
            // For example, "120A45" gives the point x=120, y=45. A value without an "A" throws
            // NoSuchElementException.
            String pointX = pointline.nextToken();
            String pointY = pointline.nextToken();
            WorkScreen sc = getStudentWorkScreen(new Data(student, target, "", ""));
            if (sc != null) {
                // Two events with ids 501 and 502 are sent to the PowerPoint player at the same
                // point, with a one-second pause after each, so this branch blocks the message
                // thread for about two seconds.
                Event synceven = new Event(sc.powerPointScrollPane, 501, null);
                synceven.x = Integer.parseInt(pointX);
                synceven.y = Integer.parseInt(pointY);
                sc.imPlayer.handleEvent(synceven);
                Event synceven1 = null;
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {}
                synceven1 = new Event(sc.powerPointScrollPane, 502, null);
                synceven1.x = Integer.parseInt(pointX);
                synceven1.y = Integer.parseInt(pointY);
                sc.imPlayer.handleEvent(synceven1);
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {}
            }
        } else if (typeStr.equals("WebFormClicked")) {
            String student = msgTokens.nextToken();
            String target = msgTokens.nextToken();
            String msgData = msgTokens.nextToken();
            WorkScreen sc = getStudentWorkScreen(new
                    Data(student, target, "",
                    ""));
            if (sc != null) {
                try {
                    // Decoding is inside the try, so a decode failure is logged and no form is
                    // opened.
                    sc.launchWebForm(URLDecoder.decode(msgData), false);
                } catch (Exception e) {
                    AppletLog.getDefaultLog().println(e.getMessage());
                }
            }
        } else if (typeStr.equals("SwitchToPowerPoint")) {
            String student = msgTokens.nextToken();
            String target = msgTokens.nextToken();
            String msgData = msgTokens.nextToken();
            WorkScreen sc = getStudentWorkScreen(new
                    Data(student, target, "",
                    ""));
            if (sc != null) {
                // Any value other than "ON" switches PowerPoint off.
                if (msgData.equals("ON")) {
                    sc.switchToPowerPoint(true);
                } else {
                    sc.switchToPowerPoint(false);
                }
                // Waits one second only when the screen is not the activated one.
                if (!sc.isActivated()) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ex) {}
                }
            }
        } else if (typeStr.equals("SwitchToWebForm")) {
            String student = msgTokens.nextToken();
            String target = msgTokens.nextToken();
            String msgData = msgTokens.nextToken();
            WorkScreen sc = getStudentWorkScreen(new
                    Data(student, target, "",
                    ""));
            if (sc != null) {
                try {
                    // Pauses 500 ms before switching; any value other than "ON" switches off.
                    Thread.sleep(500);
                } catch (Exception e) {}
                if (msgData.equals("ON")) {
                    sc.switchToWebForm(true);
                } else {
                    sc.switchToWebForm(false);
                }
            }
        } else if (typeStr.equals("Activate")) {
            String student = msgTokens.nextToken();
            // Goes through addStudentWorkScreen with this tutor as target, so an Activate from an
            // unknown student can create a tab; what is returned depends on the mode, as described
            // there.
            WorkScreen sc = addStudentWorkScreen(new Data(student, username, "", ""));
            if (sc != null) {
                sc.setActivate(true);
            }
        } else if (typeStr.equals("SwitchToWorkingMode")) {
            String student = msgTokens.nextToken();
            String target = msgTokens.nextToken();
            String msgData = msgTokens.nextToken();
            WorkScreen sc = getStudentWorkScreen(new
                    Data(student, target, "",
                    ""));
            if (sc != null) {
                // Any value other than "ON" switches working mode off.
                if (msgData.equals("ON")) {
                    sc.switchToWorkingMode(true);
                } else {
                    sc.switchToWorkingMode(false);
                }
            }
        }
    }

    public WorkScreen getStudentWorkScreen(Data d) {
        // Plain lookups never blink a tab.
        return getStudentWorkScreen(d, false);
    }

    /**
     * In single mode, a Data from this tutor is looked up by its receiver and any other by its
     * sender. The result is null when no tab matches. In multi mode the shared workScreen is
     * always returned, even if it is null.
     */
    public WorkScreen getStudentWorkScreen(Data d, boolean blinkFlag) {
        int i = 0;
        int j = 0;
        WorkScreen sc = null;
        if (sessionMode.equals("0")) {
            if (d.getFrom().equals(username)) {
                sc = (WorkScreen)students.get(d.getTo());
            } else if (students.containsKey(d.getFrom())) {
                sc = (WorkScreen)students.get(d.getFrom());
                if (blinkFlag) {
                    if (tabPanel.getSelectedName() != null) {
                        if (!tabPanel.getSelectedName().equals(d.getFrom())) {
                            tabPanel.blink(d.getFrom());
                        }
                    }
                }
            }
        } else {
            sc = workScreen;
        }
        return sc;
    }

    /**
     * Registers the screen under tabname in both students and the tab panel, then repaints the
     * panel at once with a Graphics that is disposed afterwards. The canvas is set up with the
     * "background" image, the drawing target and the symbol palette.
     */
    private WorkScreen createWorkScreen(String tabname, String target,
                                        int sessionID) {
        WorkScreen sc = new WorkScreen(this, 0, graphicsList, this);
        sc.setSessionID(sessionID);
        sc.setStudentName(tabname);
        students.put(tabname, sc);
        tabPanel.add(tabname, sc);
        Graphics g = tabPanel.getGraphics();
        tabPanel.update(g);
        g.dispose();
        g = null;
        DrawCanvas dc = sc.getDC();
        dc.init((Image)graphicsList.get("background"), target, symbolPalette);
        return sc;
    }

    private WorkScreen addStudentWorkScreen(Data d) {
        // At the limit, no tab is created and the current active screen is returned instead.
        if (sessionMode.equals("0") && students.size() >= MAXTABS) {
            showStatus("Does not support more than six Students");
            return workScreen;
        }
        if (sessionMode.equals("1")) { //multi
            if (workScreen != null) {
                // "@" stands for the sender in the shared multi-mode setup; it is never added as a
                // participant or sent an Activate.
                if (!d.getFrom().equals("@")) {
                    sendData(new StringBuffer().append("Activate:").append(
                            username).
                            append(":").
                            append(d.getFrom()).toString());
                    workScreen.addParticipant(d.getFrom());
                    // A size of two means the tutor plus the first student, so the session page is
                    // relaunched once when the first student joins.
                    if (workScreen.hParticipantsList.size() == 2) {
                        launch(this.eventId);
                    }
                }
            }
            else {
                // The first multi-mode connection creates the one shared tab, named after the
                // tutor and holding the tutor plus the sender. The canvas sends to "@", and the
                // event id is used as the name passed to launch.
                workScreen = createWorkScreen(username, d.getFrom(), userSession);
                workScreen.addParticipant(username);
                if (!d.getFrom().equals("@")) {
                    workScreen.addParticipant(d.getFrom());
                }
                DrawCanvas dc = workScreen.getDC();
                dc.setUserTarget(username);
                dc.setReceiverTarget("@");
                playDing();
                launch(this.eventId);
                validate();
                System.gc();
            }
        } else { //single
            // For a student who already has a tab, Activate is sent again only if that tab is the
            // active one, and the existing tab is returned.
            WorkScreen sc = (WorkScreen)students.get(d.getFrom());
            if (sc != null){
                if (workScreen != null && workScreen.getStudentName().equals(sc.getStudentName())) {
                    sendData(new StringBuffer().append("Activate:").append(username).append(":").append(d.getFrom()).toString());
                }
                return sc;
            }
            WorkScreen tsc = createWorkScreen(d.getFrom(), d.getFrom(), userSession);
            tsc.addParticipant(username);
            tsc.addParticipant(d.getFrom());
            DrawCanvas dc = tsc.getDC();
            dc.setUserTarget(d.getTo());
            dc.setReceiverTarget(d.getFrom());
            // The tab is already in students here, so a size of one means this is the first
            // student, and only then is the session page opened for them.
            if (students.size() == 1) {
                launch(d.getFrom());
            }
            playDing();
            // Asks the server to bring the new tab up to date with that student's current state.
            sendData(new StringBuffer().append("GetSynchronizationOf:").append(username).append(":").append(d.getFrom()).toString());
            validate();
            System.gc();
            // Returns the active screen, not tsc, so callers that need the new tab must look it up
            // in students.
            return workScreen;
        }
        return workScreen;
    }

    public void deleteStudent(String name) {
        log.println(new StringBuffer("Supervisor::deleteStudent: ").append(name).
                    toString());
        // When the active tab is removed, workScreen becomes null, and later actions that use it
        // must cope with that.
        if (students.containsKey(name)) {
            WorkScreen anCanvas = (WorkScreen)students.remove(name);
            if (anCanvas == workScreen) {
                workScreen = null;
            }
            anCanvas.destroy();
            tabPanel.remove(name);
        }
        // When the last student is gone, the waiting label comes back and the right-hand frame
        // shows the blank session page.
        if (students.isEmpty()) {
            lbl.show();
            showStatus("waiting");
            validate();
            blankLaunch();
        }
        // The tab panel is repainted even if name had no tab.
        Graphics g = tabPanel.getGraphics();
        tabPanel.update(g);
        g.dispose();
        g = null;
        System.gc();
    }

    /**
     * Only logs the name and repaints the tab panel; no tab state is changed.
     */
    public void highlightStudent(String name) {
        log.println(new StringBuffer("Supervisor::highlighStudent: ").append(name).
                    toString());
        Graphics g = tabPanel.getGraphics();
        tabPanel.update(g);
        g.dispose();
        g = null;
    }

    public void paint(Graphics g) {
        // The area is cleared to the background colour only when the applet's size differs from
        // screenWidth and screenHeight.
        if (screenWidth != size().width ||
            screenHeight != size().height) {
            g.setColor(new Color(39, 16, 130));
            g.fillRect(0, 0, size().width, size().height);
        }
        if (isProgressBar && progressBar != null) {
            progressBar.paint(g);
        }
    }

    public void launch(String newName) {
        URL finalUrl = null;
        // Both names are URL-encoded, so for example newName "ann lee" appears as "ann+lee". The
        // page opens in the frame named "right".
        String finalUrlString =
                new String(new StringBuffer().append("http://").append(homeJava).
                           append("/hmsession.asp?user=").append(URLEncoder.encode(
                                   newName)).
                           append("&tutor=").append(URLEncoder.encode(username)).
                           toString());
        try {
            finalUrl = new URL(finalUrlString);
        } catch (java.net.MalformedURLException e) {
        }
        getAppletContext().showDocument(finalUrl, "right");
        // activateStudent acts only if newName is a tab name; in multi mode launch gets the event
        // id, which names a tab only if it matches one.
        activateStudent(newName);
    }

    public void blankLaunch() {
        URL finalUrl = null;
        // Shown in the "right" frame when no students remain.
        String finalUrlString =
                new String(new StringBuffer().append("http://").append(homeJava).
                           append("/blanksession.asp").toString());
        try {
            finalUrl = new URL(finalUrlString);
        } catch (java.net.MalformedURLException e) {
        }
        getAppletContext().showDocument(finalUrl, "right");
    }

    public void activateStudent(String name)
    {
        // Unknown names are ignored. Before switching, the previously active tab's student gets a
        // Deactivate, and the new one gets an Activate unless it is the tutor's own shared tab.
        if (students.containsKey(name)) {
            if (workScreen != null) {
                if (!workScreen.getStudentName().equals(name)) {
                    sendData(new StringBuffer().append("Deactivate:").append(
                            username).
                             append(":").append(workScreen.getStudentName()).toString());
                }
            }
            if (!name.equals(username)) {
                sendData(new StringBuffer().append("Activate:").append(username).
                         append(":").append(name).toString());
            }
            workScreen = (WorkScreen)students.get(name);
        }
    }

    public boolean keyDown(Event e, int key) {
        if (workScreen != null) {
            // Key presses in the output editor return true, marking them as handled, so the
            // transcript takes no typing.
            if (e.target == workScreen.outputEditor) {
                return true;
            }
        }
        return false;
    }

    public boolean keyUp(Event e, int key) {
        String type = "SupervisorData";
        try {
            // Only Enter in the active screen's input editor does anything.
            if (key == Event.ENTER) {
                if ((workScreen != null) && (e.target == workScreen.inputEditor)) {
                    String chatLine = workScreen.inputEditor.getText();
                    if (debug) {
                        // The debug commands startDisconnect and stopDisconnect clear the editor
                        // and send nothing. stopPing and startPing only toggle debugPing and then
                        // fall through, so those lines are also sent as chat.
                        if (chatLine.startsWith("startDisconnect")) {
                            debugDisConnect = true;
                            workScreen.inputEditor.setText("");
                            return false;
                        } else if (chatLine.startsWith("stopDisconnect")) {
                            debugDisConnect = false;
                            workScreen.inputEditor.setText("");
                            return false;
                        } else if (chatLine.startsWith("stopPing")) {
                            debugPing = true;
                        } else if (chatLine.startsWith("startPing")) {
                            debugPing = false;
                        }
                    }
                    boolean openWebFormFlag = false;
                    // Lines starting with "/pm" are handed to privateMessage and not sent as
                    // normal chat.
                    if(chatLine.startsWith("/pm"))
                    {
                        privateMessage(chatLine);
                        return false;
                    }

                    String line = chatLine.trim();

                    String coded = URLEncoder.encode(line);
                    // Sending is on by default. Only a Shift+Enter PowerPoint share can turn it
                    // off, using the result of launchPowerPointShare.
                    openWebFormFlag = true;
                    // shift+enter shares the line as a web form or PowerPoint link
                    if ((e.modifiers & e.SHIFT_MASK) != 0) {
                        if (line.startsWith("ppt://")) {
                            type = "PowerPointShare";
                            openWebFormFlag =
                                    workScreen.launchPowerPointShare(line, false);
                        } else {
                            type = "WebFormData";
                            workScreen.launchWebForm(line, false);
                        }
                    } else if ((e.modifiers & e.CTRL_MASK) != 0) {
                    }

                    // The local echo uses the editor text as typed, while the message sent is the
                    // trimmed, URL-encoded line followed by the session id.
                    if (workScreen.inputEditor.getText().length() > 0) {

                        workScreen.outputEditor.appendWrapText(new StringBuffer().append("[tutor]> ").append(username).append(": ").append(workScreen.inputEditor.getText()).toString());
                        if (openWebFormFlag) {
                            // Single mode sends to the active student; multi mode sends to "@".
                            if (sessionMode.equals("0")) { //single
                                sendData(new StringBuffer().append(type).append(":").append(username).
                                         append(":").append(workScreen.getStudentName()).
                                         append(":").append(coded).append(":").append(
                                        workScreen.getSessionID()).toString());
                            }
                            else {
                                sendData(new StringBuffer().append(type).append(":").append(
                                        username).
                                         append(":").append("@").append(":").append(coded).
                                         append(":").append(workScreen.getSessionID()).toString());
                            }

                        }
                        // The editor is cleared only when it held text, so an empty Enter sends
                        // nothing.
                        workScreen.inputEditor.setText("");
                    }
                }
            }
        } catch (Exception ee) {
            AppletLog.getDefaultLog().println("Error", ee);
        }
        return false;
    }

    public boolean action(Event evt, Object what) {
        try {
            // Both the login button and Enter in the password field start the connect and login
            // steps. The login screen is disabled first and is only enabled again by a
            // LoginReject.
            if ((evt.target == loginScreen.getLogin()) ||
                (evt.target == loginScreen.getUserPasswdTxt())) {
                loginScreen.disable();
                if (connectToServer()) {
                    showStatus("Connected to Server ...");
                    if (sendLoginRequest()) {
                        showStatus("Sent Login Request");
                    } else {
                        showStatus("Failed to sent Login Request");
                        disconnectFromServer();
                    }
                } else {
                    showStatus("Failed to connect to server ");
                }
            } else if (evt.target == tabPanel) {
            } else if (evt.target == workScreen.getReleaseStudent()) {
                sendRelease();
            } else if (evt.target == workScreen.allowWhiteBoard) {
                sendWhiteBoard();
            }
        }
        catch (Exception e) {
            AppletLog.getDefaultLog().println("Error", e);
        }
        // Always reports the event as handled, even after an error.
        return true;
    }

    public void gohome(boolean logoff) {
        URL finalUrl = null;
        String finalUrlString;
        // Logging off goes to the site's index page; otherwise the tutor home page is shown.
        if(logoff)
          finalUrlString = new String(new StringBuffer().append("http://").append(
            home).append("/index.shtml").toString());
        else
        {
          finalUrlString = new String(new StringBuffer().append("http://").append(
            home).append("/tutor/tutorhome.asp").toString());
        }
        try {
            finalUrl = new URL(finalUrlString);
        } catch (java.net.MalformedURLException e) {
        }
        AppletContext ac = getAppletContext();
        // Navigation is skipped when there is no applet context.
        if (ac != null) {
            ac.showDocument(finalUrl);
        }
    }

    public void sendReleaseStudents() {
        log.println("Supervisor::sendReleaseStudents");
        StringBuffer msg = new StringBuffer();
        // The message fields are uid, session id and tutor name, in that order.
        msg.append("ReleaseDisconnect:");
        msg.append(uid);
        msg.append(":");
        msg.append(userSession);
        msg.append(":");
        msg.append(username);
        Message manageMsg = new Message(msg.toString(), null, 10);
        sendData(manageMsg);
        manageMsg = null;
        msg = null;

        // Each tab is removed through deleteStudent, so removing the last one also shows the
        // waiting label and the blank page.
        Enumeration worksc = students.elements();
        while (worksc.hasMoreElements()) {
            deleteStudent(((WorkScreen)worksc.nextElement()).getStudentName());
        }
    }

    public void update(Graphics g) {
        // Calls paint directly, skipping AWT's default clear-then-paint.
        paint(g);
    }

    public void sendRelease() {
        // Single mode tells the server to release the active student and removes that tab locally.
        if (sessionMode.equals("0")) { //single
            sendData(new StringBuffer().append("Release:").append(username).
                     append(":").
                     append(workScreen.getStudentName()).toString());
            deleteStudent(workScreen.getStudentName());
        } else { //multi
            // Multi mode releases the selected participant unless it is the tutor, and keeps the
            // shared screen.
            if (!username.equals(workScreen.participants.getSelectedCanvas().
                                 getParticipantName())) {
                sendData(new StringBuffer().append("Release:").append(username).
                         append(":").append(workScreen.participants.getSelectedCanvas().
                                            getParticipantName()).toString());
            }
        }
    }

    public void sendWhiteBoard() {
        Image image;
        // Toggles the selected participant's whiteboard status. Status 1 becomes 0 with the "mic"
        // image and an UnLock message; any other status becomes 1 with the "arrow" image and a
        // Lock message.
        if (workScreen.participants.getSelectedCanvas().getStatus() ==
            1) {
            image = (Image)graphicsList.get("mic");
            workScreen.participants.getSelectedCanvas().setStatus((byte) 0);
            sendData(new StringBuffer().append("UnLock:").append(username).append(":").append(workScreen.participants.getSelectedCanvas().getParticipantName()).append(":1").toString());
        } else {
            image = (Image)graphicsList.get("arrow");
            workScreen.participants.getSelectedCanvas().setStatus((byte) 1);
            sendData(new StringBuffer().append("Lock:").append(username).append(":").append(workScreen.participants.getSelectedCanvas().getParticipantName()).append(":1").toString());
        }
        workScreen.participants.getSelectedCanvas().setImage(image);
    }

    public void addPrivateSession() {
        String tabname = workScreen.participants.getSelectedCanvas().
                         getParticipantName();
        WorkScreen worksc = (WorkScreen)students.get(tabname);
        // No new tab is made if the selected participant already has one.
        if (worksc != null) {
            return;
        }
        // The private tab sits beside the shared one, holds only the tutor and that participant,
        // and its canvas draws to that participant. The server is then told the private session is
        // ON.
        WorkScreen sc = createWorkScreen(tabname, tabname, userSession);
        sc.addParticipant(username);
        sc.addParticipant(tabname);
        DrawCanvas dc = sc.getDC();
        dc.setUserTarget(username);
        dc.setReceiverTarget(tabname);
        validate();
        System.gc();
        sendData(new StringBuffer("PrivateSession").append(":").append(username).
                 append(":").append(tabname).append(":").append("ON").toString());
    }

    public void removePrivateSession() {
        String tabname = workScreen.participants.getSelectedCanvas().
                         getParticipantName();
        // OFF is sent only if a private tab existed and was removed.
        boolean isStudentExist = students.containsKey(tabname);
        if (isStudentExist) {
            deleteStudent(tabname);
            sendData(new StringBuffer("PrivateSession").append(":").append(
                    username).
                     append(":").append(tabname).append(":").append("OFF").toString());
        }
    }
}
