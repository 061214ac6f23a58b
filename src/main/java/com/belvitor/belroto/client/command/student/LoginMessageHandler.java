/*
 * Handles login and session-start messages for a Student. The constructor passes six message names
 * to the inherited addParts. Each processX method reads its fields from the tokenizer in a fixed
 * order and skips the ones it does not use. Login confirmation stores the user name and index,
 * then either replays a local session log or asks for session data. The Session message sets the
 * event id and state, connects to the supervisor, opens the work screen, and sends content or web
 * form requests when parameters ask for them. Activate and ConnectToSupervisor add participants to
 * the SessionPanel returned by getBoard.
 */
package com.belvitor.belroto.client.command.student;

import com.belvitor.belroto.Student;
import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.client.AppletBridge;
import com.belvitor.belroto.client.SessionPanel;
import com.belvitor.belroto.client.WorkScreen;
import com.belvitor.belroto.utils.ClientInfo;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.StringTokenizer;

/**
 * This is the handler to handle the messages for the student.
 */
public class LoginMessageHandler extends com.belvitor.belroto.client.command.common.LoginMessageHandler {
    private Student c;

    public LoginMessageHandler(Student student) {
        super(student);
        c = student;
        String[] mgs = {"ConnectToSupervisor", "UserInfo", "Session", "LoginReject", "Activate", "LoginConfirm"};
        addParts(mgs);
    }

    /**
     * Reads the requester id, session id, parent and user agent string, in that order. Only the
     * requester id is read outside the try, so a message with no tokens at all throws to the
     * caller. Missing later tokens or a bad agent string are caught and logged, and nothing is
     * registered.
     */
    public void processConnectToSupervisor(StringTokenizer st) {
        String reqId = st.nextToken();//requester id
        st.nextToken();// sessionId
        String ua = null;
        try {
            st.nextToken();//Parent
            ua = st.nextToken();
            ClientInfo info = ClientInfo.parseDelimited(ua);
            // Stored before the board is cast, so the agent stays cached even if the cast or
            // addParticipant fails.
            c.getUserAgents().put(reqId, info);
            ((SessionPanel) c.getBoard()).addParticipant(info);
        } catch (Exception e) {
            System.out.println(" #### Exception at parsing UserAgent under ConnectToSupervisor Msg ##, " + ua + " ,err: " + e.getMessage());
        }
    }

    /**
     * Field order is addressee, session state, next index, other parameter, session id. The two
     * numeric fields go through Integer.parseInt with no catch, so a non-numeric value aborts the
     * whole handler before any state is set.
     */
    public void processSession(StringTokenizer st) {
        c.hideWaitingScreen();
        st.nextToken();//addressee
        int ss = Integer.parseInt(st.nextToken());
        st.nextToken();//nextindex
        st.nextToken();//otherparam
        int sessionId = Integer.parseInt(st.nextToken());
        c.setEventId(sessionId);
        c.setSessionState(ss);

        //to connect to the supervisor
        c.connectToSupervisor(ss);

        WorkScreen w = c.loginAs(c.getUserId());
        w.setLevel(ss);

        //display the tooltip
        w.showToolbarTooltip("goTool");
        w.showToolbarTooltip("openTool");


        // In session mode 1 the audio conference is started here, with no separate request.
        if (c.getSessionMode() == 1) {
            //automatically launch the audio conf.
            c.sendAudioInvitation(c.getEffectiveUserName(), 0);
        }

        AppletBridge gui = c.getRoot();

        //comments
        String comments = Utilities.blankToEmpty(c.getParameter("Comments"));
        // The comment text is formatted through a properties key and URL-encoded before it is sent
        // as a status message.
        if (!Utilities.isBlank(comments)) {
            Object[] vals = {comments};
            String msg = c.getRoot().formatParameter("com.belroto.properties.comments", vals);
            c.sendStatusMessage(URLEncoder.encode(msg), c.getSessionId2());
        }

        //notify the session status
        gui.notifySessionStatus(1, sessionId);

        //Content Request
        if (c.getContentId() > 0) {
            // Sent only when getContentId() is above zero. For example, id 42 gives
            // "ContentRequest:<userId>:<sessionId2>:42".
            String[] cargs = {"ContentRequest", c.getUserId(), c.getSessionId2(),
                    String.valueOf(c.getContentId())};
            c.sendMessage(Utilities.join(cargs, ":").toString());
            c.splitParameter("contentID", "0");
        }

        //WebFormData
        String loadWeb = Utilities.blankToEmpty(c.getParameter("urlToLoad"));
        if (!Utilities.isBlank(loadWeb)) {
            // The URL is URL-encoded, which turns its own colons into %3A, so they do not add
            // fields to the colon-joined message.
            String[] webargs = {"WebFormData", c.getUserId(),
                    c.getSessionId2(),
                    URLEncoder.encode(loadWeb)};
            c.sendMessage(Utilities.join(webargs, ":").toString());
            String[] cargs = {"SwitchToWebForm", c.getUserId(), c.getSessionId2(), "OFF"};
            c.sendMessage(Utilities.join(cargs, ":").toString());
            // Both messages have already been sent, so a malformed URL only prints a stack trace
            // and skips the local load and switch.
            try {
                URL url = new URL(loadWeb);
                w.loadUrlQueued(url);
                w.switchWebFormOnOff(false);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }//end web form data
    }

    /**
     * Tokens are the active id, then an optional other node, then an optional agent string. Sync
     * is marked complete and the toolbar is disabled first. If no agent string arrives, a default
     * entry is built from the id and marked done.
     */
    public void processActivate(StringTokenizer st) {
        SessionPanel w = (SessionPanel) c.getBoard();
        String pid = c.getUserId();
        c.markSyncComplete();
        w.setToolbarEnabled(false);
        String aid = st.nextToken();
        w.setScreenName(aid);
        if (st.hasMoreTokens()) {
            st.nextToken();//otherNode
        }
        ClientInfo info = null;

        if (st.hasMoreTokens()) {
            String ua = st.nextToken();
            info = ClientInfo.parseDelimited(ua);
        } else {
            info = ClientInfo.createDefault(aid);
            info.markDone();
        }
        c.registerUserAgent(info);
        // This checks for a token after the agent string. With "u7", "n2", "ua" nothing is added.
        // With a fourth token in an active session, "u7" becomes the session id, identity and key,
        // and is added as a participant, unless it is "@" or the user's own id. handleReady runs
        // in every case.
        if (c.isActiveSession() && st.hasMoreTokens()) {
            if (!aid.equals("@") && !aid.equals(pid)) {
                c.setSessionId(aid);
                c.setUserIdentity(aid);
                c.setSessionKey(aid);
                w.addParticipant(info);
            }
        }
        c.handleReady(info);
    }

    /**
     * Reads the user name, the current index and an optional server start time, which is passed to
     * the connection.
     */
    public void processLoginConfirm(StringTokenizer st) {
        String uname = st.nextToken();
        c.setUserName(uname);
        c.setCurrentIndex(Integer.parseInt(st.nextToken()));
        if (st.hasMoreTokens()) {
            long startTime = Long.parseLong(st.nextToken());
            c.getConnection().setServerTime(startTime);
        }

        c.showStatus("Getting user information ...");

        c.setWindowTitle(" QuickConnect v" + c.getClientVersion() + " - " + uname);

        c.requestLinks();

        // Session setup continues only at login stage 2. The property values default to "0", but a
        // non-numeric value makes parseInt throw.
        if (c.getLoginStage() == 2) {

            int playLog = 0;
            playLog = Integer.parseInt(c.getProperty("com.belroto.properties.playSessionLog", "0"));

            int localEvent = 0;
            localEvent = Integer.parseInt(c.getProperty("com.belroto.properties.localWhiteboard", "0"));
            String logFileName = c.getParameter("com.belroto.properties.sessionLogFile");

            if (playLog == 1) {
                playLog = 1;
            } else {
                playLog = 0;
            }

            // A local whiteboard skips the server data request. It then asks for sessionLog.xml
            // only when playSessionLog is 1.
            if (localEvent == 1) {
                c.onAudioReady();
                if (playLog == 1) {
                    String[] arg = {"SessionLogRequest", c.getUserId(), c.getUserId(), "sessionLog.xml"};
                    String s = Utilities.join(arg, ":").toString();
                    c.sendMessage(s);
                }
            } else {
                c.requestSessionData();
            }
        }

    }

    /**
     * Ignores the tokens and only asks for resynchronization.
     */
    public void processReconnectConfirm(StringTokenizer st) {
        c.requestSynchronization();
    }


    /**
     * Login errors are shown with showArrowMessage. The method is final, so subclasses cannot
     * change this.
     */
    @Override
    final protected void showLoginError(String errMsg) {
        c.showArrowMessage(errMsg);
    }
}
