package com.belvitor.belroto;

import com.belvitor.belroto.client.ClientLog;
import com.belvitor.belroto.client.MessageDialog;
import com.belvitor.belroto.client.ResourceMarker;
import com.belvitor.belroto.client.SessionInfo;
import com.belvitor.belroto.client.SessionPanel;
import com.belvitor.belroto.client.SessionRecord;
import com.belvitor.belroto.client.WorkScreen;
import com.belvitor.belroto.client.audio.AudioInitException;
import com.belvitor.belroto.client.audio.AudioRoomListener;
import com.belvitor.belroto.client.audio.EmptyAudioImplementation;
import com.belvitor.belroto.client.command.CommandDispatcher;
import com.belvitor.belroto.client.command.common.AudioMessageHandler;
import com.belvitor.belroto.client.command.common.IMMessageHandler;
import com.belvitor.belroto.client.command.common.NotificationMessageHandler;
import com.belvitor.belroto.client.command.common.StatusMessageHandler;
import com.belvitor.belroto.client.command.common.TaskMessageHandler;
import com.belvitor.belroto.client.command.common.WarningMessageHandler;
import com.belvitor.belroto.client.command.common.WebDialogMessageHandler;
import com.belvitor.belroto.client.sessionlog.ToolListener;
import com.belvitor.belroto.client.ui.BubbleHelper;
import com.belvitor.belroto.client.ui.DialogInfo;
import com.belvitor.belroto.client.ui.ExplorerFrame;
import com.belvitor.belroto.client.ui.SyncScrollPanel;
import com.belvitor.belroto.client.ui.TextDialog;
import com.belvitor.belroto.message.LoginRequestMessage;
import com.belvitor.belroto.message.MessageNames;
import com.belvitor.belroto.message.ResourceEntry;
import com.belvitor.belroto.message.ResourceMessage;
import com.belvitor.belroto.shapes.FontCache;
import com.belvitor.belroto.utils.CardTabPanel;
import com.belvitor.belroto.utils.ClientInfo;
import com.belvitor.belroto.utils.SessionLogHandler;
import com.belvitor.belroto.utils.WindowUtils;
import com.belvitor.belroto.utils.threadpool.TaskExecutor;
import com.belvitor.belroto.model.Role;
import com.belvitor.belroto.handler.ClientEventHandler;
import com.belroto.client.event.ClientSupport;

import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

/**
 * This is the mother main class for the client for all different code bases
 * 
 */
public abstract class BfClient extends NetClient {
	/**
	 * Set by the field initializer, which runs before the constructor body that applies it.
	 */
	protected Color backgroundColor = new Color(226, 226, 226);

	/**
	 * 0 before any sync, 1 while a sync runs (startSync with a positive size), 2 after endSync or
	 * markSyncComplete. handleCommand counts progress only in state 1.
	 */
	protected int syncState;

	protected int syncProgress;

	/**
	 * Message count from the third StartSync token; progress is shown only when it is above 0.
	 */
	protected int syncTotal;

	/** ready flag */
	protected boolean ready;

	/** session state */
	protected int sessionState = -2;

	/**
	 * The ding sound clip.
	 */
	protected AudioClip dingClip;

	/**
	 * When true, paint draws progressBar, if any, before the rest of the applet.
	 */
	protected boolean paintOverlay = true;

	/** The pending techSupport report */
	private boolean techReportPending = false;

	/**
	 * Text for the deferred report; replaced on every GetTechReport.
	 */
	private String techReportText;

	/** the card panel switched by resource messages */
	protected CardTabPanel chatVisibility;

	/** track the intermediate connection and login steps. */
	protected int loginStage;

	/** screen size */
	private Dimension screenSize;

	protected ActionListener actionListener;

	/** main panel */
	protected Panel mainPanel;

	/**
	 * The dialog of the latest showTaskDialog call; each call replaces it.
	 */
	protected TextDialog dialog;

	/** the interaction mode */
	protected int interactionMode;

	/** the current user profile */
	protected ResourceEntry currentUser;

	/** the task to reconnect. */
	private TimeoutWatcher reconnectTask;

	/** the chat panel */
	private SessionLogHandler chatPanel;

	/** the audio message handler */
	protected AudioMessageHandler audioHandler;

	/** curriculum id */
	protected int curriculumId;

	/** the message list */
	private List messageList;

	/**
	 * Content Id
	 */
	private int contentId;

	/**
	 * @return the messageList
	 */
	protected final List getOrCreateMessages(boolean createNew) {
		// With createNew false this returns null until some caller has asked with true.
		// broadcastMessage passes false.
		if (messageList == null && createNew) {
			messageList = new ArrayList();
		}
		return messageList;
	}

	public final List getSocket() {
		return getOrCreateMessages(true);
	}

	/**
	 * Start Session Task.
	 */
	public abstract void startSession();

	/**
	 * Switch the interaction mode to idle.
	 */
	public void setIdleMode(boolean value) {
		// The argument is not read; every call sets mode 8.
		interactionMode = 8;
	}

	/**
	 * Disconnect the audio and log the message.
	 * <p>
	 * 
	 * @param msg
	 *            the message to log.
	 */
	protected void disconnectAndLog(String msg) {
		// A failing disconnect is only printed; the message is logged either way.
		try {
			this.audioManager.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		log.println(msg);
	}

	/**
	 * Warn if the screen is smaller than required, then connect.
	 */
	@Override
	public void connect() {
		// paint the user list again.
		repaint();
		// get the screen size from parameter.
		int width = Integer.parseInt(getProperty(
				"com.belroto.screen.width", "800"));
		// Neither size is guarded, so a non-numeric property throws here and super.connect is
		// never reached. screenSize was read once in the constructor.
		int height = Integer.parseInt(getProperty(
				"com.belroto.screen.height", "600"));
		// check if the screen is right size.
		if (screenSize.width < width || screenSize.height < height) {
			// build the message.
			String[] msg = { parentLoader.formatParameter(
					"com.belroto.screen.warningMessage", new Object[] {
							new Integer(width), new Integer(height) }) };
			// show warning.
			showSystemMessage(msg);
		}
		// connect.
		super.connect();
	}

	/**
	 * Tracing user activities.
	 */
	private MouseActivityListener mouseTracker = new MouseActivityListener(this);

	/**
	 * the dialog shown when the connection is lost.
	 */
	private MessageDialog connectionDialog;

	/** list of message handler */
	protected CommandDispatcher messageHandlers;

	/**
	 * the audio room listener.
	 */
	AudioRoomListener audioRoomListener;

	/** the wait dialog */
	private BubbleHelper waitDialog;

	/**
	 * the main panel for the client.
	 */
	protected ExplorerFrame mainFrame;

	/**
	 * this is the track for the mouse.
	 * <p>
	 * 
	 */
	@Override
	public boolean mouseDrag(Event evt, int x, int y) {
		// Any drag stops the ding clip. Returning false leaves the event unhandled, so it still
		// propagates.
		mouseTracker.client.stopPlayback();
		return false;
	}

	/**
	 * Mouse movement stops playback too, and likewise returns false.
	 */
	@Override
	public boolean mouseMove(Event evt, int x, int y) {
		mouseTracker.client.stopPlayback();
		return false;
	}

	/**
	 * Stop Playback when keyboard event happened.
	 */
	@Override
	public boolean keyDown(Event evt, int key) {
		// Key presses also stop playback without consuming the event.
		this.stopPlayback();
		return false;
	}

	/**
	 * Stop all the sound playback.
	 * <p>
	 * 
	 */
	public final void stopPlayback() {
		// make sure the clip is not null.
		if (dingClip != null) {
			this.dingClip.stop();
		}
	};

	/**
	 * Play the ding sound.
	 */
	public final void playDing() {
		try {
			// The ding plays on the pool rather than the caller's thread. Any failure to get the
			// pool or to submit is printed and the ding is skipped.
			TaskExecutor.getInstance().submit(new TiptoeSoundTask(this));
		} catch (Exception e) {
			System.out.println(" ## Exception at PlayDing: "
					+ e.getMessage());
		}
	}

	/**
	 * Show document window with the specified url.
	 * <p>
	 * 
	 * @param url
	 *            the url to display.
	 * @param type
	 *            the document type.
	 * @param position
	 *            the position.
	 */
	protected final void showDocumentWindow(String url, int type, int position) {
		// show the url.
		if (this.parentLoader != null) {
			// Without a parent loader nothing is shown.
			this.parentLoader.showDocument(url, type, true, position, true);
		}
	}

	/**
	 * Show the help popup.
	 */
	@Override
	public final void onStop() {
		String url = "help/helppopup.asp";
		int type = 1;
		int position = 3;
		showDocumentWindow(url, type, position);
	}

	/**
	 * Load docshare window with the other user
	 * <p>
	 * 
	 * @param viewerId
	 *            the viewer of the shared document.
	 */
	protected final void showDocShare(String viewerId) {
		String url = "brainshare/docshare2.asp?uploader=" + userName
				+ "&viewer=" + viewerId + "&viewStyle=Poppup";
		int type = 1;
		int position = 4;
		showDocumentWindow(url, type, position);
	}

	/**
	 * Show the empty document.
	 */
	@Override
	public final void onStart() {
		String url = "empty";
		int type = 2;
		int position = 2;
		showDocumentWindow(url, type, position);
	}

	/**
	 * Initialize the applet code base parameter and its setting.
	 * <p>
	 * 
	 */
	@Override
	public void init() {
		// super.init must come first: it reads the parameters and sets up log and TaskExecutor,
		// and initParameters writes to log right away.
		System.out.println("BfClient->init()");
		super.init();
		initParameters(1);
	}

	/**
	 * @param log
	 *            the log to set
	 */
	@Override
	public final void setLog(TimestampedLogger log) {
		super.setLog(log);
	}

	/**
	 * Load the parameters, the ding sound and the wait dialog.
	 */
	public void initParameters(int startType) {
		// startType 1 reloads the basic parameters and passes the name on. Any other value builds
		// homeJavaUrl from homejava plus "/tfjava2" and leaves the user fields as they are.
		System.out.println(" ################################ BfClient: init with paramis call "
				+ startType);
		String toolPanel = getParameter("com.belroto.properties.client.toolpanel");
		// check the start type.
		if (startType == 1) {
			// load the basic properties from the parameters.
			System.out.println("In Load properties");
			homeUrl = getParameter("home");
			homeJavaUrl = getParameter("homejava");
			webRoot = getParameter("webRoot");
			userName = getParameter("Username");
			password = getParameter("Password");
			// getProperty turns a missing or blank value into "0", but a non-numeric one throws.
			sessionMode = Integer.parseInt(getProperty("sessionMode", "0"));
			subSessionMode = Integer.parseInt(getProperty("subSessionMode", "0"));
			eventId = getProperty("event_id", "1000");
			// Forwards the name to the parent loader as well.
			setUserName(userName);
		} else {
			// set the back end server.
			this.homeJavaUrl = getParameter("homejava") + "/tfjava2";
			homeUrl = getParameter("localhost");
			webRoot = getParameter("webRoot");
		}

		// load the audio media.
		URL audioSiteUrl = null;
		try {
			String hostPath = "http://" + homeJavaUrl + "/images/";
			// get the media site.
			audioSiteUrl = new URL(hostPath);
		} catch (Exception e) {
			log.logAt(e.getMessage(), 3);
		}

		// get the ding file.
		log.println("Loading Ding");
		// create the audio media.
		if (dingClip == null) {
			// Loaded once per instance. BaseClient.getAudioClip returns null on failure, which
			// stopPlayback allows, and a later call tries again.
			dingClip = getAudioClip(audioSiteUrl, "tiptoe.thru.the.tulips.au");
		}
		// initialize client specific composents.
		loadPalettes(audioSiteUrl);
		// create the wait dialog.
		Frame parentFrame = Utilities.getFrame(this);
		// instanceof is false for null, so this also serves as the null check when the applet has
		// no enclosing frame.
		if (parentFrame instanceof Frame) {
			waitDialog = new BubbleHelper(parentFrame);
		} else {
			waitDialog = new BubbleHelper();
		}
		// set the default client property that useful for all the client.
		waitDialog.setBackground(new Color(255, 255, 204));
		// set delay.
		waitDialog.setDelay(500L);
		// repaint screen.
		repaint();
	}

	/**
	 * Constructor for the BfClient object.
	 * <p>
	 * 
	 */
	public BfClient() {
		setBackground(backgroundColor);
		Hashtable buttonList = new Hashtable();
		// create the handle.
		messageHandlers = new CommandDispatcher();
		// add the notification handlers.
		messageHandlers.register(new NotificationMessageHandler(this));
		// add the status handlers.
		messageHandlers.register(new StatusMessageHandler(this));
		// add the warning message handlers
		messageHandlers.register(new WarningMessageHandler(this));
		// add the web dialog handlers.
		messageHandlers.register(new WebDialogMessageHandler(this));
		// add the task handlers.
		messageHandlers.register(new TaskMessageHandler(this));
		// add the IM handler.
		messageHandlers.register(new IMMessageHandler(this));
		// add the audio message handler.
		audioHandler = new AudioMessageHandler(this);
		// Kept in a field as well as registered, so the audio handler can be reached directly.
		messageHandlers.register(audioHandler);
		// Set the ready flag to false.
		ready = false;
		// get the screen size.
		screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	}

	/**
	 * Process the incoming command from the server.
	 * <p>
	 * 
	 * @param from
	 *            the from index
	 * @param cmd
	 *            the command to process.
	 * @param tokens
	 *            the tokens (parameters)
	 * @param rawData
	 *            the message
	 * @return false
	 */
	@Override
	public final boolean handleMessage(long from, String cmd,
			StringTokenizer tokens, String rawData) {
		System.out.println("BfClient:processIncomingMsg:" + rawData);
		try {
			// check the command.
			if (cmd.equals("GetTechReport")) {

				// Without tokens, the report goes out at once with only this header as its problem
				// text.
				techReportText = "Message request by Support Team \r\n";
				String problemDesc = "Message request by Support Team \r\n";
				// check if it is immediate
				if (tokens.hasMoreTokens()) {
					// A first token of "1" defers the report to sendPendingTechReport; any other
					// value sends it now. While a report is pending, later requests only replace
					// the text and send nothing.
					if (tokens.nextToken().equals("1")) {
						// set the flag,
						techReportPending = true;
					}
					if (tokens.hasMoreTokens()) { // check if it has the problem
												  // attached
						try {
							// The optional second token is URL-decoded. A decoding failure is
							// printed and the header alone is sent.
							problemDesc += "Problem: "
									+ ClientSupport.decodeUrl(tokens.nextToken());
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					techReportText = problemDesc;
				}
				// send out techreport if it is not pending.
				if (!techReportPending) {
					// send the tech support.
					try {
						this.parentLoader.sendTechSupportReport(true, problemDesc);
						// send the message.
						sendMessage("TechReport:Sent");
					} catch (Exception ex) {
						String msg = Utilities.stackTraceToString(ex);
						sendMessage("TechSupport:Failed " + msg);
					}
				}
			}
			// if it is regular data.
			else if (cmd.equals("Data")) {
			} else if (cmd.equals("SupervisorData")) {
			}
		}
		// show the error when it happened.
		catch (Throwable t) {
			// Throwable is caught so that super.handleMessage below always runs. That includes
			// Data and SupervisorData, which do nothing here.
			ClientLog.getDelegate().println(
					"Uexpected Error in MsgProcessorMgr: ", t);
		}
		// handle the message anyway.
		super.handleMessage(from, cmd, tokens, rawData);
		// return the flag passed between each listeners.
		return false;
	}

	/**
	 * send out the tech support Report.
	 * <p>
	 * 
	 */
	protected final void sendPendingTechReport() {
		// The flag is cleared whether sending worked or not, so each deferred request is sent at
		// most once.
		if (techReportPending) {
			try {
				this.parentLoader.sendTechSupportReport(false, techReportText);
				// send the message.
				sendMessage("TechReport:Sent");
			} catch (Exception e) {
				String msg = Utilities.stackTraceToString(e);
				sendMessage("TechSupport:Failed " + msg);
			}
			// set the flag again.
			techReportPending = false;
		}
	}

	/**
	 * Process the incoming command from the server.
	 * <p>
	 * 
	 * @param from
	 *            the from index
	 * @param cmd
	 *            the command to process.
	 * @param tokens
	 *            the tokens (parameters)
	 * @param rawData
	 *            the message
	 * @return true
	 */
	@Override
	public final boolean handleCommand(long from, String cmd,
			StringTokenizer tokens, String rawData) {
		// Only Upgrade sets this flag. StartSync and EndSync still go on to onProtocolMessage and
		// the handlers below. Those handlers receive the tokenizer already past the two or three
		// tokens read here. A missing token or a non-numeric size throws out of this method.
		boolean cmdProcessed = false;
		// check if the command is upgrade code.
		if (cmd.equals("Upgrade")) {
			// process the message.
			this.parentLoader.processUpgradeMessage(rawData);
			// set the flag.
			cmdProcessed = true;
		} else if (cmd.equals("StartSync")) {
			// get the token.
			synchronized (this) {
				// get the tokens.
				String clientName = tokens.nextToken();
				// get the user info.
				String userInfo = tokens.nextToken();
				// get the token from tokens.
				int size = Integer
						.parseInt(tokens.nextToken());
				// process the sync command.
				startSync(userInfo, size);
			}
			// show progress if there is anything to sync.
			if (syncTotal > 0) {
				// show the notification when browser.
				super.parentLoader.showProgressStatus(
						"Synchronizing messages, Please wait ... ", syncTotal,
						syncTotal);
			}
		}
		// check if sync is complete.
		else if (cmd.equals("EndSync")) {
			// get the tokens.
			String clientName = tokens.nextToken();
			// get the user info.
			String userInfo = tokens.nextToken();
			// process the sync.
			endSync(userInfo);
			// show the notification when browser.
			super.parentLoader.showProgressStatus("", syncTotal, syncTotal);
		}
		// notify the progress bar.
		if (syncState == 1) {
			// check the command.
			if (Utilities.indexOfIgnoreCase(cmd, MessageNames.serverCommands) >= 0) {
				// increase counter.
				syncProgress++;
				// show the notification when browser.
				this.parentLoader.showProgressStatus("Sync messages, Please wait.. ", syncProgress,
						syncTotal);
			}
		}
		// check if need process.
		if (!cmdProcessed) {
			// this further qualify the protocol.
			if (Utilities.indexOfIgnoreCase(cmd, MessageNames.serverCommands) >= 0) {
				// The subclass sees the raw message before the dispatcher runs. Only commands
				// found in MessageNames.serverCommands, ignoring case, get here.
				onProtocolMessage(from, rawData);
			}
			// dispatch to the handlers.
			messageHandlers.dispatch(cmd, tokens);
		}
		// return the flag.
		return true;
	}

	/**
	 * Complete the message sync and refresh the chat window.
	 * <p>
	 * 
	 * @param userInfo
	 *            the user Info that process the command.
	 */
	protected void endSync(String userInfo) {
		// get the chat window.
		WorkScreen client = getChatWindow(userInfo);
		// protect the sync state.
		synchronized (this) {
			// update the sync state.
			this.syncState = 2;
			// mark the work screen sync is complete.
			client.getCanvas().setEditable(false);
		}
		SyncScrollPanel canvasPanel = client.canvasPanel;

		// refresh the screen.
		client.getCanvas().refresh();
	}

	/**
	 * Start the message sync for the given chat window.
	 * <p>
	 * 
	 * @param userInfo
	 *            the user info.
	 * @param size
	 *            the number of messages to sync.
	 */
	protected void startSync(String userInfo, int size) {
		// syncTotal is stored even when size is 0 or less; in that case syncState keeps its
		// earlier value and no window changes. Progress restarts at 1 and handleCommand increments
		// before reporting, so with size 10 the first counted command shows 2 of 10.
		this.syncTotal = size;
		// reset the progress.
		this.syncProgress = 1;
		// set the state if larger than 0.
		if (this.syncTotal > 0) {
			// mark the state, meaning it is syncing.
			syncState = 1;
			// get the chat window.
			WorkScreen client = getChatWindow(userInfo);
			// mark the work screen as sync state.
			client.getCanvas().setEditable(true);
		}
	}

	/**
	 * Adds a feature to the MessageHandler attribute of the BfClient object.
	 */
	public final void addMessageHandler(ResourceMarker handler) {
		this.messageHandlers.register(handler);
	}

	/**
	 * get the board as a session panel.
	 * <p>
	 * 
	 * @return the session panel
	 */
	public final SessionPanel getSessionClient() {
		// The board must be a SessionPanel or null; any other WorkScreen throws ClassCastException
		// here.
		return (SessionPanel) this.board;
	}

	/**
	 * stop service.
	 * <p>
	 * 
	 */
	@Override
	public final void stopServices() {
		// Static state lives as long as its classes. In applet mode the log delegate, window
		// utilities and font cache are reset after the pool and timer are stopped.
		super.stopServices();
		// reset the shared state in applet mode.
		if (this.isAppletMode()) {
			// set the client to default.
			ClientLog.setDelegate((TimestampedLogger) null);
			// reset all the utility class.
			WindowUtils.resetUtilities();
			// reset the font cache.
			FontCache.reset();
		}
	}

	/**
	 * Repaint the user list.
	 * <p>
	 * 
	 * @param g
	 *            The new g value
	 */
	@Override
	public void update(Graphics g) {
		// Calling paint directly skips the background clear that Component.update does first, so
		// the area is not blanked between repaints.
		paint(g);
	}

	/**
	 * The paint the progress bar.
	 * <p>
	 * 
	 * @param g
	 *            The new g value
	 */
	@Override
	public void paint(Graphics g) {
		// The progress bar is drawn first, so anything super.paint draws lands on top of it.
		if (paintOverlay && progressBar != null) {
			progressBar.paintTo(g);
		}
		super.paint(g);
	}

	/**
	 * Process to while whisper is key in.
	 * <p>
	 * 
	 * @param message
	 *            The message to send in whisper.
	 */
	public final boolean sendPrivateMessage(String message) {
		// clear the input.
		this.board.getChatInput().setText("");
		// check if it is valid.
		StringTokenizer parser = new StringTokenizer(message, " ");
		// check if valid message is set.
		if (parser.countTokens() < 3) {
			// Fewer than three space-separated tokens (command, name, text) is rejected. The input
			// box is already empty by then.
			this.board
					.showErrorMessage("** Invalid command.\n**" + message);
			return false;
		}
		// cut the command off
		parser.nextToken();
		// Example: "/w tutor1 see page 2" gives target "tutor1" and actualMsg " see page 2",
		// leading space kept. The text is cut after the first place the name occurs in the whole
		// line.
		String target = parser.nextToken();
		// check if match.
		if (this.board.hasParticipant(target)) {
			// fetch the rest of the message.
			String actualMsg = message.substring(message.indexOf(target)
					+ target.length());
			if (actualMsg.length() > 0) {
				((SessionPanel) this.board).sendPrivateWithTarget(
						this.userName, actualMsg, false,
						true, target);
			}
		} else {
			this.board.showErrorMessage(" **Participant name not found.");
			return false;
		}
		// return true.
		return true;
	}

	/**
	 * check if the session mode is 1.
	 * <p>
	 * 
	 * @return true if the session mode is 1
	 */
	@Override
	public final boolean isWaiting() {
		// sessionMode comes from the sessionMode parameter, 0 by default. This method accepts 1,
		// isPrivateRoomSession 2, isIdleSession 0, and isActiveSession 1 or 2.
		return sessionMode == 1;
	}

	public final boolean isPrivateRoomSession() {
		return sessionMode == 2;
	}

	public final boolean isIdleSession() {
		return sessionMode == 0;
	}

	/**
	 * Hook for subclasses; does nothing by default.
	 * <p>
	 */
	public void onSessionReady() {
	}

	/**
	 * callback to notify the flag changed.
	 * <p>
	 * 
	 * @param isInActivent
	 *            The flag changed.
	 */
	public void onFlagChanged(boolean isInActivent) {

	}

	/**
	 * Hook for subclasses; does nothing by default.
	 * <p>
	 * 
	 */
	public void onSessionClosing() {

	}

	/**
	 * Hook for subclasses; does nothing by default.
	 * <p>
	 * 
	 */
	public void onSessionClosed() {
	}

	@Override
	public void requestFocus() {
		// Focus is requested on the parent loader, not this applet, so a parent loader must be
		// set.
		this.parentLoader.requestFocus();
	}

	/**
	 * callbacks for different type of events.
	 * <p>
	 * 
	 * @param userId
	 *            the user name.
	 */
	public void onParticipantJoined(String userId) {
	}

	/**
	 * callbacks for different type of events.
	 * <p>
	 * 
	 * @param userId
	 *            the user name.
	 */
	public void onParticipantLeft(String userId) {

	}

	/**
	 * Let the user pick a saved drawing and load it into the board.
	 * <p>
	 * 
	 * @param isGained
	 *            the flag passed on to the board.
	 */
	@Override
	public final void onFocusChanged(boolean isGained) {
		if (this.board != null) {
			WorkScreen screen = this.board;
			Frame frame = Utilities.getFrame(screen);
			// Mode 0 is FileDialog.LOAD. show blocks until the dialog closes, and getFile is null
			// when it was cancelled.
			FileDialog fileDialog = new FileDialog(frame, "Load Drawing From", 0);
			fileDialog.setFile("*.sav");
			fileDialog.show();
			if (fileDialog.getFile() != null) {
				screen.loadDrawing(new File(fileDialog.getDirectory(), fileDialog.getFile()), isGained);
			}
		}
	}

	/**
	 * Pass the flag to the board's saveDrawing.
	 * <p>
	 * 
	 * @param doTransition
	 *            The transition indicator
	 */
	public final void setChatEnabled(boolean doTransition) {
		if (this.board != null) {
			this.board.saveDrawing(doTransition);

		}
	}

	/**
	 * check if it is true.
	 * <p>
	 * 
	 * @return if it needs upgrade.
	 */
	public final boolean isUpgradeRequired() {
		return this.parentLoader.isUpgradeRequired();
	}

	/**
	 * upgrade the client.
	 * <p>
	 */
	public final void showUpgradeDialog() {
		// show the modal dialog.
		new MessageDialog(this, "Example QuickConnect",
				"You need to upgrade the current QuickConnect version.",
				"Please click on OK button to proceed.", true,
				4).show();
		// start the upgrade.
		this.parentLoader
				.doUpgrade(true);
	}

	/**
	 * master event handler for the client.
	 * <p>
	 * 
	 * @param commmand
	 *            The event raised.
	 */
	public void onRoomEvent(SessionInfo commmand) {
	}

	/**
	 * Show the home url page through the parent loader.
	 * <p>
	 * 
	 * @param target
	 *            the url to show.
	 */
	protected final void goHome(String target) {
		System.out.println("goHomeFinal:shutting down threadPool");
		if (this.parentLoader != null) {
			// show the home url.
			this.parentLoader.gohome(target);
		}
	}

	/**
	 * Copies the record's priority, as text, and its level into the stored login request, which
	 * reportError reuses when reconnecting. Nothing happens without a stored request.
	 */
	public void onUserMessage(SessionRecord record) {
		// get the message.
		LoginRequestMessage request = getConnection().getLoginRequest();
		// check if it is valid.
		if (request != null) {
			// set the user priority and permission
			request.setClientInfo(String.valueOf(record.getPriority()));
			request.setClientFlags(record.getLevel());
		}

	}

	/**
	 * Show the system messages in a popup dialog window to the user. Show the
	 * popup dialog window with the messages display in their corresponding
	 * popup labels.
	 * <p>
	 * 
	 * @param msgs
	 *            the String Array contains the popup messages.
	 */
	public final void showSystemMessage(String msgs[]) {
		// An empty array shows nothing, and a null one fails inside the try and is only printed.
		// Element 0 fills the dialog's message and element 1, if present, its help line; further
		// elements are ignored.
		try {
			if (msgs.length > 0) {
				String title = msgs[0];
				String message = null;
				if (msgs.length > 1) {
					message = msgs[1];
				}
				new MessageDialog(this, "System Message", title, message,
						true, 4).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Show the login failed message in a popup dialog window to the user.
	 */
	public final void showLoginFailed() {
		// display the error message.
		showPopup(
				"Login Failed!!!",
				"ERROR: Invalid username or password.",
				"Please try again.");
		// check the login stage.
		if (this.loginStage == 2) {
			// reset the login screen again.
			this.parentLoader.resetLoginScreen();
		}
	}

	/**
	 * get the session state.
	 * <p>
	 * 
	 * @return the session state
	 */
	public final int getSessionState() {
		return sessionState;
	}

	/**
	 * Sets the session state.
	 * <p>
	 * 
	 * @param newState
	 *            The new state value
	 */
	public final void setSessionState(int newState) {
		sessionState = newState;
	}

	/**
	 * mark the sync state as complete.
	 */
	public final void markSyncComplete() {
		// Unlike endSync, this leaves the chat window's canvas as it is.
		syncState = 2;
	}

	/**
	 * get the login stage.
	 * <p>
	 * 
	 * @return the login stage
	 */
	public final int getLoginStage() {
		return loginStage;
	}

	/**
	 * Set the login sage.
	 * <p>
	 * 
	 * @param newStage
	 *            The new loginStage value
	 */
	public void setLoginStage(int newStage) {
		// Stage 2 is the one showLoginFailed answers by resetting the parent's login screen.
		loginStage = newStage;
	}

	/**
	 * Send out the EndSession message to the server.
	 */
	public final void sendEndSession() {
		// Set the tokens in.
		String messageStr = Utilities.join(new String[] { "EndSession", userName,
				userName, getEventId() }, ":").toString();
		// send out the data.
		sendMessage(messageStr);
	}

	public final void setWindowTitle(String title) {
		if (this.parentLoader != null) {
			this.parentLoader.setTitle(title);
		}
	}

	/**
	 * The the title from the parent container.
	 * <p>
	 * 
	 * @return the title, or null without a parent loader.
	 */
	public final String getWindowTitle() {
		String title = null;
		if (this.parentLoader != null) {
			title = this.parentLoader.getTitle();
		}
		// return title.
		return title;
	}

	/**
	 * Gets the clientVersion attribute of the BfClient object.
	 * <p>
	 * 
	 * @return The clientVersion value
	 */
	public final String getClientVersion() {
		// Example: "5.3.12" becomes "5.3", since the second dot is searched from index 2. If no
		// dot is found from index 2 on, as in "5.31", the whole value is returned. If the
		// parameter is absent, null is returned, because the assignment happens before the failure
		// is caught.
		String clientVersion = "5.3";
		// make sure it works in developing mode.
		try {
			// cut the version off after the second part.
			clientVersion = this.getParameter("ClientVersion");
			clientVersion = clientVersion.substring(0, clientVersion
					.indexOf('.', 2));
		} catch (Exception e) {

		}
		// return the version info.
		return clientVersion;
	}

	/**
	 * Refresh the participant list.
	 * <p>
	 */
	public abstract void refreshParticipants();

	/**
	 * load the specified document from specified URL to the TextDialog object
	 * <p>
	 * 
	 * @param dialog
	 *            The dialog
	 * @param usePost
	 *            go through the authentication center.
	 * @param inherit
	 *            prefix the url with the web root.
	 * @param webUrl
	 *            the url to load.
	 */
	public final void showDialog(TextDialog dialog, boolean usePost,
			boolean inherit, String webUrl) {
		// get the authencitation url.
		String authUrl = buildAuthUrl(usePost, inherit, webUrl);
		// show dialog.
		dialog.setText(authUrl);
	}

	/**
	 * Build the url, optionally going through the authentication center.
	 * <p>
	 * 
	 * @param usePost
	 *            go through the authentication center.
	 * @param inherit
	 *            prefix the url with the web root.
	 * @param webUrl
	 *            the url.
	 * @return the built url
	 */
	final String buildAuthUrl(boolean usePost, boolean inherit, String webUrl) {
		// set the url.
		String authUrl = webUrl;
		// check if inherit to.
		if (inherit) {
			authUrl = "http://" + this.getParameter("webRoot") + "/" + webUrl;
		}
		// set the post to.
		if (usePost) {
			// encode the parameter
			String destiUrl = URLEncoder.encode(authUrl);
			// encode the password.
			String password = URLEncoder.encode(ClientSupport.xorEncode(
					"property", getPassword()));
			// send the message.
			Object[] params = new Object[] { this.getParameter("webRoot"),
					this.getUserId(), password, destiUrl };
			// format the parameter.
			authUrl = parentLoader.formatParameter("com.belroto.authentication.center", params);
		}
		// return the url.
		return authUrl;
	}

	/**
	 * Show a task dialog with the given size, title and url, optionally
	 * sending an AddTask message when it is closed.
	 * <p>
	 * 
	 * @param width
	 *            The dialog width.
	 * @param height
	 *            The dialog height.
	 * @param title
	 *            The dialog title.
	 * @param url
	 *            The dialog url
	 * @param addTask
	 *            send the AddTask message.
	 * @param taskName
	 *            The task name
	 * @param usePost
	 *            go through the authentication center.
	 * @param inherit
	 *            prefix the url with the web root.
	 */
	public final void showTaskDialog(int width, int height, String title,
			String url, boolean addTask, String taskName, boolean usePost,
			boolean inherit) {
		// build the dialog.
		this.dialog = new TextDialog((Component) this.getRoot(), title, true);
		// set the size.
		this.dialog.setSize(width, height);
		// show dialog.
		showDialog(this.dialog, usePost, inherit, url);
		// show the dialog.
		this.dialog.show();
		// check the dialog result.
		if (this.dialog.centerOnOwner() == 1) {
			// check if the addTask flag is set to true
			if (addTask) {
				// set the tokens in.
				String messageStr = Utilities.join(new String[] { "AddTask", userName, userName, taskName },
						":").toString();
				// send out the data.
				this.sendMessage(messageStr);
			}
			// refresh the participants.
			this.refreshParticipants();
		}
	}

	/**
	 * Reset the interaction mode.
	 * <p>
	 * 
	 */
	protected final void resetMode() {
		this.interactionMode = 0;
	}

	/**
	 * Leave the audio room, disconnect and start the reconnect task.
	 * <p>
	 * 
	 * @param mode
	 *            the new interaction mode
	 */
	public void leaveRoom(int mode) {
		// set the mode into the parameter.
		this.interactionMode = mode;
		// Only sessionMode 1 exits the conference; every other mode, 0 included, exits the private
		// room.
		if (this.sessionMode == 1) {
			// get the Audio Client
			this.audioManager.exitConference();
		} else {
			// get the Audio Client
			this.audioManager.exitPrivateRoom();
		}
		// The connection is shut down only if one exists, but a reconnect task starts either way.
		// The old task is stopped before its field is replaced.
		if (this.connection != null) {
			this.getConnection().shutdown(null);
		}
		// stop the reconnect task
		this.stopReconnectTask();
		// create the task
		this.reconnectTask = new TimeoutWatcher(this);
		// start the reconnect task
		this.reconnectTask.start();
	}

	/**
	 * The method is the delegate of the parent loader.
	 * <p>
	 * 
	 */
	public final void splitParameter(String key, String value) {
		// Without a parent loader the value is dropped.
		if (parentLoader != null) {
			this.parentLoader.setParameter(key, value);
		}
	}

	public final boolean isActiveSession() {
		if (sessionMode == 1 || sessionMode == 2) {
			return true;
		}
		return false;
	}

	/**
	 * get the current user.
	 * <p>
	 * 
	 */
	public final ResourceEntry getCurrentUser() {
		return this.currentUser;
	}

	/**
	 * set the current user.
	 * <p>
	 * 
	 */
	public final void setCurrentUser(ResourceEntry user) {
		// save the current entry.
		this.currentUser = user;
		// set the index and the user.
		this.currentIndex = user.getIndex();
		// userName is set directly, so unlike setUserName the parent loader is not told. The user
		// must not be null.
		this.userName = user.getName();
	}

	/**
	 * Process the protocol message.
	 * <p>
	 * 
	 * @param from
	 *            the from index
	 * @param rawData
	 *            the message
	 */
	protected abstract void onProtocolMessage(long from, String rawData);


	/**
	 * send audio invitation out to the client.
	 * <p>
	 * 
	 */
	public void sendAudioInvitation(String target, int userAgent) {
		// set the flag.
		if (this.getUserAgent().isActive()) {
			// check the interaction mode.
			if (this.interactionMode == 0) {
				// set the tokens in.
				String messageStr = Utilities.join(new String[] {
						"AudioRoomInvitationRequest", this.getUserId(), // requestor
						target, // receiver
						this.getUserId(), // message
						String.valueOf(userAgent) }, ":").toString();
				// send it out.
				this.sendMessage(messageStr);
			}
		}
	}

	/**
	 * get the user agent with the current user's display name.
	 * <p>
	 * 
	 */
	@Override
	public final ClientInfo getUserAgent() {
		// The display name is applied on every call, not only when the agent is first found. So is
		// markDone, for a supervisor whose agent name matches the current user's name ignoring
		// case.
		ClientInfo pair = null;
		// do the check
		if ((pair = super.getUserAgent()) != null) {
			// do the test again.
			if (this.currentUser != null) {
				// set the display name.
				pair.setAlternateId(this.currentUser.getDisplayName());
				// make sure it is for supervisor only.
				if (this.currentUser.getStatus() == Role.SUPERVISOR.getCode()) {
					// check if it is
					if (pair.getUserAgent().equalsIgnoreCase(
							this.currentUser.getName())) {
						// mark the refresh flag as done.
						pair.markDone();
					}
				}
			}
		}
		// return name.
		return pair;
	}

	/**
	 * get the diaply name for the chat/conference window.
	 * <p>
	 * 
	 * @param userInfo
	 *            The name and id for the user.
	 * @return the display Name
	 */
	public final String getDisplayName(String userInfo) {
		// return value.
		String name = userInfo;
		// query it again.
		ClientInfo pair = this.findUserAgent(userInfo);
		// check if pair is valid.
		if (pair != null) {
			// An unregistered user is shown as the userInfo passed in.
			name = pair.getEffectiveId();
		}
		// retuen the agent effective id.
		return name;
	}


	/**
	 * Hook for subclasses; does nothing by default.
	 * <p>
	 */
	public void onAudioReady() {

	}

	/**
	 * Create the audio room listener.
	 * <p>
	 * 
	 */
	protected abstract AudioRoomListener createAudioListener();

	protected final void initAudio() {
		try {
			// read the audio settings.
			String audioHost = getProperty(
					"com.belroto.audio.host", "voice.example");
			// A non-numeric port is caught by the generic handler before audioManager is replaced.
			// The listener below is then added to whatever audioManager already held, since
			// listener creation and registration run after every failure.
			int audioPort = Integer.parseInt(getProperty(
					"com.belroto.audio.port", "7777"));
			// check debug.
			boolean audioDebug = new Boolean(getProperty(
					"com.belroto.audio.debug", "false")).booleanValue();
			// check the flag.
			boolean isPeerToPeer = new Boolean(getProperty(
					"com.belroto.audio.p2pEnabled", "false")).booleanValue();
			// trace the message.

			System.out.println("Initializing Audio with " + audioHost + " port "
					+ audioPort);
			// create it again.
			this.audioManager = new EmptyAudioImplementation(true);
			// initialize the audio.
			this.audioManager.init(audioHost, audioPort, audioDebug, this,
					isPeerToPeer);
		} catch (AudioInitException e) {
			String msg = getProperty(
					"com.belroto.audio.notSupport",
					"The JVM that currently running is not able to support QC audio feature.\n Please contact technical support for further assistance.");
			showPopupWithType(getWindowTitle(), msg, null, 4);
			e.printStackTrace();
		} catch (Exception i) {
			i.printStackTrace();
		}
		// create the listener.
		audioRoomListener = createAudioListener();
		// register the listener.
		audioManager.addAudioRoomListener(audioRoomListener);
	}

	/**
	 * abstract method with the name;
	 * <p>
	 * 
	 */
	public abstract WorkScreen getChatWindow(String userInfo);

	/**
	 * call backs to notify the progress happeded.
	 * <p>
	 * 
	 * @param source
	 *            the name of the source.
	 * @param percentage
	 *            the percentage from 0-100
	 */
	public void onSyncProgress(String source, int percentage) {
		// do nothing.
	}

	/**
	 * send out the status message status message to the server.
	 */
	public final void sendStatusMessage(String message, String responseId) {
		// build the command.
		String messageStr = Utilities.join(new String[] { "StatusMessage",
				this.getUserId(), responseId, "4", message }, ":").toString();
		// send out the data.
		sendMessage(messageStr);
	}

	/**
	 * call back to handle if an interface fired the ui event.
	 * <p>
	 */
	public void onUiEvent(DialogInfo dialog) {
	}

	/**
	 * Report and handle the failure of the connection.
	 * <p>
	 * 
	 * @param message
	 *            the failure reason
	 * @param t
	 *            the error
	 */
	@Override
	public final void reportError(String message, Throwable t) {
		// write the log message.
		log.println("Connection failed reason is " + message, t);
		// Only one connection dialog exists at a time; a failure reported while it is still set
		// only raises it. On retry, the login request is read before renewConnection so it can be
		// put on the replacing connection. The field is cleared first, so an error reported during
		// the reconnect can open a fresh dialog. Any other answer goes to
		// handleServerMessage(null).
		if (connection == null || !this.getConnection().getState().isConnected()) {
			// check if fail dialog is null.
			if (this.connectionDialog == null) {
				// show the message.
				this.connectionDialog = showPopupWithType("Lost Connection",
						"OOPs!!, Failed to connect to server. ",
						"Please make sure you are connected to the internet then click retry to reconnect.", 2);
				// pop the window
				int result = this.connectionDialog.getResult();
				// clean up it.
				if (result == 1) {
					// reset the value.
					this.connectionDialog = null;
					// get the login request.
					LoginRequestMessage message1 = this.getConnection()
							.getLoginRequest();
					// reset the connection.
					this.renewConnection();
					// log on.
					this.getConnection().setLoginRequest(message1,
							ClientLog
									.initFromContext(this
											));
					// repump the connection.
					this.getConnection().resumeSocket();
				} else {
					// quit the class.
					this.handleServerMessage(null);

				}
				// reset the connection dialog.
				this.connectionDialog = null;
				return;
			}
			// pop to window again.
			this.connectionDialog.bringToFront();
		}
	}

	/**
	 * Stop the reconnect task if any.
	 * <p>
	 */
	public final void stopReconnectTask() {
		// check if the task is set.
		if (reconnectTask != null) {
			// stop the task.
			reconnectTask.stop();
		}
	}

	/**
	 * get the interaction mode.
	 * <p>
	 * 
	 * @return the interaction mode
	 */
	@Override
	public final int getState() {
		// This is 0 after resetMode, 8 from setIdleMode, or the value given to leaveRoom.
		// sendAudioInvitation only sends in mode 0.
		return interactionMode;
	}

	/**
	 * create the chat panel.
	 * <p>
	 * 
	 * @return The chatPanel value
	 * @param toolPanel
	 *            the ToolPanel assocaited with the chat panel
	 * @param machineGenerated
	 *            the flag indicated it is generated from the machine.
	 */
	public final SessionLogHandler getChatPanel(ToolListener toolPanel,
			boolean machineGenerated) {
		// check if the chat panel is created.
		if (chatPanel == null) {
			// Built once; the toolPanel and flag of later calls are ignored.
			chatPanel = new SessionLogHandler(toolPanel, this,
					machineGenerated);
		}
		// return the chat panel.
		return chatPanel;
	}

	/**
	 * set the current curriculum id.
	 * <p>
	 * 
	 * @param newId
	 *            The new curriculumId value
	 */
	public final void setCurriculumId(int newId) {
		// save the new Id.
		curriculumId = newId;
	}

	/**
	 * get curriculum id.
	 * <p>
	 * 
	 * @return The curriculumId value
	 */
	public final int getCurriculumId() {
		return curriculumId;
	}

	/**
	 * Switch to the card named in the message.
	 * <p>
	 * 
	 * @param envelope
	 *            The envelope containg the infomration.
	 */
	public final void onResourceMessage(ResourceMessage envelope) {
		// change the card.
		if (chatVisibility != null) {
			// get the value.
			String message = envelope.getFirst();
			// preprocess it.
			if (!chatVisibility.hasCard(message) && isWaiting()) {
				// send to public.
				message = "Public";
			}
			// set the state.
			if (!chatVisibility.getCurrentCard().equals(message)) {
				// A card the panel lacks becomes "Public" only while isWaiting is true; otherwise
				// the name is passed on unchanged. Nothing is shown when that card is already
				// current.
				chatVisibility.showCard(message);
			}
		}
	}

	/**
	 * Show the status and update the typing state of the user's chat window.
	 * <p>
	 * 
	 * @param student
	 *            The userId for the student
	 * @param userInfo
	 *            The the message to display
	 */
	public final void updateUserStatus(String student, String userInfo) {
		// The super call skips any showStatus override in subclasses of this class.
		super.showStatus(userInfo);
		WorkScreen student1 = getChatWindow(student);
		if (student1 != null) {
			// must look like [UserName] is typing a message.....
			if (userInfo == null || "".equals(userInfo.trim())) {
				student1.setTypingState(0);
				return;
			}
			// The index must be above 0, so a name has to come before the phrase, e.g. "tutor1 is
			// typing a message.....". Any other non-blank status leaves the typing state as it
			// was.
			if (userInfo.indexOf(" is typing a message.....") > 0) {
				student1.setTypingState(1);
			}
		}
	}

	/**
	 * Broadcasts the messages.
	 * <p>
	 * 
	 * @param message
	 *            The message to broadcast.
	 */
	protected final void broadcastMessage(SessionRecord message) {
		// get the message list.
		List list = this.getOrCreateMessages(false);
		// dispaly all listener.
		WindowUtils.runOnEventThread(new NotifyListenersTask(list,
				message));
	}

	/**
	 * Hook for subclasses; does nothing by default.
	 * <p>
	 * 
	 * @param addMessage
	 *            the sent message
	 */
	public void onMessageSent(SessionRecord addMessage) {
	}

	/**
	 * Request the curriculum lists and refresh the viewer.
	 */
	protected void setupMenu() {
		// request view 3.
		requestCurriculumList(getCurrentIndex(), 3, -1);
		// request view 4.
		this.requestCurriculumList(getCurrentIndex(), 4, -1);
		// refresh the viewer.
		mainFrame.getView().getViewer().repaintSelection();
	}

	/**
	 * Initialize the main frame on the first use.
	 * <p>
	 * 
	 */
	public final ExplorerFrame getMainFrame() {
		// check if it is inited.
		if (mainFrame == null) {
			Frame frame = Utilities.getFrame(this);
			// create the main frame.
			mainFrame = new ExplorerFrame();
			// track the mouse.
			mainFrame.addMouseMotionListener(mouseTracker);
			// A missing icon is only printed; the frame is still built.
			try {
				// set the icon image.
				Image image = (Image) getToolbar().get(
						"bf_logo.gif");
				// set the image.
				mainFrame.setIconImage(image);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// add the refresh handler.
			mainFrame.addRefreshListener(new RefreshActionListener(this));
			// attache the click listener.
			mainFrame
					.getView()
					.getViewer()
					.setListener(new ClientEventHandler(this));
			// The frame is then centred over the applet: with the applet at (100, 50) and size
			// 800x600, the 300x300 frame goes to (350, 200).
			mainFrame.resize(300, 300);
			// set the location.
			Point prl = null;
			// getLocationOnScreen throws when the applet is not showing; the frame is then centred
			// from (0, 0).
			try {
				// get the loc .
				prl = this.getLocationOnScreen();
			} catch (Exception e) {
				prl = new Point(0, 0);
			}
			// get local part.
			Dimension d = getSize();
			// center it over the client.
			mainFrame.move((prl.x + (d.width - mainFrame.size().width) / 2),
					(prl.y + (d.height - mainFrame.size().height) / 2));
		}
		// return the frame.
		return mainFrame;
	}

	/**
	 * request the curriculum list from the server.
	 * <p>
	 */
	public final void requestCurriculumList(int userIndex, int view, int leafId) {
		// build the event.
		String message = Utilities.join(new String[] { "CQuery3", "GetCurriculumList", String.valueOf(leafId),
				String.valueOf(userIndex), String.valueOf(view) }, ":").toString();
		// send it out.
		sendMessage(message);
	}

	/**
	 * display the main frame by demand.
	 * <p>
	 */
	public final void showMainFrame() {
		// get the main frames.
		mainFrame = getMainFrame();
		// request the curriculum list if the viewer is empty.
		if (mainFrame.getView().getViewer().nodeCount() == 0) {
			// refresh the menua again.
			getRoot().prepMenuRefreshCurriculum();
			// get the generic setup for the default user view.
			setupMenu();
		}
		// show the page.
		mainFrame.show();
	}

	/**
	 * get the content id out to the web page.
	 * <p>
	 * 
	 * @see #getCurriculumId()
	 */
	public final int getContentId() {
		// fetch the contentId.
		if (contentId == 0) {
			// 0 also means "not read yet", so a contentID of 0 is read again on each call.
			contentId = Utilities.parseIntQuiet(this
					.getProperty("contentID", "0"));
		}
		// return the contentId.
		return contentId;
	}

	/**
	 * get the chat card panel.
	 * <p>
	 */
	public final CardTabPanel getChatVisibility() {
		return chatVisibility;
	}

	/**
	 * update the user status.
	 * <p>
	 * 
	 * @param student
	 *            the student Id.
	 * @param statusMsg
	 *            the status message.
	 */
	public abstract void updateStatus(String student, String statusMsg);

	@Override
	public final com.belvitor.belroto.client.net.Connection getConnectionInfo() {
		// Any connection object makes isStarted true, whatever its state.
		return connection;
	}

	/**
	 * Shows the end-of-session report page the server sent (GetTaskReply); closing it with OK
	 * refreshes the participants, as every task dialog does.
	 */
	public final void showEndOfSessionReport(String[] args) {
		// args[0] is the report URL. It is prefixed with webRoot and routed through the
		// authentication center, and no AddTask is sent.
		showTaskDialog(600, 500, "End of Session Report", args[0], false, null, true, true);
	}

	/**
	 * The user id the protocol messages carry: the login name.
	 */
	public final String getUserId() {
		return getUserName();
	}

	/**
	 * Sends a protocol message to the server (ClientHost); the demo and the log players answer
	 * without sending.
	 */
	public boolean hasFeature(String message) {
		// This method and BaseClient.sendMessage(String) call each other, so a class must override
		// one of them to reach an actual send.
		return sendMessage(message);
	}

	/**
	 * Sends a protocol message with the given priority value (ClientHost).
	 */
	public boolean isEnabled(String message, int priority) {
		return sendMessage(message, priority);
	}

	/**
	 * A live client's board can be edited (the log players answer false).
	 */
	public boolean isEditable() {
		return true;
	}
}
