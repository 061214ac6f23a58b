/*
 * Runs the client side of the voice-chat server session. The constructor opens the server
 * connection. handlerMessages decodes each incoming message by its leading numeric code and
 * updates Messages.user, the GUI connector and the private room. The public methods send requests
 * back through Messages.connectionToServer. Most shared state sits in static fields of Messages,
 * so the constructor registers this instance as Messages.chat. An invitation marks the user busy;
 * a failed invitation clears that flag, and opening a room sets status 1 for a private room or 2
 * for a conference.
 */
package com.cyveria.vckernel;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Session with the voice server: sends the requests of VoiceLibrary and
 * dispatches the server's messages (Messages.CMD_*) to the rooms and the GUI.
 */
class ChatSession {

    /**
     * Set by openPrivateRoom and openConference. The private message and file-transfer cases go
     * through it.
     */
    public PrivateRoomConnector privateRoom;
    /**
     * Name of the user this client invited. It is empty when no invitation is pending and is reset
     * on refusal or when a room opens.
     */
    public String invitedUser = "";
    private AudioSessionManager controller;
    private NativeAudio audio;
    /**
     * When false, the CMD_SEND_FILE case refuses every incoming file.
     */
    private boolean canReceiveFile = true;
    /**
     * The latest user list, kept so new visitors can be spotted and the conference list carried
     * into each rebuilt profile.
     */
    private PublicRoomProfile publicRoom = new PublicRoomProfile();

    /**
     * Publishes this instance as Messages.chat and creates Messages.connectionToServer, which
     * every send method here writes to.
     */
    public ChatSession(AudioSessionManager controller, NativeAudio audio, boolean needNewNativeCodec) {
	this.controller = controller;
	this.audio = audio;
	Messages.chat = this;
	Messages.ICloseChatWindow = false;
	Messages.connectionToServer = new SocketClient(controller);
	Messages.connectionToServer.connect(needNewNativeCodec);
    }

    // fields are split on the library's separator, as PrivateRoomConnector does
    public void handlerMessages(String message) {
	StringTokenizer stn = new StringTokenizer(message, "");
	int code;
	// A message whose first field is missing or is not an integer is dropped without any reply.
	try {
	    code = Integer.parseInt(stn.nextToken());
	} catch (Exception e) {
	    return;
	}
	UiDispatcher connector = controller.getConnector();
	switch (code) {
	    case Messages.CMD_PING:
		break;
	    // On a valid login the user gets status 0 (free) and takes the IP from the optional second
	    // field. A KeepAliveThread is then created with Messages.PING_TIME before the public room
	    // opens.
	    case Messages.CMD_VALID_LOGIN:
		Messages.user.setStatus(0);
		if (stn.hasMoreTokens())
		    Messages.user.setIp(stn.nextToken());
		Messages.chatPing = new KeepAliveThread(Messages.PING_TIME);
		connector.setEnabledLogin(false);
		connector.openPublicRoom();
		break;
	    case Messages.CMD_INVALID_LOGIN:
	    case Messages.CMD_NO_MORE_USERS:
		// The GUI shows the refusal before the chat room is closed with code -2.
		connector.sendError(code);
		controller.closeChatRoom(-2);
		break;
	    case Messages.CMD_USERLIST:
		updateUsers(stn);
		break;
	    case Messages.CMD_PUBLIC_MSG:
		play(Messages.playNewMessageSound, Messages.newMessageSound);
		connector.printMessage(rest(stn));
		break;
	    case Messages.CMD_PRIVATE_MSG:
	    case Messages.CMD_CONFERENCE_MSG:
		// Private and conference messages that arrive with no room open are dropped.
		if (privateRoom != null)
		    privateRoom.parsePrivateMessage(rest(stn));
		break;
	    case Messages.CMD_SEND_PRIVATE_MSG:
		// The first field is passed as the first argument and the joined rest as the text, since
		// Java evaluates arguments left to right.
		connector.showPrivateTextMessage(stn.nextToken(), rest(stn));
		break;
	    case Messages.CMD_GET_INVITE:
		// The first field is skipped, and the next three are the inviter, its IP and its local IP.
		stn.nextToken();
		answerInvitation(stn.nextToken(), stn.nextToken(), stn.nextToken());
		break;
	    // This side becomes the primary client. After the interlocutor's name and addresses come
	    // its voice and text ports, then the connection to the user is opened.
	    case Messages.CMD_ACCEPT_INVITE_AS_SERVER:
		stn.nextToken();
		setInterlocutor(stn.nextToken(), stn.nextToken(), stn.nextToken());
		Messages.user.setInterlocutorVoicePort(Integer.parseInt(stn.nextToken()));
		Messages.user.setInterlocutorTextPort(Integer.parseInt(stn.nextToken()));
		Messages.user.setP2pRole(ConnectionInfo.primaryClient);
		Messages.connectionToUser = new P2PConnection();
		Messages.connectionToUser.connectToUser();
		break;
	    // As the other side, this client records the interlocutor and starts listening as
	    // secondary server through startSecondaryP2PServer.
	    case Messages.CMD_ACCEPT_INVITE_AS_CLIENT:
		stn.nextToken();
		setInterlocutor(stn.nextToken(), stn.nextToken(), stn.nextToken());
		Messages.connectionToUser = new P2PConnection();
		startSecondaryP2PServer();
		break;
	    // Uses the Messages.connectionToUser set by an earlier accept case and connects to the
	    // ports just reported, as secondary client.
	    case Messages.CMD_WAITING_FOR_USER:
		stn.nextToken();
		Messages.user.setInterlocutorVoicePort(Integer.parseInt(stn.nextToken()));
		Messages.user.setInterlocutorTextPort(Integer.parseInt(stn.nextToken()));
		Messages.user.setP2pRole(ConnectionInfo.secondaryClient);
		Messages.connectionToUser.connectToUser();
		break;
	    // Type 1 builds the room on the peer-to-peer streams; type 2 goes through the server
	    // relay.
	    case Messages.CMD_P2P_PRIVATEROOM:
		openPrivateRoom(1);
		break;
	    case Messages.CMD_CS_PRIVATEROOM:
		openPrivateRoom(2);
		break;
	    // Every failed invitation clears the pending invitation and the busy flag so a new
	    // invitation can start. Status stays unchanged.
	    case Messages.CMD_REJECT_INVITE:
	    case Messages.CMD_ALREADY_BUSY:
	    case Messages.CMD_NOT_ANSWERED:
	    case Messages.CMD_NOT_READY:
	    case Messages.CMD_NO_MORE_ROOMS:
		invitedUser = "";
		Messages.user.setIWaitReplyFromInviteeUser(false);
		Messages.user.setBusy(false);
		connector.sendError(code);
		break;
	    case Messages.CMD_QUIT_PRIVATEROOM:
	    case Messages.CMD_CONNECTION_LOST:
		// Only a user in a private room (status 1) closes it. In any other state these codes are
		// ignored.
		if (Messages.user.getStatus() == 1)
		    controller.closePrivateRoom(1);
		break;
	    case Messages.CMD_CREATE_CONFERENCE:
	    case Messages.CMD_CREATE_PASSWORD_CONFERENCE:
	    case Messages.CMD_LOGIN_CONFERENCE:
		// All three codes open the conference the same way: the first field is its name and the
		// joined rest its info.
		openConference(stn.nextToken(), rest(stn));
		break;
	    case Messages.CMD_INVITE_CONFERENCE:
		String inviter = stn.nextToken();
		String conference = stn.nextToken();
		play(Messages.playInviteSound, Messages.inviteSound);
		// The window shows the inviter and the conference name. A result of 1 logs this user into
		// that conference; any other result just drops the invitation.
		if (Messages.iConnector.runStartCallWindow(inviter + " " + conference, false, false) == 1)
		    loginConference(Messages.user.getName(), conference);
		break;
	    case Messages.CMD_FORCE_CLOSE_CONFERENCE:
		controller.closeConferenceRoom();
		break;
	    case Messages.CMD_BAD_PASSWORD:
	    case Messages.CMD_BANNED_USER_CONFERENCE:
		connector.blockedToEnterConference();
		break;
	    case Messages.CMD_YOU_ARE_BLOCKED:
		connector.becameBlocked();
		break;
	    case Messages.CMD_GET_BLOCKED_USERS:
		Vector blocked = new Vector();
		while (stn.hasMoreTokens())
		    blocked.addElement(stn.nextToken());
		connector.sendBlockedUserList(blocked);
		break;
	    case Messages.CMD_CANT_SPEAK:
		connector.stopSpeak();
		break;
	    case Messages.CMD_USER_READY_FOR_SPEAKING:
		connector.setReadyToSpeak();
		break;
	    case Messages.CMD_SEND_FILE:
		String fileName = stn.nextToken();
		long fileSize = Long.parseLong(stn.nextToken());
		String sender = stn.nextToken();
		// Fields are the file name, its size and its sender. A refusal goes back to the sender as
		// CMD_CANT_RECEIVE_FILE.
		if (isCanReceiveFile()) {
		    privateRoom.setFileTransmitterEnbled(false);
		    privateRoom.fileWorkers = new FilesWorkers();
		    privateRoom.fileWorkers.answerToTransmittion(sender, fileName, fileSize);
		} else {
		    Messages.connectionToServer.sendMessage(new ErrorMessage(Messages.CMD_CANT_RECEIVE_FILE, sender));
		}
		break;
	    case Messages.CMD_ACCEPT_FILE:
		privateRoom.setFileTransmitterEnbled(false);
		privateRoom.fileWorkers.answerOnAccept();
		break;
	    case Messages.CMD_FILE_DATA:
		privateRoom.fileWorkers.answerOnReceive(rest(stn));
		break;
	    case Messages.CMD_REJECT_FILE:
		privateRoom.fileWorkers.answerOnReject();
		break;
	    case Messages.CMD_CANT_RECEIVE_FILE:
		privateRoom.fileWorkers.answerOnCantReceive();
		break;
	    case Messages.CMD_SEND_FILE_ERROR:
		privateRoom.fileWorkers.answerOnError();
		break;
	    case Messages.CMD_SEND_FILE_CANCEL:
		privateRoom.fileWorkers.answerOnCancel(stn.nextToken());
		break;
	    case Messages.CMD_SEND_URL:
		connector.receiveURL(rest(stn));
		break;
	    default:
		connector.sendError(code);
	}
    }

    /**
     * Refuses with CMD_ALREADY_BUSY when the user is busy or not free, and with CMD_REJECT_INVITE
     * when the window returns anything but 1. Only after acceptance does the user become busy and
     * listen as primary server.
     */
    private void answerInvitation(String inviter, String ip, String localIp) {
	if (Messages.user.isBusy() || Messages.user.getStatus() != 0) {
	    Messages.connectionToServer.sendMessage(new ErrorMessage(Messages.CMD_ALREADY_BUSY, inviter));
	    return;
	}
	play(Messages.playInviteSound, Messages.inviteSound);
	if (Messages.iConnector.runStartCallWindow(inviter, false, false) != 1) {
	    Messages.connectionToServer.sendMessage(new ErrorMessage(Messages.CMD_REJECT_INVITE, inviter));
	    return;
	}
	Messages.user.setBusy(true);
	setInterlocutor(inviter, ip, localIp);
	Messages.user.setP2pRole(ConnectionInfo.primaryServer);
	Messages.connectionToUser = new P2PConnection();
	Messages.connectionToUser.listenForUser();
    }

    private void setInterlocutor(String name, String ip, String localIp) {
	Messages.user.setInterlocutorName(name);
	Messages.user.setInterlocutorIP(ip);
	Messages.user.setInterlocutorLocalIP(localIp);
    }

    /**
     * Sets status 1 and clears the pending invitation. With type 1, a peer-to-peer role of 2 takes
     * the p2p server streams and any other role takes the client streams. Any other type first
     * opens the voice socket and gets no text reader or writer.
     */
    private void openPrivateRoom(int connectionType) {
	Messages.user.setStatus(1);
	Messages.user.setConnectionType(connectionType);
	Messages.user.setIWaitReplyFromInviteeUser(false);
	Messages.user.setBusy(true);
	invitedUser = "";
	if (connectionType == 1 && Messages.user.getP2pConnectionRole() == 2) {
	    privateRoom = createRoom(Messages.p2pServerIs, Messages.p2pServerBos, Messages.p2pServerReaderText, Messages.p2pServerWriterText);
	} else if (connectionType == 1) {
	    privateRoom = createRoom(Messages.p2pClientIs, Messages.p2pClientBos, Messages.p2pClientReaderText, Messages.p2pClientWriterText);
	} else {
	    connectVoiceToServer();
	    privateRoom = createRoom(Messages.serverIs, Messages.serverBos, null, null);
	}
    }

    /**
     * A conference always runs through the server as connection type 2. It is added to the public
     * room profile before the voice socket and room are set up and the GUI opens it.
     */
    private void openConference(String name, String info) {
	Messages.user.setStatus(2);
	Messages.user.setConnectionType(2);
	Messages.user.setConferenceName(name);
	Messages.user.setBusy(true);
	ConferenceProfile conferenceProfile = new ConferenceProfile();
	conferenceProfile.setName(name);
	publicRoom.addConferenceRoom(conferenceProfile);
	connectVoiceToServer();
	privateRoom = createRoom(Messages.serverIs, Messages.serverBos, null, null);
	controller.getConnector().openConference(name, info);
    }

    /**
     * Messages.DllOk selects the constructor that also receives the NativeAudio object.
     */
    private PrivateRoomConnector createRoom(InputStream in, BufferedOutputStream out, BufferedReader reader, PrintWriter writer) {
	if (Messages.DllOk)
	    return new PrivateRoomConnector(in, out, reader, writer, audio, controller);
	return new PrivateRoomConnector(in, out, reader, writer, controller);
    }

    // voice relayed through the server goes over its own socket, as FileTransmitter's files do
    private void connectVoiceToServer() {
	try {
	    Socket socket = new Socket(Messages.serverHost, Messages.serverPort);
	    socket.setTcpNoDelay(true);
	    Messages.serverIs = socket.getInputStream();
	    Messages.serverBos = new BufferedOutputStream(socket.getOutputStream());
	    // The new socket's first bytes are the user name, in the platform's default charset.
	    Messages.serverBos.write(Messages.user.getName().getBytes());
	    Messages.serverBos.flush();
	} catch (Exception e) {
	    controller.getConnector().sendError(Messages.CMD_VOICE_CONNECTION_ERROR);
	}
    }

    /**
     * Rebuilds the user list from name and optional type pairs, keeping the old conference list.
     * For example, fields ann, 1, bob, 0 give ann with type 1 and bob with type 0. Any name absent
     * from the old list, other than the user's own, plays the new-visitor sound.
     */
    private void updateUsers(StringTokenizer stn) {
	PublicRoomProfile profile = new PublicRoomProfile();
	profile.setConferencesList(publicRoom.getConferencesList());
	while (stn.hasMoreTokens()) {
	    LightUserProfile up = new LightUserProfile();
	    up.setName(stn.nextToken());
	    if (stn.hasMoreTokens())
		up.setType(Integer.parseInt(stn.nextToken()));
	    if (publicRoom.getUserProfile(up.getName()) == null && !up.getName().equals(Messages.user.getName()))
		play(Messages.playNewVisitorSound, Messages.newVisitorSound);
	    profile.addUserProfile(up);
	}
	// The new profile replaces publicRoom before the GUI receives it, so the next update compares
	// against this list.
	publicRoom = profile;
	controller.getConnector().sendUpdateUsers(profile);
    }

    /**
     * Joins all remaining fields with nothing between them: hi and there give hithere, and no
     * fields give the empty string.
     */
    private static String rest(StringTokenizer stn) {
	StringBuffer text = new StringBuffer();
	while (stn.hasMoreTokens())
	    text.append(stn.nextToken());
	return text.toString();
    }

    /**
     * Plays only when the setting is on. Any exception, a null clip included, is swallowed so
     * message handling goes on.
     */
    private static void play(boolean enabled, java.applet.AudioClip sound) {
	try {
	    if (enabled)
		sound.play();
	} catch (Exception ex) {
	}
    }

    /**
     * Does nothing unless the user is free (status 0) and not busy. Setting busy before sending
     * blocks a second invitation until a reply clears it.
     */
    public void sendInvitation(String name) {
	if (Messages.user.getStatus() != 0 || Messages.user.isBusy())
	    return;
	invitedUser = name;
	Messages.user.setInterlocutorName(name);
	Messages.user.setIWaitReplyFromInviteeUser(true);
	Messages.user.setBusy(true);
	Messages.connectionToServer.sendMessage(new ErrorMessage(Messages.CMD_SEND_INVITE, name,
		Messages.user.getName(), String.valueOf(Messages.user.getIp()), String.valueOf(Messages.user.getLocalIp())));
    }

    public void sendConferenceInvitation(String name) {
	Messages.connectionToServer.sendMessage(new ErrorMessage(Messages.CMD_INVITE_CONFERENCE, name, Messages.user.getConferenceName()));
    }

    public void makeUpMessage(String text) {
	Messages.connectionToServer.sendMessage(new ErrorMessage(Messages.CMD_PUBLIC_MSG, Messages.user.getName(), text));
    }

    public void setCanReceiveFile(boolean canReceiveFile) {
	this.canReceiveFile = canReceiveFile;
    }

    public boolean isCanReceiveFile() {
	return canReceiveFile;
    }

    public void createPasswordProtectedConference(String password) {
	Messages.connectionToServer.sendMessage(new ErrorMessage(Messages.CMD_CREATE_PASSWORD_CONFERENCE, Messages.user.getName(), password));
    }

    public void createConference(String password, int maxNumberOfParticipans) {
	Messages.connectionToServer.sendMessage(new ErrorMessage(Messages.CMD_CREATE_CONFERENCE, Messages.user.getName(), password,
		String.valueOf(maxNumberOfParticipans)));
    }

    public void loginConference(String login, String conferenceName) {
	Messages.connectionToServer.sendMessage(new ErrorMessage(Messages.CMD_LOGIN_CONFERENCE, login, conferenceName));
    }

    public void blockUser(String login) {
	Messages.connectionToServer.sendMessage(new ErrorMessage(Messages.CMD_BLOCK_USER_CONFERENCE, login));
    }

    public void unBlockUser(String login) {
	Messages.connectionToServer.sendMessage(new ErrorMessage(Messages.CMD_UNBLOCK_USER_CONFERENCE, login));
    }

    public void blockConference() {
	Messages.connectionToServer.sendMessage(new ErrorMessage(Messages.CMD_BLOCK_CONFERENCE));
    }

    public void unBlockConference() {
	Messages.connectionToServer.sendMessage(new ErrorMessage(Messages.CMD_UNBLOCK_CONFERENCE));
    }

    public void getBlockedUsers() {
	Messages.connectionToServer.sendMessage(new ErrorMessage(Messages.CMD_GET_BLOCKED_USERS));
    }

    // the primary client could not reach the interlocutor: listen for it instead
    public void startSecondaryP2PServer() {
	Messages.user.setP2pRole(ConnectionInfo.secondaryServer);
	Messages.connectionToUser.listenForUser();
    }
}
