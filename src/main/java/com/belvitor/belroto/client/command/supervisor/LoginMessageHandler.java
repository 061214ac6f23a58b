/*
 * Handles the supervisor's login protocol: student connections, login and reconnect confirmation,
 * public session activation and session state updates. Login confirmation sets the user name and
 * session key first. It then shows either an upgrade dialog or sends the link, session list,
 * urgent message and help-desk queries. After that it either sets up a local whiteboard (login
 * stage 2) or shows the session view. Session and wrap-up state reach the UI through
 * fireWhiteboardChanged.
 */
package com.belvitor.belroto.client.command.supervisor;

import com.belvitor.belroto.Supervisor;
import com.belvitor.belroto.Utilities;
import com.belvitor.belroto.client.AppletBridge;
import com.belvitor.belroto.client.SessionPanel;
import com.belvitor.belroto.message.ResourceMessage;
import com.belvitor.belroto.utils.ClientInfo;
import com.belvitor.belroto.utils.WindowUtils;
import com.belvitor.belroto.utils.reminder.ReminderManager;

import java.util.StringTokenizer;

/**
 * Responsible for processing supervisor login messages.
 *
 */
public class LoginMessageHandler
            extends com.belvitor.belroto.client.command.common.LoginMessageHandler {
    /**
     * The <code>Supervisor</code> object
     */
    private Supervisor supervisor;

	/**
	 * Constructs a new login message handler.
	 *
         * @param supervisor the supervisor
	 */
	public LoginMessageHandler(Supervisor supervisor) {
        // The base class gets the supervisor as a general client, while this field keeps the
        // Supervisor type for the supervisor-only calls below.
        super(supervisor);
		this.supervisor = supervisor;
		// Passes the base class's addParts six message names.
		addParts(new String[] {
            "ConnectToSupervisor",
            "UserInfo",
            "Session",
            "LoginReject",
            "Activate",
            "LoginConfirm"});
	}
	
    /**
     * Handles successful supervisor reconnection.
     *
     * @param tokens the message tokens
     */
	public void processReconnectConfirm(StringTokenizer tokens) {
		// The tokens are not read; a reconnect just resynchronizes every student.
		supervisor.syncAllStudents();
	}
	
    /**
     * Handles a student connecting to the supervisor.
     *
     * @param tokens the tokenized message
     */
    public void processConnectToSupervisor(StringTokenizer tokens) {
        // The tokens arrive as client, worker and one skipped token, followed by an optional
        // delimited client info.
        String client = tokens.nextToken();
        String worker = tokens.nextToken();
		tokens.nextToken(); //ignoring
        String path = "";
        supervisor.stopPlayback();

        ClientInfo info = null;
        String data = null;
        try {
            if (tokens.hasMoreTokens()) {
                // data is assigned inside the argument so that the catch block can print the raw
                // text. Without that token, a default info is built for the client.
                info = ClientInfo.parseDelimited(data = Utilities.nextTrimmedToken(tokens, ":"));
            } else {
                info = ClientInfo.createDefault(client);
            }
            supervisor.setCurrentClient(info);
        } catch (Exception e) {
            System.out.println(" #### ConnectToSupervisor Msg ##, " + data + " ,err: " + e.getMessage());
        }
        ResourceMessage message = new ResourceMessage(client, worker, path, (byte) 0);
        SessionPanel component;
        // activateSession may return null, in which case no participant is added and no invitation
        // is sent.
        if ((component = (SessionPanel) supervisor.activateSession(message, info)) != null) {
            component.addParticipant(info);
            // The audio invitation (relay 1) goes out only when the supervisor is not waiting or
            // the info is null, and only if the client is the selected student.
            if ((!supervisor.isWaiting()) || (info == null)) {
                if (supervisor.getSelectedStudent() != null
                    && supervisor.getSelectedStudent().equals(client)) {
                    supervisor.sendAudioInvitation(message.getFirst(), 1);
                }
            }
        }
		// The client is marked as logged in whether or not parsing or activation succeeded.
		supervisor.markLoggedIn(client);
    }

    /**
     * Handles a confirmed supervisor login.
     *
     * @param tokens the tokenized message
     */
    public void processLoginConfirm(StringTokenizer tokens) {
        // The tokens are the user name, a required integer index and an optional server time in a
        // long.
        String user = tokens.nextToken();

        supervisor.setUserName(user);
        // the session is keyed by its supervisor's name, as a student's is by its target
        supervisor.setSessionKey(user);
        supervisor.setCurrentIndex(Integer.parseInt(tokens.nextToken()));

        if (tokens.hasMoreTokens()) {
            supervisor.getConnection().setServerTime(Long.parseLong(tokens.nextToken()));
        }
        // A null title becomes "", so the window reads " QuickConnect v<version>- sup [  ] " for
        // user "sup".
        String title = supervisor.getWindowTitle() == null ? "" : supervisor.getWindowTitle();
        supervisor.setWindowTitle(" QuickConnect v" + supervisor.getClientVersion()
                                  + "- " + user + " [ " + title + " ] ");

        // When an upgrade is needed, no queries are sent. The code below the branch still enables
        // the menu item, shows the status and schedules a refresh.
        if (supervisor.needsUpgrade()) {
            supervisor.showUpgradeDialog();
        } else {
            supervisor.requestLinks();
            supervisor.querySessionList();
            supervisor.queryUrgentMessages();

            StringBuffer sbuf = new StringBuffer("HelpDeskListRequest");
            sbuf.append(":").append(user).append(":").append(user);
            supervisor.sendMessage(sbuf.toString());
            // At stage 2 both properties default to "0" and count as set only when they parse to
            // exactly 1. A non-numeric value throws NumberFormatException.
            if(supervisor.getLoginStage() == 2) {
            	int playSessionLog = Integer.parseInt(supervisor.getProperty("com.belroto.properties.playSessionLog", "0"));
            	int localWhiteboard = Integer.parseInt(supervisor.getProperty("com.belroto.properties.localWhiteboard", "0"));
            	boolean isPlaySessionLog = (playSessionLog==1?true:false);
            	boolean isLocalWhiteboard = (localWhiteboard==1?true:false);
            	String sessionLogFile = supervisor.getParameter("com.belroto.properties.sessionLogFile");
            	
            	if(isLocalWhiteboard) {
            		supervisor.onAudioReady();
            		if(isPlaySessionLog) {
            			String[] joinParts = {"SessionLogRequest", supervisor.getUserName(), supervisor.getUserName(), sessionLogFile};
            			supervisor.sendMessage(Utilities.join(joinParts, ":").toString());
            		}
            	}
            } else {
                supervisor.showSessionView();
            }
        }

        AppletBridge bridge = supervisor.getRoot();
        if (bridge != null) {
            // Runs only when the supervisor has a root bridge.
            bridge.setMenuItemEnabled(3, 6, true);
        }

        supervisor.showStatus("Login successful ...");
        WindowUtils.refreshLater(supervisor);
    }

    public void processActivate(StringTokenizer tokens) {
        // Only a first token of "@" marks the public session closed; any other value is ignored.
        if ("@".equals(tokens.nextToken())) {
            supervisor.openPublicSession().markClosed();
        }
    }
    
    public void processSession(StringTokenizer tokens) {
        // The tokens are one skipped token, the integer session state, three skipped tokens and an
        // optional whiteboard flag.
        tokens.nextToken();
        supervisor.setSessionState(Integer.parseInt(tokens.nextToken()));
        ReminderManager manager;
        // When a reminder manager is available, the event id becomes the monitor's session id and
        // any reminder with that id is cancelled.
        if ((manager = supervisor.getOrCreateWhiteboardState()) != null) {
            int id = Utilities.parseIntQuiet(supervisor.getEventId());
            supervisor.getSessionMonitor().setSessionId(id);
            manager.cancelById(id);
        }
        tokens.nextToken(); tokens.nextToken(); tokens.nextToken();
        if (tokens.hasMoreTokens()) {
            // A flag of 1 reports the whiteboard as changed to true. Any other value, or a missing
            // flag, reports false.
            if (Integer.parseInt(tokens.nextToken()) == 1) {
                supervisor.fireWhiteboardChanged(true);
            } else {
                supervisor.fireWhiteboardChanged(false);
            }
        } else {
            supervisor.fireWhiteboardChanged(false);            
        }
    }
    
    @Override
    protected final void showLoginError(String message) {
        // Any call to this hook throws UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }
}
