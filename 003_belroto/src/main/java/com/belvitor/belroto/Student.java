/*
 * Runs the student side of a tutoring applet: a login screen, a line-based protocol with the
 * server, and a shared work screen for chat, drawing, web forms and slides. Manual login sends a
 * LoginRequest and, on LoginConfirm, asks for the session list. Picking a session copies its
 * fields into this object, re-runs the base init and start, and start logs in again automatically.
 * The Session reply connects to the supervisor, starts pinging and builds the WorkScreen. Most
 * later message handlers dereference workScreen, which exists only from that Session message
 * onward.
 */
package com.belvitor.belroto;

import com.belvitor.belroto.client.AppletLog;
import com.belvitor.belroto.client.BfDialog;
import com.belvitor.belroto.client.DrawCanvas;
import com.belvitor.belroto.client.LoginScreen;
import com.belvitor.belroto.client.Message;
import com.belvitor.belroto.client.SessionEntry;
import com.belvitor.belroto.client.Tool;
import com.belvitor.belroto.client.UrlLoad;
import com.belvitor.belroto.client.WorkScreen;
import com.belvitor.belroto.messages.Data;
import com.belvitor.belroto.messages.Disconnect;
import com.belvitor.belroto.messages.DisconnectFromSupervisor;
import com.belvitor.belroto.messages.LoginRequest;
import com.belvitor.belroto.shapes.ColorList;
import com.belvitor.belroto.shapes.ShapeList;
import com.belvitor.belroto.utils.URLDecoder;

import java.applet.AppletContext;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.TextField;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Fields such as connection, workScreen, sessionMode, userTarget, log and the shutdown flags are
 * not declared here; they are inherited from BfClient and read and written directly.
 */
public class Student	extends BfClient
{
	UrlLoad urlLoad;
    /**
     * Values for loginMode; only LOGIN_MODE_MANUAL is assigned here, and only that mode makes
     * LoginConfirm request the session list.
     */
    public static final int LOGIN_MODE_AUTO = 1;
    public static final int LOGIN_MODE_MANUAL = 2;

    Choice choiceShape, choiceColor;
    Checkbox cbFill;
    TextField tfSnap;

	private TextField editor;
	private Button send;
	private Tool selectedTool;

	private Tool squareTool;
	private Tool circleTool;
	private Tool lineTool;

	private Tool blackTool;
	private Tool blueTool;
	private Tool greenTool;
	private Tool orangeTool;
	private Tool redTool;
	private Tool yellowTool;

	private Tool clearTool;
	private Tool textTool;
	private Tool textTool2;

	Vector toollist;

	/**
	 * Server-assigned user id, set by LoginConfirm or UserInfo and sent with Disconnect, Stop and
	 * GetSessionList.
	 */
	private int uid;
	private int isStudent;
	/**
	 * Start from applet parameters in init, are replaced by the chosen SessionEntry in action, and
	 * are sent with the automatic login request.
	 */
	private int userTutor;
	private int userSubject;

    private LoginScreen loginScreen;

    private int loginMode;

    BfDialog lostDialogNew;

	public void init()
	{
    	log.println("Student::newinit");
    	setBackground(new Color(39, 16, 130));

		super.init();

	    setUserTarget(getParameter("target"));

	    // Integer.parseInt throws NumberFormatException when the parameter is absent (null) or not
	    // a decimal integer, which ends init at this point.
	    userTutor = Integer.parseInt(getParameter("tutor"));
	    userSubject = Integer.parseInt(getParameter("subject"));

		String userNameParam = AUsername;
		String passwordParam = APassword;
	  }

	/**
	 * Only the first call builds the login screen; invalidate and validate make the container lay
	 * out the newly added panel.
	 */
	public void init(boolean firstTime) {
        if(firstTime) {
	    	System.out.println(getLayout().getClass().getName());
            loginMode = LOGIN_MODE_MANUAL;
            loginScreen = new LoginScreen(this);
            loginScreen.resize(760, 300);
            add(loginScreen);
            loginScreen.show();
            invalidate();
            validate();
		}
	}

	public void start()
	{
	    log.println("Student::start");
		autoLogin();
	}

	/**
	 * stop and shutDown call each other: shutDown(false) calls stop again, and that second
	 * shutDown returns at once because inShutDown is already set, so the recursion ends after one
	 * round.
	 */
	public void stop()
	{
	    log.println("Student::stop");
		shuttingDown = true;
		if (!isReconnectError)
		    shutDown();
	}

	public void destroy()
	{
		// When the ShutDown handler has given up reconnecting, it has already run shutDown, so
		// destroy only calls the superclass.
		if (!isReconnectError)
	  	shutDown("Student::destroy");
		super.destroy();
	}

	  public void lostConnection(String extraStatus) {
	  	// The shuttingDown flag makes this run at most once and stay silent if a shutdown is
	  	// already in progress.
	  	if(shuttingDown)
	  		return;
	  	shuttingDown = true;
	    msgBox( "Lost Connection", "Connection to the server couldn't be established "+extraStatus,
	    		"Please verify you are connected to the internet, and try log back in.",true);

	    log.println("Student::lostConnection");

	    gohome(null);
	  }

	  public void shutDown() {
	  	shutDown(false);
	  }

	  /**
	   * With bypass false the steps are: drop the work screen, notify supervisor and server, stop,
	   * then wait 200 ms. A ping failure or IDLE reject passes true and skips all of that. In both
	   * cases the connection is flushed and closed at the end.
	   */
	  public void shutDown(boolean bypass) {
		if(inShutDown) return;

		inShutDown = true;
		shuttingDown = true;

		super.shutDown("Student::shutdown");
		if(!bypass && !isReconnectError) {
			removeWorkScreen();
			sendDisconnectFromSupervisor();
			sendDisconnect();
			stop();
			try {
        log.println("Waiting for the sending of the disconnection message");
					Thread.sleep(200); //ensure we get the shutdown messages out
			} catch (Exception ignore) {}
    }

    try {
        if (connection != null) {
            connection.getOutputStream().flush();
            connection.close();
        }
    } catch (IOException e) {
        log.println("Exception Happen while closing Connection " , e);
    }

	}

	public Tool getTool() {
		return selectedTool;
	}

    public void setShape(int s)
    {
		// The int is an index into ShapeList (ColorList or the clear call below work the same
		// way); all three need workScreen to exist.
		workScreen.getDC().setShape(ShapeList.getShape(s));
    }

    public void setColor(int c)
    {
		workScreen.getDC().setColor(ColorList.getColor(c));
    }

    public void doClear()
    {
  	workScreen.getDC().clear(true);
    }


	/**
	 * Reuses the credentials stored by sendLoginRequest together with the session fields chosen on
	 * the login screen; sessionMode must hold a decimal integer string.
	 */
	public boolean sendAutoLoginRequest()
	{
	 	 String username = AUsername;
	     String password = APassword;
		 return(sendData(new LoginRequest(username, password,userSubject, userTutor,Integer.parseInt(sessionMode),eventId).msgWrite()));
	}

    //------------------------------------------------------
    // sendDisconnectFromSupervisor()
    //------------------------------------------------------

    public boolean sendDisconnectFromSupervisor() {
    	if(log!=null) {
    		log.println("Student::sendDisconnectFromSupervisor");
    	}
    	DisconnectFromSupervisor myDiscon = new DisconnectFromSupervisor(username, userTarget);
		return sendData(new Message(myDiscon.msgWrite(), null, 10));
    }


	//------------------------------------------------------
	// DISCONNECT
	//------------------------------------------------------

	public boolean sendDisconnect()
    {   log.println("Student::sendDisconnect");
    	Disconnect myDiscon = new Disconnect(uid, userSession);
		return(sendData(new Message(myDiscon.msgWrite(), null, 10)));
    }

    public boolean sendStop()
    {
    	log.println("Student::sendDisconnect");
		// Plain-text form, e.g. uid 57 sends "Stop:57".
		return(sendData("Stop:"+uid));
    }



     public void paint(Graphics g) {

     	// The progress bar is drawn before the superclass paints, so superclass drawing lands on
     	// top of it.
     	if(isProgressBar && progressBar != null) {
		    progressBar.paint(g);
		}

		super.paint(g);
	}

	////// Functions for handling actions and messages //////////


	public void processIncomingMsg(String msg)
                             throws NoSuchElementException {
    StringTokenizer st = null;
    String token = null;
    log.println(msg);

    // The first ':'-separated token names the message type, and each branch reads its fields in a
    // fixed order. A missing field throws NoSuchElementException to the caller. StringTokenizer
    // returns no empty tokens, so "Data:a::b" yields a, b and later fields shift left.
    st = new StringTokenizer(msg,":");
    token = st.nextToken();
    log.println("In Process incomming messge " + msg);

    // Echoes the sequence number, e.g. "Ping:7" answers "ReturnPing:7".
    if (token.equals("Ping")) {
      token = st.nextToken();
      sendData("ReturnPing:"+token);
    } else if (token.equals("ReturnPing")) {
    	if(!debugPing) {
	      iping = Integer.parseInt(st.nextToken());

	      // A reply arriving while checkPing is 3 is compared with the last recorded index. If the
	      // index has not advanced, ping and connection are dropped without disconnect messages.
	      // Otherwise the counter restarts, so the check repeats every few replies.
	      if(checkPing == 3) {
	        if(prevPingIndex >= iping) {
				jping.shutDownPing();
				isShutDownBySystem = true;
				shutDown(true);
	        } else {
	          checkPing = 0;
	          prevPingIndex = iping;
	        }
	      }
	      if(!shuttingDown) {
	      	checkPing++;
	      }
	    }

	} else if(token.equals("LoginConfirm")) {
			// Resetting loginCount gives the ShutDown handler a fresh set of ten reconnect
			// attempts.
			loginCount = 0;
		    setUsername(st.nextToken());
		    uid = Integer.parseInt(st.nextToken());

		    showStatus("Getting user information ...");
		    // In automatic mode nothing more is sent here; the server's Session message continues
		    // the flow.
		    if(loginMode == LOGIN_MODE_MANUAL) {
		    	querySessionList(getUsername(), uid);
		    }
	} else if(token.equals("SessionList")) {
				processSessionList(st);
	} else if (token.equals("LoginReject")) {
			    // The reason field is optional. IDLE shuts down without sending disconnect
			    // messages, INVALID_LOGIN leaves the applet running, and any other reason,
			    // including none, calls stop().
			    String loginRejectReason = "";
			    if(st.hasMoreElements()) {
			    	loginRejectReason = st.nextToken();
			    }
			    if(loginScreen != null){
			      loginScreen.setLoginFailed();
			      loginScreen.showSessionPanel();
			    }
			    showStatus("Login Failed, Please exit and try again....");
			    gohome("loginfail=true");

			    if(loginRejectReason.equals("IDLE")) {
					shutDown(true);
			    } else if(!loginRejectReason.equals("INVALID_LOGIN")) {
					stop();
				} //end If


	} else if (token.equals("UserInfo")) {
			    setUsername(st.nextToken());

			    uid = Integer.parseInt(st.nextToken());
			    isStudent = Integer.parseInt(st.nextToken());
			    showStatus("Getting session information ...");
	} else if (token.equals("Session")) {

			    String login_msg = new String (" has just logged on\n");
			    // The token after "Session" is skipped; the next one is the numeric session id.
			    token = st.nextToken();
			    userSession = Integer.parseInt(st.nextToken());
			    if(sessionMode.equals("0")) { //regular
			    	sendData("ConnectToSupervisor:"+username+":"+userTarget+":"+userSession); // send ConnectToSupervisor message

			    } else { //WEB Conference "@" is broadcasting to the all students.
			    	sendData("ConnectToSupervisor:"+username+":@:"+userSession); // send ConnectToSupervisor message
			    }
			    // Ping starts before the work screen is built, and initializeWorkScreen returns
			    // early if a screen already exists, so a repeated Session message only resends the
			    // connect and updates the id.
			    startPing();
			    initializeWorkScreen(username);
			    workScreen.setSessionID(userSession);

	} else if (token.equals("ConnectToSupervisor")) {

			    String senderName = st.nextToken();
                workScreen.outputEditor.appendWrapText(senderName + " has just logged on\n");
			    workScreen.addParticipant(senderName);
	} else if (token.equals("Data") || token.equals("SupervisorData")) {
			    // Fields are sender, recipient, URL-encoded text and session id. If decoding fails
			    // the text stays empty but the line is still shown; SupervisorData gets a tutor
			    // prefix.
			    String senderName = st.nextToken();
			    String recipName = st.nextToken();
			    String message="";
			    try {
			    	message = URLDecoder.decode(st.nextToken());
			    } catch(Exception e) {
			    	AppletLog.getDefaultLog().println("Exception", e);
			    }
			    String sid = st.nextToken();

			    Data dat = new Data(senderName, recipName, message, sid);
				if(token.equals("SupervisorData")) {
					workScreen.outputEditor.appendWrapText("[tutor]> "+dat.getFrom() + ": " + dat.getText()+"");
				} else {
					workScreen.outputEditor.appendWrapText(dat.getFrom() + ": " + dat.getText()+"");
				} //end if

	} else if (token.equals("Release")) {
			    // Disconnect messages and connection close happen before the browser is sent to
			    // the release page.
			    shutDown();
			    gohome("release=true");
			    showStatus("You are now logged off, Tutor has released you, GoodBye....");
	} else if (token.equals("Activate")) {
			    activeWorkScreen();
	} else if (token.equals("Deactivate")) {
			    workScreen.tutorStatus.setText("Please wait, your tutor will be right with you");
	} else if (token.equals("Draw")) {
			    String sender_name = st.nextToken();
			    String recipient_name = st.nextToken();
			    String sid = st.nextToken();
			    token = "";
			    StringBuffer messge = null;
			    int ix = 0;
		    	messge = new StringBuffer();
			    // The drawing payload can itself contain ':', so all remaining tokens are joined
			    // back together with ':' before DrawCanvas parses them.
			    while (st.hasMoreTokens()) {
				    ix++;
				    token = st.nextToken();
				    messge.append(token);
				    messge.append(":");
			    }
				if (ix > 0) {
					messge = new StringBuffer(messge.toString().substring(0,messge.length()-2));
		    	}
		    	workScreen.getDC().parseMsg(messge.toString());
			    messge = null;
	} else if (  token.equals("WebShareData") || token.equals("WebFormData") || token.equals("PowerPointShare")) {
			    String sender_name = st.nextToken();
			    String recipient_name = st.nextToken();
			    String messge = st.nextToken();
			    try {
					messge = URLDecoder.decode(messge);
                } catch(Exception e) {
                    AppletLog.getDefaultLog().println("Error", e);
                }

                if(token.equals("WebFormData")) {
                    workScreen.launchWebForm(messge, true);
                    try {
                    	Thread.sleep(500);
                    } catch(Exception e) {
                    	AppletLog.getDefaultLog().println("Exception", e);
                    }
                } else {
                    workScreen.launchPowerPointShare(messge, true);
                    try {
                    	Thread.sleep(500);
                    } catch(Exception e) {
                    	AppletLog.getDefaultLog().println("Exception", e);
                    }
                } //end if

			    String sid = st.nextToken();
			    log.println("Recieved Web Data:" + messge);
                Data dat = new Data(sender_name, recipient_name, messge, sid);
                workScreen.outputEditor.appendWrapText("[tutor]> "+dat.getFrom() + ": " + dat.getText() + "\n");
			    sendData("Trace:"+sender_name+":"+messge);//send back acknowledge
            } else if ( token.equals("ShutDown")) {
			    // loginCount is post-incremented, so values 0 to 9 allow ten attempts, each
			    // preceded by a 3 s sleep on the calling thread. The eleventh ShutDown sets
			    // isReconnectError, which makes shutDown, stop and destroy skip their disconnect
			    // steps.
			    if(loginCount++ < 10) {
			    	try {
						Thread.sleep(3000);
					} catch (Exception ignore) {}
			    	if(!sendAutoLoginRequest()) {
			    		shutDown();
			    	}
			    } else {
			    	isReconnectError = true;
			    	shutDown();
			    }
	} else if (token.equals("Lock")) {
		    	String releaseingParticipant_name = st.nextToken();
		    	String releaseToParticipant_name = st.nextToken();
		    	String releaseArea = st.nextToken();
		    	// Area "1" is the drawing area and "2" the text area; any other value is ignored,
		    	// and UnLock below uses the same codes.
		    	if(releaseArea.equals("1")) {
		    		workScreen.setGraphicsAreaEnabled(false);
		    	} else if (releaseArea.equals("2")) {
		    		workScreen.setTextAreaEnabled(false);
		    	}
	} else if (token.equals("UnLock")) {
			    String releaseingParticipant_name = st.nextToken();
			    String releaseToParticipant_name = st.nextToken();
			    String releaseArea = st.nextToken();
			    if(releaseArea.equals("1")) {
					workScreen.setGraphicsAreaEnabled(true);
			    } else if (releaseArea.equals("2")) {
					workScreen.setTextAreaEnabled(true);
			    }
	} else if (sessionMode.equals("1") && token.equals("ParticipantList")) {
			    String senderName = st.nextToken();
			    String recipName = st.nextToken();

			    processParticipantsList(st);
	} else if (token.equals("RemoveParticipant")) {
		            String senderName = st.nextToken();
		            // Exceptions here, including a null workScreen, are logged so the removal
		            // notice cannot break message processing.
		            try{
		            	workScreen.outputEditor.appendWrapText(senderName + " has just logged off\n");
		                workScreen.removeParticipant(senderName);
		            } catch(Exception e) {
		            	AppletLog.getDefaultLog().println(e.getMessage());
		            }
		            AppletLog.getDefaultLog().println("Remove Participant: "+senderName);
	} else if (token.equals("pm")) { //private message
			    String senderName = st.nextToken();
			    String receiverName = st.nextToken();
			    String message = "";
			    try {
            // A decode failure prints the trace and shows an empty private message.
            message = URLDecoder.decode(st.nextToken());
			    } catch (Exception e) {
            e.printStackTrace();
			    }

			    workScreen.outputEditor.appendWrapText(senderName + " [private]> " + message + "");
	} else if (token.equals("PowerPointChanged")) {
		           String senderName = st.nextToken();
		           String recipName = st.nextToken();
		            // get the x and y point
                String pointStr = st.nextToken();
                // The point arrives as x and y joined by 'A', e.g. "120A45" gives x=120, y=45.
                // That point is replayed as a mouse-down and, after a pause, a mouse-up on the
                // slide player.
                StringTokenizer pointToks = new StringTokenizer(pointStr,"A");
                String xstr = pointToks.nextToken();
                String ystr = pointToks.nextToken();


                Event e = new Event(workScreen.powerPointScrollPane, Event.MOUSE_DOWN, null);
                e.x = Integer.parseInt(xstr);
                e.y = Integer.parseInt(ystr);
                workScreen.imPlayer.handleEvent(e);
                e=null;
                try {
                	int pause = 500;
                	// The pause between press and release is 500 ms, or 2000 ms while the work
                	// screen is not yet activated.
                	if (!workScreen.isActivated()) {
                		pause = 2000;
                	}
                    Thread.sleep(pause);
                } catch(Exception exp) {
                }
                Event e2 = new Event(workScreen.powerPointScrollPane, Event.MOUSE_UP, null);
                e2.x = Integer.parseInt(xstr);
                e2.y = Integer.parseInt(ystr);
                workScreen.imPlayer.handleEvent(e2);
		} else if (token.equals("WebFormClicked")) {
		            String senderName = st.nextToken();
		            String receiverName = st.nextToken();
		            String message = st.nextToken();
		            try{
                        workScreen.launchWebForm(URLDecoder.decode(message),true);
		            }catch(Exception excp){
		            	AppletLog.getDefaultLog().println(excp.getMessage());
		            }
		} else if (token.equals("SwitchToPowerPoint")) {
		            String senderName = st.nextToken();
		            String receiverName = st.nextToken();
		            String state = st.nextToken();
		            // ON switches immediately; any other state waits one second before switching
		            // off. SwitchToWebForm below follows the same pattern, while
		            // SwitchToWorkingMode switches without delay.
		            if(state.equals("ON")) {
						workScreen.switchToPowerPoint(true);
		            } else {
			        	try {
							Thread.sleep(1000);
			        	} catch (Exception ignore) {
			        	}
	            		workScreen.switchToPowerPoint(false);
		            }
		} else if (token.equals("SwitchToWebForm")) {
		            String senderName = st.nextToken();
		            String receiverName = st.nextToken();
		            String state = st.nextToken();
		            if(state.equals("ON")) {
						workScreen.switchToWebForm(true);
		            } else {
			        	try
			        	{
							Thread.sleep(1000);
			        	}
			        	catch (Exception ignore)
			        	{
			        	}
		            	workScreen.switchToWebForm(false);
		            }
		} else if (token.equals("SwitchToWorkingMode")) {
		            String senderName = st.nextToken();
		            String receiverName = st.nextToken();
		            String state = st.nextToken();
		            if(state.equals("ON")) {
		            	workScreen.switchToWorkingMode(true);
		            } else {
		            	workScreen.switchToWorkingMode(false);
		            }
		} else if (token.equals("SystemMsg")) {
		            String senderName = st.nextToken();
		            String recipName = st.nextToken();
		            // Shown as received, without URL decoding.
		            String message = st.nextToken();
		            workScreen.tutorStatus.setText(message);
		} else if (token.equals("TutorStatus")) {
                    // Does what Activate does for the screen, except setActivate, and also logs
                    // the tutor on and adds the named sender.
                    String senderName = st.nextToken();
                    workScreen.tutorStatus.setText("");
                    workScreen.unRaiseHand();
                    workScreen.outputEditor.appendWrapText( senderName + " has just logged on\n");
                    workScreen.addParticipant(senderName);
		            playDing();
		}

		token = null;
		st  = null;
			} // End

	/**
	 * All four work-screen helpers synchronize on this applet, so they never interleave with one
	 * another.
	 */
	protected synchronized void activeWorkScreen(){
		workScreen.setActivate(true);
		workScreen.tutorStatus.setText("");
		workScreen.unRaiseHand();
		workScreen.addParticipant(userTarget);
		showStatus("Ready");
		playDing();
	}
	//Processing the participants list.
	protected synchronized void processParticipantsList(StringTokenizer st){
		// The first token is the name count, followed by that many names; a count of 0 adds
		// nothing, and too few names throws NoSuchElementException.
		int count = Integer.parseInt(st.nextToken());
		String partiName = "";
		for(int i=0; i<count; i++){
			partiName = st.nextToken();
			workScreen.addParticipant(partiName);
		}
	}

	protected synchronized void initializeWorkScreen(String username)
	{
		if (workScreen != null) {
			return;
		}
		// The images are awaited before the WorkScreen is built from graphicsList and before
		// dc.init takes the "background" image from it.
		waitForImages();
		workScreen = new WorkScreen(this, 1, graphicsList, this);

	    add(workScreen);

		DrawCanvas dc = workScreen.getDC();
		setParams();



	    workScreen.show();
	    showStatus("Login successful ...");
	    dc.init((Image)graphicsList.get("background"), username, symbolPalette);

	    dc.setUserTarget(username);
	    // In regular mode strokes go to the tutor; in conference mode they are broadcast to "@"
	    // and drawing stays disabled until an UnLock for area "1".
	    if(sessionMode.equals("0")) {
	        dc.setReceiverTarget(userTarget);
	        workScreen.addParticipant(username);
	    } else { // WEB CONFERENCE TIED TO ALL STUDENTS
	        dc.setReceiverTarget("@");
	        workScreen.setGraphicsAreaEnabled(false);
	    } // end if
        showStatus("target: "+dc.getUserTarget());
        workScreen.outputEditor.appendText("Welcome to Belroto,\n A Tutor will be\n right with you\n");

        validate();

	}

	protected synchronized void removeWorkScreen() {
		if (workScreen != null){
		remove(workScreen);
		}
		invalidate();
		repaint();
	}

    public boolean keyDown(Event event, int key) {
    		// Returning false for every other key leaves the event to default AWT handling.
    		if (workScreen != null && event.target == workScreen.outputEditor) {
    			// pass down to component, so that there is no pause character,
    			// when resizng the screen
    			return true;
    		}
    		return false;
  	} //end keyDown

	public boolean keyUp(Event event, int key) {
	    String message = "";
	    try {
			// Key 10 is the newline character, so only Enter in the input editor sends.
			if(workScreen !=null && key  == 10 && event.target == workScreen.inputEditor) {
		        message = workScreen.inputEditor.getText();
		        // Messages starting with "/pm" go to privateMessage and are not echoed or
		        // broadcast.
		        if(message.startsWith("/pm")) {
		        	privateMessage(message);
		        	return false;
		        }

			    // The local echo happens even for an empty line, but only non-empty text is sent.
			    workScreen.outputEditor.appendWrapText(username + ": " + message);
			    if(message.length()>0) {
					if(sessionMode.equals("0")) { //regular
				    	// URL encoding turns ':' in the chat text into "%3A", so the text cannot
				    	// add fields to the colon-delimited message.
				    	sendData("Data:"+username + ":" + userTarget + ":"  +URLEncoder.encode(message)	+ ":" +userSession);
					} else { //WEB Conference "@" is broadcasting to the all students.
				    	sendData("Data:"+username + ":@:"  +URLEncoder.encode(message)	+ ":" +userSession);
					} //end if

					// Debug commands are still sent as chat first; they only toggle the inherited
					// debug flags when debug is on.
					if(debug) {
						if(message.startsWith("startDisconnect")) {
							debugDisConnect = true;
						} else if (message.startsWith("stopDisconnect")) {
							debugDisConnect = false;
						} else if (message.startsWith("stopPing")) {
							debugPing = true;
						} else if (message.startsWith("startPing")) {
							debugPing = false;
						} else if (message.startsWith("throwException")) {
							debugThrowException = true;
							try {
								throw new NullPointerException("");
							} catch (Exception e) {
								AppletLog.getDefaultLog().println("AppletException", e);
							}
						}
					}
					workScreen.inputEditor.setText("");
				} //end if

			    // After each Enter the canvas target is reset to the local user name.
			    workScreen.getDC().setUserTarget(username);
			    message = null;
			}
	    } catch (Exception e){
	    	AppletLog.getDefaultLog().println("Error", e);
	    }
	    return false;
	}


	public boolean action(Event e, Object o) {
		try {
		    // The login request is sent even when connectToServer returns false; the result only
		    // changes the status text.
		    if (e.target==loginScreen.getLogin() || e.target == loginScreen.getUserPasswdTxt()) {
		        loginScreen.disable();
			    if(connectToServer()){
				  showStatus("Connected to Server ...");
			    } //end if
			    if(sendLoginRequest()){
			 	  showStatus("Sent Login Request");
			    } else {
			    	showStatus("Failed to sent Login Request");
			    }
		    } else if(e.target==loginScreen.enterSession) {
	         // The selected session's fields replace the parameter values. super.init(0) then
	         // reinitializes the base client, and start logs in automatically with them.
	         sessionMode = loginScreen.getSessionEntry().getSessionMode() + "";
	         eventId = loginScreen.getSessionEntry().getEventID() +"";
	         userTutor = loginScreen.getSessionEntry().getTutorID();
	         userSubject = loginScreen.getSessionEntry().getSubject();
	         userTarget = loginScreen.getSessionEntry().getTutorName();
	         loginScreen.hide();
	         super.init(0);
	         start();
		    }

			log.println("In Log Event");
			// This check runs for every action event, after the login branches.
			if(workScreen != null && e.target==workScreen.raiseHand) {
				sendData("RaiseHand:"+username+":"+userTarget);
			}
		}  catch (Exception ex){
			AppletLog.getDefaultLog().println("Error", ex);
		} //end catch

		// Always true, so every action counts as handled; any exception, for example before
		// loginScreen exists, is only logged.
		return true;
	}

	public String getUserTarget(){return userTarget;}

    public void setUserTarget(String uTarget){ userTarget = uTarget; }

  	public void update(Graphics g) {
    	  paint(g);
  	}

  	public boolean sendLoginRequest() {
  		Message temp = null;
  		// The entered credentials are kept in the inherited fields so later automatic logins can
  		// resend them.
  		AUsername = loginScreen.getUserNameTxt().getText();
  		APassword = loginScreen.getUserPasswdTxt().getText();
        return(sendData(
        		new LoginRequest(AUsername, APassword, LoginRequest.LOGIN_MODE_MANUAL).msgWrite()));
 	}

 	// get the session list of the student
 	private void querySessionList(String userName, int userID) {
 		// Builds, for example, "GetSessionList:<name>:<uid>:1" from four parts and the ':'
 		// separator.
 		sendData(Utilities.constructMessage(
 				new String[] {
 						"GetSessionList",
 						userName,
 						String.valueOf(uid),
 						String.valueOf(1)}, ":").toString());
 	}

 	// process the list of the session sent back by the back end server.
 	private void processSessionList(StringTokenizer st){
 		Vector sessionList = new Vector();
 		 try {
           // Each remaining token is one session record of eight '|' separated fields: id, an
           // ignored field, tutor, tutor name, date, duration, status and status text.
           while (st.hasMoreTokens()) {
                String tmp = st.nextToken();
                StringTokenizer secondSt = new StringTokenizer(tmp, "|");
                int sessionId = Integer.parseInt(secondSt.nextToken());
                secondSt.nextToken();
                String tutor = secondSt.nextToken();
                String tname = secondSt.nextToken();
                String systemDate = secondSt.nextToken();
                int duration = Integer.parseInt(secondSt.nextToken());
                int status = Integer.parseInt(secondSt.nextToken());
                String myStatus = secondSt.nextToken();
                sessionList.addElement(new SessionEntry(sessionId, getUsername(),
                       	tutor, tname, systemDate, duration, status,myStatus));
                tmp = null;
                secondSt = null;
            } //end while
        } catch (NoSuchElementException nsex) {
            nsex.printStackTrace();
        } //end catch

        // Only the first parsed session is offered on the login screen; no entries shows the
        // no-sessions panel instead.
        if(sessionList.size() > 0) {
        	loginScreen.setSessionEntry((SessionEntry)sessionList.elementAt(0));
        	loginScreen.showSessionPanel();
        } else {
        	loginScreen.setNoSessionsAvailable(getUsername());
        	loginScreen.showSessionPanel();
        }
 	}


 	  public void gohome(String msg) {
 	    log.println("BfClient::gohome:param="+msg);
 	    URL url = null;
 	    String tmp = null;
 	    if(msg==null) {
 	      tmp = new String("http://"+home+"/blank.asp");
 	    } else {
 	      tmp = new String("http://"+home+"/blank.asp?"+msg);
 	    } //end if
 	    try {
 	      url = new URL(tmp);
 	    } catch(MalformedURLException mex) {
 	      log.println("BfClient::gohome:Bad URL= "+tmp);
 	    } //end catch
 	    AppletContext ac = getAppletContext();
 	    if(ac!=null) {
 	      ac.showDocument(url);
 	    } //end if
 	    // Besides the browser navigation, any parent loader is told to go home with the same
 	    // parameter.
 	    if(parentLoader!=null) {
 	      parentLoader.gohome(msg);
 	    } //end if
 	  } //end gohome()

} // End Class
